/*
 * Binds RoleInfo cards sized to half the screen width after margins, and reports taps on each
 * card's act button. The width is set once per created holder, and each bind sets the item and the
 * shared colour module. A click records a tracking event, then calls the registered listener with
 * the position and the item.
 */
package com.galtavia.reader.ui.adapter.role;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galtavia.reader.databinding.ListItemRoleItemBinding;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule;

public class RoleInfoAdapter extends DataBindingQuickAdapter<RoleInfo, DataBindingViewHolder> {

    private int mMargin;
    private RoleInfoColorModule mColorModule;
    private RoleInfoClickListener mListener;

    /**
     * Protected, so only subclasses or classes in the same package can create it.
     */
    protected RoleInfoAdapter() {
        super(0);
    }

    @Override
    protected DataBindingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        DataBindingViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ListItemRoleItemBinding binding = (ListItemRoleItemBinding) holder.getBinding();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.rlContainer.getLayoutParams();
        int width = AndroidUtil.getScreenWidthPx(parent.getContext());
        width = (width - 3 * mMargin) / 2;
        layoutParams.width = width;
        return holder;
    }

    @Override
    protected void convert(DataBindingViewHolder helper, final RoleInfo item) {
        // The position is captured at bind time, so a click reports this value even if the row
        // moves later without a rebind.
        final int position = helper.getAdapterPosition();
        ListItemRoleItemBinding binding = (ListItemRoleItemBinding) helper.getBinding();
        binding.setItemData(item);
        binding.setColorModule(mColorModule);
        binding.executePendingBindings();
        // Each bind replaces the button's previous listener, so a recycled button never reports an
        // older item.
        binding.btnBookListAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still works; with
                // none set, neither the event nor the callback fires.
                if (mListener != null) {
                    StatisUtil.trackEvent("e1-3", String.valueOf(item.getRolePosition()));
                    mListener.onItemClick(position, item);
                }
            }
        });
    }

    public void setRoleInfoClickListener(RoleInfoClickListener listener) {
        mListener = listener;
    }

    public interface RoleInfoClickListener {
        void onItemClick(int position, RoleInfo item);
    }
}
