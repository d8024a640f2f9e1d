/*
 * Shows a section's role entries, binding each row's layout to its ChoiceItemRoleModule.
 */
package com.galtavia.reader.ui.adapter.choice;

import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemChoiceRoleDetailBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemRoleModule;

import java.util.List;

public class ChoiceRoleListAdapter extends DataBindingQuickAdapter<ChoiceItemRoleModule, DataBindingViewHolder> {

    public ChoiceRoleListAdapter(@Nullable List<ChoiceItemRoleModule> data) {
        // Null is accepted; ChoiceHomeAdapter creates the adapter with null and fills it from the
        // section module in convert.
        super(R.layout.list_item_choice_role_detail, data);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, ChoiceItemRoleModule item) {
        ListItemChoiceRoleDetailBinding binding = (ListItemChoiceRoleDetailBinding) helper.getBinding();
        binding.setModule(item);
        // Applies the binding at once, so the row has its values when RecyclerView lays it out
        // rather than on the next frame.
        binding.executePendingBindings();
    }

}
