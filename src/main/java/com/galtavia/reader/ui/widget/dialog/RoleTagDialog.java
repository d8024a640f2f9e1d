/*
 * Lists every tag of a role in a TagFlowLayout, showing tags with hasAgree == 1 as selected;
 * tapping a tag toggles that agreement through RoleTagOptController. The list field is the single
 * reference for everything: adapter positions, the indices from getSelectList and the callback's
 * indexOf lookup all refer to it. That is why it is re-sorted and the selection is rebuilt from it
 * after every change. A tap stores the tag's corner in clickLocation, which the agree animation
 * starts from, and hasModify reports whether any operation succeeded.
 */
package com.galtavia.reader.ui.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.StringUtils;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.controller.RoleTagOptController;
import com.galtavia.reader.ui.widget.MaxHeightScrollView;
import com.galtavia.reader.ui.widget.flowlayout.FlowLayout;
import com.galtavia.reader.ui.widget.flowlayout.TagAdapter;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;
import com.galtavia.reader.ui.widget.role.AddRoleTagAnimView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleTagDialog extends CommonDialog {
    /**
     * A new ArrayList filled from the caller's list, so sorting and adding here never reorder the
     * caller's list; the RoleTag objects themselves are shared.
     */
    private final List<RoleTag> list = new ArrayList<>();
    private RoleTagOptController roleTagOptController;
    private boolean hasModify;
    private CharSequence roleName;
    /**
     * Position of the last tapped tag inside the tag layout, as {x, y}, inset by paddingRight and
     * paddingTop. It is read when the agree animation starts.
     */
    private int[] clickLocation = new int[2];
    private String mUniquId;
    /**
     * Only the value 2 triggers the statistics events in the tap and scroll-finish listeners.
     */
    private int showType;
    private int paddingRight;
    private int paddingTop;

    /**
     * Names are cut by passing TAG_MAX_LENGTH * 2, which is 16, to StringUtils.getCharByLimit.
     */
    private final int TAG_MAX_LENGTH = 8;

    public RoleTagDialog(@NonNull Context context, CharSequence roleName, String uniquId, int showType, List<RoleTag> allList) {
        super(context, R.style.base_dialog);

        // Set in the constructor so that the views looked up in onCreate already exist.
        setContentView(R.layout.dialog_show_all_tag);
        list.addAll(allList);
        this.showType = showType;
        this.roleName = roleName;
        mUniquId=uniquId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paddingRight = DpConvertUtils.dp2px(getContext(), 10);
        paddingTop = DpConvertUtils.dp2px(getContext(), 5);
        final int tagNomelColor = getContext().getResources().getColor(R.color.color_999999);
        final int tagSelectorColor = getContext().getResources().getColor(R.color.color_white);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisUtil.trackEvent("e3-14");
                dismiss();
            }
        });

        TextView textView = (TextView) findViewById(R.id.tv_dialog_tag_title);
        textView.setText(getContext().getString(R.string.role_dialog_tag_title, roleName));

        final TagFlowLayout tagLayout = (TagFlowLayout) findViewById(R.id.dialog_tag_layout);
        tagLayout.setTextColor(tagNomelColor, tagSelectorColor);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                switch (showType){
                    case 2:{
                        StatisUtil.trackEvent("e3-4");
                        break;
                    }
                }
                View v = tagLayout.getChildAt(position);
                int x;
                int y;
                if (v != null) {
                    // Uses the tag's top-right corner, moved inward. For example, with right =
                    // 300, top = 40 and dp2px giving 20 and 10 px, the result is x = 280 and y =
                    // 50.
                    x = v.getRight() - paddingRight;
                    y = v.getTop() + paddingTop;
                } else {
                    // If no child view exists at that position, the animation starts from 0,0.
                    x = y = 0;
                }
                clickLocation[0] = x;
                clickLocation[1] = y;

                RoleTag tag = list.get(position);
                // Sends 3 when the tag is already agreed and 2 otherwise. The success callback
                // plays the animation only for 2.
                int toApprove = tag.getHasAgree() == 1 ? 3 : 2;
                getRoleTagOptController().handleOptTag(tag, toApprove, false);

                return false;
            }
        });

        MaxHeightScrollView maxScrollView =(MaxHeightScrollView) findViewById(R.id.tag_scroll_view);
        maxScrollView.setOnScrollFinishListener(new MaxHeightScrollView.onScrollFinishListener() {
            @Override
            public void onScrollFinish() {
                switch (showType){
                    case 2:{
                        StatisUtil.trackEvent("e3-15");
                        break;
                    }
                }
            }
        });

        // Builds the first adapter from list and selects the tags already agreed.
        handleInAllTagDialog(null, -1, list);
    }

    public boolean hasModify() {
        return hasModify;
    }

    /**
     * Creates a new adapter on each call. Its selection comes from getSelectList, which reads the
     * list field, so tagList must be that same list for the indices to line up.
     */
    private void handleInAllTagDialog(RoleTag newTag, int toApprove, List<RoleTag> tagList) {
        final TagFlowLayout tagLayout = (TagFlowLayout) findViewById(R.id.dialog_tag_layout);
        TagAdapter<RoleTag> adapter = new TagAdapter<RoleTag>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, RoleTag role) {
                return getTagView(role);
            }
        };
        adapter.setSelectedList(getSelectList());
        tagLayout.setAdapter(adapter);
    }

    private View getTagView(RoleTag tag) {
        View tagView = LayoutInflater.from(getContext()).inflate(R.layout.layout_role_tag, null, false);
        TextView tv = (TextView) tagView.findViewById(R.id.tv_tag_name);
        tv.setText(StringUtils.getCharByLimit(tag.getName(), TAG_MAX_LENGTH * 2));

        TextView countTv = (TextView) tagView.findViewById(R.id.tv_tag_count);
        int agreeCount = tag.getAgreeCount();
        // Counts above 999 show a fixed string resource instead of the number. For example, 1000
        // shows the role_tag_over_999 text.
        if (agreeCount > 999) {
            countTv.setText(R.string.role_tag_over_999);
        } else {
            countTv.setText(String.valueOf(tag.getAgreeCount()));
        }
        return tagView;
    }

    /**
     * Created lazily, once per dialog, and reused for every later tap.
     */
    private RoleTagOptController getRoleTagOptController() {
        if (roleTagOptController == null) {
            roleTagOptController = new RoleTagOptController(getContext(),mUniquId, 3, new RoleTagOptController.CallBack() {
                @Override
                public void optSuccess(String bookId, RoleTag roleTag, final int toApprove) {
                    // Relies on RoleTag equality. A tag that is not found leaves the list, the
                    // view and hasModify unchanged.
                    int index = list.indexOf(roleTag);
                    if (index <= -1) {
                        return;
                    }
                    hasModify = true;

                    // Replaces the stored tag with the returned one so its agree state and count
                    // are current.
                    list.set(index, roleTag);
                    final TagFlowLayout tagLayout = (TagFlowLayout) findViewById(R.id.dialog_tag_layout);
                    // Agree path: the tag is selected at its current index right away, and sorting
                    // waits for the animation to end so the tag does not move while the animation
                    // plays. The selection is rebuilt after the sort because indices shift.
                    if (toApprove == 2) {
                        FrameLayout animParent = (FrameLayout) RoleTagDialog.this.findViewById(R.id.tag_parent);
                        tagLayout.getAdapter().setSelected(index);
                        tagLayout.getAdapter().notifyDataChanged();
                        new AddRoleTagAnimView(getContext()).startAnim(animParent, clickLocation[0], clickLocation[1], new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Collections.sort(list);
                                tagLayout.getAdapter().setSelectedList(getSelectList());
                                tagLayout.getAdapter().notifyDataChanged();
                            }
                        });
                    } else {
                        // Any other value sorts and refreshes at once; the value 1 also appends
                        // the returned tag first.
                        if (toApprove == 1) {
                            list.add(roleTag);
                        }
                        Collections.sort(list);
                        tagLayout.getAdapter().setSelectedList(getSelectList());
                        tagLayout.getAdapter().notifyDataChanged();
                    }
                }

                @Override
                public void optSuccess(String bookId, List<RoleTag> list) {

                }

            });
        }
        return roleTagOptController;
    }

    /**
     * Returns the positions of the agreed tags in the current order. For example, [agreed, not
     * agreed, agreed] gives [0, 2], and an empty list gives an empty result.
     */
    private List<Integer> getSelectList() {
        List<Integer> selectList = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            if (list.get(i).getHasAgree() == 1) {
                selectList.add(i);
            }
        }
        return selectList;
    }
}
