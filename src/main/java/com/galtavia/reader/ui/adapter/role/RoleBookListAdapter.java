/*
 * Binds role book rows, each with its RoleDetailViewModule and one shared RoleInfoColorModule. The
 * constructor resolves every colour, string and drawable once, so a bind only hands the same
 * prepared object to the row and reads no resources. Before binding, onConvert writes the row's
 * adapter position into the item, so the view model knows where it sits.
 */
package com.galtavia.reader.ui.adapter.role;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemRoleBookListBinding;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule;
import com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule;

import java.util.List;

public class RoleBookListAdapter extends DataBindingQuickAdapter<RoleDetailViewModule, DataBindingViewHolder> {
    private RoleInfoColorModule mColorModule;
    
    public RoleBookListAdapter(Context context,@Nullable List<RoleDetailViewModule> data) {
        super(R.layout.list_item_role_book_list, data);
        // mContext is set here because the resource lookups below read from it straight away,
        // still inside the constructor.
        this.mContext = context;
        
        int unSelectedTextColor = mContext.getResources().getColor(R.color.color_white);
        int femaleTextColor = mContext.getResources().getColor(R.color.color_FF8579);
        String femaleBeAct = mContext.getResources().getString(R.string.role_be_act_female);
        Drawable femaleNorBg = mContext.getResources().getDrawable(R.drawable.passing_btn_red);
        Drawable femaleSelBg = mContext.getResources().getDrawable(R.drawable.role_list_btn_role_female_bg);
        Drawable femaleImg = mContext.getResources().getDrawable(R.drawable.role_default_woman);
        int maleTextColor = mContext.getResources().getColor(R.color.color_72D0D0);
        String maleBeAct = mContext.getResources().getString(R.string.role_be_act_male);
        Drawable maleNorBg = mContext.getResources().getDrawable(R.drawable.passing_btn_blue);
        Drawable maleSelBg = mContext.getResources().getDrawable(R.drawable.role_list_btn_role_male_bg);
        Drawable maleImg = mContext.getResources().getDrawable(R.drawable.role_default_man);
        int transColor = mContext.getResources().getColor(R.color.color_translucent);
        // This adapter's change label comes from role_be_acting, while RoleEditorItemInfoAdapter
        // fills the same slot from role_change_name.
        String changeBeAct = mContext.getResources().getString(R.string.role_be_acting);

        // Each setter returns the module, so one chained expression builds the full palette for
        // female and male roles plus the translucent colour.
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
    protected void onConvert(DataBindingViewHolder helper, RoleDetailViewModule item) {
        ListItemRoleBookListBinding binding = (ListItemRoleBookListBinding) helper.getBinding();
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter has
        // pending changes, and that value would be stored as is.
        item.setPosition(helper.getAdapterPosition());
        binding.setModule(item);
        binding.setColor(mColorModule);
    }
}
