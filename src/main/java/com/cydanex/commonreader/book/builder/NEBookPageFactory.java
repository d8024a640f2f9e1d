package com.cydanex.commonreader.book.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.IGetChapterContentListener;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.IPageCountHelp;
import com.cydanex.commonreader.ITypefaceHelp;
import com.cydanex.commonreader.ImageInfo;
import com.cydanex.commonreader.R;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.hyphenation.NETextHyphenator;
import com.cydanex.commonreader.book.model.Book;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.ConfigSet;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.TextSearchInfo;
import com.cydanex.commonreader.book.util.BookMarkCacher;
import com.cydanex.commonreader.book.util.CacheManager;
import com.cydanex.commonreader.book.util.ContextUtil;
import com.cydanex.commonreader.book.util.PageCountManager;
import com.cydanex.commonreader.log.NTLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;

public class NEBookPageFactory implements IBookPageFactory {

    private Context mContext;

    private float mTitlePageTopPadding;
    private float mTitlePageLeftPadding;
    private float mTitlePageRightPadding;
    private float mTitlePageLineGap;
    private float mTitlePageBottomPadding;
    private int mTitleColor;

    private float mTitleSpace;

    private boolean mIsNight;
    // 书籍目录管理
    private BookTOCManager mBookTOCManager;
    private BookNote mSpecialBookNote;
    private BookNote mTagInfo;
    private ImageInfo mImageInfo;
    private List<ImageInfo> mCurrentChapterImageInfos;
    private IPageCountHelp mPageCountHelp;
    private String mQuery;

    private ITypefaceHelp mTypefaceHelp;
    private PageCountManager mPageCountManager;
    private IBookReadHelp mBookReadHelp;
    private INoteAndMarkHelp mNoteAndMarkHelp;
    private IRenderPage mRenderPage;
    private int mTitlePageBg;

    private Path mPath = new Path();
    private Paint mImgFramePaint;

    private Bitmap mLiDotBitmap;
    private int mLiDotBitmapWidth;
    private Bitmap mBookCommentIcon;

    // 背景图
    private Bitmap mBg;
    private float mMagX, mMagY;
    private boolean mUseMagnify = false;
    // 放大镜的轮廓
    private Paint mMagnifyEdge;
    // 水平边空白（宽度PageWidth）
    private float mLeftPadding, mRightPadding;
    // 垂直边距（高度PageHeight）
    private float mTopPadding, mBottomPadding;
    private float mNormalImageFrameWidth;
    private int mNormalImageFrameColor;
    private int mImageShadowColor;
    private int mTextColor;
    private float mTextSize;
    // 一页中能用到的宽度和高度的长度
    private float mPageContentWidth, mPageContentHeight;
    // 段落缩进
    private float mFirstSpaceWidth;
    // 段落间距
    private float mParagraphSpace;
    // 行距
    private float mLineSpace;
    // 行间距倍数
    private int mLineSpaceFactor = 100;
    // 编辑tag的模式，-1为默认模式
    private int mEditTagInfoMode = -1;
    // 页面宽度
    private int mPageWidth;
    // 页面高度
    private int mPageHeight;

