/*
 * Lists role editor entries, each row holding its own horizontal list of protagonists and an
 * expandable text. onCreateDefViewHolder wires the nested RecyclerView and the text once per
 * holder, and convert then only binds the RoleEditorViewModule. The two static binding adapters
 * let the row layout set the author text and the expand state from bound attributes.
 */
package com.galtavia.reader.ui.adapter.role;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemRoleEditorBinding;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.role.RoleEditorViewModule;
import com.galtavia.reader.ui.widget.AuthorTextView;
import com.galtavia.reader.ui.widget.ExpandableTextView;
import com.galtavia.reader.ui.widget.decoration.RoleItemDecoration;

import java.util.List;

public class RoleEditorListAdapter extends DataBindingQuickAdapter<RoleEditorViewModule, DataBindingViewHolder> {
    private int mMargin;

    public RoleEditorListAdapter(Context context, @Nullable List<RoleEditorViewModule> data) {
        super(R.layout.list_item_role_editor, data);
        // 16 dp is converted to pixels once and used as the spacing for every nested list's item
        // decoration.
        mMargin = DpConvertUtils.dp2px(context, 16.0F);
        this.mContext = context;
    }

    @Override
    protected DataBindingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        DataBindingViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ListItemRoleEditorBinding binding = (ListItemRoleEditorBinding) holder.getBinding();
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvProtagonist.setLayoutManager(layoutManager);
        // This is added here rather than in convert because each addItemDecoration call stacks
        // another decoration, so rebinding would keep widening the spacing.
        binding.rvProtagonist.addItemDecoration(new RoleItemDecoration(mMargin));
        binding.tvExpandable.setHiddenCollapsed(true);
        return holder;
    }

    @Override
    protected void convert(DataBindingViewHolder helper, RoleEditorViewModule item) {
        ListItemRoleEditorBinding binding = (ListItemRoleEditorBinding) helper.getBinding();
        binding.setModule(item);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.tvExpandable.getLayoutParams();
        // The height goes back to wrap content on every bind, so a height left on this recycled
        // view does not carry over to the next item.
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Data binding calls this for a view that sets both attributes, since all listed attributes
     * are required by default.
     */
    @BindingAdapter({"RoleListAuthor", "RoleListCategory"})
    public static void setAuthor(AuthorTextView textView, String author, String category) {
        textView.setText(author, category, true);
    }

    @BindingAdapter({"expand", "listener"})
    public static void setExpandable(ExpandableTextView textView, boolean expand, ExpandableTextView.OnExpandStateChangeListener listener) {
        // An expand value of true maps to collapsed false, and the reverse.
        textView.setCollapsed(!expand);
        textView.setOnExpandStateChangeListener(listener);
    }
}
