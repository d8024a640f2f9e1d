/*
 * Binds a list of BookRoleInfo rows into one of two layouts: a default row with a tag strip and a
 * user-set row with only role data and colors. Each row's RoleInfo and one shared color module go
 * to the data binding. In default rows, the tag strip's callbacks and the tag-count text become
 * calls on the single OnTagClickListener set from outside. Each call carries the row position
 * captured at bind time, the role id and the row's full tag list.
 */
package com.galtavia.reader.ui.adapter.role;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemRoleDefaultBinding;
import com.galtavia.reader.databinding.ListItemRoleUsersetBinding;
import com.galtavia.reader.module.transformation.role.BookRoleInfo;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.module.transformation.role.RoleTag;
import com.galtavia.reader.ui.adapter.base.DataBindingMultiAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.viewmodule.RoleInfoItemColorModule;
import com.galtavia.reader.ui.widget.role.AddRoleTagAnimView;
import com.galtavia.reader.ui.widget.role.RoleTagBriefView;

import java.util.List;

public class BookRoleAdapter extends DataBindingMultiAdapter<BookRoleInfo, DataBindingViewHolder> {

    /**
     * Callbacks the host implements. Each receives the adapter position the row had when it was
     * last bound, not one re-read at click time.
     */
    public interface OnTagClickListener {

        void onAddClick(int position, String roleId, List<RoleTag> roleTagList);

        void onTagClick(int position, String roleId, RoleTag roleTag, List<RoleTag> roleTagList);

        void onMoreClick(int position, String roleName, String roleId, List<RoleTag> roleTagList);

    }


    private Context mContext;

    private OnTagClickListener mOnTagClickListener;

    /**
     * Built once in the constructor and handed to every row binding, so all rows share the same
     * text colors, backgrounds and strings set below.
     */
    private RoleInfoItemColorModule mColorModule;

    public BookRoleAdapter(Context context) {
        // Starts with no data. View type 1 uses the default layout and type 2 the user-set layout.
        super(null);
        mContext = context;
        addItemType(1, R.layout.list_item_role_default);
        addItemType(2, R.layout.list_item_role_userset);

        mColorModule = new RoleInfoItemColorModule()
                .setUnSelectedTextColor(context.getResources().getColor(R.color.color_white))
                .setFemaleTextColor(context.getResources().getColor(R.color.color_FF8579))
                .setFemaleBeAct(context.getResources().getString(R.string.role_be_act_female))
                .setFemaleNorBg(context.getResources().getDrawable(R.drawable.passing_btn_red))
                .setFemaleSelBg(context.getResources().getDrawable(R.drawable.role_list_btn_role_female_bg))
                .setMaleTextColor(context.getResources().getColor(R.color.color_72D0D0))
                .setMaleBeAct(context.getResources().getString(R.string.role_be_act_male))
                .setMaleNorBg(context.getResources().getDrawable(R.drawable.passing_btn_blue))
                .setMaleSelBg(context.getResources().getDrawable(R.drawable.role_list_btn_role_male_bg))
                .setTransColor(context.getResources().getColor(R.color.color_translucent))
                .setChangeBeAct(context.getResources().getString(R.string.role_be_acting));
    }


    @Override
    protected DataBindingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every holder, of either type, registers btn_book_list_act as a child click target. No
        // listener for it is set in this class.
        DataBindingViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        baseViewHolder.addOnClickListener(R.id.btn_book_list_act);
        return baseViewHolder;
    }

    @Override
    protected void convert(DataBindingViewHolder baseViewHolder, BookRoleInfo book) {
        // Only type 1 gets the default binding; type 2 and any other type fall to the user-set
        // binding.
        switch (baseViewHolder.getItemViewType()){
            case 1: //默认
                setDefaultConvert(baseViewHolder, book);
                break;
            default: //自定义配音
                setUserSetConvert(baseViewHolder, book);
                break;
        }
    }


    private void setDefaultConvert(DataBindingViewHolder baseViewHolder, final BookRoleInfo book) {

        // Captured once per bind. The tag and count listeners below report this value, so a row
        // moved without a rebind reports its old position.
        final int position = baseViewHolder.getAdapterPosition();

        final ListItemRoleDefaultBinding binding = (ListItemRoleDefaultBinding) baseViewHolder.getBinding();

        final RoleInfo roleInfo = book.getSimpleInfo();

        binding.setItemData(roleInfo);

        binding.setColorModule(mColorModule);

        // The tag view gets the full tag list. Through initDataFinish it reports how many tags it
        // could show and where new-tag animations should start.
        binding.ltTagBrief.setData(book.getRoleTagList());
        binding.ltTagBrief.setOnTagClickListener(new RoleTagBriefView.OnTagClickListener() {
            @Override
            public void initDataFinish(int currentShowTagCount, List<int[]> animLocation) {

                if (binding.tvTagCount != null) {
                    // The count text shows only when some tags did not fit. For example, 3 shown
                    // of 5 makes it visible, while 5 of 5 hides it.
                    if (currentShowTagCount < book.getRoleTagList().size()) {
                        setViewVisibility(binding.tvTagCount, View.VISIBLE);
                    } else {
                        setViewVisibility(binding.tvTagCount, View.GONE);
                    }
                }


                // One AddRoleTagAnimView is created per entry and started inside flTagParent with
                // the entry's first two values.
                for (int[] l : animLocation) {
                    AddRoleTagAnimView view = new AddRoleTagAnimView(mContext);
                    view.startAnim(binding.flTagParent, l[0], l[1]);
                }
            }

            @Override
            public void onAddTagClick() {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onAddClick(position, book.getSimpleInfo().getId(), book.getRoleTagList());
                }
            }

            @Override
            public void onTagClick(int[] location, RoleTag roleTag) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(position, book.getSimpleInfo().getId(), roleTag, book.getRoleTagList());
                }
            }
        });
        // The text carries the total tag count, not the number shown.
        binding.tvTagCount.setText(mContext.getString(R.string.role_look_all_tag, book.getRoleTagList().size()));
        binding.tvTagCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    // The name passed is surname and name joined with no separator.
                    mOnTagClickListener.onMoreClick(position, roleInfo.getSurname() + roleInfo.getName(), book.getSimpleInfo().getId(), book.getRoleTagList());
                }
            }
        });
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }


    /**
     * User-set rows bind only the role data and the shared color module. They get no tag strip
     * callbacks, so OnTagClickListener is never called for them.
     */
    private void setUserSetConvert(DataBindingViewHolder baseViewHolder, final BookRoleInfo book) {

        ListItemRoleUsersetBinding binding = (ListItemRoleUsersetBinding) baseViewHolder.getBinding();

        RoleInfo roleInfo = book.getSimpleInfo();

        binding.setItemData(roleInfo);

        binding.setColorModule(mColorModule);
    }


    private void setViewVisibility(View view, int visibility) {
        // Skips the call when the view already has the requested visibility.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
