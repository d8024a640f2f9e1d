/*
 * Binds role tag rows: each RoleTagItemModule goes to the row layout's generated binding and is
 * flushed at once.
 */
package com.galtavia.reader.ui.adapter.role;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemBookRoleDetailBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.role.RoleTagItemModule;

public class RoleTagListAdapter extends DataBindingQuickAdapter<RoleTagItemModule, DataBindingViewHolder> {


    public RoleTagListAdapter() {
        super(R.layout.list_item_book_role_detail);
    }

    @Override
    protected void convert(DataBindingViewHolder helper, RoleTagItemModule item) {
        ListItemBookRoleDetailBinding binding = (ListItemBookRoleDetailBinding) helper.getBinding();
        binding.setModule(item);
        // Runs the bindings now, so a recycled row shows this tag instead of the old one until the
        // next frame.
        binding.executePendingBindings();
    }
}
