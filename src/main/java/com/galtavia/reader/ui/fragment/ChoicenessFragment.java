/*
 * Builds the home feed screen: a RecyclerView of ChoicenessItem rows wrapped in a load-more
 * adapter, under a search bar whose background is the top slice of the list's header image.
 * ChoicenessPresenterImpl loads data and answers through the ChoicenessView methods, which edit
 * mChoicenessList and then notify the adapter. The collected-books row goes at index 0, and an
 * empty or error placeholder may sit at the end. Local broadcasts trigger feed reloads, collection
 * refreshes and the floating welfare view. Pull-to-refresh stays off until data loads and then
 * starts a server sync of book data.
 */
package com.galtavia.reader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.netease.LDNetDiagnoseService.LDNetDiagnose;
import com.cydanex.network.model.IRequest;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutFragmentChoicenessBinding;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.service.ClientInitService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.LDNetDiagnoseUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.module.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.module.eventbus.book.BookReadEvent;
import com.galtavia.reader.module.transformation.ClientConfig;
import com.galtavia.reader.module.transformation.choiceness.ChoicenessItem;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.BookFavActivity;
import com.galtavia.reader.ui.activity.LeaderBoardActivity;
import com.galtavia.reader.ui.activity.RoleExplainActivity;
import com.galtavia.reader.ui.activity.RoleListActivity;
import com.galtavia.reader.ui.activity.SearchActivity;
import com.galtavia.reader.ui.activity.UpdateFlowActivity;
import com.galtavia.reader.ui.adapter.ChoicenessContentAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.controller.WelfareController;
import com.galtavia.reader.ui.presenter.impl.ChoicenessPresenterImpl;
import com.galtavia.reader.ui.view.ChoicenessView;
import com.galtavia.reader.ui.widget.RocketButton;
import com.galtavia.reader.ui.widget.refreshheadview.EasyRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoicenessFragment extends BaseMvpFragment<ChoicenessPresenterImpl> implements
		BaseQuickAdapter.OnItemChildClickListener, ChoicenessContentAdapter.OnItemExposureListener,
		WrapLoadingMoreAdapter.OnLoadListener, ChoicenessView {
	
	private LayoutFragmentChoicenessBinding mBinding;
	private WrapLoadingMoreAdapter<RecyclerView.Adapter> mLoadMoreAdapter;
	private ChoicenessContentAdapter mChoicenessAdapter;
	/**
	 * Rows handed to the ChoicenessContentAdapter constructor; the view callbacks below add or
	 * remove rows here and then notify that adapter.
	 */
	private List<MultiItemEntity> mChoicenessList = new ArrayList<MultiItemEntity>();
	private String mSearchKey;
	private WelfareController mWelfareController;
	/**
	 * Holds the two slices made by initBgList: index 0 is the search bar background and index 1
	 * goes to the adapter.
	 */
	private List<Bitmap> mBgList = new ArrayList<>();
	/**
	 * Set by the first non-load-more result that is appended; after that, showChoicenessData only
	 * strips the placeholder and may add the type-5 row.
	 */
	private boolean initSucceed = false;
	
	@Override
	public ChoicenessPresenterImpl getPresenter() {
		return new ChoicenessPresenterImpl();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives across view
		// recreations, unlike the EventBus registration.
		IntentFilter filter = new IntentFilter();
		filter.addAction("framework.service.action.sync.user");
		filter.addAction("action.client.init.complete");
		filter.addAction("action.dialog.controller.init.complete");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mFavReceiver, filter);
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_fragment_choiceness,
				container, false);
		return mBinding.getRoot();
	}
	
	@Override
	protected void initData(View contentView, @Nullable Bundle savedInstanceState) {
		super.initData(contentView, savedInstanceState);
		// showCollectedData only inserts into the list, so initCollectData can run before the
		// adapter exists; initRecyclerView comes before initData(true) so both adapters exist when
		// feed data is delivered.
		EventBusUtil.register(this);
		mPresenter.initCollectData();
		initRecyclerView();
		initSearchBar();
		initData(true);
		initSearchKey();
		initRefreshLayout();
	}
	
	private void initRefreshLayout() {
		EasyRefreshHeaderView header = new EasyRefreshHeaderView(getActivity());
		// Paging is done by WrapLoadingMoreAdapter, so the layout's own load-more is off, and
		// pull-to-refresh starts disabled until setChoicenessData turns it on.
		mBinding.choiceRefreshLt.setEnablePullToRefresh(false);
		mBinding.choiceRefreshLt.setLoadMoreModel(LoadModel.NONE);
		mBinding.choiceRefreshLt.setRefreshHeadView(header);
		mBinding.choiceRefreshLt.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
			@Override
			public void onLoadMore() {
			
			}
			
			@Override
			public void onRefreshing() {
				// When the list ends in a placeholder or the loading view is up, the pull ends at
				// once with no request; otherwise a server sync starts and
				// showRefreshCollectedData later stops the spinner.
				if (hasNullOrErrorView() || mBinding.stateSwitcher.getVisibility() == View.VISIBLE) {
					mBinding.choiceRefreshLt.refreshComplete();
				} else {
					BookRelativeInfoService.startSyncDataFromServer(getActivity(),
							AccountController.getUserId());

					StatisUtil.trackEvent("a3-11");
				}
			}
		});
	}
	
	private String getSearchKey() {
		// Gson returns null when the stored value parses to nothing, and the key then stays "".
		String words = BaseSettings.getSearchWord(GaltaviaApplication.getInstance());
		ClientConfig.SearchKeyword searchKeyword
				= new Gson().fromJson(words, ClientConfig.SearchKeyword.class);
		String key = "";
		if (searchKeyword != null) {
			key = searchKeyword.getText();
		}
		return key;
	}
	
	private void initSearchKey() {
		mSearchKey = getSearchKey();
		// The field's text is changed only for a non-empty key, so an empty key leaves the
		// layout's own text.
		if (!TextUtils.isEmpty(mSearchKey)) {
			TextView etSearch = (TextView) mBinding.includeChoiceSearch.findViewById(R.id.choice_search_edit);
			etSearch.setText(mSearchKey);
		}
	}
	
	/**
	 * Splits one header drawable at searchHeight: the top slice backs the search bar and the rest
	 * is handed to the adapter, so the two images join seamlessly. With searchHeight 198 px on a
	 * 600 px image, the slices are 198 and 402 px tall. The source is recycled once both slices
	 * exist; the slices are recycled when the view is rebuilt and in onDestroy.
	 */
	private void initBgList(int searchHeight) {
		// Slices from an earlier call are recycled before new ones are cut, so a rebuilt view
		// holds only one pair.
		for (Bitmap old : mBgList) {
			if (old != null && !old.isRecycled()) {
				old.recycle();
			}
		}
		mBgList.clear();
		Bitmap score = BitmapFactory.decodeResource(getResources(), R.drawable.homepage_bg_head);
		// searchHeight must be positive and not above the image height, because each createBitmap
		// region must lie inside the source.
		Bitmap bitmap1 = Bitmap.createBitmap(score, 0, 0, score.getWidth(), searchHeight);
		mBgList.add(bitmap1);
		Bitmap bitmap2 = Bitmap.createBitmap(score, 0, searchHeight - 0, score.getWidth(),
				score.getHeight() - searchHeight);
		mBgList.add(bitmap2);
		score.recycle();
	}
	
	private void initRecyclerView() {
		// This offset is both the list's top margin and the height of the search bar slice, so the
		// list begins where the bar image ends; at density 3.0 it is 198 px, and below KitKat 60
		// px less, 138 px.
		int headerOffset = DpConvertUtils.dp2px(getContext(), 66.0F);
		//兼容android4.4以下没有透明状态栏
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mBinding.ftChoiceSearch.setPadding(0, 0, 0, 0);
			headerOffset = headerOffset - DpConvertUtils.dp2px(getContext(), 20.0F);
		}
		FrameLayout.LayoutParams parmarts = (FrameLayout.LayoutParams) mBinding.choiceRefreshLt
				.getLayoutParams();
		// The existing LayoutParams object is changed in place, so the margin applies at the next
		// layout pass.
		parmarts.topMargin = headerOffset;
		initBgList(headerOffset);
		// Slice 0 is shown behind the search bar and slice 1 is passed to the adapter, so the
		// joined image lines up across both.
		mBinding.ivSearchBarBg.setImageBitmap(mBgList.get(0));
		mBinding.choiceContentRl.setLayoutManager(new LinearLayoutManager(getContext()));
		mBinding.choiceContentRl.setHasFixedSize(true);
		mChoicenessAdapter =
				new ChoicenessContentAdapter(mChoicenessList, getActivity(), mBgList.get(1),
				mPresenter);
		mChoicenessAdapter.setOnItemChildClickListener(this);
		mChoicenessAdapter.setItemExposureListener(this);
		// The RecyclerView sees only the wrapper, which adds a loading footer after the content
		// rows; the footer starts hidden.
		mLoadMoreAdapter = new WrapLoadingMoreAdapter<RecyclerView.Adapter>(getActivity(),
				mChoicenessAdapter);
		mLoadMoreAdapter.setOnLoadListener(this);
		mBinding.choiceContentRl.setAdapter(mLoadMoreAdapter);
		mLoadMoreAdapter.hideLoadMore();
		RecyclerView.ItemAnimator itemAnimator = mBinding.choiceContentRl.getItemAnimator();
		// Turning off change animations keeps rebound rows from cross-fading when a single row is
		// replaced.
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}
	}
	
	private void initSearchBar() {
		mBinding.includeChoiceSearch.findViewById(R.id.choice_search_edit)
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSearch();
			}
		});
		// An empty listener still makes the container clickable, so taps on it are consumed there
		// instead of reaching views behind it.
		mBinding.includeChoiceSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	private void initData(boolean needLoading) {
		// true shows the full loading view; the reload after a successful client init passes false
		// and keeps the current screen.
		if (needLoading) {
			mBinding.stateSwitcher.setVisibility(View.VISIBLE);
		}
		mPresenter.initChoicenessData();
	}
	
	private boolean hasNullOrErrorView() {
		// Types 6 and 7 are the empty and error rows added by showChoicenessDataNullOrError; only
		// the last row is checked because they are appended there. The list must be non-empty
		// here.
		int lastIndex = mChoicenessList.size() - 1;
		return mChoicenessList.get(lastIndex).getItemType() == 7
				|| mChoicenessList.get(lastIndex).getItemType()
				== 6;
	}
	
	private void removeNullOrErrorData() {
		// At most one placeholder is removed, so a new placeholder or a page of data never follows
		// an old one.
		int lastIndex = mChoicenessList.size() - 1;
		if (mChoicenessList.get(lastIndex).getItemType()
				== 7 ||
				mChoicenessList.get(lastIndex).getItemType()
						== 6) {
			mChoicenessList.remove(lastIndex);
		}
	}
	
	private void addJingXuanBlock() {
		int lastIndex = mChoicenessList.size() - 1;
		// If the last row is type 4, a type-5 row is appended after it; other last rows add
		// nothing.
		if (mChoicenessList.get(lastIndex).getItemType() == 4) {
			mChoicenessList.add(new ChoicenessItem(5));
		}
	}
	
	/**
	 * For a first load on [collected, type 7]: the type-7 row is removed, a type-5 row follows if
	 * the last row is type 4, the items are appended and pull-to-refresh turns on. Later
	 * non-load-more calls append no items; load-more pages are always appended.
	 */
	private void setChoicenessData(List<ChoicenessItem> choicenessItems, boolean isLoadingMore) {
		removeNullOrErrorData();
		if (!isLoadingMore) {
			addJingXuanBlock();
			if (!initSucceed) {
				mChoicenessList.addAll(choicenessItems);
				mChoicenessAdapter.notifyDataSetChanged();
				initSucceed = true;
			}
		} else {
			mChoicenessList.addAll(choicenessItems);
			mChoicenessAdapter.notifyDataSetChanged();
		}
		//load success can refresh
		if (!mBinding.choiceRefreshLt.isEnablePullToRefresh()) {
			mBinding.choiceRefreshLt.setEnablePullToRefresh(true);
		}
	}
	
	private BroadcastReceiver mFavReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("framework.service.action.sync.user".equals(intent.getAction())) {
				// A user sync reloads the collected-books row through the presenter.
				mPresenter.refreshCollectData();
			} else if ("action.client.init.complete".equals(intent.getAction())) {
				// A successful client init reloads the search key and the feed without the full
				// loading view; a failure hides loading and adds the error row (isNull false gives
				// type 7).
				if (!getActivity().isFinishing()) {
					boolean result = intent.getBooleanExtra("action.client.init.result", false);
					if (result) {
						initSearchKey();
						initData(false);
					} else {
						hideLoadingView();
						showChoicenessDataNullOrError(false);
					}
				}
			} else if ("action.dialog.controller.init.complete".equals(intent.getAction())) {
				UserActivityInfo mUserActivity = AccountController.getFloatActivityInfo();
                // The welfare view is shown only when the stored activity info allows the main
                // page; otherwise any existing one is removed and the rocket button is linked as
                // not showing it.
                if (mUserActivity != null && mUserActivity.showMainPage()) {
                    initFloatView(mUserActivity);
                } else {
                    destroyWelfareView();
                    YLog.w("rocketButton", "no UserActivityInfo :" + false);
                    initRocketButton(false);
                }
			}
		}
	};	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		// Added in initFloatView and removed in destroyWelfareView; it shows the welfare view when
		// scrolling stops and hides it while the list moves.
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (getActivity() != null && !getActivity().isFinishing() && mWelfareController != null) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					mWelfareController.showWelfare();
				} else {
					mWelfareController.hideWelfare();
				}
			}
		}
	};	
	private void retryInitDataWithError() {
		// With a retry count above 3 and no diagnosis running, a network diagnosis starts and the
		// count resets to 0 instead of retrying. Otherwise, when online, the placeholder is
		// cleared, loading shows, client init reruns and the count goes up; offline with a count
		// of 3 or less, nothing happens.
		if (mPresenter.getRetryCount() > 3 && !LDNetDiagnose.getInstance().isDiagnosing()) {
			ToastUtil.showToast(getContext(), R.string.str_start_net_diagnose);
			LDNetDiagnoseUtil.start();
			mPresenter.setRetryCount(0);
		} else if (NetworkUtils.isConnected(getContext())) {
			removeNullOrErrorData();
			mChoicenessAdapter.notifyDataSetChanged();
			showLoadingView();
			ClientInitService.startClientInit(getActivity());
			mPresenter.addRetryCount();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
	
	@Override
	public void onDestroyView() {
		// EventBus is registered and unregistered per view, so a recreated view registers again.
		EventBusUtil.unregister(this);
		// Detaching the welfare view also removes its scroll listener from the RecyclerView, which
		// belongs to the view being destroyed.
		destroyWelfareView();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering here matches the registration in onCreate; the slices are recycled only
		// now, after the view that drew them is gone.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFavReceiver);
		for (Bitmap bp : mBgList) {
			if (bp != null && !bp.isRecycled()) {
				bp.recycle();
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initFloatView(UserActivityInfo info) {
		// The old controller is removed first, so at most one welfare view and one scroll listener
		// are attached at a time.
		destroyWelfareView();
		mWelfareController = new WelfareController(getActivity());
		mWelfareController.attachWelfareView(mBinding.flParent, info);
		mBinding.choiceContentRl.addOnScrollListener(mOnScrollListener);
		YLog.w("rocketButton", "initFloatView:" + mWelfareController.isShow());
		// The rocket button learns whether the welfare view is showing right after it is attached,
		// before the controller links to the button.
		initRocketButton(mWelfareController.isShow());
        mWelfareController.attachRocketButton(mBinding.choiceRocket);
	}
	
	private void destroyWelfareView() {
		if (mWelfareController != null) {
			mWelfareController.detachWelfareView();
			mWelfareController = null;
			mBinding.choiceContentRl.removeOnScrollListener(mOnScrollListener);
		}
	}
	
	private void initRocketButton(boolean showing) {
		mBinding.choiceRocket.attachView(mBinding.choiceContentRl);
		mBinding.choiceRocket.linkUserActivity(showing);
		mBinding.choiceRocket.setOnRocketClickListener(new RocketButton.OnRocketClickListener() {
			@Override
			public void click() {
				if (mBinding.choiceContentRl != null) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) mBinding.choiceContentRl.getLayoutManager();
					if (layoutManager != null) {
						// A list far down first jumps to row 15 so the smooth scroll animates over
						// about 15 rows; from row 80 it snaps to 15 and then glides to row 0.
						if (layoutManager.findLastVisibleItemPosition() > 15) {
							layoutManager.scrollToPosition(15);
						}
						mBinding.choiceContentRl.smoothScrollToPosition(0);
						mBinding.choiceRocket.gotoTop();
					}
				}
			}
		});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookReadEvent event) {
		// A book-read event triggers the same collection reload as a user sync, on the main
		// thread.
		mPresenter.refreshCollectData();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateAllFreeEvent event) {
		// The check covers an event that arrives before initRecyclerView has made the adapter.
		if (mChoicenessAdapter != null) {
			mChoicenessAdapter.notifyNoChargeCountdown(true);
		}
	}
	
	@Override
	public void attachRequest(IRequest request) {
		// Requests from the presenter join the base fragment's request list and leave it through
		// onRequestFinish.
		addRequestToList(request);
	}
	
	@Override
	public void finishRequest(IRequest request) {
		onRequestFinish(request);
	}
	
	@Override
	public void showLoadingView() {
		mBinding.stateSwitcher.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideLoadingView() {
		mBinding.stateSwitcher.setVisibility(View.GONE);
	}
	
	@Override
	public void showCollectedData(ChoicenessItem<BookConstruction> item) {
		// The update count rides on the row as extra data; the insert at index 0 is not notified,
		// so the row appears with the next notifyDataSetChanged, such as the one in
		// setChoicenessData.
		item.setExtraData(AccountController.getUpdateBookCount());
		mChoicenessList.add(0, item);
	}
	
	@Override
	public void showRefreshCollectedData(ChoicenessItem<BookConstruction> item) {
		// The spinner is stopped before the empty check so a pull always ends; with no rows yet
		// the item is dropped, otherwise it replaces row 0, the slot showCollectedData filled.
		mBinding.choiceRefreshLt.refreshComplete();
		if (mChoicenessList.isEmpty()) {
			return;
		}
		item.setExtraData(AccountController.getUpdateBookCount());
		mChoicenessAdapter.setData(0, item);
		mBinding.choiceContentRl.requestLayout();
		mChoicenessAdapter.notifyNoChargeCountdown(true);
	}
	
	@Override
	public void showChoicenessData(List<ChoicenessItem> choicenessItems) {
		setChoicenessData(choicenessItems, false);
	}
	
	@Override
	public void loadMoreChoicenessData(List<ChoicenessItem> choicenessItems) {
		// The loading footer is hidden before the new page is appended.
		mLoadMoreAdapter.hideLoadMore();
		setChoicenessData(choicenessItems, true);
	}
	
	@Override
	public void showChoicenessDataNullOrError(boolean isNull) {
		// Pull-to-refresh stays off until setChoicenessData turns it on again, and the footer
		// switches to its error state.
		if (mBinding.choiceRefreshLt.isEnablePullToRefresh()) {
			mBinding.choiceRefreshLt.setEnablePullToRefresh(false);
		}
		mLoadMoreAdapter.showLoadError();
		ChoicenessItem<BookConstruction> item =
				new ChoicenessItem<BookConstruction>(6);
		if (!isNull) {
			item = new ChoicenessItem<BookConstruction>(7);
		}
		// The old placeholder is removed first, so exactly one empty or error row ends the list.
		removeNullOrErrorData();
		mChoicenessList.add(item);
		mChoicenessAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void showChoicenessLoadMoreNull() {
		// Each branch puts the footer into its error state; they differ only in the toast: none
		// when a placeholder shows under the loading view, a no-network one when offline, a
		// general one otherwise.
		if (!NetworkUtils.isConnected(getActivity())) {
			ToastUtil.showToast(getActivity(), R.string.load_no_network);
			mLoadMoreAdapter.showLoadError();
		} else if (hasNullOrErrorView() && mBinding.stateSwitcher.getVisibility() == View.VISIBLE) {
			mLoadMoreAdapter.showLoadError();
		} else {
			ToastUtil.showToast(getActivity(), R.string.lv_loading_more_error);
			mLoadMoreAdapter.showLoadError();
		}
	}
	
	@Override
	public void onRetry() {
		
	}
	
	@Override
	public void onLoadMore() {
		// Called by the wrapper when the footer is reached; the loading footer shows while the
		// presenter fetches the next page.
		mLoadMoreAdapter.showLoadMore();
		mPresenter.loadMoreChoicenessData();
	}
	
	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		switch (view.getId()) {
			case R.id.all_collect_text:
					mPresenter.trackEvent("a1-2");
					BookFavActivity.start(getActivity());
				break;
			case R.id.load_error_btn:
				// The error row's button goes through the retry and diagnosis logic.
				retryInitDataWithError();
				break;
			case R.id.leader_board_ll:
				mPresenter.trackEvent("a1-4");
				LeaderBoardActivity.startLeaderBoardActivity(getActivity());
				break;
			case R.id.update_flow_ll:
				mPresenter.trackEvent("a1-5");
				UpdateFlowActivity.startUpdateFlowActivity(getActivity());
				break;
			case R.id.act_role_ll:
				mPresenter.trackEvent("a1-14");
				// The role list opens when no role info is stored or the saved step is 100;
				// otherwise the role explanation continues.
				if (TextUtils.isEmpty(BaseSettings.getRoleThroughInfo(getActivity()))
						|| BaseSettings.getThroughRoleStep(getActivity()) == 100) {
					RoleListActivity.start(getActivity());
				} else {
					RoleExplainActivity.StartContinue(getActivity());
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onItemExposure(int position, int groupPosition, int type, Object data) {
		// Only while the fragment is visible: the data's string form is split on commas and each
		// part is tracked under its group's id; group 2 with "a,b" sends a1-23 twice. Groups
		// outside 0 to 8 track nothing.
		if (getUserVisibleHint()) {
			String[] list = data.toString().split(",");
			String event_id = "";
			switch (groupPosition) {
				case 0:
					event_id = "a1-21";
					break;
				case 1:
					event_id = "a1-22";
					break;
				case 2:
					event_id = "a1-23";
					break;
				case 3:
					event_id = "a1-24";
					break;
				case 4:
					event_id = "a1-25";
					break;
				case 5:
					event_id = "a1-26";
					break;
				case 6:
					event_id = "a1-27";
					break;
				case 7:
					event_id = "a1-28";
					break;
				case 8:
					event_id = "a1-29";
					break;
			}
			if (!TextUtils.isEmpty(event_id)) {
				for (String s : list) {
					mPresenter.trackEvent(event_id, s);
				}
			}
		} else {
			// While hidden, exposure reporting on the list is turned off.
			mBinding.choiceContentRl.setExposureVisible(false);
		}
	}
	
	@Override
	protected boolean statisDuration() {
		// Turns on the base class's duration tracking, whose result arrives in showDuration and is
		// sent as a1-10.
		return true;
	}
	
	@Override
	protected void showDuration(long duration) {
		super.showDuration(duration);
		mPresenter.trackEvent("a1-10", duration + "");
	}
	
	private void gotoSearch() {
		// The tap is tracked before the search screen opens.
		mPresenter.trackEvent("a1-1");
		SearchActivity.startSearchActivity(getActivity());
	}
	
}
