/*
 * Shows a section's edit entries, binding each row's layout to its ChoiceItemEditModule.
 */
package com.galtavia.reader.ui.adapter.choice;

import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemChoiceEditDetailBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemEditModule;

import java.util.List;

public class ChoiceEditListAdapter extends DataBindingQuickAdapter<ChoiceItemEditModule, DataBindingViewHolder> {

    public ChoiceEditListAdapter(@Nullable List<ChoiceItemEditModule> data) {
        // A null list is passed through unchanged; ChoiceHomeAdapter creates the adapter this way
        // and supplies the list in convert.
        super(R.layout.list_item_choice_edit_detail, data);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, ChoiceItemEditModule item) {
        ListItemChoiceEditDetailBinding binding = (ListItemChoiceEditDetailBinding) helper.getBinding();
        binding.setModule(item);
        // Applies the binding at once, so the row holds its values when RecyclerView measures it
        // rather than on the next frame.
        binding.executePendingBindings();
    }

}
