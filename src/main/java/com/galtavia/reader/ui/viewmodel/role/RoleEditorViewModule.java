/*
 * Builds the view model for one book's role editor. The constructor copies book fields and the
 * excerpt from a RoleListInfo.ListInfo, wraps each role in a RoleDetailViewModule and hands the
 * list to an adapter. Every role module shares the roleInfoChanged counter. setReplaceContent runs
 * a task that rewrites the excerpt with the user's replacement names, colors them and publishes
 * the result through setDes. When a role module sets roleInfoChanged to a position, the callback
 * reruns that rewrite and refreshes that adapter row; a successful rewrite while the counter is
 * non-negative also opens the share screen.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.Bindable;
import android.databinding.Observable;
import android.databinding.ObservableInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.role.BookRoleName;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleListInfo;
import com.galtavia.reader.model.transformation.role.RoleMultiInfo;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.activity.ShareBookContentActivity;
import com.galtavia.reader.ui.adapter.role.RoleEditorItemInfoAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoleEditorViewModule extends BaseViewModule {

    private String bookId;

    private String title;

    private String author;

    private String category;

    /**
     * Raw excerpt, never modified; each rewrite starts again from it, so earlier replacements
     * don't pile up on later ones.
     */
    private String wonderfulContent;

    /**
     * Displayed excerpt; it starts as the raw text and is replaced by the colored SpannableString
     * once a rewrite succeeds.
     */
    private CharSequence des;

    private boolean expand;

    //变更的角色
    private ObservableInt roleInfoChanged = new ObservableInt(-1);
    private RoleEditorItemInfoAdapter adapter;

    /**
     * If the book info is null, the book fields stay null and every role module is given a null
     * book id.
     */
    public RoleEditorViewModule(Context context, RoleListInfo.ListInfo info) {
        super(context);
        BookInfo bookInfo = info.getBookInfo();
        if (bookInfo != null) {
            this.bookId = bookInfo.getBookId();
            this.title = bookInfo.getTitle();
            this.author = bookInfo.getAuthor();
            this.category = bookInfo.getCategoryName();
        }
        this.wonderfulContent = info.getWonderfulContent();
        this.des = info.getWonderfulContent();
        this.expand = info.isExpand();

        List<RoleDetailViewModule> roleModuleList = new ArrayList<>();
        int index = 0;
        // Positions count from 0 in getRoleList order, and each module gets the same
        // roleInfoChanged instance, which is how an edit inside a role reaches this class.
        for (RoleMultiInfo roleMultiInfo : info.getRoleList()) {
            roleModuleList.add(new RoleDetailViewModule(getContext(), 1)
                    .setBookId(bookId)
                    .setPosition(index++)
                    .setUniqueId(roleMultiInfo.getId())
                    .setRoleInfo(roleMultiInfo.getRoleInfo())
                    .setShowType(1)
                    .setRoleInfoChange(roleInfoChanged)
            );
        }

        // 16dp converted to pixels for the current screen density and passed to the adapter as
        // padding.
        int padding = DpConvertUtils.dp2px(context, 16);

        adapter = new RoleEditorItemInfoAdapter(context, padding, roleModuleList);

        // Initial rewrite, so names already replaced in the role infos show at once;
        // roleInfoChanged is still -1 here, so this run never opens the share screen.
        setReplaceContent(context, adapter.getData());

        // ObservableInt notifies only when the value actually changes, so setting the same
        // position twice in a row triggers one rewrite; negative values are ignored.
        roleInfoChanged.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                ObservableInt obInt = (ObservableInt) observable;
                if (obInt.get() >= 0 && getAdapter() != null) {
                    setReplaceContent(getContext(), getAdapter().getData());
                    getAdapter().notifyItemChanged(obInt.get());
                }
            }
        });
    }


    @Bindable
    public String getTitle() {
        return title;
    }

    @Bindable
    public String getAuthor() {
        return author;
    }

    @Bindable
    public String getCategory() {
        return category;
    }

    @Bindable
    public CharSequence getDes() {
        return des;
    }

    /**
     * Notifies bound views of the new text and returns this so calls can be chained.
     */
    public RoleEditorViewModule setDes(CharSequence des) {
        this.des = des;
        notifyPropertyChanged(59);
        return this;
    }

    @Bindable
    public boolean isExpand() {
        return expand;
    }

    /**
     * Stores the expanded state and notifies bound views; returns this for chaining.
     */
    public RoleEditorViewModule setExpand(boolean expand) {
        this.expand = expand;
        notifyPropertyChanged(73);
        return this;
    }

    @Bindable
    public RoleEditorItemInfoAdapter getAdapter() {
        return adapter;
    }

    @Bindable
    public ExpandableTextView.OnExpandStateChangeListener getListener() {
        return listener;
    }

    /**
     * Only the change to expanded is handled: collapsing and the other two callbacks do nothing.
     */
    private ExpandableTextView.OnExpandStateChangeListener listener = new ExpandableTextView.OnExpandStateChangeListener() {

        @Override
        public void onExpandStateChangedStart(TextView textView, boolean isExpand) {

        }

        @Override
        public void onExpandStateChanged(ExpandableTextView view, boolean isExpand) {
            if (isExpand) {
                StatisUtil.trackEvent("e1-5");

                // Hiding the toggle and making the text and view unclickable keeps the excerpt
                // expanded for good; requestLayout re-measures the view once the button is gone.
                view.getButton().setVisibility(View.GONE);
                view.requestLayout();
                view.getTextView().setClickable(false);
                view.setClickable(false);
                setExpand(true);
            }
        }

        @Override
        public void onExpandLengthChanged(TextView textView, boolean isTextChange) {

        }
    };


    /**
     * 设置替换内容
     */
    private void setReplaceContent(final Context context, final List<RoleDetailViewModule> roleList) {

        // With no excerpt, no task runs and des keeps its current value.
        if (TextUtils.isEmpty(wonderfulContent)) {
            return;
        }
        // doWork builds the colored text and execute passes it to onSuccess; onError is empty, so
        // a failed rewrite leaves des as it was.
        EasyTask.task(new TaskExecutor<SpannableString>() {
            @Override
            public SpannableString doWork() {
                List<BookRoleName> replaceList = new ArrayList<>();
                List<UserPlayInfo> playInfoList = new ArrayList<>();
                List<StartEndPoint> sepList = new ArrayList<>();
                String desContent = wonderfulContent;

                replaceList.clear();
                playInfoList.clear();
                // Only roles whose RoleInfo carries a user replacement take part. Each one adds
                // its full name with both replace flags set to 1, followed by its aliases tagged
                // with the role id, and adds the user's play info tagged with gender and role id.
                for (RoleDetailViewModule info : roleList) {
                    RoleInfo roleInfo = info.getRoleInfo();
                    if (roleInfo.getUserReplaceInfo() != null) {
                        BookRoleName bookRoleName = new BookRoleName();
                        bookRoleName.setSurname(roleInfo.getSurname());
                        bookRoleName.setSurnameReplace(1);
                        bookRoleName.setName(roleInfo.getName());
                        bookRoleName.setNameReplace(1);
                        bookRoleName.setRoleId(roleInfo.getId());
                        replaceList.add(bookRoleName);
                        if (!roleInfo.getRoleNameList().isEmpty()) {
                            for (BookRoleName roleName : roleInfo.getRoleNameList()) {
                                roleName.setRoleId(roleInfo.getId());
                                replaceList.add(roleName);
                            }
                        }

                        UserPlayInfo userInfo = roleInfo.getUserReplaceInfo();
                        userInfo.setGender(roleInfo.getGender());
                        userInfo.setRoleId(roleInfo.getId());
                        playInfoList.add(userInfo);
                    }
                }
                // Null means no role has a replacement; onSuccess ignores it.
                if (replaceList.size() == 0) {
                    return null;
                }
                final int yColor = context.getResources().getColor(R.color.color_72D0D0);
                final int rColor = context.getResources().getColor(R.color.color_FF8579);
                // Joins every name into one alternation, e.g. names "AB" and "C" give "AB|C". At a
                // given position the alternatives are tried left to right, so a role's full name
                // is tried before its aliases.
                StringBuilder sb = new StringBuilder();
                for (BookRoleName name : replaceList) {
                    String tmp = name.getAllName();
                    sb.append(tmp);
                    sb.append("|");
                }
                // Drops the trailing "|"; the list is non-empty here, so there is always one to
                // drop.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                Pattern pattern = Pattern.compile(sb.toString());
                Matcher mat = pattern.matcher(desContent);

                // Running offset between positions in the original text and positions in the
                // rewritten text. The matcher keeps scanning the original string, because
                // reassigning desContent doesn't affect it. Example: "AB" matched at 5 and
                // replaced by "XYZ" gives the span 5..8 and start 0+3-2=1, so a later match at 10
                // maps to 11.
                int start = 0;
                while (mat.find()) {
                    // Both lookups are linear: the first entry whose full name equals the matched
                    // text, then the first play info with that entry's role id.
                    BookRoleName bookRoleName = getBookName(replaceList, mat.group());
                    UserPlayInfo userPlayInfo = getPlayInfo(playInfoList, bookRoleName.getRoleId());
                    if (bookRoleName == null || userPlayInfo == null) {
                        continue;
                    }
                    // Each part comes from the user's play info when its replace flag is 1 and
                    // from the book's own name otherwise; full-name entries always use both user
                    // parts, while aliases follow their own flags.
                    String nameStr = "";
                    nameStr = bookRoleName.getSurnameReplace() == 1 ? nameStr + userPlayInfo.getSurname() : nameStr + bookRoleName.getSurname();
                    nameStr = bookRoleName.getNameReplace() == 1 ? nameStr + userPlayInfo.getName() : nameStr + bookRoleName.getName();

                    desContent = desContent.replace(mat.group(), nameStr);
                    int replaceStart = mat.start() + start;
                    StartEndPoint sep = new StartEndPoint();
                    sep.startIndex = replaceStart;
                    sep.endIndex = sep.startIndex + nameStr.length();
                    sep.gender = userPlayInfo.getGender();
                    sepList.add(sep);

                    int replaceEnd = start + nameStr.length() - mat.group().length();
                    start = replaceEnd;
                }

                // Gender 1 gets the yColor span and every other gender gets rColor.
                // SPAN_INCLUSIVE_EXCLUSIVE lets text typed at a span's start take its color, but
                // not text typed at its end.
                SpannableString spannableString = new SpannableString(desContent);
                for (StartEndPoint cp : sepList) {
                    if (cp.startIndex < 0 || cp.endIndex >= desContent.length()) {
                        continue;
                    }
                    if (cp.gender == 1) {
                        ForegroundColorSpan yellow = new ForegroundColorSpan(yColor);
                        spannableString.setSpan(yellow, cp.startIndex, cp.endIndex,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan red = new ForegroundColorSpan(rColor);
                        spannableString.setSpan(red, cp.startIndex, cp.endIndex,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                return spannableString;
            }
        }).execute(new TaskCallback<SpannableString>() {
            @Override
            public void onSuccess(SpannableString spString) {
                if (spString != null) {
                    setDes(spString);
                    if (roleInfoChanged.get() >= 0) {
                        ShareBookContentActivity.startShareFromList(RoleEditorViewModule.this.getContext(),
                                bookId, getDes().toString(), getTitle(), getAuthor(), getCategory());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Returns the first entry whose getAllName equals the matched text, or null if none does.
     */
    private BookRoleName getBookName(List<BookRoleName> list, String matchName) {
        for (BookRoleName bookRoleName : list) {
            if (bookRoleName.getAllName().equals(matchName)) {
                return bookRoleName;
            }
        }
        return null;
    }

    /**
     * Returns the first play info whose role id equals roleId, or null; doWork sets the role id on
     * each entry before this is called.
     */
    private UserPlayInfo getPlayInfo(List<UserPlayInfo> list, String roleId) {
        for (UserPlayInfo playInfo : list) {
            if (playInfo.getRoleId().equals(roleId)) {
                return playInfo;
            }
        }
        return null;
    }

    /**
     * Half-open range [startIndex, endIndex) in the rewritten text, plus the gender of the user
     * whose name fills it, which picks the color.
     */
    private class StartEndPoint {
        public int startIndex;
        public int endIndex;
        public int gender;
    }
}