    private Paint mPaint;     // 画笔
    private Paint mLayoutPaint;
    // 批注区域的画笔
    private Paint mTagPaint;
    // 页状态信息画笔
    private Paint mInfoPaint;
    // 大图阴影画笔
    private Paint mImageShadowPaint;
    // 两侧区域面笔
    private Paint mSideDrawBgPaint;
    // 边框面笔
    private Paint mBorderPaint;
    // 背景面笔
    private Paint mBackgroundPaint;
    private Paint mTitlePaint;
    private boolean mIsShowStatusInfo;
    private List<TextSearchInfo> mSearchResult;
    private TextSearchInfo mCurSearchInfo;
    private float mHyphenWidth;
    private int mHighlightColor;
    private int mSelectedColor;
    private Drawable mLeftCursor;
    private Drawable mRightCursor;
    private boolean mLeftCursorMove;
    private boolean mRightCursorMove;
    // 批注下划线高度
    private float mTagUnderlineHeight;
    private int mMarkColor;
    private List<RectF> mMarkRects;
    private int mSearchColor;
    private Drawable mMarkIcon;
    private Drawable mPageNoteIcon;
    private List<Rect> mMarkIconRects;
    private Drawable mBookMarkIcon;
    private Bitmap mSelectBitmap;
    private Rect mSelectBitmapRect;
    private boolean mSelectBitmapIsClip;
    // 页状态信息高度
    private float mStateInfoHeight;
    private int mPageUnavailableHeight;
    HashMap<String, String> mDownloadHashMap = new HashMap<String, String>();
    private boolean mReDownloadBtnPressed;
    private boolean mNoNetAreaPressed;
    private CacheManager<String, PrisTextChapter> mTcCache;
    private Map<Integer, PrisTextChapter> mSpecialTcCache;
    private List<String> mTcIds;
    private Map<String, LoadChapterTask> mTaskMap;
    private BaseRecycle mRecycler;
    private int mSearchTurnCount;
    private PrisDoublePageInfo
            mCurDoublePageInfo, mPreDoublePageInfo, mNextDoublePageInfo;
    private BookMarkCacher mBookMarkCache;
    private ConfigSet mConfigSet;
    // 图片缓存
    private LruCache<String, Bitmap> mImageCache;
    // 图片加载记录
    private Map<String, float[]> mImgLoadingMap;

    // 绘制颜色
    private int mDrawColor;

    private int mSpecialHighlightColor;
    private String mImageExplain;
    private float mMiddlePadding;
    private String mCommentContent;
    private float mMaxCodeWidth;
    int mParagraphIndex;
    int mWord;
    TagBeginPosition mTagBeginPosition;
    private BookNotePoint mBookNotePoint;
    private boolean mNeedMagnify = false;
    private String mLinkAddress;
    // 超链接颜色
    private int mLinkColor = 0;
    private boolean mDrawBookMark = true;
    private Matrix mMagnifyMatrix = new Matrix();
    private Book mBook;
    private Matrix mBpMatrix = new Matrix();
    private Rect mCommentRect;
    private boolean mImageNeedShadow;
    private boolean mIsDestroy = false;

    private Object[] mTaskLock = new Object[]{};
    private int mAddTagMode = 0;

    private int mMax = 5;
    // 样式计算
    private LinkedList<CssStyle> mCssStyles = new LinkedList<CssStyle>();
    private Map<CssStyle, Paint> mPaintsTable = new HashMap<CssStyle, Paint>();
    private LinkedList<CssStyle> mEnCssStyles = new LinkedList<CssStyle>();
    private Map<CssStyle, Paint> mEnPaintsTable = new HashMap<CssStyle, Paint>();
    private Object[] mCssLock = new Object[]{};
    boolean mLeftCursorVisible = true;
    boolean mRightCursorVisible = true;
    boolean mTextIndentEnabled = false;
    private int mNeedJumpParagraph = -1;
    private int mNeedJumpWord = -1;
    private float mNeedJumpPercentInChapter = -1;
    private String mNeedJumpChapterId;

    private int mCodeTextParagraphIndex = -1;

    private Queue<String> mTurnOverChapterQueue = new LinkedList<String>();
    private int mTurnOverPageCount = 0;
    private Rect mDirtyRect = new Rect();
    private int mFlipDirection = 0;

