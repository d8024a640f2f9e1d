/*
 * Shows the books of one style-2 home section as cover cells. Each cell binds its own book item
 * together with the whole section module. The adapter keeps that module so that every later bind
 * can hand it to the cell.
 */
package com.galtavia.reader.ui.adapter.choice;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemChoiceBookCoverBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle2ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemBookModule;

public class ChoiceBookGridAdapter extends DataBindingQuickAdapter<ChoiceItemBookModule, DataBindingViewHolder> {
    private ChoiceHomeStyle2ItemModule mModel;

    public ChoiceBookGridAdapter(ChoiceHomeStyle2ItemModule module) {
        // A null module gives an adapter with no list and no section. ChoiceHomeAdapter builds it
        // this way and fills it later in convert.
        super(R.layout.list_item_choice_book_cover, module == null ? null : module.list);
        mModel = module;
    }

    public void setNewData(ChoiceHomeStyle2ItemModule module) {
        if (module == null) return;
        // A null module is ignored and the old cells stay. mModel is set before the list swap, so
        // cells bound afterwards read the new section. The call below goes to the inherited list
        // overload.
        mModel = module;
        setNewData(module.list);
    }

    @Override
    protected void onConvert(DataBindingViewHolder holder, ChoiceItemBookModule item) {
        ListItemChoiceBookCoverBinding binding = (ListItemChoiceBookCoverBinding) holder.getBinding();
        binding.setChoiceModel(mModel);
        binding.setModule(item);
    }
}
