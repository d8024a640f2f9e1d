/*
 * Displays text passed in the start intent, optionally with a title and an author line, inside a
 * content area. When the share bar asks for an image, that area is rendered to a bitmap. The share
 * bar is a data-bound ShareViewModule whose listener is this activity, so share completion, cancel
 * and image requests all come back here. Subclasses reuse the book id and text extras and extend
 * initData.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.social.EasySocial;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutShareViewBinding;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.ui.viewmodel.ShareViewModule;
import com.galtavia.reader.ui.widget.role.ShareContentView;

/**
 * 分享书籍内容: 阅读器选中的文字或角色列表里换过名字的精彩片段, 以图片分享
 */
public class ShareBookContentActivity extends BaseSimpleActivity implements ShareViewModule.SharedOperateInitListener {

    /**
     * Protected so the subclass builds its intents with the same keys this class reads.
     */
    protected static final String EXTRA_BOOK_ID = "book_id";
    protected static final String EXTRA_TEXT = "text";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_AUTHOR = "author";
    private static final String EXTRA_CATEGORY = "category";

    /**
     * Read from the intent in initData and kept protected for subclasses.
     */
    protected String mBookId;
    /**
     * The view whose pixels become the shared image in getSharedBp.
     */
    protected View mContentRoot;
    private LayoutShareViewBinding mShareBinding;

    /**
     * 分享阅读器中选中的文字
     */
    public static void startShareFromBook(Context context, String bookId, String text) {
        Intent intent = new Intent(context, ShareBookContentActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    /**
     * 分享角色列表中的精彩片段, 带书名, 作者和分类
     */
    public static void startShareFromList(Context context, String bookId, String text, String title,
                                          String author, String category) {
        Intent intent = new Intent(context, ShareBookContentActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_AUTHOR, author);
        intent.putExtra(EXTRA_CATEGORY, category);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_share_content;
    }

    @Override
    protected void initView() {
        mContentRoot = findViewById(R.id.share_content_root);
        // With attachToRoot set to true, the share bar layout is placed straight into the
        // share_bar container.
        mShareBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_share_view,
                (ViewGroup) findViewById(R.id.share_bar), true);
        mShareBinding.setSharemodule(new ShareViewModule().setListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mBookId = intent.getStringExtra(EXTRA_BOOK_ID);
        ((ShareContentView) findViewById(R.id.share_content)).setAllText(intent.getStringExtra(EXTRA_TEXT));
        setText(R.id.share_title, intent.getStringExtra(EXTRA_TITLE));
        String author = intent.getStringExtra(EXTRA_AUTHOR);
        String category = intent.getStringExtra(EXTRA_CATEGORY);
        // Category is appended only when both values are present. Example: author "A" with
        // category "B" shows "A · B". With only a category set, author stays null, the author line
        // is hidden and the category is not shown at all.
        if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(category)) {
            author = author + " · " + category;
        }
        setText(R.id.share_author, author);
    }

    /**
     * 微博分享的结果随微博回到本页的 intent 带回
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EasySocial.getInstance().onNewIntent(intent);
    }

    /**
     * Empty or null text hides the view with GONE, so lines the caller did not pass take no space.
     * startShareFromBook passes no title, author or category, so those three views end up hidden.
     */
    protected void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSharedFinish(int sharedType, int errCode) {
        // Success closes the page. Any other code keeps the page open: 102 shows the cancel
        // message and every other code shows the failure message.
        if (errCode == 0) {
            ToastUtil.showToast(this, R.string.share_success);
            finish();
        } else {
            ToastUtil.showToast(this, errCode == 102 ? R.string.share_cancel : R.string.share_failed);
        }
    }

    /**
     * 分享的图片: 内容区域画成的位图
     */
    @Override
    public Bitmap getSharedBp() {
        // Before layout the size is zero, and Bitmap.createBitmap rejects a zero width or height,
        // so null is returned instead.
        if (mContentRoot.getWidth() == 0 || mContentRoot.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 area takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(mContentRoot.getWidth(), mContentRoot.getHeight(), Bitmap.Config.ARGB_8888);
        mContentRoot.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onShare(int sharedType) {
    }

    @Override
    public void cancelShare() {
        // Cancelling from the share bar closes the page.
        finish();
    }
}