    private IGetChapterContentListener mIGetChapterContentListener = new IGetChapterContentListener() {
        @Override
        public void onGetChapterContent(String id, PrisTextChapter tc) {
            // Callbacks can arrive after destroy() has nulled the caches and task map, so they are
            // ignored once the factory is destroyed.
            if (mIsDestroy) {
                return;
            }

            try {
                if (TextUtils.isEmpty(id)) {
                    NTLog.d("NEBookPageFactory", ContextUtil.getContext().getString(R.string.log_get_book_content_chapter_id_is_null));
                    return;
                }

                // A null chapter only marks the current chapter with special page type -1001 and
                // re-lays it out; other chapters are just logged. A pending jump into this chapter
                // is dropped either way, since it can no longer be resolved.
                if (tc == null) {
                    NTLog.d("NEBookPageFactory", mContext.getString(R.string.log_get_book_content_is_null_and_chapter_id_is) + id);
                    if (id.equals(getCurrentChapterId())) {
                        setCurrentSpecialPageType(id, -1001);
                        mRenderPage.requestLayoutPage();
                    }
                    if (mNeedJumpChapterId != null && mNeedJumpChapterId.equals(id)) {
                        clearNeedJumpData();
                    }
                    return;
                }
                // Task creation is guarded by mTaskLock so that a second callback for the same
                // chapter does not start a duplicate load while one is running or already cached.
                synchronized (mTaskLock) {
                    if (!mTaskMap.containsKey(id)) {
                        if (mTcCache.get(id) == null) {
                            LoadChapterTask task = new LoadChapterTask(id, tc);
                            task.setPageInfo(mPageHeight, (int) mPageContentHeight,
                                    0f);
                            task.execute();
                            mTaskMap.put(id, task);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onGetChapterType(String id, int contentType) {
            boolean handled = false;
            if (mIsDestroy) {
                return false;
            }

            try {
                // A null id throws here and is caught below, so the method then returns false.
                if (id.equals(getCurrentChapterId())) {
                    setCurrentSpecialPageType(id, contentType);
                    mRenderPage.requestLayoutPage();
                    handled = true;
                }

                if (mNeedJumpChapterId != null && mNeedJumpChapterId.equals(id)) {
                    clearNeedJumpData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handled;
        }
    };

    /**
     * 构造器
     * @param context
     */
    public NEBookPageFactory(Context context) {
        mContext = context;
        // 目录管理初期化
        mBookTOCManager = new BookTOCManager();

        // 背景图
        mBg = null;
        // 放大镜轮廓
        mMagnifyEdge = new Paint();
        // 页面宽度
        mPageWidth = 0;
        // 页面高度
        mPageHeight = 0;
        // 水平边（宽）
        mLeftPadding = mRightPadding = 0;
        // 垂直边（高）
        mTopPadding = mBottomPadding = 0;
        // 能容纳内容的宽高
        mPageContentWidth = mPageWidth - mLeftPadding - mRightPadding;
        // Page sizes start at zero, so the content area is 0 x 0 until sizes and padding are set.
        mPageContentHeight = mPageHeight - mTopPadding - mBottomPadding;

        // 正文画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);

        // 排版画笔
        mLayoutPaint = new Paint();
        mLayoutPaint.setAntiAlias(true);
        mLayoutPaint.setTextAlign(Paint.Align.LEFT);

        // 批注
        mTagInfo = null;
        // 搜索
        mCurSearchInfo = null;
        // 批注与搜索画笔
        mTagPaint = new Paint();
        mTagPaint.setAntiAlias(true);
        mTagPaint.setStyle(Paint.Style.FILL);
        // 页状态字体画笔
        mInfoPaint = new Paint();
        mInfoPaint.setAntiAlias(true);
        // 大图阴影画笔
        mImageShadowPaint = new Paint();
        // 两侧区域面笔
        mSideDrawBgPaint = new Paint();
        // 边框面笔
        mBorderPaint = new Paint();
        // 背景面笔
        mBackgroundPaint = new Paint();
        // 标题文字画笔
        mTitlePaint = new Paint();
        // 是否显示页状态信息
        mIsShowStatusInfo = true;
        mQuery = null;
        // 搜索结果
        mSearchResult = null;
        // 左光标
        this.mLeftCursor = null;
        // 右光标
        this.mRightCursor = null;
        this.mMarkRects = new ArrayList<RectF>();
        mMarkIcon = null;
        mPageNoteIcon = null;
        mMarkIconRects = new ArrayList<Rect>();
        mBookMarkIcon = null;

        mReDownloadBtnPressed = false;
        mNoNetAreaPressed = false;

        this.mTcCache = new CacheManager<String, PrisTextChapter>();
        this.mSpecialTcCache = new HashMap<Integer, PrisTextChapter>();
        this.mTcIds = new ArrayList<String>();
        this.mTaskMap = new HashMap<String, LoadChapterTask>();
        this.mSearchTurnCount = 0;
        this.mCurDoublePageInfo = new PrisDoublePageInfo();
        this.mPreDoublePageInfo = new PrisDoublePageInfo();
        this.mNextDoublePageInfo = new PrisDoublePageInfo();
        this.mInfoPaint.setTypeface(Typeface.DEFAULT);
        NETextHyphenator.Instance().load("en");
        this.mBookMarkCache = new BookMarkCacher();
        this.mConfigSet = new ConfigSet();

        // 默认的单位长度是KB
        int maxMem;
        long max_memory = Runtime.getRuntime().maxMemory();
        maxMem = (int) (max_memory >> 10);
        if (maxMem > 200) {
            maxMem /= 16;
        } else {
            maxMem /= 12;
        }
        // Cache budget is in kilobytes: maxMemory() >> 10 converts bytes to KB, then one sixteenth
        // of it is used when the result exceeds 200 KB, otherwise one twelfth. For a 256 MB heap
        // that is 262144 KB / 16 = 16384 KB of bitmaps.
        mImageCache = new LruCache<String, Bitmap>(maxMem) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size is reported in KB so it matches the KB budget above; a 100x100 ARGB_8888
                // bitmap has 400 row bytes * 100 rows = 40000 bytes, counted as 39 KB.
                return (value.getRowBytes() * value.getHeight()) >> 10;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                // Re-putting the same bitmap under its key must not recycle it, since the cache
                // still holds it.
                if (oldValue == newValue) {
                    return;
                }
                // Evicted or replaced bitmaps are recycled here, so callers must not keep drawing
                // a bitmap after it can leave the cache.
                if ((oldValue != null) && !(oldValue.isRecycled())) {
                    try {
                        oldValue.recycle();
                    } catch (Exception e) {
                    }
                }
            }
        };
        mImgLoadingMap = new HashMap<String, float[]>();

        // The recycler is chosen from the flip direction, which defaults to 0.
        this.mRecycler = generateRecycler(this.mFlipDirection);
    }

    /**
     * 取得样式对应的Paint，没有时创建并缓存
     */
    private Paint getCssStylePaint(CssStyle style, boolean textLanguage) {
        Paint paint = null;
        //textLanguage 为true 是英文
        synchronized (mCssLock) {
            Map<CssStyle, Paint> paintsTable;
            LinkedList<CssStyle> cssStyles;
            if (textLanguage) {
                paintsTable = mEnPaintsTable;
                cssStyles = mEnCssStyles;
            } else {
                paintsTable = mPaintsTable;
                cssStyles = mCssStyles;
            }
            paint = paintsTable.get(style);
            if (paint == null) {
                paint = createPaint(style, textLanguage);
                if (cssStyles.size() >= mMax) {
                    try {
                        CssStyle temp = cssStyles.getLast();
                        paintsTable.remove(temp);
                        cssStyles.remove(temp);
                    } catch (NoSuchElementException e) {
                        e.printStackTrace();
                    }
                }
                cssStyles.addFirst(style);
                paintsTable.put(style, paint);
            }
        }
        return paint;
    }

    /**
     * 根据样式创建Paint
     */
    private Paint createPaint(CssStyle style, boolean textLanguage) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface tf;
        if (textLanguage) {
            tf = createEnTypeface();
        } else {
            tf = createTypefaceByCssStyle(style);
        }
        if (style.isBold() && style.isItalic()) {
            paint.setTypeface(Typeface.create(tf, Typeface.BOLD_ITALIC));
            paint.setFakeBoldText(true);
            // A skew of -0.3 slants glyphs to the right, as for italic text.
            paint.setTextSkewX(-0.3f);
        } else if (style.isBold()) {
            paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
            paint.setFakeBoldText(true);
        } else if (style.isItalic()) {
            paint.setTypeface(Typeface.create(tf, Typeface.ITALIC));
            paint.setTextSkewX(-0.3f);
        } else {
            paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
        }
        if (style.isSetTextColor()) {
            paint.setColor(style.getTextColor());
        } else {
            // Without an explicit color, tags 6 to 11 take the title color and every other tag
            // takes the body text color.
            byte type = style.getTag();
            // 标题类标签使用标题颜色
            if (type == 6 || type == 7
                    || type == 8 || type == 9
                    || type == 10 || type == 11) {
                paint.setColor(mTitleColor);
            } else {
                paint.setColor(mTextColor);
            }
        }
        paint.setTextSize(getTextSize(style));
        return paint;
    }

    /**
     * Without a font family, or when a named family cannot be obtained, falls back to the helper's
     * default or default-bold face, and finally to the platform default.
     */
    private Typeface createTypefaceByCssStyle(CssStyle style) {
        if (!style.isSetFontFamily()) {
            if (style.isBold()) {
                return getDefaultBoldTypeface();
            } else {
                return getDefaultTypeface();
            }
        }
        Typeface typeface = null;
        String fontFamily = style.getFontFamily();
        // The three generic CSS family names map directly to platform typefaces and never go
        // through mTypefaceHelp.
        if (fontFamily.equals("monospace")) {
            typeface = Typeface.MONOSPACE;
        } else if (fontFamily.equals("sans-serif")) {
            typeface = Typeface.SANS_SERIF;
        } else if (fontFamily.equals("serif")) {
            typeface = Typeface.SERIF;
        } else {
            if (mTypefaceHelp != null) {
                typeface = mTypefaceHelp.obtainTypeface(fontFamily);
            }
            if (typeface == null) {
                if (style.isBold()) {
                    typeface = getDefaultBoldTypeface();
                } else {
                    typeface = getDefaultTypeface();
                }
            }
        }
        return typeface;
    }

    private Typeface createEnTypeface() {
        Typeface typeface = null;
        if (mTypefaceHelp != null) {
            typeface = mTypefaceHelp.obtainEnglishTypeface();
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    private Typeface getDefaultTypeface() {
        Typeface typeface = null;
        if (mTypefaceHelp != null) {
            typeface = mTypefaceHelp.obtainDefaultTypeface();
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    private Typeface getDefaultBoldTypeface() {
        Typeface typeface = null;
        if (mTypefaceHelp != null) {
            typeface = mTypefaceHelp.obtainDefaultBoldTypeface();
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        return typeface;
    }


    @Override
    public void destroy() {
        this.mIsDestroy = true;
        this.closeBook();
        this.mDirtyRect.setEmpty();
        this.mBookTOCManager = null;
        // 页面宽度
        this.mPageWidth = 0;
        // 页面高度
        this.mPageHeight = 0;
        // 水平边（宽）
        this.mLeftPadding = this.mRightPadding = 0;
        // 垂直边（高）
        this.mTopPadding = this.mBottomPadding = 0;
        resetPageStatus();
        turnoverClear();
        // 能容纳内容的宽高
        this.mPageContentWidth = mPageWidth - mLeftPadding - mRightPadding;
        this.mPageContentHeight = mPageHeight - mTopPadding - mBottomPadding;

        // 变量初期化
        this.mCurDoublePageInfo = null;
        this.mPreDoublePageInfo = null;
        this.mNextDoublePageInfo = null;
        // 批注
        this.mTagInfo = null;
        // 搜索
        this.mCurSearchInfo = null;
        this.mQuery = null;
        this.mSearchResult = null;
        // 是否显示页状态信息
        this.mIsShowStatusInfo = true;
        // 左光标
        this.mLeftCursor = null;
        // 右光标
        this.mRightCursor = null;
        // 批注位置信息
        this.mMarkRects = null;
        // 批注标记
        this.mMarkIcon = null;
        this.mPageNoteIcon = null;
        // 书签
        this.mBookMarkIcon = null;
        this.mReDownloadBtnPressed = false;
        this.mNoNetAreaPressed = false;
        this.mTcCache = null;
        // mSpecialTcCache is cleared but kept, unlike mTcCache, which is nulled.
        mSpecialTcCache.clear();
        this.mTcIds = null;
        this.mTaskMap = null;
        this.mPaint = null;
        this.mLayoutPaint = null;
        this.mInfoPaint = null;
        this.mTagPaint = null;
        this.mMagnifyEdge = null;
        this.mImageShadowPaint = null;
        this.mSideDrawBgPaint = null;

        this.mContext = null;
        this.mLiDotBitmap = null;

        mDownloadHashMap.clear();
        mDownloadHashMap = null;
        mMarkIconRects.clear();
        mMarkIconRects = null;

        mCssStyles.clear();
        mCssStyles = null;
        mPaintsTable.clear();
        mPaintsTable = null;
        mEnCssStyles.clear();
        mEnCssStyles = null;
        mEnPaintsTable.clear();
        mEnPaintsTable = null;
        mBookMarkCache = null;
        mConfigSet = null;
        mPageCountManager = null;
        recycleBitmap();
        NETextHyphenator.Instance().unload();
    }

    /**
     * Unlike destroy(), reset() keeps the caches and page objects so the factory can open another
     * book; it only empties them.
     */
    private void reset() {
        // 变量初期化
        this.mTagInfo = null;
        // 搜索
        this.mCurSearchInfo = null;
        this.mQuery = null;

        resetPageStatus();
        if (mSearchResult != null) {
            mSearchResult.clear();
        }
        turnoverClear();
        this.mTcCache.clear();
        this.mSpecialTcCache.clear();
        this.mTcIds.clear();
        this.mTaskMap.clear();
        if (this.mBookMarkCache != null) {
            mBookMarkCache.reset();
        }
        // Image cache and loading map are null-checked here even though the constructor always
        // creates them.
        if (mImageCache != null) {
            this.mImageCache.evictAll();
        }
        if (mImgLoadingMap != null) {
            this.mImgLoadingMap.clear();
        }
        this.mCurDoublePageInfo.reset();
        this.mPreDoublePageInfo.reset();
        this.mNextDoublePageInfo.reset();
        this.mBook = null;
    }

    /**
     * Recycles the background bitmap, so nothing may still draw it after this call.
     */
    private void recycleBitmap() {
        if (this.mBg != null) {
            this.mBg.recycle();
            this.mBg = null;
        }
    }

    @Override
    public void setShowStatusInfo(boolean isShow) {
        this.mIsShowStatusInfo = isShow;
    }

    @Override
    public boolean setLeftPadding(float padding) {
        if (this.mLeftPadding == padding) {
            return false;
        }

        this.mLeftPadding = padding;
        return true;
    }

    @Override
    public boolean setRightPadding(float padding) {
        if (this.mRightPadding == padding) {
            return false;
        }

        this.mRightPadding = padding;
        return true;
    }

    @Override
    public boolean setTopPadding(float padding) {
        if (this.mTopPadding == padding) {
            return false;
        }

        this.mTopPadding = padding;
        return true;
    }

    @Override
    public boolean setBottomPadding(float padding) {
        if (this.mBottomPadding == padding) {
            return false;
        }

        this.mBottomPadding = padding;
        return true;
    }

    @Override
    public float getTopPadding() {
        return this.mTopPadding;
    }

    @Override
    public float getBottomPadding() {
        return this.mBottomPadding;
    }

    @Override
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        this.mPaint.setColor(this.mTextColor);
        this.mLayoutPaint.setColor(this.mTextColor);
        // 英文样式
        updatePaintColor(mEnPaintsTable);
        updatePaintColor(mPaintsTable);
    }

    @Override
    public void setTextSize(float textSize) {
        this.mPaint.setTextSize(textSize);
        this.mLayoutPaint.setTextSize(textSize);
        // 默认连字符的宽度
        this.mHyphenWidth = this.mLayoutPaint.measureText("-");
        this.mTextSize = textSize;
        this.mConfigSet.setTextSize(textSize);
    }

    // 设置状态文字的大小
    @Override
    public void setStatusTextSize(float textSize) {
        this.mInfoPaint.setTextSize(textSize);
        Paint.FontMetrics fm = this.mInfoPaint.getFontMetrics();
        // Status line height is ascent to descent of the status font, with no extra line gap.
        this.mStateInfoHeight = fm.descent - fm.ascent;
    }

    @Override
    public void setTagUnderlineHeight(float underbarSize) {
        this.mTagUnderlineHeight = underbarSize;
    }

    @Override
    public void setStatusTextColor(int textColor) {
        this.mInfoPaint.setColor(textColor);
    }

    @Override
    public void setMarkColor(int color) {
        this.mMarkColor = color;
    }


    static class TagBeginPosition {
    }

    static class BookNotePoint {
        int mChapterIndex;
        int mParagraph;
        int mWord;
    }
}
