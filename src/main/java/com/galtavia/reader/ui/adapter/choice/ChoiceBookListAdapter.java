/*
 * Shows the books of one style-1 home section as detail rows, the list counterpart of the cover
 * grid. Each row binds its own book item and the section module the adapter holds.
 */
package com.galtavia.reader.ui.adapter.choice;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemChoiceBookDetailBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemBookModule;

public class ChoiceBookListAdapter extends DataBindingQuickAdapter<ChoiceItemBookModule, DataBindingViewHolder> {
    private ChoiceHomeStyle1ItemModule mModel;

    public ChoiceBookListAdapter(ChoiceHomeStyle1ItemModule module) {
        // Null is allowed here. ChoiceHomeAdapter creates the adapter with null when it builds the
        // holder and supplies the module in convert.
        super(R.layout.list_item_choice_book_detail, module == null ? null : module.list);
        mModel = module;
    }

    public void setNewData(ChoiceHomeStyle1ItemModule module) {
        // Null is ignored and the previous rows remain. The module is stored before the inherited
        // list overload replaces the data, so rows bound after the swap see the new section as
        // choiceModel.
        if (module == null) return;
        mModel = module;
        setNewData(module.list);
    }

    @Override
    protected void onConvert(DataBindingViewHolder holder, ChoiceItemBookModule item) {
        ListItemChoiceBookDetailBinding binding = (ListItemChoiceBookDetailBinding) holder.getBinding();
        binding.setModule(item);
        binding.setChoiceModel(mModel);
    }
}
