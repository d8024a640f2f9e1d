/*
 * Hosts one list fragment, chosen by a type code in the launch intent, with a title shown in the
 * top bar. The static starters map free books to type 1, book tags to type 2 and role tags to type
 * 3. initData reads the same extras and picks the matching fragment.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.ui.fragment.BaseSimpleFragment;
import com.galtavia.reader.ui.fragment.BookListFragment;
import com.galtavia.reader.ui.fragment.RoleTagListFragment;
import com.galtavia.reader.ui.widget.CommonTopBar;

public class ListActivity extends BaseSimpleActivity {

    public static void startFormFreeBook(Context context) {
        start(context, 1, context.getString(R.string.choice_banner_update), null);
        StatisUtil.trackEvent("a1-31");
    }

    public static void startFromBookTag(Context context, String tagName, String bookTagId) {
        // Both the tag name, used as the title, and the tag id are required; if either is empty,
        // nothing is launched.
        if (TextUtils.isEmpty(bookTagId) || TextUtils.isEmpty(tagName))
            return;
        start(context, 2, tagName, bookTagId);
    }

    public static void startFromRoleTag(Context context, String tagName) {
        if (TextUtils.isEmpty(tagName))
            return;
        // Role tags have no separate id, so the name serves as both the title and the fragment
        // parameter.
        start(context, 3, tagName, tagName);
    }

    private static void start(Context context, int fragmentType, String title, String bookTag) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("fragment_title", title);
        intent.putExtra("fragment_type", fragmentType);
        intent.putExtra("fragment_param", bookTag);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(getIntent().getStringExtra("fragment_title"));

        String fragmentParam = getIntent().getStringExtra("fragment_param");
        BaseSimpleFragment baseSimpleFragment;
        // A missing or unknown type falls back to the free book list, the same as type 1.
        switch (getIntent().getIntExtra("fragment_type", 1)) {
            case 2:
                baseSimpleFragment = BookListFragment.newBookTagInstance(fragmentParam);
                break;
            case 3:
                baseSimpleFragment = RoleTagListFragment.newInstance(fragmentParam);
                break;
            default: {
                baseSimpleFragment = BookListFragment.newFreeBookInstance();
            }
            break;
        }

        // After recreation the fragment manager restores the earlier fragment into fl_fragment, so
        // the new instance is added only when the container is empty and is otherwise discarded.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, baseSimpleFragment).commit();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_list;
    }

}
