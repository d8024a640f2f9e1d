/*
 * A variant of the content share page that also shows two role images above the text. The parent
 * supplies the text, title and author handling. This class's start method passes no title, author
 * or category, so the parent's setText hides those lines.
 */
package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.imageloader.ImageLoader;

/**
 * 分享角色游历的文字, 带两个角色的图片
 */
public class ShareExplainContentActivity extends ShareBookContentActivity {

    private static final String EXTRA_FORM_TYPE = "form_type";
    private static final String EXTRA_RIGHT_URL = "right_url";
    private static final String EXTRA_LEFT_URL = "left_url";

    public static void start(Activity activity, int formType, String bookId, String text,
                             String rightUrl, String leftUrl) {
        Intent intent = new Intent(activity, ShareExplainContentActivity.class);
        intent.putExtra(EXTRA_FORM_TYPE, formType);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_RIGHT_URL, rightUrl);
        intent.putExtra(EXTRA_LEFT_URL, leftUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The parent fills the text and hides the empty lines first; the image row is then handled
        // on top of that.
        super.initData();
        String leftUrl = getIntent().getStringExtra(EXTRA_LEFT_URL);
        String rightUrl = getIntent().getStringExtra(EXTRA_RIGHT_URL);
        // The row is shown when either URL is non-empty. Each image is loaded with its own default
        // drawable, so a side with no URL still gets a load call with its fallback. If both URLs
        // are empty, the row keeps its layout visibility.
        if (!TextUtils.isEmpty(leftUrl) || !TextUtils.isEmpty(rightUrl)) {
            findViewById(R.id.share_role_images).setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.load((ImageView) findViewById(R.id.share_left_role), leftUrl, R.drawable.role_default_woman);
            ImageLoader.INSTANCE.load((ImageView) findViewById(R.id.share_right_role), rightUrl, R.drawable.role_default_man);
        }
    }
}
