/*
 * Binds each article of an update feed into a list_item_update_flow row by handing the whole item
 * to the generated binding, which reads its fields from there.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemUpdateFlowBinding;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowInfo;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;

import java.util.List;

public class UpdateFlowAdapter extends DataBindingQuickAdapter<UpdateFlowInfo.ArticleInfo, DataBindingViewHolder> {

    private Context mContext;
    public UpdateFlowAdapter(@Nullable List<UpdateFlowInfo.ArticleInfo> data, Context context) {
        super(R.layout.list_item_update_flow, data);
        mContext = context;
    }

    @Override
    protected void convert(DataBindingViewHolder helper, UpdateFlowInfo.ArticleInfo item) {
        ListItemUpdateFlowBinding itemBinding = (ListItemUpdateFlowBinding) helper.getBinding();
        itemBinding.setItem(item);
        itemBinding.executePendingBindings();

        // Registers the content container as a clickable child, so taps on it reach the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.article_content_ll);
    }
}
