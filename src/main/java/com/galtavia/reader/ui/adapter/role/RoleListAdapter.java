/*
 * Shows one row per book with its info, an expandable excerpt and a horizontal nested list of
 * roles. It then rewrites the excerpt so that role names the user has replaced appear as the
 * user's names, colored by gender. Each row holder builds its nested RoleInfoAdapter once, and
 * binding feeds it the row's roles and forwards role clicks, with outer and inner positions, to
 * RoleListItemClickListener. The rewrite is computed in an EasyTask and written back only if the
 * text view still exists and is tagged with the same item. The finished text is also handed once
 * to a one-shot content listener.
 */
package com.galtavia.reader.ui.adapter.role;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ListItemRoleBinding;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.module.transformation.role.BookRoleName;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.module.transformation.role.RoleListInfo;
import com.galtavia.reader.module.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.adapter.base.DataBindingQuickAdapter;
import com.galtavia.reader.ui.adapter.base.DataBindingViewHolder;
import com.galtavia.reader.ui.widget.AuthorTextView;
import com.galtavia.reader.ui.widget.ExpandableTextView;
import com.galtavia.reader.ui.widget.decoration.RoleItemDecoration;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoleListAdapter extends DataBindingQuickAdapter<RoleListInfo.ListInfo, DataBindingViewHolder> {

    private RoleListItemClickListener mListener;

    public RoleListAdapter(Context context) {
        super(R.layout.list_item_role);

        // The 16dp margin in pixels, used by both the spacing decoration and each nested adapter.
        mMargin = DpConvertUtils.dp2px(context, 16.0F);
        mContext = context;
    }

    private int mMargin;
    private Context mContext;

    @Override
    protected DataBindingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        // Layout manager, decoration and nested adapter are set up once per holder here rather
        // than in convert, so rebinding a recycled holder only swaps the nested data.
        DataBindingViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        ListItemRoleBinding binding = (ListItemRoleBinding) baseViewHolder.getBinding();

        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        binding.rvProtagonist.setLayoutManager(layoutManager);

        binding.rvProtagonist.addItemDecoration(new RoleItemDecoration(mMargin));

        binding.rvProtagonist.setAdapter(new RoleInfoAdapter(mMargin));

        return baseViewHolder;
    }

    @Override
    protected void convert(DataBindingViewHolder baseViewHolder, final RoleListInfo.ListInfo item) {

        final int parentPosition = baseViewHolder.getAdapterPosition();

        final ListItemRoleBinding binding = (ListItemRoleBinding) baseViewHolder.getBinding();

        binding.setBookData(item.getBookInfo());

        // Sets the plain excerpt first; the replaced, colored text arrives later from the
        // background task and overwrites it if the view is still alive and shows this item.
        binding.tvExpandable.setText(item.getWonderfulContent());


        RoleInfoAdapter adapter = (RoleInfoAdapter) binding.rvProtagonist.getAdapter();

        // Reuses the holder's nested adapter. Its data and click listener are replaced on each
        // bind, so a recycled row never reports the previous item.
        adapter.setNewData(item.getRoleList());

        adapter.setRoleInfoClickListener(new RoleInfoAdapter.RoleInfoClickListener() {
            @Override
            public void onItemClick(int position, RoleInfo roleInfo) {
                if (mListener != null) {
                    // parentPosition is the book row; position is the role within that row's
                    // nested list.
                    mListener.onItemClick(parentPosition, position, item.getBookInfo().getBookId(), roleInfo);
                }
            }
        });


        binding.tvExpandable.setHiddenCollapsed(true);
        // Collapsed state follows the item's stored flag, so a row expanded once stays expanded
        // after scrolling away and back.
        binding.tvExpandable.setCollapsed(!item.isExpand());

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.tvExpandable.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        binding.tvExpandable.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChangedStart(TextView textView, boolean isExpanded) {

            }

            @Override
            public void onExpandStateChanged(ExpandableTextView textView, boolean isExpanded) {
                // Only expansion is handled. It tracks an event, hides the expand button, stops
                // the text from being clickable and records the state on the item; nothing here
                // returns the row to collapsed.
                if(isExpanded){
                    StatisUtil.trackEvent("e1-5");
                    textView.getButton().setVisibility(View.GONE);
                    textView.requestLayout();
                    textView.getTextView().setClickable(false);
                    textView.setClickable(false);
                    item.setExpand(true);
                }

            }

            @Override
            public void onExpandLengthChanged(TextView textView, boolean isExpanded) {

            }
        });



        setReplaceContent(mContext, item,binding.tvExpandable);

    }


    public void setRoleListItemClickListener(RoleListItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A span to color: a character range in the rewritten excerpt, end exclusive, plus the role's
     * gender.
     */
    private class StartEndPoint {
        public int startIndex;
        public int endIndex;
        public int gender;
    }

    /**
     * Tags the view with this item before starting the task, because the tag check in onSuccess
     * relies on it; a recycled view is retagged by its next bind. The soft reference lets the task
     * hold the view without keeping it alive.
     */
    private void setReplaceContent(final Context context, final RoleListInfo.ListInfo listInfo, final ExpandableTextView textView) {

        final SoftReference<ExpandableTextView> reference = new SoftReference<>(textView);
        textView.setTag(listInfo);

        EasyTask.task(new TaskExecutor<SpannableString>() {
            @Override
            public SpannableString doWork() {

                List<BookRoleName> bookRoleNameList = new ArrayList<>();
                List<UserPlayInfo> userPlayInfoList = new ArrayList<>();
                List<StartEndPoint> startEndPointList = new ArrayList<>();

                String wonderfulContent = listInfo.getWonderfulContent();

                bookRoleNameList.clear();
                userPlayInfoList.clear();
                // Only roles with user replacement info take part; other roles' names stay as
                // written.
                for (RoleInfo roleInfo : listInfo.getRoleList()) {

                    if (roleInfo.getUserReplaceInfo() != null) {
                        // The role's own full name, with both parts marked for replacement, so a
                        // match becomes the user's surname plus name.
                        BookRoleName roleName = new BookRoleName();
                        roleName.setSurname(roleInfo.getSurname());
                        roleName.setSurnameReplace(1);
                        roleName.setName(roleInfo.getName());
                        roleName.setNameReplace(1);
                        roleName.setRoleId(roleInfo.getId());

                        bookRoleNameList.add(roleName);



                        if (!roleInfo.getRoleNameList().isEmpty()) {
                            // The role's extra names are added with their own replace flags. Each
                            // one gets the role id set on it so a match can be traced to the
                            // user's info.
                            for (BookRoleName name : roleInfo.getRoleNameList()) {
                                name.setRoleId(roleInfo.getId());
                                bookRoleNameList.add(name);
                            }
                        }

                        UserPlayInfo userPlayInfo = roleInfo.getUserReplaceInfo();
                        // The role's UserPlayInfo object is stamped with the role's gender and id
                        // for the lookup and coloring below.
                        userPlayInfo.setGender(roleInfo.getGender());
                        userPlayInfo.setRoleId(roleInfo.getId());

                        userPlayInfoList.add(userPlayInfo);

                    }


                }
                // With no replaced roles there is nothing to rewrite. The null result leaves the
                // plain text, and the content listener gets the original excerpt.
                if (bookRoleNameList.size() == 0) {
                    return null;
                }

                int maleColor = context.getResources().getColor(R.color.color_72D0D0);
                int femaleColor = context.getResources().getColor(R.color.color_FF8579);


                //找出所有可以替换成用户自定义的角色名
                String regexPart = "";
                // Joins every name into one alternation, so when two names match at the same
                // position the one listed earlier wins. The trailing bar the loop leaves is cut
                // off below.
                for (BookRoleName bookRoleName : bookRoleNameList) {
                    regexPart = regexPart + bookRoleName.getAllName() + "|";
                }
                regexPart = regexPart.substring(0, regexPart.length() - 1);


                Pattern pattern = Pattern.compile(regexPart);
                // The matcher keeps scanning the original string while wonderfulContent is
                // rebuilt, so match positions are in original coordinates.
                Matcher matcher = pattern.matcher(wonderfulContent);

                // moveIndex is how much longer the rebuilt text is than the original up to the
                // current match. For example, a 2-character name at 0 replaced by a 3-character
                // one makes it 1, so a later match at 10 to 12 in the original is cut at 11 to 13.
                int moveIndex = 0;
                while (matcher.find()) {
                    // A match is rewritten only if it maps back to a name entry and that entry's
                    // role has user info. Otherwise the match is left as is and moveIndex does not
                    // change.
                    BookRoleName bookRoleName = getBookName(bookRoleNameList, matcher.group());
                    UserPlayInfo playInfo = bookRoleName != null
                            ? getPlayInfo(userPlayInfoList, bookRoleName.getRoleId()) : null;
                    if (bookRoleName != null && playInfo != null) {

                        String roleName = "";
                        // Each part takes the user's value when its flag is 1 and the book's own
                        // value otherwise, so an extra name may swap only the surname or only the
                        // given name.
                        if (bookRoleName.getSurnameReplace() == 1) {
                            roleName = roleName + playInfo.getSurname();
                        } else {
                            roleName = roleName + bookRoleName.getSurname();
                        }
                        if (bookRoleName.getNameReplace() == 1) {
                            roleName = roleName + playInfo.getName();
                        } else {
                            roleName = roleName + bookRoleName.getName();
                        }

                        // Only this match is swapped, at its position shifted by moveIndex.
                        wonderfulContent = wonderfulContent.substring(0, matcher.start() + moveIndex) + roleName + wonderfulContent.substring(matcher.end() + moveIndex);

                        StartEndPoint startEndPoint = new StartEndPoint();
                        // Recorded in rebuilt-text coordinates, covering the inserted name.
                        startEndPoint.startIndex = matcher.start() + moveIndex;
                        startEndPoint.endIndex = startEndPoint.startIndex + roleName.length();
                        startEndPoint.gender = playInfo.getGender();

                        startEndPointList.add(startEndPoint);

                        moveIndex = moveIndex + roleName.length() - matcher.group().length();
                    }
                }

                SpannableString spannableString = new SpannableString(wonderfulContent);

                for (StartEndPoint ep : startEndPointList) {

                    // Spans are applied only when they start at 0 or later and end strictly before
                    // the text's length.
                    if(ep.startIndex < 0 || ep.endIndex >= wonderfulContent.length()){
                        continue;
                    }
                    // Gender 1 takes the male color; every other value takes the female color.
                    if (ep.gender == 1) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(maleColor);
                        spannableString.setSpan(foregroundColorSpan, ep.startIndex, ep.endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(femaleColor);
                        spannableString.setSpan(foregroundColorSpan, ep.startIndex, ep.endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }

                return spannableString;
            }
        })
                .execute(new TaskCallback<SpannableString>() {
                    @Override
                    public void onSuccess(SpannableString spannableString) {


                        // The view is updated only if it has not been collected and its tag is
                        // still this same item object. Otherwise the view has been rebound or is
                        // gone, and the result is dropped.
                        if (spannableString != null && reference != null) {
                            ExpandableTextView textView = reference.get();
                            if (textView != null && textView.getTag() == listInfo) {
                                textView.setText(spannableString);
                            }
                        }

                        // The content listener fires once, for whichever bind's task succeeds
                        // first after it was set, and is then cleared. It gets the rewritten text
                        // as a plain string, or the original excerpt when nothing was rewritten.
                        if(mOnChangeWonderfulContentListener != null){
                            mOnChangeWonderfulContentListener.onChangedFinish(spannableString!=null?spannableString.toString():listInfo.getWonderfulContent());
                            mOnChangeWonderfulContentListener = null;
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                    }
                });

    }

    /**
     * Returns the first entry whose full name equals the matched text, or null.
     */
    private BookRoleName getBookName(List<BookRoleName> list, String key) {
        for (BookRoleName name : list) {
            if (name.getAllName().equals(key)) {
                return name;
            }
        }

        return null;
    }

    /**
     * Looks up user info by role id; the first entry with that id wins, or null if none matches.
     */
    private UserPlayInfo getPlayInfo(List<UserPlayInfo> list, String key) {
        for (UserPlayInfo info : list) {
            if (info.getRoleId().equals(key)) {
                return info;
            }
        }

        return null;
    }


    /**
     * Lets a layout set author and category on an AuthorTextView through these two attributes
     * together, always passing true as the third argument.
     */
    @BindingAdapter({"RoleListAuthor", "RoleListCategory"})
    public static void setAuthor(AuthorTextView view, String author, String category) {
        view.setText(author, category, true);
    }


    public interface RoleListItemClickListener {

        void onItemClick(int parentPosition,int position, String bookId, RoleInfo roleInfo);
    }

    public interface onChangeWonderfulContentListener{
        void onChangedFinish(String wonderfulContent);
    }

    private onChangeWonderfulContentListener mOnChangeWonderfulContentListener;

    public void setOnChangeWonderfulContentListener(onChangeWonderfulContentListener listener){
        this.mOnChangeWonderfulContentListener = listener;
    }
}
