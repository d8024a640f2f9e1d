/*
 * Opens one chapter of a book in a full-screen reader and appends a closing page after it.
 * startActivity packs the book id, mime type and optional chapter id into the intent. Among the
 * reader hooks this class overrides, generateBookCatalogEntry cuts the catalog down to the
 * requested chapter, onPreBookOpen adds special chapter 2001 after it, and onGenerateSpecialView
 * inflates that closing page bound to an UpdateFlowEndModule. Property changes on the module
 * either close the screen or relaunch this activity on a random book. mEndModule is shared by the
 * closing-page code, onInitBookSuccess and finish, which detaches the callback and drops the
 * module.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydanex.commonreader.BookCatalogEntry;
import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IActionListener;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.view.ReadBookView;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutBookUpdateFlowEndBinding;
import com.galtavia.reader.framework.book.module.MimeType;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.book.parser.IParser;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowBook;
import com.galtavia.reader.ui.activity.book.BaseReadActivity;
import com.galtavia.reader.ui.assist.read.BookActionAdapter;
import com.galtavia.reader.ui.assist.read.BookReadHelper;
import com.galtavia.reader.ui.viewmodel.book.UpdateFlowEndModule;

import java.util.ArrayList;
import java.util.List;

public class UpdateFlowReadActivity extends BaseReadActivity {
    /**
     * The chapter extra is added only for a non-empty articleId, so with null or "" the intent
     * carries no jump chapter; the closing page also relaunches this same class through this
     * method.
     */
    public static void startActivity(Context context, String bookId, String articleId) {
        Intent intent = new Intent();
        intent.putExtra("extra.data.book.id", bookId);
        intent.putExtra("mimetype", MimeType.APP_PRISBOOK);
        if (!TextUtils.isEmpty(articleId)) {
            intent.putExtra("extra.data.chapter.id", articleId);
        }
        intent.setClass(context, UpdateFlowReadActivity.class);
        context.startActivity(intent);
    }

    private ReadBookView mBookView;
    /**
     * Stays null until the closing page is first inflated and becomes null again in finish, which
     * is why onInitBookSuccess and finish check it.
     */
    private UpdateFlowEndModule mEndModule;
    private TextView mChapterTitleTv;

    private View mLoadingView;
    private View mNoNetWorkView;

    /**
     * Kept in a field so that finish removes exactly the callback that generateUpdateStreamEnd
     * added.
     */
    private Observable.OnPropertyChangedCallback mPropertyCb;

    /**
     * Assigned only in onCreate, so within this class it is always true; it makes taps scroll the
     * page and makes isMenuShown report false.
     */
    private boolean mIsImmersiveMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsImmersiveMode = true;
        setTheme(R.style.dayTheme);
        setContentView(R.layout.activity_update_flow_read);
        doInitBook(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is restored on resume only when it was left, for example after the system
        // bars were shown.
        if (hasLeaveFullScreenMode()) {
            setSystemUI(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The loading view is shown before the base class handles the new book; openBook or
        // onOpenBookFailed hides it again.
        mLoadingView.setVisibility(View.VISIBLE);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // When volume-key paging is on, volume up turns back and volume down turns forward; any
        // other key, or the setting being off, falls through to super, which the short-circuit
        // skips once handled is true.
        if (mBookSetting.isTurnPageByVolumeEnabled() ) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mBookView.prevPage();
                handled = true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mBookView.nextPage();
                handled = true;
            }
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    protected ReadBookView getBookView() {
        return mBookView;
    }

    @Override
    protected void onInitBookSuccess(String bookId, int initStatus) {
        // Uses the same value that getFlipDirection returns.
        mBookView.setFlipDirection(1);
        mBookView.switchBookMark(false);
        // The closing page may be inflated before init finishes, so its module is refreshed here
        // with the ids and favorite state now known.
        if (mEndModule != null) {
            mEndModule.setBookId(mBookId)
                    .setUserId(mUserId)
                    .setFavBook(isFavorite());
        }
    }

    @Override
    protected void onChapterParserComplete(String bookId, String chapterId,
                                           PrisTextChapter chapter) {

    }

    @Override
    protected void onInitViews() {
        mBookView = (ReadBookView) findViewById(R.id.read_book_view);
        mLoadingView = findViewById(R.id.loading_layout);
        mChapterTitleTv = (TextView) findViewById(R.id.tvChapterTitle);

        findViewById(R.id.book_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 默认全屏显示
        setSystemUI(true);
    }


    @Override
    protected void onCatalogUpdated(String bookId, boolean startProgress, List<BookCatalog> catalogs) {
    }

    @Override
    protected BookReadHelper generateReadHelper(Context context, String bookFile, IParser parser,
                                                BookReadHelper.BookReadLinstener l) {
        // The status-area hook is overridden to draw nothing, so no extra chapter title or
        // progress text is painted on pages.
        return new BookReadHelper(context, bookFile, parser, l) {
            @Override
            public void drawOtherStatusInfo(Canvas canvas, Paint paint, float y, int bookWidth, int bookHeight,
                                            float leftMargin, float topMargin, float rightMargin, float bottomMargin,
                                            int chapterType, String chapterTitle, String chapterProgress, boolean firstPage) {
            }
        };
    }

    @Override
    protected View onGenerateSpecialView(int type, int paragraph, int pageType) {
        View view = null;
        // Only type 2001 yields a view; every other type returns null.
        switch (type) {
            // end-of-update-flow chapter
            case 2001: {
                view = generateUpdateStreamEnd();
            }
            break;
        }
        return view;
    }

    @Override
    protected void onBindSpecialView(View view, int position, int chapterIndex, int type, int pageType,
                                     int paragraph) {
        switch (type) {
            case 2001:
                // Depends on the module that generateUpdateStreamEnd created for this type;
                // rebinding only refreshes the book id.
                mEndModule.setBookId(mBookId);
                break;
        }
    }

    private View generateUpdateStreamEnd() {
        // Inflated with a null parent, so the layout params are set explicitly just below: full
        // width, height wrapping the content.
        LayoutBookUpdateFlowEndBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(this),
                        R.layout.layout_book_update_flow_end, null, false);
        View view = binding.getRoot();
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every inflation creates a new module and replaces mEndModule and mPropertyCb.
        mEndModule = new UpdateFlowEndModule();
        binding.setUpdateFlow(mEndModule);
        mEndModule.setBookId(mBookId)
                .setUserId(mUserId)
                .setFavBook(isFavorite());
        mPropertyCb = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // 83: finish requested, 39: open a random update-flow book
                if (83 == propertyId) {
                    finish();
                } else if (39 == propertyId) {
                    // getRandomBook may return null, and then the tap does nothing.
                    UpdateFlowBook book = mEndModule.getRandomBook();
                    if (book != null) {
                        startActivity(UpdateFlowReadActivity.this,
                                book.getBookUid(), book.getArticleUid());
                    }
                }
            }
        };
        mEndModule.addOnPropertyChangedCallback(mPropertyCb);
        return view;
    }

    @Override
    public void finish() {
        // The callback is removed before the module is marked finished and released, so later
        // property changes on it no longer route back into this activity.
        if (mEndModule != null) {
            mEndModule.removeOnPropertyChangedCallback(mPropertyCb);
            mEndModule.setFinish(true);
            mEndModule = null;
        }
        // Tracked on every exit path, including error, deletion and the back buttons.
        StatisUtil.trackEvent("a2-4");
        super.finish();
    }

    @Override
    protected void onBookInfoUpdatedFirstTime(BookDetail bookDetail, Intent intent) {

    }

    @Override
    protected void onBookInfoUpdated(BookDetail bookDetail, Intent intent, int errorType, int catalogStatus) {

    }

    @Override
    protected void openBook() {
        // The loading view is hidden before the base class opens the book.
        hideLoading();
        super.openBook();
    }

    @Override
    protected void onPreBookOpen() {
        // size is the number of catalog entries, 0 or 1 after generateBookCatalogEntry; the
        // closing chapter goes at index size, so with one entry it lands at index 1, right after
        // the chapter.
        int size = mBookCatalogEntryList.size();
        getBookView().addSpecialChapter(2001, size, -1, (byte) 1);
        // The title bar shows the single chapter's title, and stays as it is when no chapter
        // matched.
        if (size > 0) {
            mChapterTitleTv.setText(mBookCatalogEntryList.get(0).getTitle());
        }
    }

    @Override
    protected IActionListener getActionListener() {
        return new BookActionAdapter() {
            @Override
            public void onMenuSwitch() {
            }

            @Override
            public boolean disableBookEditMode() {
                return true;
            }

            @Override
            public int clickPageForScroll(float percentW, float percentH, float touchX,
                                          float touchY) {
                // Immersive taps go to calculateSatisfyScroll; otherwise 0 is returned.
                return mIsImmersiveMode ? calculateSatisfyScroll(percentW, percentH, touchX, touchY) : 0;
            }

            @Override
            public boolean isMenuShown() {
                return !mIsImmersiveMode;
            }
        };
    }

    @Override
    protected void onChapterDownloadFailed(String chapterId, int state) {

    }

    @Override
    protected void onOpenBookFailed(int errorType) {
        hideLoading();
        // When the base class handles the error itself, for example by showing the no-network
        // view, the screen stays open; any other error closes it.
        if (handledErrorStatus(errorType)) {
            return;
        }
        finish();
    }

    @Override
    protected BookProgress generateBookProgress() {
        Intent intent = getIntent();
        return getProgressByIntent(intent);
    }

    @Override
    protected int getFlipDirection() {
        return 1;
    }

    @Override
    protected int getCurrentTheme() {
        return 2;
    }

    @Override
    protected List<BookCatalogEntry> generateBookCatalogEntry() {
        // A linear scan finds the nav point whose ChapterId equals the jump chapter id. On a match
        // the shared nav list is replaced in place by that one point and a single entry is
        // returned; with no match, or a null id, the list is left unchanged and an empty list is
        // returned.
        List<NavPoint> list = getNavPointList();
        String chapterId = getJumpChapterId();
        List<BookCatalogEntry> entryList = new ArrayList<>(1);
        NavPoint result = null;
        for (NavPoint navPoint : list) {
            if (navPoint.ChapterId.equals(chapterId)) {
                result = navPoint;
                break;
            }
        }
        if (result != null) {
            list.clear();
            list.add(result);
            BookCatalogEntry entry = new BookCatalogEntry(result.Text, result.ChapterId);
            entryList.add(entry);
        }
        return entryList;
    }

    private void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected void showNoNetworkStatus() {
        // The stub can be inflated only once, so the first call inflates it and wires its buttons,
        // and later calls just show it again.
        if (mNoNetWorkView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.noNetworkStub);
            mNoNetWorkView = viewStub.inflate();
            mNoNetWorkView.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mNoNetWorkView.findViewById(R.id.no_network_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the loading view, hides this view and prepares the book again by
                    // its id.
                    mLoadingView.setVisibility(View.VISIBLE);
                    mNoNetWorkView.setVisibility(View.GONE);
                    prepareBookByEmptyStatus(mBookId);
                }
            });
        } else {
            mNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBookDeleted() {
        // A toast tells the user the book is off the shelf before the screen closes.
        ToastUtil.showToast(this, R.string.book_off_shelf_hint);
        finish();
    }
}
