/*
 * Binds role cards shown two across, one RoleDetailViewModule per card. Each new holder's
 * container is sized to half the screen width after margins, once when the holder is created. Each
 * bind then only sets the item and a colour module that the constructor builds once from
 * resources.
 */
package com.galtavia.reader.ui.adapter.role;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemRoleEditorItemBinding;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule;
import com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule;

import java.util.List;

public class RoleEditorItemInfoAdapter extends DataBindingQuickAdapter<RoleDetailViewModule, DataBindingViewHolder> {
    /**
     * Gap in pixels used for the card width; three of these are taken off the screen width.
     */
    private int mMargin;
    private RoleInfoColorModule mColorModule;

    public RoleEditorItemInfoAdapter(Context context, int margin, List<RoleDetailViewModule> data) {
        super(R.layout.list_item_role_editor_item, data);
        this.mMargin = margin;
        Resources resources = context.getResources();
        int unSelectedTextColor = resources.getColor(R.color.color_white);
        int femaleTextColor = resources.getColor(R.color.color_FF8579);
        String femaleBeAct = resources.getString(R.string.role_be_act_female);
        Drawable femaleNorBg = resources.getDrawable(R.drawable.passing_btn_red);
        Drawable femaleSelBg = resources.getDrawable(R.drawable.role_list_btn_role_female_bg);
        Drawable femaleImg = resources.getDrawable(R.drawable.role_default_woman);
        int maleTextColor = resources.getColor(R.color.color_72D0D0);
        String maleBeAct = resources.getString(R.string.role_be_act_male);
        Drawable maleNorBg = resources.getDrawable(R.drawable.passing_btn_blue);
        Drawable maleSelBg = resources.getDrawable(R.drawable.role_list_btn_role_male_bg);
        Drawable maleImg = resources.getDrawable(R.drawable.role_default_man);
        int transColor = resources.getColor(R.color.color_translucent);
        // This palette matches RoleBookListAdapter except for this change label, which is read
        // from role_change_name.
        String changeBeAct = resources.getString(R.string.role_change_name);

        // The same instance reaches every row through setColor in onConvert.
        mColorModule = new RoleInfoColorModule()
                .setUnSelectedTextColor(unSelectedTextColor)
                .setFemaleTextColor(femaleTextColor)
                .setFemaleBeAct(femaleBeAct).setFemaleNorBg(femaleNorBg)
                .setFemaleSelBg(femaleSelBg).setFemaleImg(femaleImg)
                .setMaleTextColor(maleTextColor)
                .setMaleBeAct(maleBeAct).setMaleNorBg(maleNorBg)
                .setMaleSelBg(maleSelBg).setMaleImg(maleImg)
                .setTransColor(transColor)
                .setChangeBeAct(changeBeAct);
    }

    @Override
    protected DataBindingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        DataBindingViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ListItemRoleEditorItemBinding binding = (ListItemRoleEditorItemBinding) holder.getBinding();
        // The cast holds only if rlContainer's layout params are RecyclerView.LayoutParams, as for
        // a view attached directly to the list; otherwise it throws ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.rlContainer.getLayoutParams();
        int width = AndroidUtil.getScreenWidthPx(parent.getContext());
        // Takes half of what is left after three margins. For example, a 1080 px screen and a 48
        // px margin give (1080 - 144) / 2 = 468 px, and integer division drops any odd pixel.
        width = (width - 3 * mMargin) / 2;
        // This is set once per holder, so recycled rows keep the width for every later bind.
        layoutParams.width = width;
        return holder;
    }

    @Override
    protected void onConvert(DataBindingViewHolder helper, RoleDetailViewModule item) {
        ListItemRoleEditorItemBinding binding = (ListItemRoleEditorItemBinding) helper.getBinding();
        binding.setModule(item);
        binding.setColor(mColorModule);
    }
}
