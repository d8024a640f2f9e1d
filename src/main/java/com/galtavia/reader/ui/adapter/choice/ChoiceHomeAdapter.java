/*
 * Drives the choice home page as a list of sections. Item types 1 to 4 each map to a layout that
 * holds a nested RecyclerView. onCreateDefViewHolder gives each new holder a layout manager and an
 * empty child adapter for its type. convert then casts the item to the matching section module,
 * binds it, and pushes its book, edit or role list into that child adapter. The casts rely on the
 * same view type having built the holder and on each item's type matching its module class.
 */
package com.galtavia.reader.ui.adapter.choice;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemChoiceHomeS1Binding;
import com.galtavia.reader.databinding.ListItemChoiceHomeS2Binding;
import com.galtavia.reader.databinding.ListItemChoiceHomeS3Binding;
import com.galtavia.reader.databinding.ListItemChoiceHomeS4Binding;
import com.galtavia.reader.ui.adapter.base.DataBindingMultiAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle2ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle3ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle4ItemModule;

import java.util.List;

public class ChoiceHomeAdapter extends DataBindingMultiAdapter<ChoiceHomeItemModule, DataBindingViewHolder> {

    public ChoiceHomeAdapter() {
        this(null);
    }

    public ChoiceHomeAdapter(@Nullable List<ChoiceHomeItemModule> data) {
        super(data);
        // These numbers must equal what items return from getItemType, because convert switches on
        // them and casts: 1 is the book list, 2 the book grid, 3 the edit list and 4 the role
        // list.
        addItemType(1, R.layout.list_item_choice_home_s1);
        addItemType(2, R.layout.list_item_choice_home_s2);
        addItemType(3, R.layout.list_item_choice_home_s3);
        addItemType(4, R.layout.list_item_choice_home_s4);
    }

    @Override
    protected DataBindingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // This runs once per created holder, not once per bind. The nested layout manager and
        // adapter built here are reused for every section later bound to the holder.
        DataBindingViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        RecyclerView.ItemAnimator itemAnimator = null;
        switch (viewType) {
            case 1: {
                ListItemChoiceHomeS1Binding binding = (ListItemChoiceHomeS1Binding) viewHolder.getBinding();
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                itemAnimator = binding.recyclerView.getItemAnimator();
                // The child adapter starts with a null module, so it has no rows until convert
                // provides a section.
                binding.recyclerView.setAdapter(new ChoiceBookListAdapter(null));
                // Styles 1 and 2 hide the countdown view when the holder is created.
                binding.tvCountDown.setVisibility(View.GONE);
                break;
            }
            case 2: {
                ListItemChoiceHomeS2Binding binding = (ListItemChoiceHomeS2Binding) viewHolder.getBinding();
                // A two-column grid for the style-2 cover cells.
                binding.recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
                itemAnimator = binding.recyclerView.getItemAnimator();
                binding.recyclerView.setAdapter(new ChoiceBookGridAdapter(null));
                binding.tvCountDown.setVisibility(View.GONE);
                break;
            }
            case 3: {
                ListItemChoiceHomeS3Binding binding = (ListItemChoiceHomeS3Binding) viewHolder.getBinding();
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                binding.recyclerView.setAdapter(new ChoiceEditListAdapter(null));
                itemAnimator = binding.recyclerView.getItemAnimator();
                break;
            }
            case 4: {
                ListItemChoiceHomeS4Binding binding = (ListItemChoiceHomeS4Binding) viewHolder.getBinding();
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                binding.recyclerView.setAdapter(new ChoiceRoleListAdapter(null));
                itemAnimator = binding.recyclerView.getItemAnimator();
                break;
            }
        }
        // Turning off change animations on the nested list stops updated rows from cross-fading
        // when convert swaps data into it. Animators of other kinds are left as they are.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        return viewHolder;
    }

    @Override
    protected void convert(DataBindingViewHolder helper, ChoiceHomeItemModule item, List<Object> payloads) {
        // Payload variant: types 1 and 2 only flush pending data-binding changes and keep the
        // existing nested adapters and data; types 3 and 4 do nothing here.
        switch (item.getItemType()) {
            case 1: {
                ViewDataBinding binding = helper.getBinding();
                binding.executePendingBindings();
                break;
            }
            case 2: {
                ViewDataBinding binding = helper.getBinding();
                binding.executePendingBindings();
                break;
            }
        }
    }

    @Override
    protected void convert(DataBindingViewHolder helper, ChoiceHomeItemModule item) {
        // Full bind: each case relies on onCreateDefViewHolder having installed the matching child
        // adapter for this view type.
        switch (item.getItemType()) {
            case 1: {
                ListItemChoiceHomeS1Binding binding = (ListItemChoiceHomeS1Binding) helper.getBinding();
                ChoiceHomeStyle1ItemModule module = (ChoiceHomeStyle1ItemModule) item;
                binding.setModule(module);

                ChoiceBookListAdapter adapter = (ChoiceBookListAdapter) binding.recyclerView.getAdapter();
                // The typed overload also stores the module in the child adapter, so each book row
                // can bind it as choiceModel. A null module leaves the old rows in place.
                adapter.setNewData(module);
                break;
            }
            case 2: {
                ListItemChoiceHomeS2Binding binding = (ListItemChoiceHomeS2Binding) helper.getBinding();
                ChoiceHomeStyle2ItemModule module = (ChoiceHomeStyle2ItemModule) item;
                binding.setModule(module);

                ChoiceBookGridAdapter adapter = (ChoiceBookGridAdapter) binding.recyclerView.getAdapter();
                adapter.setNewData(module);
                break;
            }
            case 3: {
                ListItemChoiceHomeS3Binding binding = (ListItemChoiceHomeS3Binding) helper.getBinding();
                ChoiceHomeStyle3ItemModule module = (ChoiceHomeStyle3ItemModule) item;
                binding.setModule(module);

                // The edit and role adapters take the list directly through the raw
                // BaseQuickAdapter setNewData, and no module is stored.
                BaseQuickAdapter adapter = (BaseQuickAdapter) binding.recyclerView.getAdapter();
                adapter.setNewData(module.list);
                break;
            }
            case 4: {
                ListItemChoiceHomeS4Binding binding = (ListItemChoiceHomeS4Binding) helper.getBinding();
                ChoiceHomeStyle4ItemModule module = (ChoiceHomeStyle4ItemModule) item;
                binding.setModule(module);

                BaseQuickAdapter adapter = (BaseQuickAdapter) binding.recyclerView.getAdapter();
                adapter.setNewData(module.list);
                break;
            }
        }
    }
}
