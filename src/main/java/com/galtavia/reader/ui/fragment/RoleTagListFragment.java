/*
 * Shows the list for one role tag. newInstance stores the tag name in the arguments; initData then
 * builds a view module with a linear layout, a spacing decoration and a load-more wrapper around
 * the adapter, and requests page 0. The state switcher's load-error and no-network actions retry
 * that same page 0 request. If the arguments are missing, none of this is set up and the binding
 * never gets a module.
 */
package com.galtavia.reader.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.FragmentRoleTagListBinding;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.role.RoleTagListAdapter;
import com.galtavia.reader.ui.viewmodel.role.RoleTagListViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.decoration.BookListItemDecoration;

public class RoleTagListFragment extends BaseSimpleFragment {

	private FragmentRoleTagListBinding mBinding;
	private RoleTagListViewModule mViewModule;

	public static RoleTagListFragment newInstance(String tagName) {
		RoleTagListFragment fragment = new RoleTagListFragment();
		Bundle data = new Bundle();
		// The tag name travels in the arguments Bundle under roleTagName, so it is still there
		// when the system recreates the fragment.
		data.putString("roleTagName", tagName);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_role_tag_list, container, false);
		return mBinding.getRoot();
	}

	@Override
	protected void initData(View view, @Nullable Bundle savedInstanceState) {
		mViewModule = new RoleTagListViewModule(this.getContext());
		Bundle data = getArguments();
		if (data != null) {
			String tagName = data.getString("roleTagName");
			// A 10 dp gap, converted to pixels for this context, is passed to the decoration as
			// item spacing.
			int recyclerPadding = DpConvertUtils.dp2px(getContext(), 10f);
			RoleTagListAdapter roleAdapter = new RoleTagListAdapter();
			WrapLoadingMoreAdapter wrapAdapter = new WrapLoadingMoreAdapter(getContext(), roleAdapter);
			BookListItemDecoration bookListItemDecoration = new BookListItemDecoration(false, recyclerPadding);
			LinearLayoutManager llm =  new LinearLayoutManager(getActivity());
			// The module receives both the inner adapter and the wrapper built around it.
			mViewModule.setParam(tagName)
					.setLayoutManager(llm)
					.setItemDecoration(bookListItemDecoration)
					.setAdapter(roleAdapter)
					.setWrapAdapter(wrapAdapter);
			// The module is registered with the base class before its binding is set and the first
			// page is requested.
			addViewModule(mViewModule);
			mBinding.setModule(mViewModule);
			mViewModule.getRoleDataList(0);
			// The switcher is hooked up only after a module exists, and each retry repeats the
			// initial page 0 load.
			initStateSwitcher();
		}
	}

	private void initStateSwitcher() {
		if (mBinding != null) {
			mBinding.stateSwitcher.setDefaultListener(new CommonStateSwitcher.StateListenerAdapter() {
				@Override
				public void handleDefaultLoadError() {
					if (mViewModule != null) {
						mViewModule.getRoleDataList(0);
					}
				}

				@Override
				public void handleDefaultNoNetwork() {
					if (mViewModule != null) {
						mViewModule.getRoleDataList(0);
					}
				}
			});
		}
	}

	@Override
	protected void initView(View view, @Nullable Bundle savedInstanceState) {
	}
}
