package com.cydanex.commonreader.book.builder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cydanex.commonreader.BookProgress;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.IGetChapterContentListener;
import com.cydanex.commonreader.IGetPageCountCallback;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.IPageCountHelp;
import com.cydanex.commonreader.ITypefaceHelp;
import com.cydanex.commonreader.ImageInfo;
import com.cydanex.commonreader.R;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.hyphenation.NETextHyphenationInfo;
import com.cydanex.commonreader.book.hyphenation.NETextHyphenator;
import com.cydanex.commonreader.book.model.Book;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.ConfigSet;
import com.cydanex.commonreader.book.model.Mark;
import com.cydanex.commonreader.book.model.PageCountEntity;
import com.cydanex.commonreader.book.model.PositionInfo;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordBlock;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.model.TextChapterBase;
import com.cydanex.commonreader.book.model.TextSearchInfo;
import com.cydanex.commonreader.book.model.TurnPageProbe;
import com.cydanex.commonreader.book.util.BookMarkCacher;
import com.cydanex.commonreader.book.util.BookUtils;
import com.cydanex.commonreader.book.util.CacheManager;
import com.cydanex.commonreader.book.util.ContextUtil;
import com.cydanex.commonreader.book.util.PageCountManager;
import com.cydanex.commonreader.log.NTLog;
import com.cydanex.commonreader.view.Recycle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Vector;

/**
 * 书籍内容页面生成工厂
 * IBookPageFactory的实现.
 */
public class NEBookPageFactory implements IBookPageFactory {

    private Context mContext;

    private float mTitlePageTopPadding;
    private float mTitlePageLeftPadding;
    private float mTitlePageRightPadding;
    private float mTitlePageLineGap;
    private float mTitlePageBottomPadding;
    private int mTitleColor;

    /**
     * 标题间距.
     */
    private float mTitleSpace;

    /**
     * 是否是夜间模式
     */
    private boolean mIsNight;
    // 书籍目录管理
    private BookTOCManager mBookTOCManager;
    /**
     * 特殊标签笔记
     */
    private BookNote mSpecialBookNote;
    /**
     * 当前操作的笔记
     */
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
    /**
     * 评论图标.
     */
    private Bitmap mBookCommentIcon;

    // 背景图
    private Bitmap mBg;
    private float mMagX, mMagY;
    private boolean mUseMagnify = false; //不要放放大镜功能
    // 放大镜的轮廓
    private Paint mMagnifyEdge;
    // 水平边空白（宽度PageWidth）
    private float mLeftPadding, mRightPadding;
    // 垂直边距（高度PageHeight）
    private float mTopPadding, mBottomPadding;
    // 普通图片的框线的宽度
    private float mNormalImageFrameWidth;
    private int mNormalImageFrameColor;
    private int mImageShadowColor;
    private int mTextColor;
    private float mTextSize; // 像素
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
    /** 文字排版画笔 */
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
    /**
     * 连字符的宽度.
     */
    private float mHyphenWidth;
    private int mHighlightColor;
    private int mSelectedColor;
    /**
     * 左光标和右光标图标
     */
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
    // 点选中的图片的RECT
    private Rect mSelectBitmapRect;
    /**
     * 点击选中是否为圆角矩形
     */
    private boolean mSelectBitmapIsClip;
    // 页状态信息高度
    private float mStateInfoHeight;
    private int mPageUnavailableHeight;
    HashMap<String, String> mDownloadHashMap = new HashMap<String, String>();
    private boolean mReDownloadBtnPressed;
    private boolean mNoNetAreaPressed;
    /**
     * 存储获取的章节信息
     */
    private CacheManager<String, PrisTextChapter> mTcCache;
    private Map<Integer, PrisTextChapter> mSpecialTcCache;
    /**
     * 分页已加载的
     */
    private List<String> mTcIds;
    private Map<String, LoadChapterTask> mTaskMap;
    private BaseRecycle mRecycler;
    private int mSearchTurnCount;
    /**
     * 分页当前状态
     */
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
    /**
     * 点击中图片的说明
     */
    private String mImageExplain;
    private float mMiddlePadding;
    private String mCommentContent;
    private float mMaxCodeWidth;
    // 书签定位结果：段落索引与段落内字数
    int mParagraphIndex;
    int mWord;
    TagBeginPosition mTagBeginPosition;
    private BookNotePoint mBookNotePoint;
    //是否需要使用放大镜
    private boolean mNeedMagnify = false;
    private String mLinkAddress;
    // 超链接颜色
    private int mLinkColor = 0;
    private boolean mDrawBookMark = true; // 是否绘制书签
    private Matrix mMagnifyMatrix = new Matrix();
    private Book mBook;
    private Matrix mBpMatrix = new Matrix();
    private Rect mCommentRect;
    private boolean mImageNeedShadow;
    private boolean mIsDestroy = false;

    /**
     * Guards mTaskMap between the UI callback and other callers.
     */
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
    /**
     * 排版的时候，是否缩进
     */
    boolean mTextIndentEnabled = false;
    //需要跳转的段落
    private int mNeedJumpParagraph = -1;
    //需要跳转的段落开始文字位置
    private int mNeedJumpWord = -1;
    /**
     * Each jump field uses null or a negative value to mean no pending jump.
     */
    private float mNeedJumpPercentInChapter = -1; // 章节倍率,有值表示需要跳转章节,否则没有
    // 跳转到章节
    private String mNeedJumpChapterId; // 是否跳转章节--为空代表不需要

    /**
     * 代码块字符处在书籍中的位置
     */
    private int mCodeTextParagraphIndex = -1;

    // 未加载完成的章节
    private Queue<String> mTurnOverChapterQueue = new LinkedList<String>();
    private int mTurnOverPageCount = 0;
    private Rect mDirtyRect = new Rect();
    /**
     * A value of 0 means page-flip mode. Any other value is treated as scroll mode throughout this
     * class.
     */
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


    @Override
    public void setHighlightColor(int color) {
        mHighlightColor = color;
    }

    @Override
    public void setSpecialHighlightColor(int color) {
        mSpecialHighlightColor = color;
    }

    @Override
    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    @Override
    public void setSearchColor(int color) {
        mSearchColor = color;
    }

    @Override
    public void setLineSpace(float space) {
        // Stores half of the requested spacing, presumably so it can sit on both sides of a line;
        // a request of 10 becomes 5.
        mLineSpace = space / 2;
    }
    @Override
    public void setLineSpaceFactor(int lineSpaceFactor) {
        mLineSpaceFactor = lineSpaceFactor;
        mConfigSet.setLineSpaceFactor(mLineSpaceFactor);
    }

    @Override
    public void reLayout() {
        if (mIsDestroy)
            return;

        mCssStyles.clear();
        mPaintsTable.clear();

        mEnCssStyles.clear();
        mEnPaintsTable.clear();

        // Content size is recomputed here as well as in setSize, so padding changes take effect on
        // relayout even when the page size is unchanged.
        mPageContentWidth = mPageWidth - mLeftPadding - mRightPadding;
        mPageContentHeight = mPageHeight - mTopPadding - mBottomPadding;

        // The dirty rect spans the full page width but only the area between the top and bottom
        // padding.
        mDirtyRect.set(0, (int) mTopPadding, mPageWidth, (int) (mPageHeight - mBottomPadding));

        // With no valid current page there is no reading position to restore, so only the cached
        // styles and sizes are refreshed.
        if (mCurDoublePageInfo == null || !mCurDoublePageInfo.isValid()) {
            return;
        }

        List<PrisTextChapter> chapters = new ArrayList<PrisTextChapter>();

        // The list passed in is empty.
        removeChapterExceptFromCache(chapters);

        // The reading position is taken from the left page's top line before relayout, so the same
        // paragraph and word can be shown again after pages are rebuilt.
        mNeedJumpChapterId = mCurDoublePageInfo.getLeftTopChapterId();
        mNeedJumpParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
        mNeedJumpWord = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
        try {
            BookCatalog nav = mBookTOCManager.getSpineNavPoint(mNeedJumpChapterId);
            int selectedIndex = 0;
            PrisTextChapter tc = null;

            // A chapter id with no spine entry is looked up by index instead; special chapters use
            // their own index, and the left page index is kept as the selected page.
            if (nav == null) {
                tc = getSpecialChapterByIndex(mCurDoublePageInfo.isSpeicalParagraph() ? mCurDoublePageInfo.getLeftTopSpecialChapterIndex() : mCurDoublePageInfo.getLeftTopChapterIndex());
                if (tc != null) {
                    selectedIndex = mCurDoublePageInfo.mLeftPage.mIndex;
                    setCurrentSpecialPageType(mNeedJumpChapterId, mCurDoublePageInfo.mLeftPage.getType());
                }
            }

            // Falls back to loading through the spine entry, which also covers a failed
            // special-chapter lookup.
            if (tc == null) tc = loadChapter(nav, true);

            getCurPage(tc, selectedIndex, 0, true);

            mRenderPage.renderCurrentPage();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLiDotBitmap(Bitmap bitmap) {
        mLiDotBitmap = bitmap;
        mLiDotBitmapWidth = mLiDotBitmap.getWidth();
    }

    @Override
    public void setPageBgColor(int color) {
        mDrawColor = color;
        mSideDrawBgPaint.setColor(mDrawColor);
    }

    @Override
    public void setBookMarkIcon(Drawable bitmap) {
        mBookMarkIcon = bitmap;
    }

    @Override
    public void setDrawBookMark(boolean draw) {
        mDrawBookMark = draw;
    }

    @Override
    public void setCommentIcon(Bitmap bitmap) {
        mBookCommentIcon = bitmap;
    }

    @Override
    public void setNeedMagnify(boolean need) { mNeedMagnify = need; }

    @Override
    public void setLeftTextSelectCursor(Drawable d) {
        mLeftCursor = d;
    }

    @Override
    public void setRightTextSelectCursor(Drawable d) {
        mRightCursor = d;
    }

    @Override
    public void setMarkIcon(Drawable d) { mMarkIcon = d; }

    @Override
    public void setPageNoteIcon(Drawable d) {
        mPageNoteIcon = d;
    }

    @Override
    public void setSize(int width, int height) {
        // Nothing is rebuilt when the size is unchanged, so repeated calls with the same values
        // are cheap.
        if (mPageWidth != width || mPageHeight != height) {
            mPageWidth = width;
            mPageHeight = height;

            mPageContentWidth = mPageWidth - mLeftPadding - mRightPadding;
            mPageContentHeight = mPageHeight - mTopPadding - mBottomPadding;
            mDirtyRect.set(0, (int) mTopPadding, mPageWidth, (int) (mPageHeight - mBottomPadding));

            try {
                recycleBitmap();
                // RGB_565 uses 2 bytes per pixel; a 1080x1920 page takes about 4 MB.
                mBg = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.RGB_565);
                this.mUseMagnify = true;

            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Relayout runs after the size fields are updated so pagination uses the new content
            // height.
            reLayout();
        }
    }

    @Override
    public BookProgress getBookProgress() {
        // Returns null when the current pages are not valid, so callers must handle a missing
        // progress.
        if (!mCurDoublePageInfo.isValid()) return null;
        int chapterIndex = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterIndex();
        String chapterId = mCurDoublePageInfo.getLeftTopChapterId();
        int paragraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
        int offset = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
        float currentPagePercent = getCurrentPagePercent();
        float percentage = getPercentage(mCurDoublePageInfo.mLeftPage);
        return new BookProgress(chapterId, chapterIndex, paragraph, offset, currentPagePercent, percentage);
    }

    @Override
    public void closeBook() {
        reset();
    }

    @Override
    public void setBook(Book book) {
        mBook = book;
        mBookTOCManager.initBook(book);
        if (mPageCountManager != null)
            mPageCountManager.setBook(mBook);
    }

    @Override
    public int openBook() {
        // Stays -1 unless a chapter is found and its page built; 1 means success.
        int result = -1;
        try {
            mNeedJumpChapterId = mBook.getInitChapterId();
            mNeedJumpParagraph = mBook.getInitParagraph();
            mNeedJumpWord = mBook.getInitWord();

            BookCatalog nav = mBookTOCManager.getSpineNavPoint(mNeedJumpChapterId);

            PrisTextChapter tc = null;
            // If the initial chapter is neither in the spine nor a special chapter, opening falls
            // back to spine entry 0.
            if (nav == null) {
                tc = getSpecialChapterByIndex(mBook.getInitChpaterIndex());
                if (tc == null) nav = mBookTOCManager.getSpineNavPoint(0);
            }

            if (tc == null) tc = loadChapter(nav, true);

            if (tc != null) {
                getCurPage(tc, 0, 0, true);
                result = 1;
            }

            // Bookmarks are reloaded even when no chapter could be opened.
            reloadBookMarks();
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "open book error : " + e.getMessage());
        }

        return result;
    }

    /**
     * Only paints already built are recoloured; an explicit CSS text colour always wins over the
     * title and body colours.
     */
    private void updatePaintColor(Map<CssStyle, Paint> paintsTable) {
        if (paintsTable == null || paintsTable.isEmpty()) return;
        for (Map.Entry<CssStyle, Paint> entry : paintsTable.entrySet()) {
            CssStyle style = entry.getKey();
            Paint p = entry.getValue();
            if (style.isSetTextColor()) {
                p.setColor(style.getTextColor());
            } else {
                byte type = style.getTag();
                if (type == 6 || type == 7
                        || type == 8 || type == 9
                        || type == 10 || type == 11) { // h1 - h6
                    p.setColor(mTitleColor);
                } else {
                    p.setColor(mTextColor);
                }
            }
        }
    }

    /**
     * 补充页面的高度信息
     */
    private void calculatePageHeight(PrisTextChapter tc, int coverPageHeight, int lastPageHeight, float lineGap) {
        if (tc == null) return;

        // Each page gets one height: full pages use the cover height, filled last pages use the
        // last-page height, and the rest are summed from their lines.
        for (PrisPageInfo pi : tc.getPageInfos()) {
            if (isFullPage(pi)) {
                pi.setPageHeight(coverPageHeight);
            } else if (pi.isNormalLastPage() && mBookReadHelp.needLastPageFilled()) {
                pi.setPageHeight(lastPageHeight);
            } else {
                List<PrisTextLine> textlines = pi.getPageLines();

                if (textlines != null) {
                    PrisTextLine firstLine = pi.getTextLine(0);
                    float height = 0;
                    List<PrisTextLine> lines = pi.getPageLines();
                    int lineSize = lines.size();
                    for (int i = 0; i < lineSize; i++) {
                        PrisTextLine line = lines.get(i);
                        // The first line's top gap is added after the loop instead, because it
                        // depends on scroll mode and where the line starts.
                        if (i > 0) height += line.getTotalTopGap();
                        height += line.mHeight;
                        height += lineGap;
                        // Only the final line of the chapter's last page uses the last-line bottom
                        // gap; every other line uses the normal one.
                        if (i == lineSize - 1 && isLastPage(pi))   // 最后一页的最后一行行底留白需要特殊处理
                            height += line.getTotalBottomGapInLastLineOfPage();
                        else
                            height += line.getTotalBottomGap();
                    }
                    // 第一行行顶留白也要特殊处理
                    if (!isFlipScrollMode() || firstLine.mStart == 0) {
                        height += firstLine.getTotalTopGapInFirstLineOfPage();
                    } else {
                        height += firstLine.getTotalTopGap();
                    }
                    // Measured height never exceeds the last-page height; when filling is needed
                    // the first page is then raised up to it, so it ends exactly at that height.
                    if (height > lastPageHeight) {
                        height = lastPageHeight;
                    }
                    if (pi.isNormalFirstPage() && mBookReadHelp.needLastPageFilled()) {
                        height = (int) Math.max(height, lastPageHeight);
                    }
                    // A chapter's last page ends with the bottom padding, added once here.
                    if (pi.isNormalLastPage()) {
                        height += getBottomPadding();
                    }
                    pi.setPageHeight((int) height);
                } else {
                    pi.setPageHeight(0);
                }
            }
        }
    }

    private void layoutPage(PrisTextChapter tc) {
        if (tc == null) return;

        tc.clearPageInfos();
        float myPageContentHeight = mPageContentHeight;

        PrisPageInfo cur = new PrisPageInfo();
        boolean isFlip = isFlipScrollMode();
        float lastY = 0;
        for (int i = 0; i < tc.getParagraphCount(); i++) {
            PrisTextParagraph paragraph = tc.getParagraph(i);

            // A type 40 paragraph closes a page that already has lines; on an empty page its lines
            // are laid out like any other.
            if (cur.getPageLines().size() > 0
                    && paragraph.getType() == 40) {
                // 当前页已有内容时，此类段落开始新的一页
                tc.addPageInfo(cur);
                cur = new PrisPageInfo();
                lastY = 0;
            } else {
                for (int j = 0; j < paragraph.getLineCount(); j++) {
                    PrisTextLine line = paragraph.getLine(j);

                    // An image page always stands alone: content gathered so far is closed first,
                    // and the page after it starts empty.
                    if (paragraph.getType() == 10
                            && paragraph.isImagePage()) {
                        // 整页图片单独占一页
                        if (lastY == 0) {
                            cur.addBottomLine(line);
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            lastY = 0;
                        } else {
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            cur.addBottomLine(line);
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            lastY = 0;
                        }
                        continue;
                    }

                    if (paragraph.getType() == 41) {
                        float temp = line.mHeight;
                        // A type 41 line takes no height at the top of a page, so it can never
                        // force a page break there.
                        if (lastY > 0) temp = line.mHeight;
                        else temp = 0;
                        if (lastY + temp > myPageContentHeight) {
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            // j-- retries the same line on the fresh page; because lastY is then 0
                            // the retry cannot loop again.
                            j--;
                            lastY = 0;
                            continue;
                        } else {
                            lastY += temp;
                            cur.addBottomLine(line);
                            continue;
                        }
                    } else if (line.mIsFirstLine
                            && paragraph.getFloatMAXImageHeight() > 0
                            && paragraph.getFloatMAXImageHeight() + lastY > myPageContentHeight) {
                        tc.addPageInfo(cur);
                        cur = new PrisPageInfo();
                        j--;
                        lastY = 0;
                        continue;
                    }

                    float top = lastY > 0 ? line.getTotalTopGap() : line.getTotalTopGapInFirstLineOfPage();
                    // The fit test uses the last-line bottom gap outside flip mode, but lastY
                    // below always grows by the normal bottom gap.
                    float down = isFlip ? line.getTotalBottomGap() : line.getTotalBottomGapInLastLineOfPage();

                    float len = lastY + top + line.mHeight + down;

                    if (len > myPageContentHeight) {
                        // 当前这一行不能完整放入当前页
                        if (paragraph.getType() == 10) {
                            float lb = myPageContentHeight - lastY;

                            // A type 10 line that does not fit stays on the page if more than two
                            // thirds of it are visible; a 90 px line is kept when 61 px remain,
                            // and moved when 60 px remain.
                            if (lb > line.mHeight * 2.0f / 3) {
                                cur.addBottomLine(line);
                                tc.addPageInfo(cur);
                                cur = new PrisPageInfo();
                                lastY = 0;
                            } else {
                                tc.addPageInfo(cur);
                                cur = new PrisPageInfo();
                                lastY = 0;
                                j--;
                            }
                            continue;
                        } else if (lastY == 0) {
                            cur.addBottomLine(line);
                            tc.addPageInfo(cur);
                            cur = new PrisPageInfo();
                            lastY = 0;
                            continue;
                        }

                        tc.addPageInfo(cur);
                        cur = new PrisPageInfo();
                        lastY = 0;
                        j--;
                        continue;
                    } else {
                        //当前行仍可放入当前页
                        lastY += (lastY > 0 ? line.getTotalTopGap() : line.getTotalTopGapInFirstLineOfPage())
                                + line.mHeight
                                + line.getTotalBottomGap();

                        cur.addBottomLine(line);
                        continue;
                    }
                }
            }
        }

        // The trailing partial page is added only if it holds lines, so a chapter never ends with
        // an empty page.
        if (cur.getPageLines().size() > 0) {
            tc.addPageInfo(cur);
        }
    }

    private void layoutChapter(PrisTextChapter tc) {
        // Type -1002 chapters lay out only their first paragraph, centred within the title page
        // paddings, and skip the other paragraphs.
        if (tc.getType() == -1002) {
            float w = mPageWidth - mTitlePageLeftPadding - mTitlePageRightPadding;

            PrisTextParagraph firstParagraph = tc.getParagraph(0);

            firstParagraph.clearLine();

            layoutByAlign(1, firstParagraph, tc, 0, w);
            return;
        }
        float contentWidth = mPageContentWidth;

        // An empty chapter gets a single-space paragraph so layout and pagination still yield at
        // least one page.
        if (tc.getParagraphCount() <= 0) {
            PrisTextParagraph p = new PrisTextParagraph(null);
            p.addContent(" ", new CssStyle((byte) 0), new CssStyle((byte) 0));
            tc.addParagraph(p);
        }
        // 上一个文字或图片段落是否为图片
        boolean lastInMHTML = false;

        for (int i = 0; i < tc.getParagraphCount(); i++) {
            PrisTextParagraph p = tc.getParagraph(i);

            p.clearLine();

            setTextParagraphSize(p);

            switch (p.getType()) {
                case 10: {
                    // An image paragraph without a source gets an empty zero-size line, so it
                    // still owns a line for paging.
                    if (p.getImageHref() == null) {
                        PrisTextLine line = new PrisTextLine(0, 0, i, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
                        line.setTC(tc);
                        p.addLine(line);
                        lastInMHTML = false;
                    } else {
                        PrisTextLine line;
                        if (p.isImagePage()) {
                            // A full-page image takes the whole content area; other images are
                            // fitted inside a frame taken from both sides.
                            line = new PrisTextLine(0, 0, 0, 0f, 0f, mPageContentWidth, mPageContentHeight, 0f, 0f, 0f);
                        } else {
                            line = layoutBitmap(p, contentWidth - mNormalImageFrameWidth * 2, mPageContentHeight - mNormalImageFrameWidth * 2);
                        }
                        line.mParagraph = i;
                        line.setTC(tc);
                        p.addLine(line);
                        lastInMHTML = true;
                    }
                    break;
                }
                case 0:
                case 15:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                case 42: {
                    int lineCount = p.getWordUnitCount();
                    // A word count of -1 marks a paragraph with nothing to lay out; it still gets
                    // one empty line.
                    if (lineCount == -1) {
                        PrisTextLine line = new PrisTextLine(0, 0, i, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
                        line.setTC(tc);
                        p.addLine(line);
                    } else {
                        // In type -1000 chapters, figure text right after an image is forced to
                        // alignment 1 instead of its CSS alignment.
                        if (isTextParagraphImageFigure(p.getContent()) && lastInMHTML && tc.getType() == -1000) {
                            layoutByAlign(1, p, tc, i, contentWidth);
                        } else {
                            layoutByAlign(p.getCssStyle(mIsNight).getTextAlign(), p, tc, i, contentWidth);
                        }
                    }
                    lastInMHTML = false;
                    break;
                }
                case 21:
                    layoutCodeAlign(p, tc, i);
                    break;
                case 39:
                    layoutHr(p, tc, contentWidth, i);
                    break;
                case 41: {
                    // Line height comes from the font's ascent-to-descent span at the current text
                    // size; a 1.0 descent and -4.0 ascent give 5.0.
                    Paint p2 = new Paint();
                    p2.setTextSize(mTextSize);
                    Paint.FontMetrics fm = p2.getFontMetrics();
                    float fontHeight = fm.descent - fm.ascent;

                    PrisTextLine line = new PrisTextLine(0, 0, i, 0, 0, 0, fontHeight, 0, 0, 0);
                    line.setTC(tc);
                    p.addLine(line);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void layoutHr(PrisTextParagraph p, PrisTextChapter tc, float contentWidth, int paragraphIndex) {
        CssStyle cssStyle = p.getCssStyle(mIsNight);
        float lineWidth = 0;
        if (cssStyle.isSetWidth()) {
            lineWidth = cssStyle.getWidthSize();
            // A width size of 0 means the CSS width was a percentage of content width; with no
            // width at all the rule spans the whole content width.
            if (lineWidth == 0) lineWidth = cssStyle.getWidthPercent() * contentWidth;
        }
        if (lineWidth == 0) lineWidth = contentWidth;
        float lineHeight = 0;
        if (cssStyle.isSetHeight()) {
            lineHeight = cssStyle.getHeightSize();
            if (lineHeight == 0) lineHeight = cssStyle.getHeightPercent() * mPageContentHeight;
        }
        // Height falls back to 1 pixel so the rule is always drawn and always takes space.
        if (lineHeight == 0) lineHeight = 1;

        // The rule is a one-line paragraph, marked both first and last so it receives top and
        // bottom gaps.
        PrisTextLine line = new PrisTextLine(0, 0, paragraphIndex, 0, 0, lineWidth, lineHeight, 0, 0, mLineSpace);
        line.setFirstLine(true);
        line.setLastLine(true);
        if (cssStyle.isSetMarginTop()) {
            line.mMarginTop = cssStyle.getMarginTopSize();
        }
        if (cssStyle.isSetMarginBottom()) {
            line.mMarginBottom = cssStyle.getMarginBottomSize();
        } else {
            // Without a CSS bottom margin the rule is followed by the normal paragraph spacing.
            line.mMarginBottom = mParagraphSpace;
        }
        if (cssStyle.isSetBorderTopWidth()) {
            line.mBorderTopWidth = cssStyle.getBorderTopWidth();
        }
        if (cssStyle.isSetPaddingTop()) {
            line.mPaddingTop = cssStyle.getPaddingTop();
        }
        if (cssStyle.isSetBorderBottomWidth()) {
            line.mBorderBottomWidth = cssStyle.getBorderBottomWidth();
        }
        if (cssStyle.isSetPaddingBottom()) {
            line.mPaddingBottom = cssStyle.getPaddingBottom();
        }
        // 水平对齐
        int align = cssStyle.getFloatStyle();
        // Float style 1 aligns left, 2 right and 4 centre; other values keep the left offset set
        // when the line was built.
        switch (align) {
            case 1:
                line.mLeft = 0;
                break;
            case 2:
                line.mLeft = line.mLeft + mPageContentWidth - lineWidth;
                break;
            case 4: {
                line.mLeft = line.mLeft + (mPageContentWidth - lineWidth) / 2;
                break;
            }
        }

        line.setTC(tc);
        p.addLine(line);
    }

    /**
     * 按照对齐方式进行页面布局.
     *
     * @param align        对齐方式.
     * @param paragraph    PrisTextParagraph.
     * @param textChapter  PrisTextChapter.
     * @param lineSequence 在段落中的行序号.
     * @param contentWidth 内容区宽度.
     */
    private void layoutByAlign(int align, PrisTextParagraph paragraph, PrisTextChapter textChapter,
                               int lineSequence, float contentWidth) {
        // Sets mFirstSpaceWidth for this paragraph; the check below may clear it to 0.
        getFirstSpaceWidth(paragraph);
        // 只有类型为-1000的章节在非居中、非右对齐时保留首行缩进
        if (textChapter.getType() != -1000
                || align == 1
                || align == 4) {
            mFirstSpaceWidth = 0;
        }

        float widthPixel = 0;
        float extraFloatWidth = 0;
        float extraFloatHeight = 0;
        float totalFloatHeight = 0;
        int floatStyle = 0;
        String imagePath = paragraph.getFloatImageHref();
        if (imagePath != null) {
            CssStyle cs = paragraph.getFloatCssStyle(mIsNight);
            floatStyle = cs.getFloatStyle();
            // 按宽度百分比计算浮动图片占用的宽高
            float percentage = cs.getWidthPercent();
            float[] widthAndHeight = mBookReadHelp.obtainImageWidthAndHeight(imagePath);
            // The float width is a percentage of the page content width; its height keeps the
            // image aspect ratio, for example 0.5 of a 600px page with a 400x200 image gives
            // 300x150.
            widthPixel = percentage * mPageContentWidth;
            extraFloatWidth = widthPixel + cs.getMarginRightSize() + cs.getMarginLeftSize() +
                    cs.getBorderLeftWidth() + cs.getBorderRightWidth();
            extraFloatHeight = (widthAndHeight[1] * widthPixel / widthAndHeight[0]) + cs.getMarginTopSize() + cs.getMarginBottomSize() + cs.getBorderTopWidth();
            // The bottom border is counted only in the total height, which decides how many lines
            // are narrowed beside the float.
            totalFloatHeight = extraFloatHeight + cs.getBorderBottomWidth();
        }

        CssStyle paragraphViewStyle = paragraph.getCssStyle(mIsNight);

        float viewWidth = contentWidth;

        float lineHeight = 0;
        if (paragraphViewStyle.isSetLineHeight()) {
            lineHeight = paragraphViewStyle.getLineHeight();
        }

        float paragraphMarginLeft = 0;
        if (paragraphViewStyle.isSetMarginLeft()) {
            paragraphMarginLeft = paragraphViewStyle.getMarginLeftSize();
        }

        float paragraphMarginRight = 0;
        if (paragraphViewStyle.isSetMarginRight()) {
            paragraphMarginRight = paragraphViewStyle.getMarginRightSize();
        }

        float paragraphBorderLeft = 0;
        if (paragraphViewStyle.isSetBorderLeftWidth()) {
            paragraphBorderLeft = paragraphViewStyle.getBorderLeftWidth();
        }

        float paragraphBorderRight = 0;
        if (paragraphViewStyle.isSetBorderRightWidth()) {
            paragraphBorderRight = paragraphViewStyle.getBorderRightWidth();
        }

        float paragraphPaddingLeft = 0;
        if (paragraphViewStyle.isSetPaddingLeft()) {
            paragraphPaddingLeft = paragraphViewStyle.getPaddingLeft();
        }

        float paragraphPaddingRight = 0;
        if (paragraphViewStyle.isSetPaddingRight()) {
            paragraphPaddingRight = paragraphViewStyle.getPaddingRight();
        }

        // Lines are laid out in the paragraph box: the content width minus the left and right
        // margin, border and padding.
        float lineWidth = viewWidth - paragraphMarginLeft - paragraphMarginRight -
                paragraphBorderLeft - paragraphBorderRight - paragraphPaddingLeft -
                paragraphPaddingRight;

        float spaceWidth = mFirstSpaceWidth;
        int bookCommentIconWidth = mBookCommentIcon == null ? 0 : mBookCommentIcon.getWidth();
        int bookCommentIconHeight = mBookCommentIcon == null ? 0 : mBookCommentIcon.getHeight();

        // 生成PrisWordBlock集合
        int wordUnitSize = paragraph.getWordUnitCount();

        // 词单元的宽度和高度会在这里实际计算出来
        Vector<PrisWordBlock> wordBlocks = new Vector<PrisWordBlock>();
        PrisWordUnit wu = null;
        PrisWordBlock wb = null;
        Paint paint = new Paint();
        float mTextSize = paint.getTextSize();
        for (int a = 0; a < wordUnitSize; ++a) {
            wu = paragraph.getWordUnit(a);
            // Gaps and hyphen marks are cleared because an earlier layout of the same paragraph
            // may have set them.
            wu.mRightGap = 0;
            wu.mHaveHyphenation = false;
            float descent = 0;
            float height = 0;
            if (wu.isWord()) {
                CssStyle cs = wu.getCssStyle(mIsNight);
                Paint cssPaint = getCssStylePaint(cs, wu.isEn());

                String s = String.valueOf(wu.mWord);
                wu.mWidth = cssPaint.measureText(s);

                // 标点测得的宽度过小时，用同字号的默认画笔重新测量
                if (wu.mWidth < 2
                        && (wu.mType == PrisWordUnit.Type.PUNCTUATION || wu.mType == PrisWordUnit.Type.LEFT_PUNCTUATION)) {
                    float textSize = cssPaint.getTextSize();
                    // The shared default paint is given a new text size only when the size
                    // changes.
                    if (mTextSize != textSize) {
                        paint.setTextSize(textSize);
                        mTextSize = textSize;
                    }

                    wu.mWidth = Math.max(wu.mWidth, paint.measureText(s));
                }

                Paint.FontMetrics fontMetrics = cssPaint.getFontMetrics();
                descent = fontMetrics.descent;
                wu.mDescent = fontMetrics.descent;
                wu.mAscent = -fontMetrics.ascent;
                wu.mHeight = fontMetrics.descent - fontMetrics.ascent;
                height = wu.mHeight;

            } else if (wu.mType == PrisWordUnit.Type.COMMENT) {
                wu.mWidth = bookCommentIconWidth;
                wu.mHeight = bookCommentIconHeight;
                height = wu.mHeight;

            } else if (wu.mType == PrisWordUnit.Type.IMAGE) {
                String imagePath1 = wu.mfilePath;
                float[] widthAndHeight = getImageWidthAndHeight(imagePath1);
                // An inline image is scaled to fit the content width, less any first-line indent,
                // and the page height less one line space above and below.
                float imageHeight = mPageContentHeight - 2 * mLineSpace;
                float pageWidthPlusFirstSpace = contentWidth - mFirstSpaceWidth;
                float[] resultWidthAndHeight = getAdapterWidthAndHeight(widthAndHeight[0], widthAndHeight[1], pageWidthPlusFirstSpace, imageHeight);

                wu.mWidth = resultWidthAndHeight[0];
                wu.mHeight = resultWidthAndHeight[1];
                height = wu.mHeight;
            }

            if (wu.mType == PrisWordUnit.Type.ENGLISH) {
                if (wb == null) {
                    // 如果第一个是英文字符串，则创建英文字符串PrisWordBlock
                    wb = new PrisWordBlock();
                    wb.mType = PrisWordBlock.Type.ENGLISH;
                    wb.addWordUnit(wu, a);
                    wb.mWordUnitDescent = descent;
                    wb.mWordUnitHeight = height;

                } else {
                    // An opening punctuation mark joins the English word after it so it never ends
                    // a line alone.
                    if (wb.mType == PrisWordBlock.Type.LEFT_PUNCTUATION) {
                        wb.mType = PrisWordBlock.Type.ENGLISH;
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else {
                        if (wb.mType == PrisWordBlock.Type.ENGLISH) {
                            // The first block also shares its line with the first-line indent, so
                            // it has less room; a word longer than that is cut into several
                            // blocks.
                            if (wb.mWidth + wu.mWidth > (wordBlocks.size() == 0 ? lineWidth
                                    - spaceWidth : lineWidth)) {
                                // 如果前一个也是英文字符串,并且超出行宽，则放入上一个英文字符串
                                wordBlocks.add(wb);

                                // 创建英文字符串PrisWordBlock
                                wb = new PrisWordBlock();
                                wb.mType = PrisWordBlock.Type.ENGLISH;
                                wb.addWordUnit(wu, a);
                                wb.mWordUnitDescent = descent;
                                wb.mWordUnitHeight = height;

                            } else {
                                // 如果前一个也是英文字符串,并且未超出行宽，则合并成一个英文字符串PrisWordBlock
                                wb.addWordUnit(wu, a);

                                if (descent > wb.mWordUnitDescent) {
                                    wb.mWordUnitDescent = descent;
                                }

                                if (height > wb.mWordUnitHeight) {
                                    wb.mWordUnitHeight = height;
                                }
                            }
                        } else {
                            // 如果前一个不是英文字符串，则放入前一个PrisWordBlock
                            wordBlocks.add(wb);

                            // 创建英文字符串PrisWordBlock
                            wb = new PrisWordBlock();
                            wb.mType = PrisWordBlock.Type.ENGLISH;
                            wb.addWordUnit(wu, a);
                            wb.mWordUnitDescent = descent;
                            wb.mWordUnitHeight = height;
                        }
                    }
                }

            } else if (wu.mType == PrisWordUnit.Type.DIGIT) {
                if (wb == null) {
                    // 如果第一个是数字字符串，则创建数字字符串PrisWordBlock
                    wb = new PrisWordBlock();
                    wb.mType = PrisWordBlock.Type.DIGIT;
                    wb.addWordUnit(wu, a);
                    wb.mWordUnitDescent = descent;
                    wb.mWordUnitHeight = height;

                } else {
                    if (wb.mType == PrisWordBlock.Type.LEFT_PUNCTUATION) {
                        // 如果前一个是左标点，那么把数字字符添加到当前位置，同时修改前一个的类型
                        wb.mType = PrisWordBlock.Type.DIGIT;
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else {
                        if (wb.mType == PrisWordBlock.Type.DIGIT) {
                            if (wb.mWidth + wu.mWidth > (wordBlocks.size() == 0 ? lineWidth
                                    - spaceWidth : lineWidth)) {
                                // 如果前一个也是数字字符串,并且超出行宽，则放入上一个数字字符串
                                wordBlocks.add(wb);

                                // 创建数字字符串PrisWordBlock
                                wb = new PrisWordBlock();
                                wb.mType = PrisWordBlock.Type.DIGIT;
                                wb.addWordUnit(wu, a);
                                wb.mWordUnitDescent = descent;
                                wb.mWordUnitHeight = height;

                            } else {
                                // 如果前一个也是数字字符串,并且未超出行宽，则合并成一个数字字符串PrisWordBlock
                                wb.addWordUnit(wu, a);

                                if (descent > wb.mWordUnitDescent) {
                                    wb.mWordUnitDescent = descent;
                                }

                                if (height > wb.mWordUnitHeight) {
                                    wb.mWordUnitHeight = height;
                                }
                            }
                        } else {
                            // 如果前一个不是数字字符串，则放入前一个PrisWordBlock
                            wordBlocks.add(wb);

                            // 创建数字字符串PrisWordBlock
                            wb = new PrisWordBlock();
                            wb.mType = PrisWordBlock.Type.DIGIT;
                            wb.addWordUnit(wu, a);
                            wb.mWordUnitDescent = descent;
                            wb.mWordUnitHeight = height;
                        }
                    }
                }

            } else if (wu.mType == PrisWordUnit.Type.PUNCTUATION) {
                if (wb == null) {
                    // 如果第一个是标点字符，则创建标点PrisWordBlock
                    wb = new PrisWordBlock();
                    wb.mType = PrisWordBlock.Type.PUNCTUATION;
                    wb.addWordUnit(wu, a);
                    wb.mWordUnitDescent = descent;
                    wb.mWordUnitHeight = height;

                } else {
                    // A comma or period between digits stays inside the number block, so "1,000"
                    // and "3.14" are never split.
                    if (wb.mType == PrisWordBlock.Type.DIGIT && (wu.mWord == '，' || wu.mWord == ',' || wu.mWord == '.')
                            && a < wordUnitSize - 1 && paragraph.getWordUnit(a + 1).isDigit()
                            && wb.mWidth + wu.mWidth <= (wordBlocks.size() == 0 ? lineWidth - spaceWidth : lineWidth)) {
                        // 如果前一个是数字，并且当前是中文@,@或者@.@，并且后一个也是数字，则合并成一个数字PrisWordBlock
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else if (wb.mType == PrisWordBlock.Type.DIGIT
                            && (a == wordUnitSize - 1 || a < wordUnitSize - 1
                            && !paragraph.getWordUnit(a + 1).isDigit())
                            && wb.mWidth + wu.mWidth <= (wordBlocks.size() == 0 ? lineWidth - spaceWidth : lineWidth)) {
                        // 如果前面是数字，并且自己是段尾或者后面是非数字，则合并成一个数字PrisWordBlock
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else if (wb.mType == PrisWordBlock.Type.ENGLISH && (wu.mWord == '’' || wu.mWord == '.')
                            && a < wordUnitSize - 1 && paragraph.getWordUnit(a + 1).isEn()
                            && wb.mWidth + wu.mWidth <= (wordBlocks.size() == 0 ? lineWidth - spaceWidth : lineWidth)) {
                        // 如果前面是英文，并且自己是英文后面的’或者.，并且后面也是英文，则合并成一个英文PrisWordBlock，如Hadoop’s等
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else if (wb.mType == PrisWordBlock.Type.ENGLISH
                            && (a == wordUnitSize - 1 || a < wordUnitSize - 1
                            && !paragraph.getWordUnit(a + 1).isEn())
                            && wb.mWidth + wu.mWidth <= (wordBlocks.size() == 0 ? lineWidth - spaceWidth : lineWidth)) {
                        // 如果前面是英文，并且自己是段尾或者后面是非英文，则合并成一个英文PrisWordBlock
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else {
                        // Trailing punctuation joins the CJK block before it so it never starts a
                        // line, as long as the two still fit.
                        if (wb.mType == PrisWordBlock.Type.NORMAL && wb.mWidth + wu.mWidth <= (wordBlocks.size() == 0 ? lineWidth
                                - spaceWidth : lineWidth)) {
                            // 如果前一个是普通字符块，并且当前字符仍然在行宽内，则将字符加入前一个PrisWordBlock
                            wb.addWordUnit(wu, a);

                            if (descent > wb.mWordUnitDescent) {
                                wb.mWordUnitDescent = descent;
                            }

                            if (height > wb.mWordUnitHeight) {
                                wb.mWordUnitHeight = height;
                            }

                        } else {
                            // 否则将前一个PrisWordBlock放入列表中
                            wordBlocks.add(wb);

                            // 创建标点PrisWordBlock
                            wb = new PrisWordBlock();
                            wb.mType = PrisWordBlock.Type.PUNCTUATION;
                            wb.addWordUnit(wu, a);
                            wb.mWordUnitDescent = descent;
                            wb.mWordUnitHeight = height;
                        }
                    }
                }

            } else if (wu.mType == PrisWordUnit.Type.LEFT_PUNCTUATION) {
                if (wb == null) {
                    // 如果第一个是左标点字符，则创建左标点PrisWordBlock
                    wb = new PrisWordBlock();
                    wb.mType = PrisWordBlock.Type.LEFT_PUNCTUATION;
                    wb.addWordUnit(wu, a);
                    wb.mWordUnitDescent = descent;
                    wb.mWordUnitHeight = height;

                } else {
                    // 总是把左标点放入新的PrisWordBlock
                    wordBlocks.add(wb);
                    wb = new PrisWordBlock();
                    wb.mType = PrisWordBlock.Type.LEFT_PUNCTUATION;
                    wb.addWordUnit(wu, a);
                    wb.mWordUnitDescent = descent;
                    wb.mWordUnitHeight = height;
                }

            } else {
                if (wb == null) {
                    // 如果第一个是非标点非英文数字字符，则创建通用PrisWordBlock
                    wb = new PrisWordBlock();
                    wb.mType = PrisWordBlock.Type.NORMAL;
                    wb.addWordUnit(wu, a);
                    wb.mWordUnitDescent = descent;
                    wb.mWordUnitHeight = height;
                } else {
                    // An apostrophe or hyphen joins an English block only when English follows it,
                    // keeping words such as "it's" or "e-mail" whole.
                    if (wb.mType == PrisWordBlock.Type.ENGLISH && (wu.mWord == '\'' || wu.mWord == '-') && a < wordUnitSize - 1 && paragraph.getWordUnit(a + 1).isEn()
                            && wb.mWidth + wu.mWidth <= (wordBlocks.size() == 0 ? lineWidth - spaceWidth : lineWidth)) {
                        // 如果前面是英文，并且自己是英文后面的撇号或连字符，并且后面也是英文，则合并成一个英文PrisWordBlock，如Hadoop's等
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else if (wb.mType == PrisWordBlock.Type.LEFT_PUNCTUATION) {
                        // 如果前一个是左标点，那么把字符添加到当前位置，同时修改前一个的类型
                        wb.mType = PrisWordBlock.Type.NORMAL;
                        wb.addWordUnit(wu, a);

                        if (descent > wb.mWordUnitDescent) {
                            wb.mWordUnitDescent = descent;
                        }

                        if (height > wb.mWordUnitHeight) {
                            wb.mWordUnitHeight = height;
                        }

                    } else {
                        // 总是把非标点字符放入新的PrisWordBlock
                        wordBlocks.add(wb);
                        wb = new PrisWordBlock();
                        wb.mType = PrisWordBlock.Type.NORMAL;
                        wb.addWordUnit(wu, a);
                        wb.mWordUnitDescent = descent;
                        wb.mWordUnitHeight = height;
                    }
                }
            }
        }

        // The last block under construction is not added inside the loop and must be added here.
        if (wb != null) {
            wordBlocks.add(wb);
        }

        // 生成PrisTextLine
        int blockSize = wordBlocks.size();
        boolean isFlip = isFlipScrollMode();
        boolean isTextChapter = (textChapter.getType() == -1000);
        float currentHeight = 0;
        int startBlockIndex = 0;
        int firstBlockIndex = 0;
        float height = 0;
        float descent = 0;
        PrisTextLine textLine = null;
        for (int a = 0; a < blockSize; ++a) {
            wb = wordBlocks.get(a);
            // 如果当前行加上词单元超出行宽，则结束当前行
            float tmpLineWidth = lineWidth;
            // Lines laid out while the height so far is less than the float height are narrowed by
            // the float width.
            if (widthPixel > 0 && totalFloatHeight > currentHeight) {
                tmpLineWidth = lineWidth - extraFloatWidth;
            }

            if (spaceWidth + wb.mWidth > tmpLineWidth) {
                if (wb.mType == PrisWordBlock.Type.PUNCTUATION) {
                    // 向前检查行头禁则，最多检查三个字符
                    boolean b = false;
                    int c = a - 1;
                    int count = 0;
                    float forwardWidth = 0;
                    while (c >= 0 && count < 3) {
                        PrisWordBlock fwb = wordBlocks.get(c);
                        forwardWidth += fwb.mWidth;

                        if (fwb.mType == PrisWordBlock.Type.PUNCTUATION) {
                            if (count == 2) {
                                // Three punctuation blocks in a row were found; they are moved
                                // down only if the current line still has content once their width
                                // is removed.
                                float tmpfs = spaceWidth - forwardWidth;
                                if (tmpfs > 0) {
                                    b = true;
                                    spaceWidth = tmpfs;
                                }
                                break;
                            } else {
                                count++;
                                c--;
                            }
                        } else {
                            // With a == 1 the only earlier block is block 0, so moving it would
                            // leave the current line empty; the punctuation then simply breaks to
                            // the next line.
                            if (a == 1) {
                                break;
                            }

                            tmpLineWidth = lineWidth;
                            if (widthPixel > 0 && currentHeight < totalFloatHeight) {
                                tmpLineWidth = lineWidth - extraFloatWidth;
                            }

                            // The preceding non-punctuation block must fit together with the
                            // punctuation on one line, or moving it down would overflow the next
                            // line as well.
                            if (forwardWidth + wb.mWidth > tmpLineWidth) {
                                break;

                            } else {
                                float tmpfs = spaceWidth - forwardWidth;
                                if (tmpfs > 0) {
                                    b = true;
                                    spaceWidth = tmpfs;
                                }
                                break;
                            }
                        }
                    }

                    if (b) {
                        // The punctuation block and the up-to-three blocks checked before it move
                        // to the next line; a is set one before c so the loop's ++a reopens at
                        // block c, the first block of the new line.
                        a = c - 1;
                    } else {
                        // Otherwise the overflowing block is pushed to the next line by retrying
                        // it after the line is closed here.
                        a--;
                    }

                } else if (wb.mType == PrisWordBlock.Type.ENGLISH) {
                    // 检查其中有多少个英文字母够放到最后，需要后一个词单元的宽度在PrisWordBlock中的位置前
                    float tmpCurrentLineWidth = spaceWidth + mHyphenWidth;
                    int lc = 0;
                    while (lc < wb.mEnd - wb.mStart + 1) {
                        PrisWordUnit tmpWordUnit = paragraph.getWordUnit(wb.mStart + lc);
                        // This limit must match the one used at the top of the loop, narrowed by
                        // the float image while the lines laid out so far are shorter than the
                        // float.
                        if (tmpCurrentLineWidth + tmpWordUnit.mWidth > (widthPixel > 0 && currentHeight < totalFloatHeight ? lineWidth - extraFloatWidth : lineWidth)) {
                            break;
                        }

                        tmpCurrentLineWidth += tmpWordUnit.mWidth;
                        lc++;
                    }
                    // 所有字母都放得下时不拆分单词
                    if (lc == wb.mEnd - wb.mStart + 1) {
                        lc = 0;
                    }

                    if (lc == 0) {
                        a--;
                    } else {
                        StringBuffer sb = new StringBuffer();
                        for (int sc = 0; sc < wb.mEnd - wb.mStart + 1; sc++) {
                            PrisWordUnit sWordUnit = paragraph.getWordUnit(wb.mStart + sc);
                            sb.append(sWordUnit.mWord);
                        }
                        NETextHyphenationInfo ethi = NETextHyphenator.Instance().getInfo(sb.toString());
                        // lc counts the letters that fit, so a break is tried after letter lc; for
                        // "reading" with 4 letters fitting, "read" stays on this line and "ing"
                        // moves down.
                        if (ethi.isHyphenationPossible(lc)) { //如果英文单词可以从lc(从0开始)后面进行断词，那么在断开的后面增加一个’-‘
                            // 重新组装PrisWordBlock
                            PrisWordBlock fwb = new PrisWordBlock();
                            fwb.mType = PrisWordBlock.Type.ENGLISH;
                            for (int sc = 0; sc < lc; sc++) {
                                PrisWordUnit sWordUnit = paragraph.getWordUnit(wb.mStart + sc);
                                fwb.addWordUnit(sWordUnit, wb.mStart + sc);

                                if (sWordUnit.mDescent > fwb.mWordUnitDescent) {
                                    fwb.mWordUnitDescent = sWordUnit.mDescent;
                                }

                                if (sWordUnit.mHeight > fwb.mWordUnitHeight) {
                                    fwb.mWordUnitHeight = sWordUnit.mHeight;
                                }

                                if (sc == lc - 1) {
                                    // When the last kept letter is already '-', no extra hyphen is
                                    // drawn, so the reserved hyphen width is returned to the line
                                    // width.
                                    if (sWordUnit.mWord == '-') {
                                        tmpCurrentLineWidth -= mHyphenWidth;
                                    } else {
                                        sWordUnit.mHaveHyphenation = true;
                                    }
                                }
                            }
                            if (fwb.mWordUnitDescent > descent) {
                                descent = fwb.mWordUnitDescent;
                            }
                            if (fwb.mWordUnitHeight > height) {
                                height = fwb.mWordUnitHeight;
                            }
                            PrisWordBlock bwb = new PrisWordBlock();
                            bwb.mType = PrisWordBlock.Type.ENGLISH;
                            while (lc < wb.mEnd - wb.mStart + 1) {
                                PrisWordUnit sWordUnit = paragraph.getWordUnit(wb.mStart + lc);
                                bwb.addWordUnit(sWordUnit, wb.mStart + lc);

                                if (sWordUnit.mDescent > bwb.mWordUnitDescent) {
                                    bwb.mWordUnitDescent = sWordUnit.mDescent;
                                }

                                if (sWordUnit.mHeight > bwb.mWordUnitHeight) {
                                    bwb.mWordUnitHeight = sWordUnit.mHeight;
                                }
                                lc++;
                            }
                            // The word block is replaced by its two halves in place; blockSize
                            // grows by one so the loop also reaches the tail half, which starts
                            // the next line.
                            wordBlocks.remove(a);
                            wordBlocks.add(a, fwb);
                            wordBlocks.add(a + 1, bwb);
                            ++blockSize;

                            // spaceWidth becomes the filled width of the line ending with the head
                            // half, including any hyphen.
                            spaceWidth = tmpCurrentLineWidth;
                        } else {
                            // 当前位置不能断词时，向前查找其他可断词的位置
                            int hyphenPos = hasAnotherHyphenationPosition(ethi, lc);
                            if (hyphenPos > 0) {
                                for (int l = hyphenPos; l < lc; l++) {
                                    PrisWordUnit sWordUnit = paragraph.getWordUnit(wb.mStart + l);
                                    // Letters from hyphenPos up to lc move to the next line, so
                                    // their widths leave the current line width.
                                    tmpCurrentLineWidth -= sWordUnit.mWidth;
                                }
                                lc = hyphenPos;
                                PrisWordBlock fwb = new PrisWordBlock();
                                fwb.mType = PrisWordBlock.Type.ENGLISH;
                                for (int sc = 0; sc < lc; sc++) {
                                    PrisWordUnit sWordUnit = paragraph.getWordUnit(wb.mStart + sc);
                                    fwb.addWordUnit(sWordUnit, wb.mStart + sc);

                                    if (sWordUnit.mDescent > fwb.mWordUnitDescent) {
                                        fwb.mWordUnitDescent = sWordUnit.mDescent;
                                    }

                                    if (sWordUnit.mHeight > fwb.mWordUnitHeight) {
                                        fwb.mWordUnitHeight = sWordUnit.mHeight;
                                    }

                                    if (sc == lc - 1) {
                                        if (sWordUnit.mWord == '-') {
                                            tmpCurrentLineWidth -= mHyphenWidth;
                                        } else {
                                            sWordUnit.mHaveHyphenation = true;
                                        }
                                    }
                                }
                                if (fwb.mWordUnitDescent > descent) {
                                    descent = fwb.mWordUnitDescent;
                                }
                                if (fwb.mWordUnitHeight > height) {
                                    height = fwb.mWordUnitHeight;
                                }
                                PrisWordBlock bwb = new PrisWordBlock();
                                bwb.mType = PrisWordBlock.Type.ENGLISH;
                                while (lc < wb.mEnd - wb.mStart + 1) {
                                    PrisWordUnit sWordUnit = paragraph.getWordUnit(wb.mStart + lc);
                                    bwb.addWordUnit(sWordUnit, wb.mStart + lc);

                                    if (sWordUnit.mDescent > bwb.mWordUnitDescent) {
                                        bwb.mWordUnitDescent = sWordUnit.mDescent;
                                    }

                                    if (sWordUnit.mHeight > bwb.mWordUnitHeight) {
                                        bwb.mWordUnitHeight = sWordUnit.mHeight;
                                    }
                                    lc++;
                                }
                                wordBlocks.remove(a);
                                wordBlocks.add(a, fwb);
                                wordBlocks.add(a + 1, bwb);
                                ++blockSize;

                                spaceWidth = tmpCurrentLineWidth;
                            }else {
                                a--;
                            }
                        }
                    }

                } else {
                    // Any other block type that overflows is moved whole to the next line.
                    a--;
                }

                float dd = 0;
                float hh = 0;
                CssStyle lineCs = paragraphViewStyle;
                // A CSS line-height larger than the tallest glyph is split equally above and below
                // the line; otherwise the default line spacing is used for both.
                if (lineHeight > height) {
                    float empty = (lineHeight - height) / 2;
                    dd = empty;
                    hh = empty;

                } else {
                    dd = mLineSpace;
                    hh = mLineSpace;
                }

                // 根据行间距百分比缩放实际上下行间距
                hh = hh * (mLineSpaceFactor / 100.0f);
                dd = dd * (mLineSpaceFactor / 100.0f);

                // 创建PrisTextLine
                textLine = new PrisTextLine(startBlockIndex, wordBlocks.get(a).mEnd,
                        lineSequence, paragraphMarginLeft + paragraphBorderLeft +
                        paragraphPaddingLeft, 0, spaceWidth, height, descent, dd,
                        hh);

                if (startBlockIndex == 0) {
                    textLine.setFirstLine(true);

                    // The first line is moved right and narrowed by the first-line indent, which
                    // is 0 unless the chapter type is -1000 and the alignment is neither 1 nor 4.
                    textLine.mLeft += mFirstSpaceWidth;
                    textLine.mWidth -= mFirstSpaceWidth;

                    if (lineCs.isSetMarginTop()) {
                        textLine.mMarginTop = lineCs.getMarginTopSize();
                    }

                    if (lineCs.isSetBorderTopWidth()) {
                        textLine.mBorderTopWidth = lineCs.getBorderTopWidth();
                    }

                    if (lineCs.isSetPaddingTop()) {
                        textLine.mPaddingTop = lineCs.getPaddingTop();
                    }

                    // In flip mode, a text paragraph that directly follows an image-page paragraph
                    // gets an extra top gap on its first line.
                    if (isFlip && isTextChapter && !paragraph.isImagePage() && paragraph.mIndex > 0) {
                        PrisTextParagraph prev = textChapter.getParagraph(paragraph.mIndex - 1);
                        if (prev != null) {
                            if (prev.isImagePage()) {
                                textLine.setFirstLineExtraTopGap(mTopPadding);
                            }
                        }
                    }
                }

                if (widthPixel > 0 && currentHeight < totalFloatHeight) {
                    tmpLineWidth = lineWidth - extraFloatWidth;
                }
                float freeWidth = tmpLineWidth - spaceWidth;
                float remainingWidth = freeWidth;

                PrisWordUnit firstWordUnit = paragraph.getWordUnit(textLine.mStart);
                PrisWordUnit lastWordUnit = paragraph.getWordUnit(textLine.mEnd);
                // A space at the start or end of a line is given width 0 and its width is added to
                // the space shared out for justification.
                if (firstWordUnit.mWord == ' ') {
                    firstBlockIndex++;
                    remainingWidth = remainingWidth + firstWordUnit.mWidth;
                    firstWordUnit.mWidth = 0;
                }

                int lookForward = a;
                if (lastWordUnit.mWord == ' ') {
                    lookForward = a - 1;
                    remainingWidth = remainingWidth + lastWordUnit.mWidth;
                    lastWordUnit.mWidth = 0;
                }

                // 把剩余宽度平均分配到各词块的右间隙，使两端对齐
                float PerLen;
                // lookForward becomes the number of gaps between the blocks of this line; gaps go
                // on the last unit of each block, never after the last block.
                lookForward -= firstBlockIndex;
                if (lookForward > 0) {
                    // For example, 12px left over across 4 gaps gives each gap 3px.
                    PerLen = remainingWidth / lookForward;
                    for (int lastWordIndex, a2 = 0; a2 < lookForward; ++a2) {
                        lastWordIndex = wordBlocks.get(firstBlockIndex + a2).mEnd;
                        paragraph.getWordUnit(lastWordIndex).mRightGap = PerLen;
                    }

                    // 重置宽度
                    textLine.mWidth = textLine.mWidth + freeWidth;
                }

                textLine.setTC(textChapter);

                paragraph.addLine(textLine);

                // Lines beside the float image are counted until their total height reaches the
                // float height; with floatStyle 1 the float sits on the left and the text moves
                // right of it.
                if (currentHeight < totalFloatHeight) {
                    if (floatStyle == 1) {
                        textLine.mLeft += extraFloatWidth;
                    }
                    currentHeight += textLine.getTotalTopGap() + textLine.mHeight + textLine.getTotalBottomGap();
                }

                firstBlockIndex = a + 1;
                // Requires a block after a; an overflow that pushes down the last block leaves it
                // at a + 1.
                startBlockIndex = wordBlocks.get(a + 1).mStart;
                spaceWidth = 0;
                height = 0;
                descent = 0;
            } else {
                // 如果在行宽内，则继续往行添加词单元
                if (wb.mWordUnitDescent > descent) {
                    descent = wb.mWordUnitDescent;
                }

                if (wb.mWordUnitHeight > height) {
                    height = wb.mWordUnitHeight;
                }

                spaceWidth += wb.mWidth;
            }
        }

        // Whatever is left after the loop becomes the last line, which ends at the last word unit
        // of the paragraph and is not justified.
        if (spaceWidth > 0) {
            float dd = 0;
            float hh = 0;
            CssStyle lineCs = paragraphViewStyle;
            if (lineHeight > height) {
                float empty = (lineHeight - height) / 2;
                dd = empty;
                hh = empty;

            } else {
                dd = mLineSpace;
                hh = mLineSpace;
            }

            // 根据行间距百分比缩放实际上下行间距
            hh = hh * (mLineSpaceFactor / 100.0f);
            dd = dd * (mLineSpaceFactor / 100.0f);

            // 创建PrisTextLine
            textLine = new PrisTextLine(startBlockIndex,
                    wordUnitSize - 1, lineSequence, paragraphMarginLeft +
                    paragraphBorderLeft + paragraphPaddingLeft, 0,
                    spaceWidth, height, descent, dd, hh);
            textLine.setLastLine(true);

            if (lineCs.isSetMarginBottom()) {
                textLine.mMarginBottom = lineCs.getMarginBottomSize();
            } else {
                // 保存段后间距
                byte pt = paragraph.getType();
                // Paragraph types 31 to 36 take the title spacing below them; all others take the
                // paragraph spacing.
                if (pt == 31
                        || pt == 32
                        || pt == 33
                        || pt == 34
                        || pt == 35
                        || pt == 36) {
                    textLine.mMarginBottom = mTitleSpace;
                } else {
                    textLine.mMarginBottom = mParagraphSpace;
                }
            }

            if (lineCs.isSetBorderBottomWidth()) {
                textLine.mBorderBottomWidth = lineCs.getBorderBottomWidth();
            }

            if (lineCs.isSetPaddingBottom()) {
                textLine.mPaddingBottom = lineCs.getPaddingBottom();
            }

            if (startBlockIndex == 0) {
                textLine.setFirstLine(true);

                textLine.mLeft += mFirstSpaceWidth;
                textLine.mWidth -= mFirstSpaceWidth;

                if (lineCs.isSetMarginTop()) {
                    textLine.mMarginTop = lineCs.getMarginTopSize();
                }

                if (lineCs.isSetBorderTopWidth()) {
                    textLine.mBorderTopWidth = lineCs.getBorderTopWidth();
                }

                if (lineCs.isSetPaddingTop()) {
                    textLine.mPaddingTop = lineCs.getPaddingTop();
                }
            }

            float tmpLineWidth = lineWidth;
            if (widthPixel > 0 && currentHeight < totalFloatHeight) {
                tmpLineWidth = lineWidth - extraFloatWidth;
            }
            float remainingWidth = tmpLineWidth - spaceWidth;

            PrisWordUnit firstWordUnit = paragraph.getWordUnit(textLine.mStart);
            PrisWordUnit lastWordUnit = paragraph.getWordUnit(textLine.mEnd);
            if (firstWordUnit.mWord == ' ') {
                remainingWidth = remainingWidth + firstWordUnit.mWidth;
                firstWordUnit.mWidth = 0;
            }

            if (lastWordUnit.mWord == ' ') {
                remainingWidth = remainingWidth + lastWordUnit.mWidth;
                lastWordUnit.mWidth = 0;
            }
            // The last line is aligned by its own offset: 4 puts the leftover width on the left, 1
            // splits it in half on each side.
            if (align == 4) {
                textLine.mLeft = textLine.mLeft + remainingWidth;
            } else if (align == 1) {
                textLine.mLeft = textLine.mLeft + remainingWidth / 2;
            }
            textLine.setTC(textChapter);

            paragraph.addLine(textLine);

            if (currentHeight < totalFloatHeight) {
                if (floatStyle == 1) {
                    textLine.mLeft += extraFloatWidth;
                }
                currentHeight += textLine.getTotalTopGap() + textLine.mHeight + textLine.getTotalBottomGap();
            }
        }

        // When the paragraph is shorter than its float image, the gap below the last line is
        // stretched so following content starts below the float.
        if (widthPixel > 0 && currentHeight < totalFloatHeight) {
            PrisTextLine tail = paragraph.getLine(paragraph.getLineCount() - 1);
            tail.mMarginBottom = tail.mMarginBottom + (tail.mMarginBottom + (totalFloatHeight - currentHeight));
        }

        // Records the float size and how much of its height the paragraph's lines covered.
        paragraph.setFloatImageWidthAndHeight(extraFloatWidth, totalFloatHeight, currentHeight);
    }


    //*********************************************内容排版相关，开始**********************************************************************************

    private void layoutCodeAlign(PrisTextParagraph paragraph, PrisTextChapter tc, int paragraphIndex) {
        //按换行符分行，处理制表符缩进
        CssStyle pcs = paragraph.getCssStyle(mIsNight);
        float lineHeight = 0;
        if (pcs.isSetLineHeight()) {
            lineHeight = pcs.getLineHeight();
        }
        float marginLeft = 0;
        if (pcs.isSetMarginLeft()) {
            marginLeft = pcs.getMarginLeftSize();
        }
        float marginRight = 0;
        if (pcs.isSetMarginRight()) {
            marginRight = pcs.getMarginRightSize();
        }
        float borderLeft = 0;
        if (pcs.isSetBorderLeftWidth()) {
            borderLeft = pcs.getBorderLeftWidth();
        }
        float borderRight = 0;
        if (pcs.isSetBorderRightWidth()) {
            borderRight = pcs.getBorderRightWidth();
        }
        float paddingLeft = 0;
        if (pcs.isSetPaddingLeft()) {
            paddingLeft = pcs.getPaddingLeft();
        }
        float paddingRight = 0;
        if (pcs.isSetPaddingRight()) {
            paddingRight = pcs.getPaddingRight();
        }

        int paragraphWordCount = paragraph.getWordUnitCount();


        // Width of "a" in the paragraph font is the unit used for tab stops.
        float aCharWidth = getCssStylePaint(pcs, true).measureText("a");
        int start = 0;
        int extraMarginLeft = 0;
        float curLineWidth = 0;
        float curLineHeight = 0;
        float curLineDescent = 0;
        float wordHeight = 0;
        float wordDescent = 0;
        PrisWordUnit wu = null;
        //排版一个段落里面所有的wordUnit到行
        for (int i = 0; i < paragraphWordCount; i++) {
            wu = paragraph.getWordUnit(i);
            if (wu.isWord()) {
                Paint p = getCssStylePaint(wu.getCssStyle(mIsNight), wu.isEn());
                wu.mWidth = p.measureText(String.valueOf(wu.mWord));
                //测量本行的高度
                Paint.FontMetrics fm = p.getFontMetrics();
                wordDescent = fm.descent;
                wu.mDescent = fm.descent;
                wu.mAscent = -fm.ascent;
                wordHeight = wu.mHeight = fm.descent - fm.ascent;
            }

            // Units that are not words keep whatever mWidth they already carry; wordHeight and
            // wordDescent keep the last measured word's values, so a line with only non-word units
            // still gets the preceding word's height.
            curLineWidth += wu.mWidth;
            if (wordHeight > curLineHeight)
                curLineHeight = wordHeight;
            if (wordDescent > curLineDescent)
                curLineDescent = wordDescent;

            //遇到换行符时结束当前行
            if (wu.mWord == '\n') {
                float topSpace = 0;
                float bottomSpace = 0;
                // A CSS line-height taller than the measured line splits the extra evenly above
                // and below; otherwise the global line spacing is used on both sides.
                if (lineHeight > curLineHeight) {
                    topSpace = (lineHeight - curLineHeight) / 2f;
                    bottomSpace = topSpace;
                } else {
                    topSpace = mLineSpace;
                    bottomSpace = mLineSpace;
                }
                // mLineSpaceFactor is a percentage; the default 100 leaves the spacing unchanged,
                // 150 makes it 1.5 times larger.
                topSpace *= (mLineSpaceFactor / 100f);
                bottomSpace *= (mLineSpaceFactor / 100f);
                PrisTextLine textLine = new PrisTextLine(start, i, paragraphIndex, extraMarginLeft + marginLeft + borderLeft + paddingLeft, 0, curLineWidth, curLineHeight, curLineDescent, bottomSpace, topSpace);
                textLine.setTC(tc);
                paragraph.addLine(textLine);
                start = i + 1;
                curLineWidth = 0;
                curLineHeight = 0;
                curLineDescent = 0;
                // Tab indentation applies only to the line it appears on, so it is reset with each
                // new line.
                extraMarginLeft = 0;
                continue;
            } else
            //处理tab
            if (wu.mWord == '\t') {
                // Each tab adds an indent of four widths of "a" in the paragraph font instead of
                // drawing a glyph.
                extraMarginLeft += aCharWidth * 4;
                continue;
            }
        }


        // Text after the last newline, or a paragraph with no newline, becomes a final line ending
        // at the last unit; an empty paragraph adds no line.
        if (start < paragraphWordCount) {
            float topSpace = 0;
            float bottomSpace = 0;
            if (lineHeight > curLineHeight) {
                topSpace = (lineHeight - curLineHeight) / 2f;
                bottomSpace = topSpace;
            } else {
                topSpace = mLineSpace;
                bottomSpace = mLineSpace;
            }
            topSpace *= (mLineSpaceFactor / 100f);
            bottomSpace *= (mLineSpaceFactor / 100f);
            PrisTextLine textLine = new PrisTextLine(start, paragraphWordCount - 1, paragraphIndex, extraMarginLeft + marginLeft + borderLeft + paddingLeft, 0, curLineWidth, curLineHeight, curLineDescent, bottomSpace, topSpace);
            textLine.setTC(tc);
            paragraph.addLine(textLine);
        }
    }

    /**
     * 处理标题大小
     */
    private void setTextParagraphSize(PrisTextParagraph paragraph) {
        // Types 31 to 36 get descending size multipliers; 0, 15, 21, 38 and 42 use body size with
        // looser line height; other types are left unchanged.
        switch (paragraph.getType()) {
            case 31:
                setPrisTextParagraphMultipleSize(paragraph, 1.6f, 1.3f, 1.2f, 2.6f);
                break;
            case 32:
                setPrisTextParagraphMultipleSize(paragraph, 1.3f, 1.3f, 0, 1f);
                break;
            case 33:
                setPrisTextParagraphMultipleSize(paragraph, 1.1f, 1.3f, 0, 1f);
                break;
            case 34:
                setPrisTextParagraphMultipleSize(paragraph, 1.1f, 1.3f, 0, 1f);
                break;
            case 35:
            case 36:
                setPrisTextParagraphMultipleSize(paragraph, 1.1f, 1.3f, 0, 1f);
                break;
            case 0:
            case 15:
            case 21:
            case 38:
            case 42:
                setPrisTextParagraphMultipleSize(paragraph, 1.0f, 1.9f, 0, 1.8f);
                break;
        }
    }


    /**
     * Arguments are multiples of the resolved text size: font size when the CSS gives none,
     * default line height, top padding (used only for type 31) and default bottom margin.
     */
    private void setPrisTextParagraphMultipleSize(PrisTextParagraph paragraph, float _textSize, float _lineHeightF, float _paddingTopF, float _marginBottomF) {
        CssStyle pcs = paragraph.getCssStyle(mIsNight);
        //校正实际尺寸
        float textSize = 0;
        if (pcs.isSetFontSize()) {
            Pair<Float, String> fontSize = pcs.getFontSize();
            if (fontSize != null && fontSize.first > 0) {
                if (fontSize.second.equals("px")) {
                    textSize = fontSize.first;
                } else if (fontSize.second.equals("em")) {
                    textSize = fontSize.first * mTextSize;
                }
            }
        }
        // A missing, non-positive, or unit-less font size falls back to the global size times the
        // type multiplier; the result becomes the base for all em values below.
        if (textSize <= 0)
            textSize = mTextSize * _textSize;
        // Each set CSS length is rewritten in place as pixels: px kept, em multiplied by textSize,
        // anything else becomes 0.
        if (pcs.isSetLineHeight())
            pcs.setLineHeight(getValueByPair(pcs.getPairLineHeight(), textSize));

        if (pcs.isSetTextIndent())
            pcs.setTextIndentSize(getValueByPair(pcs.getPairTextIndentSize(), textSize));

        if (pcs.isSetMarginLeft())
            pcs.setMarginLeftSize(getValueByPair(pcs.getPairMarginLeftSize(), textSize));

        if (pcs.isSetMarginRight())
            pcs.setMarginRightSize(getValueByPair(pcs.getPairMarginRightSize(), textSize));

        if (pcs.isSetMarginTop())
            pcs.setMarginTopSize(getValueByPair(pcs.getPairMarginTopSize(), textSize));

        if (pcs.isSetMarginBottom())
            pcs.setMarginBottomSize(getValueByPair(pcs.getPairMarginBottomSize(), textSize));

        if (pcs.isSetPaddingLeft())
            pcs.setPaddingLeft(getValueByPair(pcs.getPairPaddingLeft(), textSize));

        if (pcs.isSetPaddingRight())
            pcs.setPaddingRight(getValueByPair(pcs.getPairPaddingRight(), textSize));

        if (pcs.isSetPaddingTop())
            pcs.setPaddingTop(getValueByPair(pcs.getPairPaddingTop(), textSize));

        if (pcs.isSetPaddingBottom())
            pcs.setPaddingBottom(getValueByPair(pcs.getPairPaddingBottom(), textSize));

        // Defaults are filled in only after conversion, so a value that was already set is never
        // overwritten.
        if (!pcs.isSetLineHeight()) {
            pcs.setLineHeight(textSize * _lineHeightF);
        }
        if (paragraph.getType() == 31 && !pcs.isSetPaddingTop()) {
            pcs.setPaddingTop(textSize * _paddingTopF);
        }


        if (!pcs.isSetMarginBottom()) {
            pcs.setMarginBottomSize(textSize * _marginBottomF);

        }

    }


    private float getValueByPair(Pair<Float, String> pair, float textSize) {
        float ret = 0;
        // Null pairs and values that are zero, negative or NaN give 0.
        if (pair == null || !(pair.first > 0)) {
            return ret;
        } else if (pair.second.equals("px")) {
            ret = pair.first;
        } else if (pair.second.equals("em")) {
            ret = pair.first * textSize;
        }
        return ret;
    }


    /**
     * return 0:has no hyph point,others:A new hyph point position has been found
     */
    private int hasAnotherHyphenationPosition(NETextHyphenationInfo hi, int curHyphPos) {
        // Scans backward from just before curHyphPos and stops above index 0, so 0 can double as
        // the "not found" result.
        for (int i = curHyphPos - 1; i > 0; i--) {
            if (hi.isHyphenationPossible(i))
                return i;
        }
        return 0;
    }


    private boolean isTextParagraphImageFigure(String title) {
        if (title == null) {
            return false;
        }
        if (title.startsWith("图")) {
            return true;
        }
        if (title.length() < 6) {
            return false;
        }
        // Only the first six characters are compared, case-insensitively, so titles such as
        // "Figure 3" match; shorter titles were already rejected above.
        return title.substring(0, 6).equalsIgnoreCase("figure");

    }

    private PrisTextLine layoutBitmap(PrisTextParagraph paragraph, float tcWidth, float tcHeight) {
        // A missing width or height triggers a lookup through mBookReadHelp, and the result is
        // stored on the paragraph so it is only looked up once.
        if (paragraph.getImageWidth() == 0 || paragraph.getImageHeight() == 0) {
            float[] size = getImageWidthAndHeight(paragraph.getImageHref());
            paragraph.setImageWidthAndHeight(size[0], size[1]);
        }

        float[] size1 = getAdapterWidthAndHeight(paragraph.getImageWidth(), paragraph.getImageHeight(), tcWidth, tcHeight);
        CssStyle pcs = paragraph.getCssStyle(mIsNight);
        float topSpace = 0, bottomSpace = 0;
        if (pcs.isSetMarginTop()) {
            topSpace += pcs.getMarginTopSize();
        }
        if (pcs.isSetMarginBottom()) {
            bottomSpace += pcs.getMarginBottomSize();
        } else {
            bottomSpace += mParagraphSpace;
        }
        // When both margin and paragraph spacing give zero, the line spacing is used so images are
        // never stuck to the next paragraph.
        if (bottomSpace == 0)
            bottomSpace = mLineSpace;
        //图片占满整页高度时不需要段间距
        if (Math.abs(size1[1] + mNormalImageFrameWidth * 2 - mPageContentHeight) < 0.0000001) {
            bottomSpace = 0;
        }


        return new PrisTextLine(0, 0, 0, 0, 0, size1[0] + mNormalImageFrameWidth * 2, size1[1] + mNormalImageFrameWidth * 2, 0, topSpace, bottomSpace);
    }


    private float[] getImageWidthAndHeight(String imgPath) {
        return mBookReadHelp.obtainImageWidthAndHeight(imgPath);
    }

    private float[] getAdapterWidthAndHeight(float rawWidth, float rawHeight, float pcWidth, float pcHeight) {
        float adapterWidth = rawWidth;
        float adapterHeight = rawHeight;
        // Scale factors against the content box; a value above 1 means the image overflows that
        // side.
        float wF = rawWidth / pcWidth;
        float hF = rawHeight / pcHeight;
        // Only shrinks, never enlarges: the side that overflows more is pinned to the box and the
        // other keeps the aspect ratio. Example: 1200x600 into 600x800 gives wF 2, hF 0.75, result
        // 600x300.
        if (wF > 1 || hF > 1) {
            if (wF > hF) {
                adapterWidth = pcWidth;
                adapterHeight = rawHeight / wF;
            } else {
                adapterWidth = rawWidth / hF;
                adapterHeight = pcHeight;
            }
        }
        return new float[]{adapterWidth, adapterHeight};
    }

    private Bitmap loadBitmap(String imagePath, float width, float height) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Bitmap bm = mImageCache.get(imagePath);
        // A recycled bitmap still in the cache is treated as a miss and reloaded; a null result is
        // not cached, so it is requested again next time.
        if (bm == null || bm.isRecycled()) {
            bm = mBookReadHelp.obtainImage(imagePath, width, height);
            if (bm != null)
                mImageCache.put(imagePath, bm);
        }
        return bm;
    }

    /**
     * 调用这个方法，请确保CssStyle对应的文字确实在使用默认字体实际的大小。
     */
    private float getTextSize(CssStyle style) {
        float textSize = 0;

        if (style.isSetFontSize()) {
            Pair<Float, String> fontSize = style.getFontSize();
            if (fontSize != null && fontSize.first > 0) {
                if (fontSize.second.equals("px")) {
                    textSize = fontSize.first;
                } else if (fontSize.second.equals("em")) {
                    textSize = fontSize.first * mTextSize;
                }
            } else {
                // Reached when the font size is set but has no positive value; the keyword style
                // codes step by 2 around mTextSize and never go below 1.
                int fontSizeStyle = style.getFontSizeStyle();
                switch (fontSizeStyle) {
                    case 1:
                        textSize = mTextSize - 6;
                        if (textSize <= 0)
                            textSize = 1;
                        break;
                    case 2:
                        textSize = mTextSize - 4;
                        if (textSize <= 0)
                            textSize = 1;
                        break;
                    case 4:
                        textSize = mTextSize - 2;
                        if (textSize <= 0)
                            textSize = 1;
                        break;
                    case 8:
                        textSize = mTextSize;
                        break;
                    case 16:
                        textSize = mTextSize + 2;
                        break;
                    case 32:
                        textSize = mTextSize + 4;

                        break;
                    case 64:
                        textSize = mTextSize + 6;

                        break;
                    //空值应该走最后的规则
                    case 0:
                        textSize = 0;
                        break;
                }
            }
        } else {
            //空值应该走最后的规则
        }
        // No usable font size falls back to tag multipliers that match the heading sizes in
        // setTextParagraphSize.
        if (textSize <= 0) {
            //从Css兼容中获取到的默认值
            switch (style.getTag()) {
                case 6:
                    textSize = mTextSize * 1.6f;
                    break;
                case 7:
                    textSize = mTextSize * 1.3f;
                    break;
                case 8:
                    textSize = mTextSize * 1.1f;
                    break;
                case 9:
                case 10:
                case 11:
                    textSize = mTextSize * 1.1f;
                    break;
                default:
                    textSize = 1.0f * mTextSize;
                    break;
            }
        }
        return textSize;
    }

    /**
     * Stores the result in mFirstSpaceWidth rather than returning it, so the caller must read it
     * before the next paragraph is processed.
     */
    private void getFirstSpaceWidth(PrisTextParagraph paragraph) {

        switch (paragraph.getType()) {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                CssStyle pcs = paragraph.getCssStyle(mIsNight);
                if (pcs.isSetTextIndent()) {
                    mFirstSpaceWidth = pcs.getTextIndentSize();
                } else {
                    mFirstSpaceWidth = 0;
                }
                break;
            //不做缩进处理
            case 21:
            case 38:
                mFirstSpaceWidth = 0;
                break;
            case 0:
            case 15:
                CssStyle pcs1 = paragraph.getCssStyle(mIsNight);
                // Body paragraphs indent only when mTextIndentEnabled is set; without a CSS
                // indent, two characters of the first word's size are used.
                if (pcs1.isSetTextIndent() && mTextIndentEnabled) {
                    mFirstSpaceWidth = pcs1.getTextIndentSize();
                } else if (mTextIndentEnabled) {
                    PrisWordUnit wu = paragraph.getWordUnit(0);
                    if (wu != null && wu.getCssStyle(mIsNight) != null)
                        mFirstSpaceWidth = getTextSize(wu.getCssStyle(mIsNight)) * 2;
                    else
                        mFirstSpaceWidth = mTextSize * 2;
                } else {
                    mFirstSpaceWidth = 0;
                }
                break;
            default:
                mFirstSpaceWidth = 0;
                break;
        }
    }

    private void loadBookNotes(PrisTextChapter tc) {
        // The special note is added ahead of the stored notes for every chapter loaded.
        if (mSpecialBookNote != null)
            tc.addBookNote(mSpecialBookNote);
        if (mNoteAndMarkHelp != null) {
            List<BookNote> notes = mNoteAndMarkHelp.obtainBookNotesByChapterIdAndChapterIndex(tc.getChapterId(), tc.getChapterIndex());
            if (notes != null) {
                for (BookNote note : notes) {
                    tc.addBookNote(note);
                }
            }
        }
    }

    //*********************************************内容排版相关，结束**********************************************************************************


    @Override
    public void reloadBookMarks() {
        if (mBookMarkCache == null) {
            mBookMarkCache = new BookMarkCacher();
        }
        if (mNoteAndMarkHelp != null)
            mBookMarkCache.reloadBookMarks(mNoteAndMarkHelp);
    }

    @Override
    public void refresh() {
        // The position is read before the caches are cleared, because the chapter objects the
        // current page points to are discarded by the clear.
        if (mCurDoublePageInfo.isValid()) {
            String tcId = mCurDoublePageInfo.getLeftTopChapterId();
            int tcIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            int curParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
            int curWordUnit = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
            boolean isSpecialChapter = mCurDoublePageInfo.isSpeicalParagraph();
            mTcCache.clear();
            mTcIds.clear();
            // Pending chapter loads are cancelled under mTaskLock so that no task adds to mTaskMap
            // while it is being emptied.
            synchronized (mTaskLock) {
                for (Map.Entry<String, NEBookPageFactory.LoadChapterTask> entry : mTaskMap.entrySet()) {
                    entry.getValue().cancel(true);
                }
                mTaskMap.clear();
            }
            if (isSpecialChapter) {
                PrisTextChapter tc = getSpecialChapterByIndex(mCurDoublePageInfo.getLeftTopSpecialChapterIndex());
                if (tc != null) {
                    try {
                        getCurPage(tc, 0, 0, true);
                        // On success the special chapter is shown from its start; if loading fails
                        // it falls through and jumps to the saved position.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            goToBookMark(tcId, tcIndex, curParagraph, curWordUnit, false, true);
        }
    }


    @Override
    public void refreshCurrentChapterData(boolean renderCurrentPageImmediately) {
        if (mCurDoublePageInfo.isValid()) {
            // A page whose bottom paragraph is type 43 is only re-laid out in place, without
            // reloading the chapter.
            if (mCurDoublePageInfo.mLeftPage.getBottomLine().mTc.getParagraph(mCurDoublePageInfo.mLeftPage.getBottomLine().mParagraph).getType() == 43) {
                PrisPageInfo pageInfo = mCurDoublePageInfo.mLeftPage.getTopTc().getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex);
                mRecycler.setPage(pageInfo, 0);
                mRenderPage.requestLayoutPage();
                return;
            }
            String tcId = mCurDoublePageInfo.getLeftTopChapterId();
            int tcIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            try {
                // A negative index means the chapter is looked up by id rather than by spine
                // position.
                PrisTextChapter tc = loadChapter(tcIndex < 0
                        ? mBookTOCManager.getSpineNavPoint(tcId)
                        : mBookTOCManager.getSpineNavPoint(tcIndex), false);
                // The page is rebuilt only for normal-and-title chapters or when the loaded type
                // changed to a non-base type.
                if (tc != null && (tc.isNormalAndTitlePage() || (tc.getType() != mCurDoublePageInfo.mLeftPage.getType() && !TextChapterBase.isBaseType(tc.getType())))) {
                    getCurPage(tc, 0, 0, false);
                    if (renderCurrentPageImmediately) {
                        mRenderPage.renderCurrentPage();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 由于缓存着当前章节已经解析的内容，我们需要重新加载这些数据。
     */
    @Override
    public void reloadCurrentChapter() {
        //加载当前章节
        if (mCurDoublePageInfo.isValid()) {
            String tcId = mCurDoublePageInfo.getLeftTopChapterId();
            int tcIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            int curParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;

            int curWordUnit = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;

            try {
                // A special chapter (such as the detail pages in front of chapter one) is reloaded
                // itself, as in refresh(): its chapter index is not a spine index.
                PrisTextChapter tc = mCurDoublePageInfo.isSpeicalParagraph()
                        ? getSpecialChapterByIndex(mCurDoublePageInfo.getLeftTopSpecialChapterIndex())
                        : loadChapter(tcIndex < 0
                        ? mBookTOCManager.getSpineNavPoint(tcId)
                        : mBookTOCManager.getSpineNavPoint(tcIndex), false);
                if (tc != null) {
                    // Chapters other than normal-and-title pages reopen at their start, since the
                    // saved paragraph and word positions may not apply to them.
                    if (!tc.isNormalAndTitlePage()) {
                        curParagraph = 0;
                        curWordUnit = 0;
                    }
                    getCurPage(tc, curParagraph, curWordUnit, false);
                    mRenderPage.renderCurrentPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reloadChapter(String chapterId) {
        if (TextUtils.isEmpty(chapterId)){
            NTLog.w("NEBookPageFactory", "reloadChapter,failed by chapterId is empty!");
            return;
        }
        try {
            BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);
            PrisTextChapter tc = loadChapter(tocCatalog, false);
            boolean isNeedReload = false;
            if (tc != null) {
                tc.isNormalAndTitlePage();
                String curChapterId = mCurDoublePageInfo.getLeftTopChapterId();
                NTLog.w("NEBookPageFactory", "reloadChapter,chapterId = " + chapterId + ",currentChapter = " + curChapterId);
                // If the reloaded chapter is the one on show, it is laid out again from its start
                // and the page is always redrawn. Other chapters cause a redraw only when a page
                // now on screen uses them.
                if (chapterId.equals(curChapterId)) {
                    getCurPage(tc, 0, 0, false);
                    isNeedReload = true;
                } else {
                    isNeedReload = isOtherPageNeeLoad2(chapterId, tc, getCurrentPage());
                }
                if (isNeedReload){
                    mRenderPage.requestLayoutPage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onChapterDownloaded(String chapterId, boolean relayout, int chapterType) {
        if (TextUtils.isEmpty(chapterId)) {
            return false;
        }
        String currentChapterId = getCurrentChapterId();

        // If relayout is false, only the special page type of the current page is updated and the
        // page is handed back to the recycler, without laying it out again.
        if (chapterId.equals(currentChapterId)) {
            if (relayout) {
                reloadCurrentChapter();
            } else {
                setCurrentSpecialPageType(currentChapterId, chapterType);
                mRecycler.setPage(getCurrentPage(), 0);
            }
            return true;
        } else {
            int needLoad = isOtherPageNeeLoad(chapterId, getCurrentPage());
            if (needLoad != 0) {
                if (relayout) {
                    // A neighbouring chapter that a page on screen needs is loaded here, and true
                    // is returned only in this case.
                    BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);
                    loadChapter(tocCatalog, false);
                    return true;
                } else {
                    // strip the two high flag bits before passing the page type on
                    mRecycler.setPageType(needLoad & 0x3fffffff, chapterType);
                    return false;
                }
            }

        }
        return false;
    }

    public void goToNextChapter(boolean textMode) {
        // The special chapter cache is asked first; if it is empty, or holds no neighbour, the
        // table of contents gives the next chapter by index instead.
        if (!mSpecialTcCache.isEmpty()) {
            PrisTextChapter tc = null;
            if (textMode) {
                tc = getTextChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), 1);
            } else {
                tc = getChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), 1);
            }
            if (tc != null) {
                goToChapter(tc, false);
                return;
            }
        }

        // Going forward starts from the chapter at the bottom of the left page, because a page can
        // span a chapter boundary.
        BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.getLeftBottomNextChapterIndex());
        if (tocCatalog != null) {
            goToBookMark(tocCatalog.mChapterId, tocCatalog.mOrder, 0, 0, false, false);
        }
    }

    public void goToPreChapter(boolean textMode) {
        if (!mSpecialTcCache.isEmpty()) {
            PrisTextChapter tc = null;
            if (textMode) {
                tc = getTextChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), -1);
            } else {
                tc = getChapterByDirection(mCurDoublePageInfo.mLeftPage.getBottomTc(), -1);
            }
            if (tc != null) {
                goToChapter(tc, false);
                return;
            }
        }

        // Going back starts from the chapter before the one at the top of the left page.
        BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.getLeftTopPreChapterIndex());
        if (tocCatalog != null) {
            goToBookMark(tocCatalog.mChapterId, tocCatalog.mOrder, 0, 0, false, false);
        }
    }

    @Override
    public void goToNextTextChapter() {
        goToNextChapter(true);
    }

    @Override
    public void goToPreTextChapter() {
        goToPreChapter(true);
    }

    /**
     * When fromCache is set, cached chapters are cleared before the new page is built.
     */
    public void goToChapter(PrisTextChapter tc, boolean fromCache) {
        if (tc == null) {
            return;
        }

        try {
            resetPageStatus();
            turnoverClear();

            if (fromCache) {
                removeChapterExceptFromCache(null);
            }
            tc.getType();
            getCurPage(tc, 0, 0, fromCache);
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "goToChapter error:" + e.getMessage());
        }
    }


    @Override
    public void goToChapter(String chapterId, boolean fromCache) {
        try {
            BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);
            if (tocCatalog == null) {
                return;
            }

            resetPageStatus();
            turnoverClear();

            PrisTextChapter tc = loadChapter(tocCatalog, fromCache);
            if (tc == null) {
                return;
            }

            if (fromCache) {
                removeChapterExceptFromCache(null);
            }
            tc.getType();
            getCurPage(tc, 0, 0, fromCache);
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "goToChapter error:" + e.getMessage());
        }
    }

    @Override
    public void goToBookMark(String chapterId, int chapterIndex, int paragraph, int word, boolean isfromMark, boolean fromCache) {
        try {
            // A negative chapterIndex means the chapter is looked up by id; otherwise the index
            // decides and chapterId only fills the stored jump target.
            BookCatalog tocCatalog = chapterIndex < 0 ? mBookTOCManager.getSpineNavPoint(chapterId) : mBookTOCManager.getSpineNavPoint(chapterIndex);

            // The jump target is stored before the chapter loads, so it is kept even when the load
            // returns null and the method exits early.
            mNeedJumpChapterId = chapterId;
            mNeedJumpParagraph = paragraph;
            mNeedJumpWord = word;

            PrisTextChapter tc = loadChapter(tocCatalog, fromCache);
            if (tc == null) {
                return;
            }

            if (fromCache){
                removeChapterExceptFromCache(null);
            }

            int chapterType = tc.getType();
            // only normal text chapters keep the requested position
            if (chapterType != -1000) {
                paragraph = 0;
                word = 0;
            }

            if (isfromMark) {
                // a mark stores the word index; convert it to the word unit index
                PrisTextParagraph tp = tc.getParagraph(paragraph);
                for (int i = 0; i < tp.getWordUnitCount(); i++) {
                    PrisWordUnit wu = tp.getWordUnit(i);
                    if (!wu.isWord()) {
                        continue;
                    }

                    if (wu.mWordIndex == word) {
                        word = i;
                        break;
                    }
                }
            }

            getCurPage(tc, paragraph, word, fromCache);
        } catch (Exception e) {
            NTLog.e("NEBookPageFactory", "goToBookMark error : " + e.getMessage());
        }
    }

    @Override
    public void goToChapterByChapterIdAndPercentInChapter(String chapterId, float percentage) {
        PrisTextChapter tc = null;
        int paragraph = 0;
        int word = 0;

        try {
            BookCatalog tocCatalog = mBookTOCManager.getSpineNavPoint(chapterId);

            tc = loadChapter(tocCatalog, false);
            if (tc == null) {
                return;
            }

            // The page state is reset only after the chapter has loaded, so a failed load leaves
            // the current page as it was.
            resetPageStatus();
            turnoverClear();

            // A percentage of zero or below opens the chapter at its start. Text chapters turn the
            // percentage into a paragraph and word right away; other types store it as a pending
            // jump with the paragraph and word cleared.
            if (percentage > 0) {
                if (tc.getType() == -1000) {
                    int[] result = getParagraphAndWordByChapterIdAndPercent(chapterId, percentage, tc);
                    if (result != null) {
                        paragraph = result[0];
                        word = result[1];
                    }
                } else {
                    mNeedJumpChapterId = chapterId;
                    mNeedJumpPercentInChapter = percentage;
                    mNeedJumpParagraph = -1;
                    mNeedJumpWord = -1;
                }
            }

            getCurPage(tc, paragraph, word, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void goToPercentage(float percentage, boolean isFirstLoad) {
        try {
            // The percentage is spread evenly over chapters. With 10 chapters and 0.37, the index
            // is 3 and the rest, about 0.7, becomes the position inside that chapter.
            int chapteIndex = (int) (mBookTOCManager.getChapterSize() * percentage);
            // A percentage of exactly 1.0 would index one past the last chapter, so it is clamped
            // to the last one; percentInChapter then comes out as 1.0.
            if (chapteIndex == mBookTOCManager.getChapterSize()) {
                chapteIndex--;
            }
            float percentInChapter = mBookTOCManager.getChapterSize() * percentage - chapteIndex;

            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(chapteIndex);
            resetPageStatus();
            turnoverClear();
            goToChapterByChapterIdAndPercentInChapter(catalog.mChapterId, percentInChapter);

            // On first load the chapters next to the landing page are also loaded, so that turning
            // a page either way finds them ready.
            if (isFirstLoad) {
                int nextIndex = mCurDoublePageInfo.mLeftPage.getBottomTc().getNextChapterIndex();
                loadChapter(mBookTOCManager.getSpineNavPoint(nextIndex), false);
                int preIndex = mCurDoublePageInfo.mLeftPage.getTopTc().getPreChapterIndex();
                loadChapter(mBookTOCManager.getSpineNavPoint(preIndex), false);
            }
        } catch (Exception e) {
            NTLog.e("NEBookPageFactory", "goToPercentage error : " + e.getMessage());
        }
    }


    @Override
    public boolean addBookMark() {
        if (mIsDestroy) {
            return false;
        }

        // Bookmarks can only be placed on normal text pages, that is type -1000, and only when the
        // page info is valid.
        if (!mCurDoublePageInfo.isValid()
                || mCurDoublePageInfo.mLeftPage.getType() != -1000) {
            return false;
        }

        Mark bookMark = new Mark();
        bookMark.mChapterId = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId();
        bookMark.mChapterIndex = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterIndex();

        bookMark.mParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
        bookMark.mWord = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
        PrisTextParagraph textParagraph = mCurDoublePageInfo.mLeftPage.getTopTc().getParagraph(mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph);

        // Paragraphs of type 10, and paragraphs without content, get an empty mark text.
        if (textParagraph.getType() == 10 || textParagraph.getContent() == null) {
            bookMark.mMarkText = "";
        } else {
            StringBuilder sb = new StringBuilder();

            // At least one line is always taken for the preview, even if the helper asks for zero
            // or fewer.
            int size = 1;
            if (mNoteAndMarkHelp != null) {
                size = Math.max(mNoteAndMarkHelp.getMarkTextLines(), 1);
            }
            int i = 0;
            for (Iterator<PrisTextLine> iterator = mCurDoublePageInfo.mLeftPage.getPageLines().iterator(); iterator
                    .hasNext() && i < size; i++) {
                PrisTextLine line = iterator.next();

                // Every line is read from the top chapter of the page, so a preview that runs past
                // a chapter boundary reads the wrong chapter's paragraphs.
                PrisTextParagraph paragraph = mCurDoublePageInfo.mLeftPage.getTopTc().getParagraph(line.mParagraph);
                // mEnd is inclusive, so the loop runs to mEnd + 1; word units that are null or are
                // not words are skipped.
                for (int j = line.mStart; j < line.mEnd + 1; j++) {
                    PrisWordUnit unit = paragraph.getWordUnit(j);
                    if (unit != null && unit.isWord()) {
                        sb.append(unit.mWord);
                    }
                }

            }
            bookMark.mMarkText = sb.toString();
        }

        // The left page's percentage is divided by the chapter count, turning a position within
        // one chapter into a share of the whole book.
        bookMark.mPercentage = mCurDoublePageInfo.mLeftPage.getPercentage() / mBookTOCManager.getChapterSize();
        if (mBookMarkCache != null) {
            mBookMarkCache.updateBookMarkCache(bookMark);
        }

        if (mNoteAndMarkHelp != null) {
            mNoteAndMarkHelp.handleAddBookMark(bookMark);
        }
        return true;
    }


    @Override
    public boolean deleteBookMarks() {
        if (mCurDoublePageInfo.isValid()) {
            // Every bookmark cached between the first word of the top line and the last word of
            // the bottom line of the left page is removed. The method returns true even when
            // nothing is removed or the page info is invalid.
            List<Mark> bookMarks = mBookMarkCache.removeCachedBookMarks(mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId(),
                    mCurDoublePageInfo.mLeftPage.getTopTc().getChapterIndex(),
                    mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getTopLine().mStart,
                    mCurDoublePageInfo.mLeftPage.getBottomLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getBottomLine().mEnd);

            if (bookMarks != null && mNoteAndMarkHelp != null) {
                mNoteAndMarkHelp.handleDeleteBookMarks(bookMarks);
            }
        }
        return true;
    }

    @Override
    public boolean checkBookMark() {
        return checkBookMarkByDoublePageInfo(mCurDoublePageInfo);
    }

    /**
     * An invalid page info always counts as having no bookmark.
     */
    private boolean checkBookMarkByDoublePageInfo(PrisDoublePageInfo pageInfo) {
        if (pageInfo.isValid()) {
            return mBookMarkCache.checkBookMarkWithCache(pageInfo.mLeftPage.getTopTc().getChapterId(),
                    pageInfo.mLeftPage.getTopTc().getChapterIndex(),
                    pageInfo.mLeftPage.getTopLine().mParagraph,
                    pageInfo.mLeftPage.getTopLine().mStart,
                    pageInfo.mLeftPage.getBottomLine().mParagraph,
                    pageInfo.mLeftPage.getBottomLine().mEnd);
        }
        return false;
    }

    // 返回值：-1 未点中，0 批注，1 图片，2 链接，3 分隔线，4 代码块
    @Override
    public int checkClickCommentOrPicture(float x, float y) {
        int ret = -1;
        float startX = mLeftPadding;
        float layoutWidth = mPageContentWidth;

        List<PrisTextLine> lines;
        // In page-flip mode only the left page is hit-tested, and its line spacing is recalculated
        // first. In scroll mode the page under the point is looked up instead.
        if (mFlipDirection == 0) {
            if (!mCurDoublePageInfo.mLeftPage.isValid()) {
                return ret;
            } else {
                lines = mCurDoublePageInfo.mLeftPage.getPageLines();
            }
            calcLineSpace(lines);
        } else {
            PrisPageInfo page = getPageByPoint(x, y);
            if (page == null || !page.isValid()) {
                return ret;
            } else {
                lines = page.getPageLines();
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            final PrisTextLine line = lines.get(i);
            PrisTextParagraph aParagraph = line.mTc
                    .getParagraph(line.mParagraph);
            // 检测是否点到了图片
            if (aParagraph.getType() == 10) {
                RectF pictureRect = new RectF();
                // An image-page paragraph ends the whole scan, so no later line on this page is
                // tested for pictures, links or comments.
                if (aParagraph.isImagePage()) {
                    break;
                }
                // 图片的居中
                float offset = (layoutWidth - line.mActualImageWidth) / 2;
                float left = startX + line.mLeft + offset;
                float right = left + line.mActualImageWidth;
                float top = line.mTop;
                float bottom;
                // A picture line taller than the space left on the page is cut at the bottom
                // padding, so the hit area never reaches below the printable area. For example,
                // with a page height of 1000, bottom padding 40, top 900 and height 200, bottom
                // becomes 960 instead of 1100.
                if (line.mTop + line.mHeight > mPageHeight - mBottomPadding)
                    bottom = (mPageHeight - mBottomPadding);
                else
                    bottom = top + line.mHeight;

                pictureRect.set(left, top, right, bottom);
                if (pictureRect.contains(x, y)) { // 点到了正文中的图片
                    String imageHref = aParagraph.getImageHref();
                    BookProgress progress = new BookProgress(
                            line.mTc.getChapterId(), aParagraph.mIndex, 0);
                    mImageInfo = new ImageInfo(imageHref, progress);
                    mSelectBitmap = mBookReadHelp
                            .obtainOriginalImage(aParagraph.getImageHref());
                    // The kept rect is shrunk top and bottom by the frame width, so it covers the
                    // picture itself and not its drawn border. The sides are not shrunk.
                    mSelectBitmapRect = new android.graphics.Rect(
                            (int) left,
                            (int) (top + mNormalImageFrameWidth),
                            (int) right,
                            (int) (bottom - mNormalImageFrameWidth));
                    mImageExplain = aParagraph.getImageExplain();
                    mSelectBitmapIsClip = aParagraph.isClip();

                    // The list is reused across clicks and refilled with every inline picture of
                    // the clicked line's chapter, in paragraph order. Image-page paragraphs are
                    // left out, the same as in the hit test above.
                    if (mCurrentChapterImageInfos == null) {
                        mCurrentChapterImageInfos = new ArrayList<ImageInfo>();
                    } else {
                        mCurrentChapterImageInfos.clear();
                    }
                    int count = line.mTc.getParagraphCount();
                    for (int j = 0; j < count; j++) {
                        PrisTextParagraph aParagraph2 = line.mTc
                                .getParagraph(j);
                        if (aParagraph2.getType() == 10
                                && !aParagraph2.isImagePage()) {
                            ImageInfo aBookImageInfo = new ImageInfo(
                                    aParagraph2.getImageHref(),
                                    new BookProgress(
                                            line.mTc.getChapterId(),
                                            aParagraph2.mIndex, 0));
                            mCurrentChapterImageInfos.add(aBookImageInfo);
                        }
                    }
                    ret = 1;
                    break;
                }
            }
            // 判断是否点浮动图片
            if (aParagraph.getFloatImageHref() != null && line.mIsFirstLine) {
                RectF pictureRect = new RectF();
                CssStyle floatStyle = aParagraph
                        .getFloatCssStyle(mIsNight);
                // 宽高去掉margin和border，只保留content部分
                float width = aParagraph.getFloatImageWidth()
                        - floatStyle.getMarginLeftSize()
                        - floatStyle.getMarginRightSize()
                        - floatStyle.getBorderLeftWidth()
                        - floatStyle.getBorderRightWidth();
                float height = aParagraph.getFloatImageHeight()
                        - floatStyle.getMarginTopSize()
                        - floatStyle.getMarginBottomSize()
                        - floatStyle.getBorderTopWidth()
                        - floatStyle.getBorderBottomWidth();
                float left = 0;
                float top = 0;
                // A float style of 1 places the image at the left content edge. A style of 2
                // places it just after the line's right end. Any other value leaves left and top
                // at 0.
                if (floatStyle.getFloatStyle() == 1) {
                    left = startX + floatStyle.getMarginLeftSize()
                            + floatStyle.getBorderLeftWidth();
                    top = line.mTop + floatStyle.getMarginTopSize()
                            + floatStyle.getBorderTopWidth();
                } else if (floatStyle.getFloatStyle() == 2) {
                    left = startX + line.mLeft + line.mWidth
                            + floatStyle.getMarginLeftSize()
                            + floatStyle.getBorderLeftWidth();
                    top = line.mTop + floatStyle.getMarginTopSize()
                            + floatStyle.getBorderTopWidth();
                }

                pictureRect.set(left, top, left + width, top + height);
                if (pictureRect.contains(x, y)) {// 点到了浮动图片
                    mSelectBitmap = mBookReadHelp
                            .obtainOriginalImage(aParagraph.getFloatImageHref());
                    mSelectBitmapRect = new Rect((int) left, (int) top,
                            (int) (left + width), (int) (top + height));
                    mImageExplain = "";
                    mSelectBitmapIsClip = false;
                    ret = 1;
                    break;
                }
            }
            // 如果是分隔线
            if (aParagraph.getType() == 42) {
                RectF theLineRect = new RectF();
                float left = startX + line.mLeft;
                float right = left + line.mWidth;
                float top = line.mTop;
                float bottom = top + line.mHeight;
                theLineRect.set(left, top, right, bottom);
                if (theLineRect.contains(x, y)) {// 点到了分隔线
                    ret = 3;
                    break;
                }
            }
            if (aParagraph.getType() == 21) {
                RectF codeRect = new RectF();
                float left = startX + line.mLeft;

                float right;
                // In page-flip mode the code block hit area ends at the line's own width. In
                // scroll mode it reaches the full page width.
                if (getFlipDirection() == 0) {
                    right = left + line.mWidth;
                } else {
                    right = mPageWidth;
                }
                float top = line.mTop;
                float bottom = top + line.mHeight;
                codeRect.set(left, top, right, bottom);
                if (codeRect.contains(x, y)) {// 点到了代码块
                    ret = 4;
                    mCodeTextParagraphIndex = aParagraph.mIndex;
                    break;
                }

            }
            float left = startX + line.mLeft;
            // 注意结束条件，上一行也可能有图片或评论
            int paragraphWordUnitCount = aParagraph
                    .getWordUnitCount();
            // The bound checks both the line's end and the paragraph's word-unit count, because a
            // line's range can run past the units this paragraph holds when the line above also
            // carries an image or comment.
            for (int j = line.mStart; j <= line.mEnd
                    && j < paragraphWordUnitCount; j++) {
                PrisWordUnit aWordUnit = aParagraph.getWordUnit(j);
                if (aWordUnit.isWord()) {
                    if (aWordUnit.mIsLink) {
                        RectF linkRect = new RectF();
                        linkRect.set(left
                                , line.mTop
                                , left + aWordUnit.mWidth
                                , line.mTop + line.mHeight);
                        if (linkRect.contains(x, y)) {// 点到了链接
                            ret = 2;
                            mLinkAddress = aParagraph
                                    .getLinkAddress(aWordUnit.mLinkIndex);
                            // A link or comment hit returns at once. A picture, separator or code
                            // block hit only breaks the line loop and returns after it.
                            return ret;
                        }
                    }
                    // Every unit that is passed over, whether a word, a missed comment or an
                    // inline image, moves the x cursor by its width plus its right gap. This keeps
                    // later units aligned with where they are drawn.
                    left += aWordUnit.mWidth + aWordUnit.mRightGap;
                } else if (aWordUnit.mType == PrisWordUnit.Type.COMMENT) {
                    RectF commentRect = new RectF();
                    // Comment icons are small, so their hit box is grown on every side by a
                    // dimension resource. The stored comment rect still uses the icon's real
                    // width.
                    float clickAreaAdd = mContext.getResources()
                            .getDimension(R.dimen.reader_sdk_book_click_area_add);
                    commentRect
                            .set(left - clickAreaAdd,
                                    line.mTop - clickAreaAdd, left
                                    + aWordUnit.mWidth + clickAreaAdd,
                                    line.mTop + line.mHeight
                                            + clickAreaAdd);
                    if (commentRect.contains(x, y)) {// 点到了批注
                        ret = 0;
                        mCommentContent = aParagraph
                                .getCommentContent(aWordUnit.mCommentIndex);
                        mCommentRect = new android.graphics.Rect();
                        // When no icon bitmap is set, the height is 0 and the comment rect
                        // collapses to a line at the vertical centre of the line.
                        int iconHeight = (mBookCommentIcon == null) ? 0
                                : mBookCommentIcon.getHeight();
                        int commentTop = (int) (line.mTop + (line.mHeight - iconHeight) / 2);
                        mCommentRect.set((int) left, commentTop, (int)
                                (left + aWordUnit.mWidth), commentTop + iconHeight);
                        return ret;
                    } else {
                        left += aWordUnit.mWidth + aWordUnit.mRightGap;
                    }
                } else if(aWordUnit.mType == PrisWordUnit.Type.IMAGE){
                    left += aWordUnit.mWidth + aWordUnit.mRightGap;
                }
            }
        }
        return ret;
    }

    @Override
    public String getCommentContent() {
        return mCommentContent;
    }

    @Override
    public String getLinkAddress() {
        return mLinkAddress;
    }

    @Override
    public Rect getCommentRect() {
        return mCommentRect;
    }

    @Override
    public void clearComment() {
        mCommentContent = null;
        mCommentRect = null;
    }

    @Override
    public Bitmap getSelectBitmap() {
        return mSelectBitmap;
    }

    @Override
    public void clearSelectBitmap() {
        mImageInfo = null;
        mSelectBitmap = null;
        mSelectBitmapRect = null;
        mImageExplain = null;
        mSelectBitmapIsClip = false;
        if (mCurrentChapterImageInfos != null) {
            mCurrentChapterImageInfos.clear();
        }
    }

    @Override
    public Rect getSelectBitmapRect() {
        return mSelectBitmapRect;
    }

    @Override
    public String getSelectImageExplain() {
        return mImageExplain;
    }

    @Override
    public boolean isSelectBitmapClip() {
        return mSelectBitmapIsClip;
    }

    @Override
    public ImageInfo getSelectBitmapPath() {
        return mImageInfo;
    }

    @Override
    public List<ImageInfo> getCurrentChapterImageInfos() {
        return mCurrentChapterImageInfos;
    }

    /**
     * Each chapter takes an equal 1/chapterCount share of the book. For example, with 10 chapters,
     * page progress 0.5 inside chapter index 3 gives 0.3 + 0.05 = 0.35. A null page means the
     * current left page, and an invalid page yields 0.
     */
    public float getPercentage(PrisPageInfo pageInfo) {
        if (pageInfo == null) {
            pageInfo = mCurDoublePageInfo.mLeftPage;
        }
        int chapterCount = mBookTOCManager.getChapterSize();
        if (pageInfo.isValid()) {
            // The last page of the final chapter is reported as exactly 1, so the book reads as
            // complete there. A special page carries the next chapter's index, so it is left to
            // the rule below.
            if (pageInfo.getTopTc().getChapterIndex() == chapterCount - 1
                    && pageInfo.isLastPage() && !pageInfo.isSpeicalParagraph()) {
                return 1;
            } else {
                // A special paragraph page is counted as the whole of the chapter before it. For
                // example, with a previous index of 3 of 10 chapters, it gives 0.3 + 0.1 = 0.4.
                if (pageInfo.isSpeicalParagraph()) {
                    return (float) pageInfo.getTopTc().getPreChapterIndex()
                            / chapterCount + (float) 1 / chapterCount;
                } else {
                    return (float) pageInfo.getTopTc().getChapterIndex()
                            / chapterCount
                            + getPagePercentInChapter(pageInfo) / chapterCount;
                }
            }
        }
        return 0;
    }

    @Override
    public float getPercentage() {
        return getPercentage(null);
    }

    @Override
    public boolean isFirstPage() {
        return isFirstPage(mCurDoublePageInfo.mLeftPage);
    }

    private boolean isFirstPage(PrisPageInfo pageInfo) {
        // 未加载状态下可能为空 添加空处理
        if (pageInfo == null) {
            return false;
        }
        // An invalid page counts as both first and last, so navigation stops instead of stepping
        // past unloaded content.
        if (!pageInfo.isValid()) {
            return true;
        }
        boolean isFirstPage = 0 == pageInfo.getTopTc().getChapterIndex()
                && pageInfo.isFirstPage();
        // When a special chapter sits at index 0, the page of chapter 0 is the first page only if
        // its top chapter is that special chapter.
        if (isFirstPage) {
            PrisTextChapter textChapter = getSpecialChapterByIndex(0);
            if (textChapter != null) {
                return (pageInfo.getTopTc() == textChapter);
            }
        }
        return isFirstPage;
    }

    @Override
    public boolean isLastPage() {
        // 注意滚屏会填充页面，所以这个值可能不准，加一个判断是否需要填充页面
        return isLastPage(mCurDoublePageInfo.mLeftPage)
                || (isFlipScrollMode() && !mBookReadHelp.needLastPageFilled() && isLastPage(mRecycler
                .getLastItem()));
    }

    public boolean isLastPage(PrisPageInfo pageInfo) {
        // 未加载状态下可能为空 添加空处理
        if (pageInfo == null) {
            return false;
        }
        if (!pageInfo.isValid()) {
            return true;
        }
        if (pageInfo.isLastPage()) {
            int chapterIndex = pageInfo.getBottomTc().getChapterIndex();
            // A special paragraph page is last only when its chapter index equals the chapter
            // count, placing it after the last real chapter, and nothing follows it. A normal last
            // chapter is last only when no special chapter is attached to its index.
            if (pageInfo.isSpeicalParagraph()) {
                return chapterIndex == mBookTOCManager.getChapterSize()
                        && getChapterByDirection(pageInfo.getBottomTc(), +1) == null;
            } else {
                return chapterIndex == mBookTOCManager.getChapterSize() - 1
                        && getSpecialChapterByIndex(chapterIndex) == null;
            }
        }
        return false;
    }

    @Override
    public boolean isFirstChapter() {
        if (!mCurDoublePageInfo.isValid()) {
            return true;
        }
        return (mCurDoublePageInfo.getLeftTopChapterIndex() == 0 && getSpecialChapterByIndex(0) == null);
    }

    @Override
    public boolean isLastChapter() {
        if (!mCurDoublePageInfo.isValid()) {
            return true;
        }
        return (mCurDoublePageInfo.mLeftPage.getBottomTc().getChapterIndex() == mBookTOCManager
                .getChapterSize() - 1);
    }

    @Override
    public int getChapterType() {
        if (!mCurDoublePageInfo.isValid()) {
            return -1004;
        }
        return mCurDoublePageInfo.mLeftPage.getTopTc().getType();
    }

    private boolean getCurPage(PrisTextChapter chapter, int start, int end, boolean needPredict) throws IOException {
        boolean ret = getPageInfo(chapter,
                mCurDoublePageInfo.mLeftPage,
                start,
                end,
                mPageContentHeight);

        if (ret) {
            mRenderPage.requestLayoutPage();
        }

        // In page-flip mode the previous and next pages start equal to the current page. That
        // equality is what makes getPrePage and getNextPage build them lazily. In scroll mode both
        // are built at once, so the first draw has neighbours to show.
        if (mFlipDirection == 0) {
            // 前后页先设为当前页
            mPreDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
            mNextDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
            mRecycler.setPage(mCurDoublePageInfo.mLeftPage.getTopTc()
                    .getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex), 0);
        } else {
            mRecycler.setPage(mCurDoublePageInfo.mLeftPage.getTopTc()
                    .getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex), 0);
            // 在滚屏模式下，需要先填，否则在 first onDraw 就没有数据
            getPrePage();
            getNextPage();
        }
        // The chapters after the bottom and before the top of the current page are loaded ahead,
        // so crossing a chapter boundary finds them ready.
        loadChapter(mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.mLeftPage.getBottomTc()
                .getNextChapterIndex()), needPredict);

        // 加载Pre
        loadChapter(mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.mLeftPage.getTopTc()
                .getPreChapterIndex()), needPredict);

        return ret;
    }

    @Override
    public boolean getPrePage(Canvas canvas) {
        // 如果当前预备页面和显示页面相同，则表明要从当前显示页面获取预备页面，否则预备页面已经存在。
        if (!mPreDoublePageInfo.mLeftPage.equals(mCurDoublePageInfo.mLeftPage)) {
            if (canvas != null) {
                PrisTextChapter pre = mPreDoublePageInfo.mLeftPage.getTopTc();
                if (pre != null) {
                    // A chapter that is neither a normal-with-title page nor an interval chapter
                    // is marked with type -1003 before drawing. prePage later uses that mark to
                    // queue the chapter id.
                    if (!pre.isNormalAndTitlePage() && !pre.isIntervalChapter()) {
                        pre.setType(-1003);
                    }
                }
                onDraw(canvas, mPreDoublePageInfo.mLeftPage,
                        mPreDoublePageInfo);
            }
        } else {
            int lastPageIndex;
            PrisTextChapter findPrisTextChapter = mCurDoublePageInfo.mLeftPage.getTopTc();
            // On a chapter's first page, the previous page is the last page of the chapter before.
            // This returns false when that chapter is absent or has no pages yet.
            if (mCurDoublePageInfo.mLeftPage.isFirstPage()) {
                findPrisTextChapter = getChapterByDirection(findPrisTextChapter, -1);
                if (findPrisTextChapter == null) {
                    // 特殊目标跳转 上一页再跳转 空处理
                    return false;
                }
                if (findPrisTextChapter.getPageInfoCount() < 1) {
                    // 特殊目标跳转 上一页再跳转 空处理
                    return false;
                }
                mPreDoublePageInfo.mLeftPage.assign(findPrisTextChapter
                        .getPageInfos().get(
                                findPrisTextChapter.getPageInfoCount() - 1));
            } else {
                lastPageIndex = mCurDoublePageInfo.mLeftPage.mIndex - 1;
                mPreDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage
                        .getTopTc().getPageInfos().get(lastPageIndex));
            }
            if (canvas != null) {
                if (findPrisTextChapter != null) {
                    if (!findPrisTextChapter.isNormalAndTitlePage() && !findPrisTextChapter.isIntervalChapter()) {
                        findPrisTextChapter.setType(-1003);
                    }
                }
                onDraw(canvas, mPreDoublePageInfo.mLeftPage,
                        mPreDoublePageInfo);
            }
        }

        loadChapter(mBookTOCManager.getSpineNavPoint(mPreDoublePageInfo.mLeftPage.getTopTc()
                .getPreChapterIndex()), false);

        return true;
    }

    // 获取上一页的pageinfo(依赖于预加载机制，请满足该情况下使用)
    public PrisPageInfo getPrePageByPage(PrisPageInfo pageInfo) {
        if (pageInfo == null) {
            return null;
        }
        PrisPageInfo prePageByPage = null;
        int lastPageIndex;
        PrisTextChapter findPrisTextChapter = pageInfo.getTopTc();
        if (pageInfo.isFirstPage()) {
            findPrisTextChapter = getChapterByDirection(findPrisTextChapter, -1);
            if (findPrisTextChapter == null) {
                return null;
            }
            if (findPrisTextChapter.getPageInfoCount() < 1) {
                return null;
            }
            prePageByPage = findPrisTextChapter.getPageInfos().get(
                    findPrisTextChapter.getPageInfoCount() - 1);
        } else {
            lastPageIndex = pageInfo.mIndex - 1;
            prePageByPage = pageInfo.getTopTc().getPageInfos().get(lastPageIndex);
        }
        loadChapter(mBookTOCManager.getSpineNavPoint(prePageByPage.getTopTc()
                .getPreChapterIndex()), false);
        return prePageByPage;
    }


    @Override
    public int prePage() {
        // When no separate previous page exists yet, it is built first. A false result means the
        // first page was reached, reported as 0.
        if (mCurDoublePageInfo.mLeftPage.equals(mPreDoublePageInfo.mLeftPage)) {
            if (!getPrePage(null)) {
                // 首页
                return 0;
            }
        }

        int lastChapterIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String lastChapterId = getCurrentChapterId();

        // The order matters: the old current page becomes next before current is overwritten with
        // previous.
        mNextDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
        mCurDoublePageInfo.mLeftPage.assign(mPreDoublePageInfo.mLeftPage);

        PrisTextChapter lastTextChapter = mCurDoublePageInfo.mLeftPage.getTopTc();
        if (lastTextChapter != null && lastTextChapter.getType() == -1003) {
            String lastChapterId2 = lastTextChapter.getChapterId();
            // 只添加非缓存中的章
            if (getChapterFromCache(lastChapterId2) == null && !mTurnOverChapterQueue.contains(lastChapterId2)) {
                mTurnOverChapterQueue.offer(lastChapterId2);
            }
        }

        // 如果是搜索中,记录翻页数
        if (mCurSearchInfo != null) {
            mSearchTurnCount--;
        }

        int currChapterIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String currChapterId = getCurrentChapterId();

        // 1 同一章内翻页，2 跨章翻页
        int retval;
        if (currChapterIndex == lastChapterIndex && lastChapterId.equals(currChapterId)) {
            retval = 1;
        } else {
            retval = 2;
        }

        // The new previous page is prepared right after the flip, so the next backward flip is
        // ready.
        getPrePage(null);

        // 添加到队列中时统计一下跳页数
        if (!mTurnOverChapterQueue.isEmpty()) {
            mTurnOverPageCount ++;
        } else {
            mTurnOverPageCount = 0;
        }
        return retval;
    }

    @Override
    public boolean getNextPage(Canvas canvas) {
        // 如果当前预备页面和显示页面相同，则表明要从当前显示页面获取预备页面，否则预备页面已经存在。
        if (!mNextDoublePageInfo.mLeftPage.equals(mCurDoublePageInfo.mLeftPage)) {
            if (canvas != null) {
                PrisTextChapter textChapter = mNextDoublePageInfo.mLeftPage
                        .getTopTc();
                if (textChapter != null) {
                    if (!textChapter.isNormalAndTitlePage() && !textChapter.isIntervalChapter()) {
                        textChapter.setType(-1003);
                    }
                }
                onDraw(canvas, mNextDoublePageInfo.mLeftPage,
                        mNextDoublePageInfo);
            }
        } else {
            int nextPageIndex;
            PrisTextChapter findPrisTextChapter = mCurDoublePageInfo.mLeftPage
                    .getBottomTc();
            // 获取下章
            if (mCurDoublePageInfo.mLeftPage.isLastPage()) {
                nextPageIndex = 0;
                findPrisTextChapter = getChapterByDirection(findPrisTextChapter,
                        +1);
                if (findPrisTextChapter == null) {
                    // 特殊目标跳转 下一页再跳转 空处理
                    return false;
                }
                mNextDoublePageInfo.mLeftPage.assign(findPrisTextChapter
                        .getPageInfos().get(nextPageIndex));
            } else {
                nextPageIndex = mCurDoublePageInfo.mLeftPage.mIndex + 1;
                if (nextPageIndex >= findPrisTextChapter.getPageInfoCount()) {
                    return false;
                }
                mNextDoublePageInfo.mLeftPage.assign(findPrisTextChapter
                        .getPageInfos().get(nextPageIndex));
            }
            if (canvas != null) {
                if (findPrisTextChapter != null) {
                    if (!findPrisTextChapter.isNormalAndTitlePage() && !findPrisTextChapter.isIntervalChapter()) {
                        findPrisTextChapter.setType(-1003);
                    }
                }
                onDraw(canvas, mNextDoublePageInfo.mLeftPage,
                        mNextDoublePageInfo);
            }
        }

        loadChapter(mBookTOCManager
                .getSpineNavPoint(mNextDoublePageInfo.mLeftPage.getBottomTc()
                        .getNextChapterIndex()), false);

        return true;
    }

    // 获取下一页的pageinfo(依赖于预加载机制，请满足该情况下使用)
    public PrisPageInfo getNextPageByPage(PrisPageInfo pageInfo) {
        if (pageInfo == null) {
            return null;
        }
        PrisPageInfo nextPageInfo = null;
        int nextPageIndex;
        PrisTextChapter findPrisTextChapter = pageInfo.getBottomTc();
        // 获取下章
        if (pageInfo.isLastPage()) {
            nextPageIndex = 0;
            findPrisTextChapter = getChapterByDirection(findPrisTextChapter, +1);
            if (findPrisTextChapter == null) {
                return null;
            }
            nextPageInfo = findPrisTextChapter.getPageInfos().get(nextPageIndex);
        } else {
            nextPageIndex = pageInfo.mIndex + 1;
            if (nextPageIndex >= findPrisTextChapter.getPageInfoCount()) {
                return null;
            }
            nextPageInfo = findPrisTextChapter.getPageInfos().get(nextPageIndex);
        }
        loadChapter(mBookTOCManager
                .getSpineNavPoint(nextPageInfo.getBottomTc()
                        .getNextChapterIndex()), false);
        return nextPageInfo;
    }


    /**
     * 返回值：0 没有下一页，1 同一章节内翻页，2 翻到了另一章节
     */
    @Override
    public int nextPage() {
        // When the current and next left pages are equal, no next page is prepared yet;
        // getNextPage is tried once and 0 is returned if it still finds nothing.
        if ((mCurDoublePageInfo.mLeftPage.equals(mNextDoublePageInfo.mLeftPage))) {//已经是最后一页
            if (!getNextPage(null)) {
                return 0;
            }
        }
        // Index and id are read before the current page is overwritten so the chapter change can
        // be detected afterwards.
        int oldIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String oldChapterId = getCurrentChapterId();

        // Order matters: the previous page takes the old current before current is replaced by
        // next.
        mPreDoublePageInfo.mLeftPage.assign(mCurDoublePageInfo.mLeftPage);
        mCurDoublePageInfo.mLeftPage.assign(mNextDoublePageInfo.mLeftPage);

        int result;
        if (mCurSearchInfo != null) {
            mSearchTurnCount++;
        }
        // A pending multi-page turn is only counted down while chapters are still queued for it.
        if (mTurnOverPageCount > 0 && !mTurnOverChapterQueue.isEmpty()) {
            mTurnOverPageCount--;
        }

        int newIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String newChapterId = getCurrentChapterId();
        // Both index and id are compared because a special chapter yields an empty id and can
        // share an index with its normal chapter.
        if (newIndex == oldIndex && oldChapterId.equals(newChapterId)) {
            result = 1;
        } else {
            result = 2;
        }
        // Prefetch the page after the new current one so the next call has something to compare
        // against.
        getNextPage(null);
        return result;
    }

    @Override
    public boolean isSpecialPage(float x, float y) {
        try {
            // With direction 0 the whole current double page decides; otherwise only the page
            // under the touch point does. Type -1000 marks a page that is never special.
            if (mFlipDirection == 0) {
                return !(mCurDoublePageInfo == null || !mCurDoublePageInfo.isValid() || mCurDoublePageInfo.mLeftPage.getType() == -1000);
            }
            PrisPageInfo pageInfo = getPageByPoint(x, y);
            return !(pageInfo == null || !pageInfo.isValid() || pageInfo.getType() == -1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getCurrentSpecialPageType() {
        // -1004 is returned when there is no valid current page.
        return mCurDoublePageInfo != null && mCurDoublePageInfo.isValid() ? mCurDoublePageInfo.mLeftPage.getType() : -1004;
    }


    /**
     * 获取当前章节的id
     */
    private String getCurrentChapterId() {
        try {
            int realIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            // A special paragraph backed by its own special chapter has no spine id, so an empty
            // string is returned instead of the spine chapter's id.
            if (mCurDoublePageInfo.isSpeicalParagraph()) {//如果是特殊段落并且此图片有对应的特殊章节，直接返回空串
                if (getSpecialChapterByIndex(realIndex) != null) {
                    return "";
                }
            }
            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(realIndex);
            return catalog.mChapterId;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null here, unlike getChapterId and getCurrentTocChapterId, which
            // return an empty string.
            return null;
        }
    }

    private String getChapterId(int realIndex) {
        try {
            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(realIndex);
            return catalog.mChapterId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取目录章节id
     */
    @Override
    public String getCurrentTocChapterId() {
        try {
            int realIndex = mCurDoublePageInfo.getLeftTopChapterIndex();
            if (mCurDoublePageInfo.isSpeicalParagraph()) {//如果是特殊段落并且此图片有对应的特殊章节
                PrisTextChapter specialChapter = getSpecialChapterByIndex(realIndex);
                if (specialChapter != null) {
                    return specialChapter.getChapterId();
                }
            }
            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(realIndex);
            if (mBookReadHelp.haveSpecialCatalogStructure()) {//有特殊的目录结构
                return mBookReadHelp.obtainRealChapterId(catalog.mChapterId, mCurDoublePageInfo.mLeftPage.getTopTc(), mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph);
            }
            return catalog.mChapterId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取页面所在章节的索引
     */
    public int getChapterIndex(PrisPageInfo pageInfo) {
        try {
            if (pageInfo.isValid()) {
                PrisTextChapter chapter = pageInfo.getTopTc();
                // Interval chapters are not looked up in the spine; their own index is returned
                // directly.
                if (chapter.isIntervalChapter()) {
                    return chapter.getChapterIndex();
                }

                BookCatalog catalog = mBookTOCManager.getSpineNavPoint(chapter.getChapterIndex());

                if (mBookReadHelp.haveSpecialCatalogStructure()) {
                    return mBookReadHelp.obtainRealChapterIndex(catalog.mChapterId, pageInfo.getTopTc(), pageInfo.getTopLine().mParagraph);
                }
                // -1 is returned for an invalid page, a missing catalog entry, or any exception.
                if (catalog != null)
                    return catalog.mOrder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            Canvas drawCanvas;
            // In magnifier mode the page is first rendered into mBg so the magnified circle can be
            // drawn from that bitmap.
            if (mNeedMagnify && mUseMagnify) {//放大镜模式先画到位图上
                drawCanvas = new Canvas(mBg);
                drawCanvas.setDrawFilter(canvas.getDrawFilter());
            } else {
                drawCanvas = canvas;
            }
            onNormalDraw(drawCanvas, mCurDoublePageInfo.mLeftPage, mCurDoublePageInfo);
            if (mNeedMagnify && mUseMagnify && !mBg.isRecycled()) {
                int radius = BookUtils.dip2px(mContext, 56.0f);
                float r = radius;
                mPath.addCircle(r, r, r, Path.Direction.CW);
                mMagnifyMatrix.setScale(1.1f, 1.1f);
                mMagnifyEdge.setColor(mContext.getResources().getColor(R.color.reader_sdk_book_magnify_edge_color));
                mMagnifyEdge.setAntiAlias(true);
                mMagnifyEdge.setStyle(Paint.Style.STROKE);
                mMagnifyEdge.setStrokeWidth(3.0f);
                mMagnifyEdge.setAlpha(80);
                canvas.drawBitmap(mBg, 0.0f, 0.0f, null);
                float top = mMagY - r - mContext.getResources().getDimension(R.dimen.reader_sdk_book_magnify_margin_top);
                // If the lens would go off the top edge, it is placed below the touch point by the
                // same margin instead.
                if (top <= 0) {//上方放不下时放到触摸点下方
                    top = mMagY - r + mContext.getResources().getDimension(R.dimen.reader_sdk_book_magnify_margin_top);
                }
                canvas.translate(mMagX - r - mContext.getResources().getDimension(R.dimen.reader_sdk_book_magnify_margin_left), top);
                // The edge ring is 2px wider than the clip circle so the stroke stays outside the
                // magnified content.
                radius += 2;
                canvas.drawCircle(r, r, radius, mMagnifyEdge);
                canvas.clipPath(mPath);
                // Shift so the scaled touch point, at 1.1 times mMagX and mMagY, lands on the lens
                // center (r, r).
                canvas.translate(r - mMagX * 1.1f, r - mMagY * 1.1f);
                canvas.drawBitmap(mBg, mMagnifyMatrix, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NTLog.e("NEBookPageFactory", "onDraw err = " + e.getMessage());
        }
    }

    private void onDraw(Canvas canvas, PrisPageInfo pageInfo, PrisDoublePageInfo doublePageInfo) {
        onDraw(canvas, pageInfo, doublePageInfo, false, true);
    }

    private void onNormalDraw(Canvas canvas, PrisPageInfo pageInfo, PrisDoublePageInfo doublePageInfo) {
        onDraw(canvas, pageInfo, doublePageInfo, false, false);
    }

    private void onDraw(Canvas canvas, PrisPageInfo pageInfo, PrisDoublePageInfo doublePageInfo, boolean isFlingDraw, boolean drawFull) {
        if (canvas == null) {
            return;
        }
        if (pageInfo == null) {
            pageInfo = mCurDoublePageInfo.mLeftPage;
            doublePageInfo = mCurDoublePageInfo;
        }
        drawBackgroud(canvas);
        if (isFlipScrollMode()) {
            onDrawScrollModePage(canvas, isFlingDraw, true);
            // saveCount stays 0 until a clip is saved, so the clip is set before drawTagCursor
            // either way, and restore runs only when a save happened.
            int saveCount = 0;
            if (needTitleAndBottomInfo(mCurDoublePageInfo.mLeftPage)) {
                saveCount = canvas.save();
                canvas.clipRect(0.0f, mTopPadding, mPageWidth, mTopPadding + mPageContentHeight);
            }
            mRenderPage.drawSpecialView(canvas);
            if (saveCount == 0) {
                saveCount = canvas.save();
                canvas.clipRect(0.0f, mTopPadding, mPageWidth, mTopPadding + mPageContentHeight);
            }
            drawTagCursor(canvas);
            if (saveCount > 0) {
                canvas.restoreToCount(saveCount);
            }
        } else {
            int pos = mRecycler.findItemIndex(pageInfo);
            // Prefer the recycler's own instance of the page when it holds one, otherwise draw the
            // given page.
            PrisPageInfo currentPage = pos > -1 ? mRecycler.findItemByPosition(pos) : pageInfo;
            if (drawFull) {
                drawPage(canvas, currentPage, 0, mLeftPadding, mPageContentWidth, doublePageInfo, isFlingDraw, true, true);
            } else {
                drawPage(canvas, currentPage, 0, mLeftPadding, mPageContentWidth, doublePageInfo, isFlingDraw);
                mRenderPage.drawSpecialView(canvas);
            }
            drawTagCursor(canvas);
        }
    }

    private void drawBackgroud(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawColor(mDrawColor);
    }

    private PrisTextChapter getChapterByDirection(PrisTextChapter chapter, int direction) {
        if (chapter == null) {
            return null;
        }
        boolean isPre = direction == -1;
        int realIndex = isPre ? chapter.getPreChapterIndex(true) : chapter.getNextChapterIndex(true);
        PrisTextChapter result = null;
        if (chapter.isIntervalChapter()) {
            // From an interval chapter the neighbour comes from the interval's own pre and next
            // index rather than the true spine index.
            result = getChapter(realIndex, isPre ? chapter.getPreChapterIndex() : chapter.getNextChapterIndex(), false);
        } else {
            // Backward, the special chapter sharing this index is tried first; forward, the
            // special chapter of the next index is tried first.
            result = getChapter(isPre ? chapter.getChapterIndex() : chapter.getChapterIndex() + 1,
                    realIndex, isPre);

        }
        return result;
    }

    private PrisTextChapter getTextChapterByDirection(PrisTextChapter chapter, int direction) {
        if (chapter == null) {
            return null;
        }
        boolean isPre = direction == -1;
        int realIndex = isPre ? chapter.getPreChapterIndex(true) : chapter.getNextChapterIndex(true);
        PrisTextChapter result = null;
        if (chapter.isIntervalChapter()) {
            // Passing -1 skips special chapter lookup, so only spine chapters are returned here.
            result = getChapter(-1, isPre ? chapter.getPreChapterIndex() : chapter.getNextChapterIndex(), false);
        } else {
            result = getChapter(-1, realIndex, isPre);

        }
        return result;
    }

     private PrisTextChapter getChapter(int preIndex, int realIndex, boolean isPre) {
        PrisTextChapter chapter = null;
        if (preIndex > -1) {
            chapter = getSpecialChapterByIndex(preIndex);
        }
        if (chapter == null) {//非特殊章节流程
             chapter = loadChapter(mBookTOCManager.getSpineNavPoint(realIndex), false);
        } else {
            // Turning backward into a group of several special chapters must land on the last one
            // of the group.
            if (isPre && chapter.getSpecialChapterCount() > 1) {//特殊段落，并且有多个特殊章节，向前翻页时，直接skip to最后一个
                chapter = getSpecialChapterByIndex(TextChapterBase.generateSpecialIndex(chapter.getChapterIndex(), chapter.getSpecialChapterCount() - 1));
            }
        }
        return chapter;
    }

    /**
     * 加载目录项对应的章节，章节内容未就绪时返回占位章节
     */
    private PrisTextChapter loadChapter(BookCatalog catalog, boolean isTurnPage) {
        if (catalog == null) {
            return null;
        }

        //先从缓存中读取
        PrisTextChapter chapter = isTurnPage ? null : getChapterFromCache(catalog.mChapterId);
        if (chapter != null) {
            return chapter;
        }

        synchronized (mTaskLock) {

            LoadChapterTask lct = mTaskMap.get(catalog.mChapterId);
            // A load already in progress yields a placeholder with that task's type instead of
            // starting a second request.
            if (lct != null) {
                return generateBlankChapter(lct.getType(), catalog.mChapterId, catalog.mOrder);
            }
        }
        int loadType = mBookReadHelp.obtainChapterData(catalog.mChapterId, mIGetChapterContentListener);
        // A load type of 0 is mapped to -1003 for the placeholder chapter.
        if (loadType == 0) {
            loadType = -1003;
        }
        return generateBlankChapter(loadType, catalog.mChapterId, catalog.mOrder);
    }

    /**
     * 缓存章节信息
     */
    private void addChapterToCache(PrisTextChapter tc) {
        if (tc == null) return;
        mTcCache.put(tc.getChapterId(), tc);
        mTcIds.add(tc.getChapterId());
    }

    /**
     * 获取缓存章节信息
     */
    private PrisTextChapter getChapterFromCache(String chapterId) {
        if (chapterId == null) return null;
        return mTcCache.get(chapterId);
    }

    /**
     * 清空缓存，只保留excepts中的章节
     */
    private void removeChapterExceptFromCache(List<PrisTextChapter> excepts) {
        // Both structures are cleared together so mTcIds stays in step with mTcCache.
        mTcCache.clear();
        mTcIds.clear();
        if (excepts != null) {
            for (PrisTextChapter except : excepts) {
                addChapterToCache(except);
            }
        }
    }


    /**
     * 根据待翻页数和章节队列计算应跳转到的段落和字位置
     */
    private TurnOverInfo turnoverAdjust(String currentChapterId, PrisTextChapter tc) {
        TurnOverInfo info = new TurnOverInfo();
        info.chapterId = currentChapterId;
        String peek = mTurnOverChapterQueue.peek();
        // Adjustment applies only when this chapter is at the head of the turn-over queue;
        // otherwise the returned info keeps paragraph -1 and word 0.
        if (currentChapterId.equals(peek)) {
            mTurnOverChapterQueue.poll();
            if (mTurnOverPageCount > 0) {
                // The page to land on is counted back from the end of this chapter: with 10 pages
                // and 3 still to turn, pageIndex is 7. A negative result means the pending turns
                // run past the start of this chapter.
                int pageIndex = tc.getPageInfoCount() - mTurnOverPageCount;
                if (pageIndex >= 0) {
                    // Target found, so all pending turn-over state is dropped in one step to keep
                    // later chapter loads from adjusting again.
                    mTurnOverPageCount = 0;
                    mTurnOverChapterQueue.clear();
                    info.paragraph = tc.getPageInfos().get(pageIndex).getTopLine().mParagraph;
                    info.word = tc.getPageInfos().get(pageIndex).getTopLine().mStart;
                } else {
                    // Spend this chapter's pages and carry the remainder into the next queued
                    // chapter. With 10 pages and 13 to turn, 3 remain. Recursion ends when the
                    // queue head is no longer cached or no longer matches.
                    mTurnOverPageCount = mTurnOverPageCount - tc.getPageInfoCount();
                    peek = mTurnOverChapterQueue.peek();
                    tc = mTcCache.get(peek);
                    if (tc != null) {
                        info = turnoverAdjust(peek, tc);
                    }
                }
            } else {
                mTurnOverChapterQueue.clear();
            }
        }
        return info;
    }

    private void turnoverClear() {
        mTurnOverChapterQueue.clear();
        mTurnOverPageCount = 0;
    }

    private String getChapterTitle(PrisTextChapter tc) {
        String title = "";
        try {
            int chapterIndex;
            if (tc.isIntervalChapter()) {
                chapterIndex = tc.getRelatedIndex();
                // An interval chapter with related index -1 has no catalog entry and gets an empty
                // title.
                if (chapterIndex == -1) {
                    return title;
                }
            } else {
                chapterIndex = tc.getChapterIndex();
            }
            title = mBookTOCManager.getSpineNavPoint(chapterIndex).mText;
        } catch (Exception e) {
        }
        return title;
    }

    private void clearNeedJumpData() {
        mNeedJumpChapterId = null;
        mNeedJumpParagraph = -1;
        mNeedJumpWord = -1;
        mNeedJumpPercentInChapter = -1.0f;
    }

    private void calcLineSpace(List<PrisTextLine> lines) {
        float realLineHeight = 0;
        int size = lines.size();
        PrisTextLine line;
        for (int i = 0; i < size; ++i) {
            line = lines.get(i);
            // Type 41 paragraph lines add only their height and no gaps, and nothing at all when
            // they are the first line of the page.
            if (line.mTc.getParagraph(line.mParagraph).getType() == 41) {
                realLineHeight += realLineHeight > 0 ? line.mHeight : 0f;
            } else {
                // First and last lines on a page use their own gap values; all others use the
                // normal top and bottom gaps.
                realLineHeight += (realLineHeight > 0 ? line.getTotalTopGap() : line.getTotalTopGapInFirstLineOfPage()) + line.mHeight +
                        (i < size - 1 ? line.getTotalBottomGap() : line.getTotalBottomGapInLastLineOfPage());
            }
        }

        // 从上边距开始依次排布每一行的顶部位置
        float top = mTopPadding;
        for (int i = 0; i < size; ++i) {
            line = lines.get(i);
            if (line.mTc.getParagraph(line.mParagraph).getType() == 41) {
                line.mTop = top;
                // A type 41 line at the very top of the page does not advance the position, so the
                // next line starts at the same top.
                if (top - mTopPadding > 0) {
                    top += line.mHeight + 0;
                }
            } else {
                // Offset from mTopPadding of 0 means this is the first placed line, which uses the
                // first-line top gap.
                top += top - mTopPadding == 0 ? line.getTotalTopGapInFirstLineOfPage() : line.getTotalTopGap();
                line.mTop = top;
                top += line.mHeight + line.getTotalBottomGap() + 0;
            }
        }
    }

    private float drawLines(Canvas c, List<PrisTextLine> lines, int type, float mMagAerfa, float mPageContentHeight, boolean is_vertical) {
        return drawLines(c, lines, type, 0, lines == null ? 0 : lines.size(), mMagAerfa, mPageContentHeight, is_vertical);
    }

    private float drawLines(Canvas c, List<PrisTextLine> lines, int type, int start, int count, float mMagAerfa, float mPageContentHeight, boolean is_vertical) {
        return drawLines(c, lines, type, start, count, mMagAerfa, mPageContentHeight, is_vertical, mTopPadding);
    }

    /**
     * direction小于0时从末尾取出底部不低于topGap的行，否则取出从topGap开始、高度为gap的区域内的行
     */
    private float drawLines(Canvas c, List<PrisTextLine> lines, int type, float mMagAerfa, float mPageContentHeight, boolean is_vertical, float topGap, float gap, int direction,
                            boolean skipLast) {
        if (lines == null || lines.isEmpty()) return 0;
        int offset = 0;
        int size = 0;
        if (direction < 0) {
            offset = lines.size();
            // Walks upward from the last line and stops at the first line whose bottom lies above
            // topGap; offset ends at the first kept line.
            for (int i = lines.size() - 1; i >= 0; --i) {
                PrisTextLine line = lines.get(i);
                PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);
                // A full image page of type 10 counts as extending the whole page height.
                float bottom = paragraph.isImagePage() && paragraph.getType() == 10 ? mPageHeight : line.mHeight;
                float lineY = line.mTop + bottom + line.getTotalBottomGap() + 0;
                if (lineY >= topGap) {
                    ++size;
                } else {
                    break;
                }
                --offset;
            }
        } else {
            float absTopGap = Math.abs(topGap);
            float delta;
            offset = -1;
            int i = 0;
            for (PrisTextLine line : lines) {
                float currBottom = line.mTop + line.mHeight + line.getTotalBottomGap() + 0;
                // Lines whose bottom lies above abs(topGap) are skipped; counting starts at the
                // first line reaching it.
                if (offset == -1 && currBottom >= absTopGap) {
                    offset = i;
                } else if (offset == -1) {//跳过
                    ++i;
                    continue;
                }
                ++size;
                delta = currBottom - absTopGap - gap;
                // A line crossing the bottom of the gap window ends the scan and is dropped when
                // skipLast is set; an exact fit within 1e-07 keeps it.
                if (delta > 1e-07f) {
                    if (skipLast) {
                        --size;
                    }
                    break;
                } else if (Math.abs(delta) < 1e-07f) {
                    break;
                }
            }
        }
        return drawLines(c, lines, type, offset, size, mMagAerfa, mPageContentHeight, is_vertical, topGap);
    }


    private float drawLines(Canvas canvas,
                            List<PrisTextLine> lines,
                            int bookPosition,
                            int index,
                            int count,
                            float pageMarginLeft,
                            float lineWidth,
                            boolean paint, float top) {

        if (canvas == null || lines == null || lines.isEmpty()) return 0f;

        float returnLastLineTop = 0f;

        int sizeMax = lines.size();

        int ff = 0;
        while (true) {
            if (ff >= count || index >= sizeMax) {
                break;
            }

            PrisTextLine line = lines.get(index);
            PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);

            switch (paragraph.getType()) {
                case 10:

                    if (line.mHeight <= 0) break;
                    if (!paragraph.isImagePage()) {

                        float lineTop = line.mTop;
                        float lineLeft = line.mLeft + pageMarginLeft;
                        float imageFrameMaxHeight = line.mHeight;
                        if (mFlipDirection == 0) {
                            // In page mode line.mTop is already a page coordinate. The frame is
                            // cut so it ends at the bottom padding. For example, with a page
                            // height of 1000, a bottom padding of 40 and a line top of 900, the
                            // frame is limited to 60.
                            if (line.mTop + line.mHeight > (float) mPageHeight - this.mBottomPadding) {
                                imageFrameMaxHeight = (float) mPageHeight - this.mBottomPadding - lineTop;
                            }
                        } else {
                            PrisTextLine firstLine = lines.get(0);
                            // In flip mode line tops are in scroll coordinates, so the image top
                            // is rebased against the first line of the page, its top padding and
                            // its top gap. This keeps the frame from running past the bottom
                            // padding of the visible page.
                            float firstLineRectTop = lineTop - firstLine.mTop + this.mTopPadding + (firstLine.mStart == 0 ? firstLine.getTotalTopGapInFirstLineOfPage() : firstLine.getTotalTopGap());
                            if (firstLineRectTop + imageFrameMaxHeight > (float) mPageHeight - this.mBottomPadding) {
                                imageFrameMaxHeight = (float) mPageHeight - this.mBottomPadding - firstLineRectTop;
                            }
                        }

                        String path = paragraph.getImageHref();
                        int imgWidth;
                        int imgHeight;
                        Bitmap curBitmap = mImageCache.get(path);
                        if (curBitmap == null) {
                            float[] widthHeight;

                            // mImgLoadingMap makes sure only one LoadImage task starts per image
                            // path. Until the bitmap shows up in mImageCache, the size fitted from
                            // the paragraph's declared width and height is reused, so the layout
                            // stays stable while the image loads.
                            if (!this.mImgLoadingMap.containsKey(path)) {
                                (new LoadImage(path, false, line.mWidth - this.mNormalImageFrameWidth * 2.0F, line.mHeight - this.mNormalImageFrameWidth * 2.0F, line.mTc.getChapterId(), bookPosition)).execute();
                                widthHeight = this.getAdapterWidthAndHeight(paragraph.getImageWidth(), paragraph.getImageHeight(), line.mWidth - this.mNormalImageFrameWidth * 2.0F, line.mHeight - this.mNormalImageFrameWidth * 2.0F);
                                this.mImgLoadingMap.put(path, widthHeight);
                            } else {
                                widthHeight = this.mImgLoadingMap.get(path);
                            }

                            imgWidth = (int) widthHeight[0];
                            imgHeight = (int) widthHeight[1];
                        } else {
                            imgWidth = curBitmap.getWidth();
                            imgHeight = curBitmap.getHeight();
                        }

                        // The image is scaled to fit the available frame height, minus the frame
                        // border on both sides. The width follows the same ratio. For example, a
                        // frame height of 220 with a border of 10 gives 200; an image 400 high
                        // then scales by 0.5, and a width of 300 becomes 150.
                        float fitingHeight = imageFrameMaxHeight - this.mNormalImageFrameWidth * 2.0F;
                        // imgHeight comes either from the cached bitmap or from the fitted size.
                        // If it is zero, the scale becomes infinite.
                        float frameScale = fitingHeight / imgHeight;
                        line.mActualImageWidth = frameScale * imgWidth;
                        this.mBpMatrix.reset();
                        this.mBpMatrix.postScale(frameScale, frameScale);
                        // The scaled image is centred across lineWidth. mActualImageWidth is
                        // written back to the line so it holds the drawn width.
                        float lrMargin = (lineWidth - line.mActualImageWidth) / 2.0F;
                        float bpLeft = lineLeft + lrMargin;
                        this.mBpMatrix.postTranslate(bpLeft, lineTop + this.mNormalImageFrameWidth);
                        // The matrix, shadow and frame are still set up and drawn when the bitmap
                        // is not cached yet. This way a placeholder frame of the right size
                        // appears while the load is pending.
                        if (curBitmap != null) {
                            canvas.drawBitmap(curBitmap, this.mBpMatrix, (Paint) null);
                        }

                        // 图片阴影
                        if (mImageNeedShadow) {
                            canvas.drawRect(bpLeft,
                                    lineTop + this.mNormalImageFrameWidth,
                                    line.mActualImageWidth + bpLeft + 1.0F,
                                    lineTop + this.mNormalImageFrameWidth + fitingHeight + 1.0F,
                                    mImageShadowPaint);
                        }
                        drawImageFrame(canvas,
                                bpLeft - this.mNormalImageFrameWidth,
                                lineTop,
                                line.mActualImageWidth + this.mNormalImageFrameWidth * 2.0F,
                                fitingHeight + this.mNormalImageFrameWidth * 2.0F,
                                this.mNormalImageFrameWidth + 1.0F);

                    } else {

                        if (paragraph.isFullScreenImage()) {
                            Bitmap bitmap = paragraph.getBitmap();
                            // A full-screen image is cropped once to the page's aspect ratio and
                            // cached on the paragraph. It is rebuilt only if it is missing or has
                            // been recycled.
                            if (bitmap == null || bitmap.isRecycled()) {
                                Bitmap rowImage = mBookReadHelp.obtainOriginalImage(paragraph.getImageHref());
                                if (rowImage != null) {
                                    bitmap = cropImageWithOrginalRatio(rowImage, mPageWidth, mPageHeight, true);
                                    if (bitmap != null) {
                                        paragraph.setBitmap(bitmap);
                                        line.mActualImageWidth = bitmap.getWidth();
                                        line.mActualImageHeight = bitmap.getHeight();
                                    }
                                }
                            }
                            if (bitmap != null) {
                                line.mActualImageWidth = bitmap.getWidth();
                                line.mActualImageHeight = bitmap.getHeight();
                                this.mBpMatrix.reset();
                                // The width and height scales are set separately, so the cached
                                // bitmap exactly fills mPageWidth by mPageHeight, even if rounding
                                // during the crop left it slightly off.
                                float imgDisplayScaleW = (float) mPageWidth * 1.0F / line.mActualImageWidth;
                                float imgDisplayScaleH = (float) mPageHeight * 1.0F / line.mActualImageHeight;
                                int bpTopValue = 0;
                                // In flip scroll mode the image is moved down to the line's scroll
                                // position. In page mode it always starts at y 0.
                                if (this.isFlipScrollMode()) {
                                    bpTopValue = (int) line.mTop;
                                }
                                this.mBpMatrix.postScale(imgDisplayScaleW, imgDisplayScaleH);
                                this.mBpMatrix.postTranslate(0.0F, (float) bpTopValue);
                                canvas.drawBitmap(bitmap, this.mBpMatrix, (Paint) null);
                                if (mImageNeedShadow) {
                                    canvas.drawRect(new RectF(0.0F, bpTopValue, (float) mPageWidth + 1, (float) mPageHeight + 1), mImageShadowPaint);
                                }
                            }
                        } else {
                            int originalImageW;
                            int originalImageH;
                            float displayImageW;
                            float displayImageH;
                            Bitmap bitmapx = paragraph.getBitmap();
                            if (bitmapx == null || bitmapx.isRecycled()) {
                                Bitmap rowImage = mBookReadHelp.obtainOriginalImage(paragraph.getImageHref());
                                if (rowImage != null) {
                                    originalImageW = rowImage.getWidth();
                                    originalImageH = rowImage.getHeight();
                                    // The image is first fitted to the page width. If that makes
                                    // it taller than the page, it is fitted to the page height
                                    // instead. For example, 1000x2000 on a 500x800 page gives a
                                    // height of 1000, which is more than 800, so the result is
                                    // 400x800.
                                    displayImageH = (int) (originalImageH * mPageWidth * 1.0F / originalImageW);
                                    if ((int) displayImageH == mPageHeight) {
                                        displayImageH = mPageHeight;
                                        displayImageW = mPageWidth;
                                    } else if ((int) displayImageH > mPageHeight) {
                                        displayImageW = originalImageW * mPageHeight * 1.0F / originalImageH;
                                        displayImageH = mPageHeight;
                                    } else {
                                        displayImageW = mPageWidth;
                                    }
                                    bitmapx = getThumImage(rowImage, (int) displayImageW, (int) displayImageH);
                                    if (bitmapx != null) {
                                        paragraph.setBitmap(bitmapx);
                                        line.mActualImageWidth = displayImageW;
                                        line.mActualImageHeight = displayImageH;
                                    }
                                }
                            }
                            if (bitmapx != null) {
                                //让图片上下居中显示
                                displayImageW = (((float) mPageWidth - line.mActualImageWidth) / 2.0F);
                                displayImageH = (((float) mPageHeight - line.mActualImageHeight) / 2.0F);
                                if (this.isFlipScrollMode()) {
                                    // In flip scroll mode the centred position is shifted by the
                                    // line's scroll top, less the top padding.
                                    displayImageH += line.mTop - this.mTopPadding;
                                }
                                this.mBpMatrix.reset();
                                this.mBpMatrix.postTranslate(displayImageW, displayImageH);
                                canvas.drawBitmap(bitmapx, this.mBpMatrix, (Paint) null);
                                if (this.mImageNeedShadow) {
                                    canvas.drawRect(new RectF(displayImageW, displayImageH, displayImageW + line.mActualImageWidth + 1.0F, displayImageH + line.mActualImageHeight + 1.0F), this.mImageShadowPaint);
                                }
                            }
                        }

                        // An image page fills the whole page, so the page height is reported back
                        // as the last line top.
                        returnLastLineTop = (float) (this.mPageHeight);
                    }

                    break;
                case 0:
                case 15:
                case 21:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                case 42:
                    if (line.mHeight <= 0f) {
                        break;
                    }

                    float lx = line.mLeft + pageMarginLeft;
                    float bottom = line.mTop + line.mHeight;

                    if (paragraph.getFloatImageHref() != null && line.mIsFirstLine) {
                        drawFloatImage(canvas, pageMarginLeft, paragraph, line);
                    }

                    boolean linkInLine = false;
                    float startLx = -1;
                    // Word units from mStart to mEnd inclusive are drawn left to right. lx moves
                    // forward by each unit's width and right gap, whatever the unit's type.
                    for (int i = 0; i < line.mEnd - line.mStart + 1; i++) {
                        PrisWordUnit word = paragraph.getWordUnit(i + line.mStart);
                        CssStyle curCss = word.getCssStyle(mIsNight);
                        if (word.isWordType() && word.mWidth != 0) {
                            if (word.mIsLink) {
                                Paint paraPaint = getCssStylePaint(curCss, word.isEn());
                                // This holds the paint's color, not a text size. It is put back at
                                // the end of the branch, because the shared CSS paint is
                                // recoloured for the link text and then for the underline.
                                int curParaTextSize = paraPaint.getColor();
                                if (curCss.isSetLinkTextColor()) {
                                    paraPaint.setColor(curCss.getLinkTextColor());
                                }
                                canvas.drawText(String.valueOf(word.mWord), lx, bottom - line.mDescent, paraPaint);
                                if (word.mHaveHyphenation) {
                                    mPaint.setColor(Color.BLUE);
                                    canvas.drawText("-", word.mWidth + lx, bottom - line.mDescent, mPaint);
                                    mPaint.setColor(mTextColor);
                                }
                                float linkLineY = line.mTop + line.mHeight;

                                final PrisWordUnit wordNext = paragraph.getWordUnit(i + line.mStart + 1);
                                if (mLinkColor != 0) {
                                    paraPaint.setColor(mLinkColor);
                                } else {
                                    paraPaint.setColor(curCss.getLinkLineColor());
                                }
                                // startLx marks where a run of consecutive link words begins. The
                                // run's underline is drawn only once, when the next word is not a
                                // link or the line ends.
                                if (startLx == -1) {
                                    startLx = lx;
                                }
                                float endLx = 0;
                                // Inside a run, the underline also covers the right gap, so the
                                // gaps between linked words are underlined too. At the end of the
                                // run it stops at the word's right edge.
                                if (wordNext == null || !wordNext.mIsLink) {
                                    linkInLine = true;
                                    endLx = lx + word.mWidth;
                                } else {
                                    endLx = lx + word.mWidth + word.mRightGap;
                                }
                                if (i == line.mEnd - line.mStart) {
                                    linkInLine = true;
                                }

                                int textDecoration = curCss.getTextDecoration();
                                if (textDecoration == 4) {
                                    linkLineY = line.mTop;
                                } else if (textDecoration == 8) {
                                    linkLineY = line.mTop + line.mHeight / 2f;
                                }
                                // For these decoration values, an extra line is drawn at the top
                                // or the middle of the line. It stretches over the gap only when
                                // the next word has the same decoration, so neighbouring words get
                                // one continuous line.
                                if (textDecoration == 4 || textDecoration == 8) {
                                    final Paint linePaint = new Paint();
                                    linePaint.setColor(Color.BLACK);
                                    PrisWordUnit parsibleWord = paragraph.getWordUnit(i + line.mStart + 1);
                                    if (parsibleWord != null && parsibleWord.getCssStyle(mIsNight) != null && parsibleWord.getCssStyle(mIsNight).getTextDecoration() == textDecoration) {
                                        canvas.drawLine(lx, linkLineY, lx + word.mWidth + word.mRightGap, linkLineY, linePaint);
                                    } else {
                                        canvas.drawLine(lx, linkLineY, lx + word.mWidth, linkLineY, linePaint);
                                    }
                                }
                                if (linkInLine) {
                                    drawTextLink(canvas, paraPaint, curCss, startLx, endLx, linkLineY);
                                    startLx = -1;
                                    linkInLine = false;
                                }
                                paraPaint.setColor(curParaTextSize);
                            } else {
                                Paint paraPaint = getCssStylePaint(curCss, word.isEn());
                                float baselineBottom = bottom - line.mDescent;
                                // Superscript puts the baseline at the word's own ascent below the
                                // line top. Subscript moves it down by 10% of the word height.
                                if (curCss.isTextSup()) {
                                    float tem = word.mHeight - word.mDescent;
                                    baselineBottom = line.mTop + tem;
                                } else if (curCss.isTextSub()) {
                                    float tem = word.mHeight * 0.1f;
                                    baselineBottom += tem;
                                }

                                canvas.drawText(String.valueOf(word.mWord), lx, baselineBottom, paraPaint);
                                if (word.mHaveHyphenation) {
                                    canvas.drawText("-", lx + word.mWidth, baselineBottom, mPaint);
                                }

                                int textDecoration = curCss.getTextDecoration();
                                float decorationY = 0;
                                if (textDecoration == 2) {
                                    decorationY = line.mTop + line.mHeight;
                                } else if (textDecoration == 4) {
                                    decorationY = line.mTop;
                                } else if (textDecoration == 8) {
                                    decorationY = line.mTop + line.mHeight / 2f;
                                }
                                if (textDecoration == 2
                                        || textDecoration == 4
                                        || textDecoration == 8) {
                                    final Paint linePaint = new Paint();
                                    linePaint.setColor(Color.BLACK);
                                    PrisWordUnit parsibleWord = paragraph.getWordUnit(i + line.mStart + 1);
                                    if (parsibleWord != null && parsibleWord.getCssStyle(mIsNight) != null && parsibleWord.getCssStyle(mIsNight).getTextDecoration() == textDecoration) {
                                        canvas.drawLine(lx, decorationY, lx + word.mWidth + word.mRightGap, decorationY, linePaint);
                                    } else {
                                        canvas.drawLine(lx, decorationY, lx + word.mWidth, decorationY, linePaint);
                                    }
                                }
                            }
                        } else if (word.mType == PrisWordUnit.Type.COMMENT) {
                            if (mBookCommentIcon != null && !mBookCommentIcon.isRecycled()) {
                                // The comment icon is centred vertically in the line. It is
                                // skipped if the icon is missing or recycled.
                                float topDis = (line.mHeight - mBookCommentIcon.getHeight()) / 2f;
                                canvas.drawBitmap(mBookCommentIcon, lx, line.mTop + topDis, null);
                            }
                        } else if (word.mType == PrisWordUnit.Type.IMAGE) {
                            Bitmap bitmap = loadBitmap(word.mfilePath, word.mWidth, word.mHeight);
                            float left = lx;
                            CssStyle curCss2 = word.getCssStyle(false);
                            float leftGap = curCss2 != null ? curCss2.getMarginLeftSize() : 0f;
                            left += leftGap;


                            // An inline image is centred on the page only when its CSS sets auto
                            // horizontal margins and it is the paragraph's only word unit.
                            boolean isCenter = (curCss2 != null && curCss2.isSetMarginHorizontalAuto() && paragraph.getWordUnitCount() == 1);
                            left = isCenter ? (mPageWidth - word.mWidth) / 2f : left;

                            // The image sits on the bottom of the line.
                            float tempT = line.mTop + line.mHeight - word.mHeight;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                this.mBpMatrix.reset();
                                // The image is scaled to the line height. When it is centred, the
                                // scaled width is used to work out the centre again.
                                float scale = line.mHeight / bitmap.getHeight();
                                float w = scale * word.mWidth;
                                if (isCenter) {
                                    left = (mPageWidth - w) / 2f;
                                }
                                this.mBpMatrix.postScale(scale, scale);
                                this.mBpMatrix.postTranslate(left, tempT);
                                canvas.drawBitmap(bitmap, this.mBpMatrix, (Paint) null);
                                if (mImageNeedShadow) {
                                    canvas.drawRect(new RectF(left, tempT, left + bitmap.getWidth() * scale, tempT + bitmap.getHeight() * scale), mImageShadowPaint);
                                }
                            }
                        }
                        lx += word.mWidth + word.mRightGap;
                    }

                    // For this paragraph type, mLiDotBitmap is drawn only on the first line. It is
                    // placed two dot widths to the left of the text start and centred vertically.
                    if (paragraph.getType() == 38) {
                        if (line.mIsFirstLine) {
                            float bitmapTempLeft = (line.mLeft + pageMarginLeft) - 2 * mLiDotBitmapWidth;
                            float bitmapTempTop = line.mTop + (line.mHeight - mLiDotBitmap.getHeight()) / 2f;
                            canvas.drawBitmap(mLiDotBitmap, bitmapTempLeft, bitmapTempTop, null);
                        }
                    }
                    break;
                default:
                    break;
            }
            ++ff;
            ++index;
        }

        return returnLastLineTop;
    }

    private void drawTextLink(Canvas canvas,
                              Paint paint,
                              CssStyle style,
                              float textLeft,
                              float textRight,
                              float baseLine) {
        // Dashed style: the entries of dashes take turns as drawn and skipped lengths, starting
        // with drawn, and are repeated until textRight. Each piece is clamped to textRight. For
        // example, with {4, 2} and a span of 0 to 10, the pieces drawn are 0 to 4 and 6 to 10.
        if (style.getLinkLineStyle() == 2) {
            float[] dashes = style.getLinkLineStyleSet();
            float start = textLeft;

            // If the dash array is empty or holds only zeros, start never moves forward and this
            // loop never ends.
            while (start < textRight) {
                float end = start;
                int size = dashes.length;

                for (int i = 0; i < size; ++i) {
                    end = Math.min(end + dashes[i], textRight);
                    if (i % 2 == 0) {
                        canvas.drawLine(start, baseLine, end, baseLine, paint);
                    }

                    if (end >= textRight) {
                        break;
                    }

                    start = end;
                }

                start = end;
            }
        } else {
            canvas.drawLine(textLeft, baseLine, textRight, baseLine, paint);
        }

    }

    private float drawPage(Canvas canvas,
                           PrisPageInfo pageInfo,
                           int bookPostion,
                           float pageMarginLeft,
                           float lineWidth,
                           PrisDoublePageInfo pageBitmapInfo,
                           boolean paint) {

        return this.drawPage(canvas, pageInfo, bookPostion, pageMarginLeft, lineWidth, pageBitmapInfo, paint, true, false);
    }

    private float drawPage(Canvas canvas,
                           PrisPageInfo pageInfo,
                           int bookPostion,
                           float pageMarginLeft,
                           float lineWidth,
                           PrisDoublePageInfo pageBitmapInfo,
                           boolean paint,
                           boolean needDrawStatus,
                           boolean conver) {

        float pageHeight = this.mPageContentHeight;

        if (pageInfo.isValid()) {

            boolean isFlip = this.isFlipScrollMode();
            int viewType = pageInfo.getType();
            boolean fps = this.isFullPage(pageInfo) || pageInfo.isSpeicalParagraph();
            float pageTop = pageInfo.getTop();
            int ns;
            // In flip mode the canvas state is saved and clipped, so that lines scrolled past the
            // content area stay hidden. ns is zero when nothing was saved, which makes the
            // restores below do nothing.
            if (isFlip && this.needTitleAndBottomInfo(pageInfo)) {
                ns = canvas.save();
                if (viewType == -1000) {
                    boolean fw = this.isFullWidthPage(pageInfo);
                    float left = this.getClipLeft(fw);
                    float right = this.getClipRight(fw);
                    canvas.clipRect(left, this.mTopPadding, right, this.mPageContentHeight + this.mTopPadding);
                } else if (viewType == -1002) {
                    canvas.clipRect((float) 0, Math.max(this.mTopPadding + pageTop, (float) 0), (float) mPageWidth, (float) mPageHeight + pageTop - this.mBottomPadding);
                } else {
                    canvas.clipRect((float) 0, this.mTopPadding, (float) mPageWidth, this.mPageContentHeight + this.mTopPadding);
                }
            } else {
                ns = 0;
            }

            if (viewType == -1000) {
                List<PrisTextLine> lines = pageInfo.getPageLines();
                if (lines != null && lines.size() > 0) {
                    if (isFlip) {
                        calcLineSpace(lines, 0, lines.size(), pageInfo.getTop());
                    } else {
                        calcLineSpace(lines);
                    }
                    drawTPBackground(canvas, lines, bookPostion);
                    this.drawBorder(canvas, lines, bookPostion, lineWidth, pageMarginLeft);
                    this.drawTags(canvas, pageInfo, bookPostion);
                    if (isFlip) {
                        // Lines are drawn from the page top when it is below the top padding, or
                        // when the page is full or special. Otherwise they start at the top
                        // padding. The end value leaves out mPageUnavailableHeight.
                        float ts = fps || pageTop > this.mTopPadding ? pageTop : this.mTopPadding;
                        float te = (float) mPageHeight - Math.abs(pageTop) - mPageUnavailableHeight;
                        this.drawLines(canvas, lines, pageInfo.mIndex, pageMarginLeft, lineWidth, paint, ts, te, 0, mPageUnavailableHeight > 0);
                    } else {
                        if (mPageUnavailableHeight > 0) {
                            this.drawLines(canvas, lines, pageInfo.mIndex, pageMarginLeft, lineWidth, paint, 0, (float) mPageHeight - mPageUnavailableHeight, 0, true);
                        } else {
                            this.drawLines(canvas, lines, pageInfo.mIndex, pageMarginLeft, lineWidth, paint);
                        }

                        this.drawBackgroundOnTwoSide(canvas, lines);
                    }
                    drawMarkIcons(canvas);
                    // The clip is restored before the status info is drawn, so the header and
                    // footer are not clipped away. ns is then reset so it is not restored a second
                    // time below.
                    if (ns > 0) {
                        canvas.restoreToCount(ns);
                        ns = 0;
                    }
                    PrisTextLine firstLine = lines.get(0);
                    String title = "";

                    // Failing to look up the chapter title leaves the title empty, and the status
                    // bar is still drawn.
                    try {
                        BookCatalog nav = this.mBookTOCManager.getSpineNavPoint(firstLine.mTc.getChapterIndex());
                        if (nav != null) {
                            if (mBookReadHelp.haveSpecialCatalogStructure()) {
                                String realTitle = mBookReadHelp.obtainRealChapterTitle(nav.mChapterId, firstLine.mTc, firstLine.mParagraph);
                                if (realTitle != null) {
                                    title = realTitle;
                                }
                            } else if (nav.mText != null) {
                                title = nav.mText;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Image pages get no status info.
                    if (!firstLine.mTc.getParagraph(firstLine.mParagraph).isImagePage() && needDrawStatus) {
                        this.drawStatusInfo(canvas, title, pageInfo, firstLine.mTc.getType(), pageBitmapInfo);
                    }
                }
            } else if (pageInfo.getType() == -1002) {
                this.drawTitlePage(canvas, pageInfo, bookPostion);
            } else {
                // Special pages get the live save count, so they can restore the clip themselves.
                // Their returned height replaces the content height.
                pageHeight = this.drawSpecialPage(canvas, pageInfo, bookPostion, needDrawStatus, ns, conver);
            }

            if (ns > 0) {
                canvas.restoreToCount(ns);
            }

        }

        return pageHeight;
    }

    /**
     * Full-width pages clip at the page edges. Other pages clip inside the side paddings.
     */
    private float getClipLeft(boolean fullWidth) {
        return fullWidth ? 0.0F : mLeftPadding;
    }

    private float getClipRight(boolean fullWidth) {
        return fullWidth ? mPageWidth : mPageWidth - mRightPadding;
    }

    /**
     * A missing page or missing lines count as full width. So does any paragraph that has a
     * background image or is an image page.
     */
    private boolean isFullWidthPage(final PrisPageInfo pageInfo) {
        if (null == pageInfo || null == pageInfo.getPageLines()) {
            return true;
        }
        for (final PrisTextLine temp : pageInfo.getPageLines()) {
            final PrisTextParagraph pg = temp.mTc.getParagraph(temp.mParagraph);
            if (null != pg) {
                if (!TextUtils.isEmpty(pg.getParagraphBgImg())) {
                    return true;
                }
                if (pg.isImagePage()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void drawBackgroundOnTwoSide(final Canvas canvas, final List<PrisTextLine> textLines) {
        try {
            // Side backgrounds are skipped for the same paragraphs that isFullWidthPage treats as
            // full width. Any failure, such as an empty line list, is swallowed, so nothing is
            // drawn.
            for (final PrisTextLine temp : textLines) {
                final PrisTextParagraph pg = temp.mTc.getParagraph(temp.mParagraph);
                if (null != pg) {
                    if (!TextUtils.isEmpty(pg.getParagraphBgImg())) {
                        return;
                    }
                    if (pg.isImagePage()) {
                        return;
                    }
                }
            }

            final PrisTextLine firstLine = textLines.get(0);
            if (firstLine == null) {
                return;
            }

            final float top = firstLine.mTop;
            // The vertical span runs from the first line's top to the last line's bottom edge, and
            // only the left and right padding strips are filled.
            final float bottom = textLines.get(textLines.size() - 1).mTop
                    + textLines.get(textLines.size() - 1).mHeight;

            canvas.drawRect(0, top, mLeftPadding, bottom, mSideDrawBgPaint);
            canvas.drawRect(mPageWidth - mRightPadding, top, mPageWidth, bottom,
                    mSideDrawBgPaint);
        } catch (final Exception e) {
        }
    }

    private void drawFloatImage(final Canvas canvas, final float xPos, final PrisTextParagraph pg,
            final PrisTextLine line) {
        final String href = pg.getFloatImageHref();
        float l = 0, t = 0, width = 0;
        CssStyle style = pg.getFloatCssStyle(mIsNight);

        // The float image box size includes margins and borders, so both are removed to get the
        // bitmap area. Loading is only done when the cached bitmap is missing or recycled.
        width = pg.getFloatImageWidth();
        width -= style.getMarginLeftSize() + style.getMarginRightSize()
                + style.getBorderLeftWidth() + style.getBorderRightWidth();

        float height = pg.getFloatImageHeight();
        height -= style.getMarginTopSize() + style.getMarginBottomSize()
                + style.getBorderTopWidth() + style.getBorderBottomWidth();

        Bitmap img = pg.getBitmap();
        if ((null == img) || img.isRecycled()) {
            img = loadBitmap(href, width, height);
            if (img != null) {
                pg.setBitmap(img);
            }
        }

        if (img != null) {
            final Matrix matrix = new Matrix();
            // The scale keeps the aspect ratio and fits the bitmap to the box height only, so the
            // drawn width follows the bitmap's own ratio.
            final float scale = height / img.getHeight();
            matrix.postScale(scale, scale);

            float dx = 0, dy = 0;
            int floatStyle = style.getFloatStyle();
            // Float style 1 places the image at xPos, and style 2 places it after the end of the
            // line. Any other value leaves it at the origin.
            if (floatStyle == 1) {
                dx = xPos + style.getMarginLeftSize() + style.getBorderLeftWidth();
                dy = line.mTop + style.getMarginTopSize() + style.getBorderTopWidth();
                l = dx;
                t = dy;
            } else if (floatStyle == 2) {
                dx = xPos + line.mLeft + line.mWidth + style.getMarginLeftSize()
                        + style.getBorderLeftWidth();
                dy = line.mTop + style.getMarginTopSize() + style.getBorderTopWidth();
                l = dx;
                t = dy;
            }
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(img, matrix, null);

            if (mImageNeedShadow) {
                final RectF rectF = new RectF(l, t, l + width + 1, t + height + 1);
                canvas.drawRect(rectF, mImageShadowPaint);
            }

            // Only the top border width sets the frame thickness. If it is zero, the default frame
            // width is used. The frame is drawn one pixel thicker than the border so it overlaps
            // the image edge.
            float imageFrameWidth = style.getBorderTopWidth();
            if (imageFrameWidth == 0) {
                imageFrameWidth = mNormalImageFrameWidth;
            }
            drawImageFrame(canvas, l - imageFrameWidth, t - imageFrameWidth,
                    width + imageFrameWidth * 2, height + imageFrameWidth * 2,
                    imageFrameWidth + 1);
        }
    }

    private void drawMarkIcons(final Canvas canvas) {
        if (mMarkIcon == null) {
            return;
        }

        for (int i = 0, cnt = mMarkIconRects.size(); i < cnt; i++) {
            final Rect rect = mMarkIconRects.get(i);
            mMarkIcon.setBounds(rect);
            mMarkIcon.draw(canvas);
        }
    }

    private void drawImageFrame(final Canvas canvas, final float x, final float y,
            final float width, final float height, final float frameWidth) {
        if (mImgFramePaint == null) {
            mImgFramePaint = new Paint();
            mImgFramePaint.setColor(mNormalImageFrameColor);
        }
        // The frame is four bars: top and bottom span the full width, and the sides fill only
        // between them, so corners are not painted twice.
        canvas.drawRect(x, y, x + width, y + frameWidth, mImgFramePaint);
        canvas.drawRect(x, y + frameWidth, x + frameWidth, y + height - frameWidth,
                mImgFramePaint);
        canvas.drawRect(x, y + height - frameWidth, x + width, y + height, mImgFramePaint);
        canvas.drawRect(x + width - frameWidth, y + frameWidth, x + width,
                y + height - frameWidth, mImgFramePaint);
    }

    private void drawTitlePage(final Canvas canvas, final PrisPageInfo pageInfo, final int status) {
        final List<PrisTextLine> text = pageInfo.getPageLines();
        // The title box starts a quarter down the page and is as tall as its padding, the lines
        // and the gaps between lines. For example, 3 lines of 40 with a gap of 10, plus paddings
        // of 20 and 20, give 180.
        float l = 0, t = (mPageHeight / 4f) + pageInfo.getTop(), r = mPageWidth, b = mTitlePageTopPadding
                + mTitlePageBottomPadding + ((text.size() - 1) * mTitlePageLineGap);
        for (final PrisTextLine tmp : text) {
            b += tmp.mHeight;
        }
        canvas.drawRect(l, t, l + r, t + b, mTitlePaint);

        float itemT = t + mTitlePageTopPadding;
        for (final PrisTextLine line : text) {
            final PrisTextParagraph pg = line.mTc.getParagraph(line.mParagraph);

            final float itemB = itemT + line.mHeight;
            // Zero-height lines are neither drawn nor advance itemT, so they add no gap.
            if (line.mHeight > 0) {
                int i = 0;
                float itemL = mTitlePageLeftPadding + line.mLeft;
                while (i < line.mEnd - line.mStart + 1) {
                    final PrisWordUnit unit = pg.getWordUnit(line.mStart + i);

                    if (unit.isWord()) {
                        final Paint p = getCssStylePaint(unit.getCssStyle(mIsNight),
                                unit.isEn());
                        canvas.drawText(String.valueOf(unit.mWord), itemL,
                                itemB - line.mDescent, p);
                        if (unit.mHaveHyphenation) {
                            canvas.drawText(String.valueOf("-"), itemL + unit.mWidth, itemB
                                    - line.mDescent, mPaint);
                        }
                    } else if (unit.mType == PrisWordUnit.Type.COMMENT) {
                        if (null != mBookCommentIcon && !mBookCommentIcon.isRecycled()) {
                            float y = itemB - line.mHeight;
                            // The comment icon is centred vertically in the line.
                            y += (line.mHeight - mBookCommentIcon.getHeight()) / 2f;
                            canvas.drawBitmap(mBookCommentIcon, itemL, y, null);
                        }
                    } else if (unit.mType == PrisWordUnit.Type.IMAGE) {
                        final float y = itemB - unit.mHeight;
                        Bitmap bmp = loadBitmap(unit.mfilePath, unit.mWidth, unit.mHeight);
                        if (bmp != null) {
                            canvas.drawBitmap(bmp, itemL, y, null);
                        }
                    }
                    itemL += unit.mWidth + unit.mRightGap;

                    i++;
                }
                itemT += line.mHeight + mTitlePageLineGap;
            }
        }
    }

    private void drawStatusInfo(final Canvas canvas, final String bookTitle,
            final PrisPageInfo pInfo, final int status, final PrisDoublePageInfo pDouInfo) {
        String percentage = pInfo.getPercentageInBook();
        // The percentage text is computed once and cached on the page. It shows a page/total count
        // when the counter is ready and returns a positive index, and otherwise a two-decimal
        // percentage.
        if (TextUtils.isEmpty(percentage)) {
            boolean draw = true;
            if (mPageCountManager != null && mPageCountManager.isPageCountReady()) {
                final int pageNo = mPageCountManager.getCurPageIndexInTotal(
                        pInfo.getTopTc().getChapterId(), pInfo.mIndex + 1);
                if (pageNo > 0) {
                    percentage = String.format("%d/%d", pageNo, mPageCountManager.getTotalCount());
                    draw = false;
                }
            }
            if (draw) {
                percentage = String.format("%.2f%%", getPercentage(pInfo) * 100);
            }
            pInfo.setPercentageInBook(percentage);
        }

        if (mDrawBookMark) {
            final boolean check = checkBookMarkByDoublePageInfo(pDouInfo);
            if (check) {
                final int iconWidth = mBookMarkIcon.getIntrinsicWidth();
                final int iconHeight = mBookMarkIcon.getIntrinsicHeight();
                final int bookmardIconPadding = (int) mContext.getResources().getDimension(
                        R.dimen.reader_sdk_book_mark_ad_little_draw_right_padding);
                // The bookmark icon is pinned to the top edge, right aligned, inset by the
                // dimension resource.
                final int x = mPageWidth - iconWidth - bookmardIconPadding;
                mBookMarkIcon.setBounds(x, 0, x + iconWidth, 0 + iconHeight);
                mBookMarkIcon.draw(canvas);
            }
        }

        mBookReadHelp.drawOtherStatusInfo(canvas, mInfoPaint, mStateInfoHeight, mPageWidth,
                mPageHeight, mLeftPadding, mRightPadding, mTopPadding, mBottomPadding, status,
                bookTitle, percentage, pInfo.isFirstPage());
    }

    private List<BookNote> drawTags(final Canvas canvas, final PrisPageInfo pInfo,
            final int type) {
        // Icon rects are rebuilt on every pass, so drawMarkIcons only draws icons from the latest
        // drawTags call.
        mMarkIconRects.clear();

        final List<BookNote> bookNotes = new ArrayList<BookNote>();

        final List<BookNote> notes = pInfo.getBookNotes();
        if (null != notes) {
            for (final BookNote tag : notes) {
                // The tag being edited is skipped in the loop and drawn once afterwards with the
                // edit-mode rules. Page notes are not drawn here but returned to the caller.
                if (tag != mTagInfo && tag.isCommonNote()) {
                    drawTag(canvas, pInfo, tag, false, false, type);
                }

                if (tag.isPageNote()) {
                    bookNotes.add(tag);
                }
            }
        }

        if (mTagInfo != null) {
            if (mTagInfo.isPageNote()) {
                // The edited tag is added to the result only if it is not already there, so a page
                // note that is both stored and being edited is returned once.
                if (!bookNotes.contains(mTagInfo)) {
                    bookNotes.add(mTagInfo);
                }
            } else {
                if (mEditTagInfoMode == 1) {
                    drawTag(canvas, pInfo, mTagInfo, false, true, type);
                } else if (mEditTagInfoMode == 0 || mEditTagInfoMode == 2) {
                    // Selection painting and the cursor rects are produced only in edit modes 0 or
                    // 2 while mAddTagMode is 0 or 2. Mode 1 paints it as a plain highlight that
                    // still records rects.
                    if (mAddTagMode != 1) {
                        if (mAddTagMode == 2 || mAddTagMode == 0) {
                            drawTag(canvas, pInfo, mTagInfo, true, true, type);
                        }
                    }
                }
            }
        }

        return bookNotes;
    }

    private void drawTag(final Canvas canvas, final PrisPageInfo pInfo, final BookNote tag,
            final boolean isSelecting, final boolean needTagRect, final int type) {
        if (tag == null || pInfo == null) {
            return;
        }

        float leftPadding = 0f;
        final float iconWidth = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicWidth();
        final float iconHeight = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicHeight();

        // type 0 is a single page, 1 the left and 2 the right half of a double page
        switch (type) {
            case 1:
            case 0:
                // In flip-scroll mode the stored rects are kept while the left cursor already has
                // bounds. Otherwise every selecting pass rebuilds mMarkRects from empty, because
                // the cursors are placed from the first and last entries.
                if (isSelecting && isFlipScrollMode()) {
                    if (mLeftCursor.getBounds().isEmpty()) {
                        mMarkRects.clear();
                    }
                } else if (isSelecting) {
                    mMarkRects.clear();
                }

                leftPadding = mLeftPadding;
                int mw = mPageWidth;
                float pw = mRightPadding;

                // For the left half of a double page, mw and pw are recomputed from half the page
                // width and half the middle padding, plus half the icon width.
                if (type == 1) {
                    mw = (int) (mPageWidth / 2f);
                    pw = (int) (mMiddlePadding / 2f);
                    pw += iconWidth / 2f;
                }
                break;
            case 2:
                // The right half starts after the middle of the page plus the middle padding.
                leftPadding = mPageWidth / 2f + mMiddlePadding;
                mw = mPageWidth - (int) (mRightPadding / 2f);
                pw = iconHeight / 2f;
                break;
        }

        final List<PrisTextLine> lines = pInfo.getTextLines(tag);
        if (lines == null || lines.size() <= 0) {
            // With no lines for this tag on the page, the cursors are collapsed to zero bounds,
            // but only when mFlipDirection is 0.
            if (mFlipDirection == 0) {
                mLeftCursor.setBounds(0, 0, 0, 0);
                mRightCursor.setBounds(0, 0, 0, 0);
            }
            return;
        }

        final Path path = new Path();
        float top;
        float bottom;
        float left;
        float right;
        PrisTextParagraph paragraph;
        PrisTextLine line;

        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);
            paragraph = line.mTc.getParagraph(line.mParagraph);
            // Lines of paragraph type 10 get no highlight, rect or icon.
            if (paragraph.getType() == 10) {
                continue;
            }
            top = line.mTop + 1;
            bottom = top + line.mHeight - 1;
            left = line.mLeft + leftPadding;
            right = left + line.mWidth;

            if (tag.mBeginParagraph == line.mParagraph) {
                // When the tag starts inside this line, push the left edge past every unit before
                // the first tagged one. For example, units of width 10 and gap 2 with mUnitBegin
                // two past mStart move left by 24.
                if (tag.mUnitBegin > line.mStart) {
                    for (int j = 0; j < tag.mUnitBegin - line.mStart; j += 1) {
                        final PrisWordUnit unit = paragraph.getWordUnit(line.mStart + j);
                        left += unit.mWidth + unit.mRightGap;
                    }
                }
            }

            if (tag.mEndParagraph == line.mParagraph) {
                if (tag.mUnitEnd < line.mEnd) {
                    // When the tag ends inside this line, walk from the tag's last unit to the
                    // line's last unit and subtract each unit's right gap. Only the units after
                    // the last tagged one also lose their width, so the last tagged unit keeps its
                    // glyph. A trailing hyphen on the line's final unit is subtracted as well.
                    for (int j = tag.mUnitEnd - line.mStart; j <= line.mEnd - line.mStart; j += 1) {
                        final PrisWordUnit unit = paragraph.getWordUnit(line.mStart + j);
                        right -= unit.mRightGap;
                        if (j != tag.mUnitEnd - line.mStart) {
                            right -= unit.mWidth;
                        }
                        if (j == line.mEnd - line.mStart && unit.mHaveHyphenation) {
                            right -= mHyphenWidth;
                        }
                    }
                }
            }

            // Both edges are clamped to the full page's inner area (mLeftPadding to mPageWidth -
            // mRightPadding), even on half pages. A unit loop that overshoots can therefore never
            // paint into the side margins.
            if (left < mLeftPadding) {
                left = mLeftPadding;
            } else if (left > mPageWidth - mRightPadding) {
                left = mPageWidth - mRightPadding;
            }

            if (right < mLeftPadding) {
                right = mLeftPadding;
            } else if (right > mPageWidth - mRightPadding) {
                right = mPageWidth - mRightPadding;
            }

            if (isSelecting) {
                mTagPaint.setColor(mSelectedColor);
                path.moveTo(left, top);
                path.lineTo(right, top);
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.close();
                canvas.drawPath(path, mTagPaint);
                path.reset();
            } else {
                final byte p_type = paragraph.getType();
                // A non-selecting tag is not filled on paragraphs of type 41 or 39, but it still
                // adds its rect and icon below. The special note uses its own colour.
                if (p_type != 41 && p_type != 39) {
                    if (mSpecialBookNote != null && mSpecialBookNote == tag) {
                        mTagPaint.setColor(mSpecialHighlightColor);
                    } else {
                        mTagPaint.setColor(mHighlightColor);
                    }
                    canvas.drawRect(left, top, right, bottom, mTagPaint);
                }
            }

            if (needTagRect) {
                final RectF rect = new RectF(left, top, right, bottom);
                mMarkRects.add(rect);
            }

            // The note icon is only queued after the last line of a tag whose end unit falls on
            // that line. It is skipped for the special note and for tags without content. The
            // continue only skips this step, because it is the last one in the loop body.
            if ((mSpecialBookNote == null || mSpecialBookNote != tag)
                    && i == lines.size() - 1
                    && line.mParagraph == tag.mEndParagraph
                    && line.mEnd >= tag.mUnitEnd) {
                if (!tag.haveContent()) {
                    continue;
                }

                // The icon rect starts at the right edge of the highlight and is centred
                // vertically around bottom plus half the underline height.
                final Rect iconRect = new Rect((int) right, (int) (bottom + mTagUnderlineHeight
                        / 2 - iconHeight / 2), (int) (right + iconWidth), (int) bottom + 2
                        + (int) (iconHeight / 2));
                mMarkIconRects.add(iconRect);
            }
        }

        if (isSelecting && mMarkRects.size() > 0) {
            final RectF rectStart = mMarkRects.get(0);
            final RectF rectEnd = mMarkRects.get(mMarkRects.size() - 1);
            // Cursors are placed only when the first and last rects differ. When the start's left
            // equals the end's right on the same top, the selection is empty, and the cursors keep
            // their previous bounds.
            if (!(rectStart.left == rectEnd.right && rectStart.top == rectEnd.top)) {
                final int cursorWidth = mLeftCursor.getIntrinsicWidth();
                final int cursorHeight = mLeftCursor.getIntrinsicHeight();
                // The left cursor hangs above the bottom of the first rect, and the right cursor
                // hangs below the top of the last rect. Both are centred horizontally on the
                // selection edge, so half the cursor width sits on each side.
                mLeftCursor.setBounds((int) rectStart.left - (cursorWidth / 2),
                        (int) rectStart.bottom - cursorHeight,
                        (int) rectStart.left + (cursorWidth / 2), (int) rectStart.bottom);
                mRightCursor.setBounds((int) rectEnd.right - (cursorWidth / 2), (int) rectEnd.top,
                        (int) rectEnd.right + (cursorWidth / 2), (int) rectEnd.top + cursorHeight);
            }
        }
    }

    private void drawTagCursor(final Canvas canvas) {
        // Cursors are drawn under the same edit and add mode conditions that produced their bounds
        // in drawTag.
        if (mTagInfo != null && (mEditTagInfoMode == 0 || mEditTagInfoMode == 2)) {
            if (mAddTagMode != 1) {
                if (mLeftCursorVisible) {
                    mLeftCursor.draw(canvas);
                }

                if (mRightCursorVisible) {
                    mRightCursor.draw(canvas);
                }
            }
        }
    }

    private void drawBorder(Canvas canvas, List<PrisTextLine> list, int col, float colWidth, float paraTop) {
        float horizontalPadding = 0;
        switch (col) {
            case 0://均分 左侧
                horizontalPadding = mLeftPadding;
                break;
            case 1://均分 右侧
                horizontalPadding = mLeftPadding;
                break;
            case 2://多栏排版
                horizontalPadding = mPageWidth / 2f + mMiddlePadding;
                break;
        }
        PrisTextParagraph qfParagraph = null;
        PrisTextParagraph hcParagraph = null;
        PrisTextLine startLine = null;
        PrisTextLine endLine = null;
        PrisTextLine hcStartLine = null;
        PrisTextLine hcEndLine = null;
        PrisTextParagraph paragraph;
        CssStyle cssStyle;
        PrisTextLine textLine = null;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            textLine = list.get(i);
            paragraph = textLine.mTc.getParagraph(textLine.mParagraph);
            cssStyle = paragraph.getCssStyle(mIsNight);
            //页内边框
            switch (paragraph.getType()) {
                case 0:
                case 15:
                case 21:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                    if (textLine.mHeight > 0) {
                        float leftMargin = cssStyle.isSetMarginLeft() ? cssStyle.getMarginLeftSize() : 0;
                        float rightMargin = cssStyle.isSetMarginRight() ? cssStyle.getMarginRightSize() : 0;
                        if (textLine.mIsFirstLine) {
                            if (cssStyle.isSetBorderTopWidth()) {
                                float rectLeft = horizontalPadding + leftMargin;
                                // The top border sits above the line's top spacing and padding:
                                // for mTop 100, top gap 4, padding 6 and border 2, the strip spans
                                // 88 to 90.
                                float rectTop = textLine.mTop - textLine.mLineSpaceTopGap - textLine.mPaddingTop - textLine.mBorderTopWidth;
                                float rectWidth = colWidth - leftMargin - rightMargin;
                                float rectHeight = textLine.mBorderTopWidth;
                                mBorderPaint.setColor(cssStyle.getBorderTopColor());
                                RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                                // Top and bottom borders are drawn as horizontal strips (type 0),
                                // so a dashed style uses the strip height as its stroke width.
                                drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderTopStyle());
                                mBorderPaint.reset();
                            }
                        }
                        if (textLine.mIsLastLine) {
                            if (cssStyle.isSetBorderBottomWidth()) {
                                float rectLeft = horizontalPadding + leftMargin;
                                // The bottom border starts just below the bottom spacing and
                                // padding; its thickness comes from mBorderBottomWidth on the
                                // line.
                                float rectTop = textLine.mTop + textLine.mHeight + textLine.mLineSpaceBottomGap + textLine.mPaddingBottom;
                                float rectWidth = colWidth - leftMargin - rightMargin;
                                float rectHeight = textLine.mBorderBottomWidth;
                                mBorderPaint.setColor(cssStyle.getBorderBottomColor());
                                RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                                drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderBottomStyle());
                                mBorderPaint.reset();
                            }
                        }
                        // Left borders are gathered as runs of consecutive lines from one
                        // paragraph, so each run is drawn as one vertical strip rather than one
                        // strip per line.
                        if (qfParagraph == null) {//段落边框对象为空
                            if (cssStyle.isSetBorderLeftWidth()) {//段落边框,左边框宽度不为空
                                qfParagraph = paragraph;//qf对象已赋值
                                startLine = textLine;//起始行和结束行均指向当前行
                                endLine = textLine;//结束行可能是段落扫过的任意指向
                            }
                        } else {//段落边框对象不为空
                            // Paragraphs are compared by reference, so a run continues only while
                            // lines keep returning the same paragraph object.
                            if (paragraph == qfParagraph) { //若当前的段落与可以绘制的段落为同一指向
                                endLine = textLine;
                            } else {//不为同一指向
                                // When the paragraph changes, the finished run is drawn first, and
                                // only then does a new run start at this line if its style has a
                                // left border.
                                drawLeftBorder(qfParagraph, startLine, endLine, canvas, mBorderPaint, horizontalPadding);
                                mBorderPaint.reset();
                                if (!cssStyle.isSetBorderLeftWidth()) {//左
                                    qfParagraph = null;
                                    startLine = null;
                                    endLine = null;
                                } else {
                                    qfParagraph = paragraph;
                                    startLine = textLine;
                                    endLine = textLine;
                                }
                            }
                        }
                        if (hcParagraph == null) {//段落边框对象为空
                            if (cssStyle.isSetBorderRightWidth()) {//右边宽度不为空
                                hcParagraph = paragraph;
                                hcStartLine = textLine;
                                hcEndLine = textLine;
                            }
                        } else {//段落边框对象不为空
                            if (paragraph == hcParagraph) { //若当前的段落与可以绘制的段落为同一指向
                                hcEndLine = textLine;
                            } else {
                                // Right borders are tracked in the same way as left borders, but
                                // with their own run state, so a paragraph can have one side
                                // without the other.
                                drawRightBorder(hcParagraph, hcStartLine, hcEndLine, canvas, mBorderPaint, horizontalPadding, colWidth);
                                mBorderPaint.reset();
                                if (!cssStyle.isSetBorderRightWidth()) {//右
                                    hcParagraph = null;
                                    hcStartLine = null;
                                    hcEndLine = null;
                                    // This continue skips only the rest of this loop pass; the
                                    // right-border bookkeeping is the last step for the line, so
                                    // nothing else is missed.
                                    continue;
                                }
                                hcParagraph = paragraph;
                                hcStartLine = textLine;
                                hcEndLine = textLine;
                            }
                        }
                    }
                    break;
                case 39:
                    if (textLine.mHeight > 0) {
                        if (cssStyle.isSetBorderTopWidth()) {
                            // For type 39 the strip's left edge is paraTop plus the line's own
                            // left offset, and its width is the line width rather than the column
                            // width.
                            float rectLeft = paraTop + textLine.mLeft;
                            float rectTop = textLine.mTop - textLine.mLineSpaceTopGap - textLine.mPaddingTop - textLine.mBorderTopWidth;
                            float rectWidth = textLine.mWidth;
                            float rectHeight = textLine.mBorderTopWidth;
                            mBorderPaint.setColor(cssStyle.getBorderTopColor());
                            RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                            drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderTopStyle());
                            mBorderPaint.reset();
                        }
                        if (cssStyle.isSetBorderBottomWidth()) {
                            float rectLeft = paraTop + textLine.mLeft;
                            float rectTop = textLine.mTop + textLine.mHeight + textLine.mLineSpaceBottomGap + textLine.mPaddingBottom;
                            float rectWidth = textLine.mWidth;
                            float rectHeight = textLine.mBorderBottomWidth;
                            mBorderPaint.setColor(cssStyle.getBorderBottomColor());
                            RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
                            drawBorderByRectAndStyle(canvas, mBorderPaint, rectF, 0, cssStyle.getBorderBottomStyle());
                            mBorderPaint.reset();
                        }
                    }
                    break;
            }
        }
        // Runs that are still open after the last line reach the bottom of the list, so they are
        // drawn here.
        if (qfParagraph != null) {
            drawLeftBorder(qfParagraph, startLine, endLine, canvas, mBorderPaint, horizontalPadding);
            mBorderPaint.reset();
        }
        if (hcParagraph != null) {
            drawRightBorder(hcParagraph, hcStartLine, hcEndLine, canvas, mBorderPaint, horizontalPadding, colWidth);
            mBorderPaint.reset();
        }
    }

    private void drawLeftBorder(PrisTextParagraph paragraph, PrisTextLine startLine, PrisTextLine endLine, Canvas canvas, Paint paint, float drawX) {
        float rectLeft = drawX + (paragraph.getCssStyle(mIsNight).isSetMarginLeft() ? paragraph.getCssStyle(mIsNight).getMarginLeftSize() : 0);
        // A run that starts on a paragraph's first line reaches up to cover the top spacing,
        // padding and top border; otherwise it starts at the line top.
        float rectTop = startLine.mIsFirstLine ? startLine.mTop - startLine.mLineSpaceTopGap - startLine.mPaddingTop - startLine.mBorderTopWidth : startLine.mTop;
        float rectWidth = paragraph.getCssStyle(mIsNight).getBorderLeftWidth();
        // This is an absolute bottom coordinate, not a height, because it is passed directly as
        // the rectangle's bottom.
        float rectHeight = endLine.mIsLastLine ? endLine.mTop + endLine.mHeight + endLine.mLineSpaceBottomGap + endLine.mPaddingBottom + endLine.mBorderBottomWidth : endLine.mTop + endLine.mHeight;
        paint.setColor(paragraph.getCssStyle(mIsNight).getBorderLeftColor());
        // Left and right borders are vertical strips (type 1), so a dashed style uses the strip
        // width as its stroke width.
        RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectHeight);
        drawBorderByRectAndStyle(canvas, paint, rectF, 1, paragraph.getCssStyle(mIsNight).getBorderLeftStyle());

    }

    private void drawRightBorder(PrisTextParagraph paragraph, PrisTextLine startLine, PrisTextLine endLine, Canvas canvas, Paint paint, float drawX, float colWidth) {
        float rectWidth = paragraph.getCssStyle(mIsNight).getBorderRightWidth();
        // The right border is placed inside the column's right edge, after subtracting the right
        // margin, so it never goes past colWidth.
        float rectLeft = drawX + colWidth - (paragraph.getCssStyle(mIsNight).isSetMarginRight() ? paragraph.getCssStyle(mIsNight).getMarginRightSize() : 0) - rectWidth;
        float rectTop = startLine.mIsFirstLine ? startLine.mTop - startLine.mLineSpaceTopGap - startLine.mPaddingTop - startLine.mBorderTopWidth : startLine.mTop;
        float rectHeight = endLine.mIsLastLine ? endLine.mTop + endLine.mHeight + endLine.mLineSpaceBottomGap + endLine.mPaddingBottom + endLine.mBorderBottomWidth : endLine.mTop + endLine.mHeight;
        paint.setColor(paragraph.getCssStyle(mIsNight).getBorderRightColor());
        RectF rectF = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectHeight);
        drawBorderByRectAndStyle(canvas, paint, rectF, 1, paragraph.getCssStyle(mIsNight).getBorderRightStyle());
    }

    /**
     * Style 8 draws a dashed centre line, 16 fills the rectangle, and 32 draws two parallel bars,
     * each one third as thick as the rectangle. Any other style draws nothing.
     */
    private void drawBorderByRectAndStyle(Canvas canvas, Paint paint, RectF rectF, int type, int borderStyle) {
        switch (borderStyle) {
            case 8:
                paint.setStyle(Paint.Style.STROKE);
                float[] value = {10, 5, 10, 5};
                // The dash pattern is 10 on and 5 off, starting at phase 1.
                PathEffect pe = new DashPathEffect(value, 1);
                paint.setPathEffect(pe);
                if (type == 0) {
                    // Because a stroke is centred on its path, a dashed line drawn along rectF.top
                    // reaches half a border width above the rectangle.
                    paint.setStrokeWidth(rectF.bottom - rectF.top);
                    canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top, paint);
                } else if (type == 1) {
                    paint.setStrokeWidth(rectF.right - rectF.left);
                    canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom, paint);
                }
                break;
            case 16:
                canvas.drawRect(rectF, paint);
                break;
            case 32:
                if (type == 0) {
                    // For example, a border 6 thick gives two bars 2 thick with a gap of 2 between
                    // them.
                    float edge = (rectF.bottom - rectF.top) / 3;
                    canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.top + edge, paint);
                    canvas.drawRect(rectF.left, rectF.bottom - edge, rectF.right, rectF.bottom, paint);
                } else if (type == 1) {
                    float edge = (rectF.right - rectF.left) / 3;
                    canvas.drawRect(rectF.left, rectF.top, rectF.left + edge, rectF.bottom, paint);
                    canvas.drawRect(rectF.right - edge, rectF.top, rectF.right, rectF.bottom, paint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This draws paragraph background colours for the lines of one column, then stretches the
     * first found paragraph background image over the whole page.
     */
    private void drawTPBackground(Canvas canvas, List<PrisTextLine> allLines, int col) {
        float horizontalPadding = 0;
        switch (col) {
            case 0://均分 左侧
                horizontalPadding = mLeftPadding;
                break;
            case 1://均分 右侧
                horizontalPadding = mLeftPadding;
                break;
            case 2://多栏排版
                horizontalPadding = mPageWidth / 2.0f + mMiddlePadding;
                break;
        }
        Paint paint = mBackgroundPaint;
        List<PrisTextLine> qfLines = new ArrayList<>();
        PrisTextLine textLine;
        PrisTextParagraph textParagraph;
        CssStyle cssStyle;
        int type;
        PrisTextParagraph currParagraph = null;
        Bitmap currentBitmap = null;
        for (int i = 0; i < allLines.size(); i++) {
            textLine = allLines.get(i);
            textParagraph = textLine.mTc.getParagraph(textLine.mParagraph);
            // Only the first line with a background image sets the bitmap; later lines cannot
            // replace it during this pass.
            if (currentBitmap == null) {
                String imgUrl = textParagraph.getParagraphBgImg();
                if (!TextUtils.isEmpty(imgUrl)) {
                    currentBitmap = textParagraph.getBackgroundBitmap();
                    // A cached bitmap is reloaded if it was recycled, and the cropped result is
                    // stored back on the paragraph so later draws can reuse it.
                    if (currentBitmap == null || currentBitmap.isRecycled()) {
                        Bitmap bitmap = loadBitmap(imgUrl, mPageWidth, mPageHeight);
                        if (null != bitmap) {
                            currentBitmap = cropImageWithOrginalRatio(bitmap, mPageWidth, mPageHeight, true);
                        }
                        if (null != currentBitmap)
                            textParagraph.setBackgroundBitmap(currentBitmap);
                    }
                }
            }
            type = textParagraph.getType();
            switch (type) {
                case 0:
                case 15:
                case 21:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                    if (textLine.mHeight <= 0) {
                        break;
                    }
                    cssStyle = textParagraph.getCssStyle(mIsNight);
                    // Lines from a paragraph with a non-zero background colour are collected so
                    // the whole block can be filled at once. Other lines get only their per-word
                    // backgrounds.
                    if (currParagraph == null) {
                        if (cssStyle.isSetBackgroundColor() && cssStyle.getBackgroundColor() != 0) {
                            currParagraph = textParagraph;
                            qfLines.add(textLine);
                        } else {
                            drawOneLineBackground(horizontalPadding, textParagraph, textLine, canvas, paint);
                        }
                    } else {
                        if (textParagraph == currParagraph) {
                            qfLines.add(textLine);
                        } else {
                            // The block fill is drawn before the per-word backgrounds, so a word's
                            // own colour stays on top of the paragraph colour.
                            drawOneTPBackground(horizontalPadding, currParagraph, allLines, qfLines, canvas, paint);
                            for (int index = 0; index < qfLines.size(); index++) {
                                drawOneLineBackground(horizontalPadding, currParagraph, qfLines.get(index), canvas, paint);
                            }
                            qfLines.clear();
                            if (cssStyle.isSetBackgroundColor() && cssStyle.getBackgroundColor() != 0) {
                                currParagraph = textParagraph;
                                qfLines.add(textLine);
                            } else {
                                currParagraph = null;
                                drawOneLineBackground(horizontalPadding, textParagraph, textLine, canvas, paint);
                            }
                        }
                    }
                    break;
            }
        }
        // A block that is still open after the last line is flushed here in the same order: block
        // fill first, then word backgrounds.
        if (currParagraph != null) {
            drawOneTPBackground(horizontalPadding, currParagraph, allLines, qfLines, canvas, paint);
            for (int index = 0; index < qfLines.size(); index++) {
                drawOneLineBackground(horizontalPadding, currParagraph, qfLines.get(index), canvas, paint);
            }
            qfLines.clear();
        }
        // 绘制背景图
        if (currentBitmap != null && !isFlipScrollMode()) {
            Matrix matrix = new Matrix();
            int bw = currentBitmap.getWidth();
            int bh = currentBitmap.getHeight();
            // A zero size would make the scale divide by zero, so such bitmaps are not drawn.
            if (bw > 0 && bh > 0) {
                // Width and height are scaled separately, so the image fills the page exactly; its
                // aspect ratio can change.
                matrix.postScale(1.0f * mPageWidth / bw, 1.0f * mPageHeight / bh);
                canvas.drawBitmap(currentBitmap, matrix, null);
            }
        }
    }

    /**
     * 标签框选
     *
     * @param x 点击的x坐标
     * @param y 点击的y坐标
     * @return 点击的是否为标注点之一
     */
    @Override
    public boolean checkInMarkArea(float x, float y) {
        // With no marked rectangles, taps never hit the cursors, even if they are visible.
        if (mMarkRects.size() <= 0) {
            return false;
        }
        Rect clickRect = new Rect();
        if (mLeftCursorVisible) {
            clickRect.set(mLeftCursor.getBounds().left, mLeftCursor.getBounds().top, mLeftCursor.getBounds().right, mLeftCursor.getBounds().bottom);
            int fw = clickRect.width();
            int fh = clickRect.height();
            //获取可能的点击范围  左边扩展四个字符宽度，右边扩展一半字符宽度，上方扩展一个高度
            clickRect.left = clickRect.left - (fw * 4);
            clickRect.right = clickRect.right + (fw / 2);
            clickRect.top = clickRect.top - fh;

            //如果在点击范围内
            if (clickRect.contains((int) x, (int) y)) {
                // Which cursor flag is set here decides what a later drag will move. A hit on the
                // left cursor wins over the right cursor when the two areas overlap.
                mLeftCursorMove = true;
                mRightCursorMove = false;
                return true;
            }
        }
        if (mRightCursorVisible) {
            clickRect.set(mRightCursor.getBounds().left, mRightCursor.getBounds().top, mRightCursor.getBounds().right, mRightCursor.getBounds().bottom);
            int fw = clickRect.width();
            int fh = clickRect.height();
            //获取可能的点击范围  左边扩展一半字符宽度，右边扩展四个字符宽度，下方扩展一个高度
            clickRect.left = clickRect.left - (fw / 2);
            clickRect.right = clickRect.right + (fw * 4);
            clickRect.bottom = clickRect.bottom + fh;

            //如果在点击范围内
            if (clickRect.contains((int) x, (int) y)) {
                mLeftCursorMove = false;
                mRightCursorMove = true;
                return true;
            }
        }
        RectF rectF = new RectF();
        for (RectF r : mMarkRects) {
            rectF.set(r.left, r.top, r.right, r.bottom);
            // Each marked rectangle is padded by 2 px above and by 2 px plus the line spacing
            // below, so taps in the gap between lines still count.
            rectF.top = rectF.top - 2;
            rectF.bottom = rectF.bottom + 2;
            rectF.bottom = rectF.bottom + mLineSpace;
            if (rectF.contains(x, y)) {
                // A hit on the marked text itself clears both move flags, so no cursor is dragged.
                mLeftCursorMove = false;
                mRightCursorMove = false;
                return true;
            }
        }
        return false;
    }

    /**
     * 获取标注段落的总边界
     */
    @Override
    public Rect getMarkBlockRect() {
        Rect rect = new Rect();
        int len = mMarkRects.size();
        if (len > 0) {
            RectF markRect;
            for (int i = 0; i < len; i++) {
                markRect = mMarkRects.get(i);
                // The first rectangle sets the starting bounds; later ones only widen them.
                if (i == 0) {
                    rect.left = (int) markRect.left;
                    rect.top = (int) markRect.top;
                    rect.right = (int) markRect.right;
                    rect.bottom = (int) markRect.bottom;
                } else {
                    // Top and bottom are changed only by rectangles at or below the top padding. A
                    // negative value that is already there can be replaced by any such rectangle.
                    if ((rect.top > markRect.top || rect.top < 0) && markRect.top >= mTopPadding) {
                        rect.top = (int) markRect.top;
                    }
                    if (rect.left > markRect.left) {
                        rect.left = (int) markRect.left;
                    }
                    if (rect.right < markRect.right) {
                        rect.right = (int) markRect.right;
                    }
                    if ((rect.bottom < markRect.bottom || rect.bottom < 0) && markRect.bottom >= mTopPadding) {
                        rect.bottom = (int) markRect.bottom;
                    }
                }
            }
            //矫正标注边界范围
            if (mAddTagMode != 1) {
                if (mEditTagInfoMode == 0) {
                    if (mLeftCursor.getBounds().top < rect.top && mLeftCursor.getBounds().top >= mTopPadding) {
                        rect.top = mLeftCursor.getBounds().top;
                    }
                    if (mRightCursor.getBounds().bottom > rect.bottom && mRightCursor.getBounds().bottom >= mTopPadding) {
                        rect.bottom = mRightCursor.getBounds().bottom;
                    }
                }
            }
        }
        return rect;
    }

    /**
     * 获取标注icon框
     */
    @Override
    public Rect getMarkIconRect() {
        Rect rect = new Rect();
        // With no icon, an empty rectangle at 0,0 is returned.
        if (null == mMarkIcon)
            return rect;
        int len = mMarkRects.size();
        if (len > 0) {
            RectF markRect;
            for (int i = 0; i < len; i++) {
                // Only the last marked rectangle affects the result; the loop just reaches that
                // index.
                if (i == len - 1) {//选择最后一个RECT边界
                    markRect = mMarkRects.get(i);
                    rect.left = (int) markRect.right;
                    // The icon starts at the right edge of the last mark and is vertically centred
                    // 2 px below its bottom.
                    rect.top = (int) (markRect.bottom + 2 - (mMarkIcon.getIntrinsicHeight() / 2.0f));
                    rect.right = (int) (markRect.right + mMarkIcon.getIntrinsicWidth());
                    rect.bottom = (int) markRect.bottom + 2 + mMarkIcon.getIntrinsicHeight() / 2;
                }
            }
        }
        return rect;
    }

    /**
     * 绘制一行文字的背景
     *
     * @param horizontalPadding 内容区域 左边 距离
     * @param textParagraph     段落对象
     * @param textLine          当前行对象
     * @param canvas            画布
     * @param paint             画笔
     */
    private void drawOneLineBackground(float horizontalPadding, PrisTextParagraph textParagraph, PrisTextLine textLine, Canvas canvas, Paint paint) {
        float drawX = horizontalPadding + textLine.mLeft;
        int colorBg;
        float rightGap;
        PrisWordUnit textWord;
        // The range mStart to mEnd is inclusive, so a line with mStart 5 and mEnd 9 covers five
        // word units.
        for (int i = 0; i < textLine.mEnd - textLine.mStart + 1; i++) {
            textWord = textParagraph.getWordUnit(textLine.mStart + i);
            if (textWord.isWordType()) {
                if ((colorBg = textWord.getCssStyle(mIsNight).getBackgroundColor()) != 0) {
                    paint.setColor(colorBg);
                    // This may look up the unit one past the line's end. The null check covers the
                    // case where there is no following unit.
                    PrisWordUnit nextWord = textParagraph.getWordUnit(textLine.mStart + i + 1);
                    rightGap = 0;
                    if (null != nextWord) {
                        CssStyle cssStyle = nextWord.getCssStyle(mIsNight);
                        if (cssStyle != null) {
                            if (cssStyle.getBackgroundColor() != 0) {
                                // The gap after a word is filled only when the next unit also has
                                // a background, so adjacent highlighted words join without a
                                // break.
                                rightGap = textWord.mRightGap;
                            }
                        }
                    }
                    canvas.drawRect(drawX, textLine.mTop, drawX + textWord.mWidth + rightGap, textLine.mTop + textLine.mHeight, paint);
                }
            }
            // The x position advances for every unit, including ones that are not words or have no
            // background, so later words keep their layout positions.
            drawX = drawX + textWord.mWidth + textWord.mRightGap;
        }
    }

    /**
     * 绘制多行文字的背景
     *
     * @param horizontalPadding 内容区域 左边 距离
     * @param textParagraph     段落对象
     * @param allLines          当前页的所有行
     * @param qfLines           上一段的行对象
     * @param canvas            画布
     * @param paint             画笔
     */
    private void drawOneTPBackground(float horizontalPadding, PrisTextParagraph textParagraph, List<PrisTextLine> allLines, List<PrisTextLine> qfLines, Canvas canvas, Paint paint) {
        // An empty run draws nothing, so calling this with no collected lines is harmless.
        if (qfLines.isEmpty())
            return;
        PrisTextLine textLine;
        textLine = qfLines.get(0);
        PrisTextLine lastLine = qfLines.get(qfLines.size() - 1);

        CssStyle cssStyle = textParagraph.getCssStyle(mIsNight);
        float margin_left = cssStyle.isSetMarginLeft() ? cssStyle.getMarginLeftSize() : 0;
        float border_left = cssStyle.isSetBorderLeftWidth() ? cssStyle.getBorderLeftWidth() : 0;

        // The block fill starts inside the left margin and left border, so it does not cover a
        // left border strip.
        float rectLeft = horizontalPadding + margin_left + border_left;
        float rectTop;
        // Only a paragraph's first line extends the fill up through its top padding. A continued
        // line on this page starts at its top spacing. Both branches that depend on the page index
        // currently give the same value.
        if (textLine.mIsFirstLine) {
            int indexOfFirstline = allLines.indexOf(textLine);
            if (indexOfFirstline == 0) {
                if (cssStyle.isSetBorderTopWidth()) {
                    rectTop = textLine.mTop - textLine.mLineSpaceTopGap -textLine.mPaddingTop;
                } else {
                    rectTop = textLine.mTop - textLine.mLineSpaceTopGap-textLine.mPaddingTop;
                }
            } else {
                rectTop = textLine.mTop - textLine.mLineSpaceTopGap-textLine.mPaddingTop;
            }
        } else {
            int indexOfFirstline = allLines.indexOf(textLine);
            if (indexOfFirstline == 0) {
                rectTop = textLine.mTop - textLine.mLineSpaceTopGap;
            } else {
                rectTop = textLine.mTop - textLine.mLineSpaceTopGap;
            }
        }
        float margin_right = cssStyle.isSetMarginRight() ? cssStyle.getMarginRightSize() : 0;
        float border_right = cssStyle.isSetBorderRightWidth() ? cssStyle.getBorderRightWidth() : 0;

        // The right edge uses the full content width minus the right margin and border, not the
        // column width passed for borders.
        float rectRight = horizontalPadding + mPageContentWidth - margin_right - border_right;
        float rectBottom;
        // Only a paragraph's last line extends the fill down through its bottom padding. The
        // bottom border area itself is never covered.
        if (lastLine.mIsLastLine) {
            int indexOfFirstlastLine = allLines.indexOf(lastLine);
            if (indexOfFirstlastLine == allLines.size() - 1) {
                if (cssStyle.isSetBorderTopWidth()) {
                    rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap + lastLine.mPaddingBottom;
                } else {
                    rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap + lastLine.mPaddingBottom;
                }
            } else {
                rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap + lastLine.mPaddingBottom;
            }
        } else {
            int indexOflastLine = allLines.indexOf(lastLine);
            if (indexOflastLine == allLines.size() - 1) {
                rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap ;
            } else {
                rectBottom = lastLine.mTop + lastLine.mHeight + lastLine.mLineSpaceBottomGap;
            }
        }

        paint.setColor(cssStyle.getBackgroundColor());
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);
    }


    @Override
    public int checkMarkForOldTag(float x, float y) {
        PrisPageInfo page;
        // With flip direction 0 only the left page of the double page is tested; otherwise the
        // page under the point is used and an invalid page ends the check early.
        if (mFlipDirection == 0) {
            page = mCurDoublePageInfo.mLeftPage;
        } else {
            page = getPageByPoint(x, y);
            if (page == null || !page.isValid()) {
                return 0;
            }
        }
        if (page != null && page.isValid()) {
            float left = mLeftPadding;
            RectF rectf = new RectF();
            RectF iconRect = new RectF();
            List<BookNote> oldBookNoteList = page.getBookNotes();
            List<PrisTextLine> lineList = page.getPageLines();
            if (mFlipDirection == 0) {
                calcLineSpace(lineList);
            }
            int tagImageWidth = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicWidth();
            int tagImageHeight = mMarkIcon == null ? 0 : mMarkIcon.getIntrinsicHeight();
            for (BookNote oldBookNote : oldBookNoteList) {
                // Notes whose begin and end word are both zero are skipped and can never be hit.
                if (oldBookNote.mBeginWord == 0 && oldBookNote.mEndWord == 0) {
                    continue;
                }
                // The special note is excluded here and is treated like no note in checkMarkPoint,
                // so touching it starts a new selection.
                if (mSpecialBookNote != null) {
                    if (oldBookNote == mSpecialBookNote) {
                        continue;
                    }
                }
                List<PrisTextLine> lineList2 = page.getTextLines(oldBookNote);
                for (int j = 0; j < lineList2.size(); j++) {
                    PrisTextLine pstl = lineList2.get(j);
                    PrisTextParagraph paragraph = pstl.mTc.getParagraph(pstl.mParagraph);
                    rectf.left = pstl.mLeft + left;
                    rectf.right = rectf.left + pstl.mWidth;
                    rectf.top = pstl.mTop;
                    rectf.bottom = rectf.top + pstl.mHeight + mLineSpace;
                    // Only the line holding the note's start paragraph is narrowed on the left;
                    // lines fully inside the note keep the whole line width.
                    if (oldBookNote.mBeginParagraph == pstl.mParagraph && oldBookNote.mUnitBegin > pstl.mStart) {
                        for (int w = 0; w < oldBookNote.mUnitBegin - pstl.mStart; w++) {
                            PrisWordUnit wu = paragraph.getWordUnit(pstl.mStart + w);
                            rectf.left += wu.mWidth;
                            rectf.left += wu.mRightGap;
                        }
                    }
                    if (oldBookNote.mEndParagraph == pstl.mParagraph && oldBookNote.mUnitEnd < pstl.mEnd) {
                        // Walks from the note's last unit to the line's last unit, trimming each
                        // right gap and every width except the end unit's own, so the rectangle
                        // stops just after the note's last unit.
                        for (int w = oldBookNote.mUnitEnd - pstl.mStart; w <= pstl.mEnd - pstl.mStart; w++) {
                            PrisWordUnit wu = paragraph.getWordUnit(pstl.mStart + w);
                            rectf.right -= wu.mRightGap;
                            if (w != oldBookNote.mUnitEnd - pstl
                                    .mStart) {
                                rectf.right -= wu.mWidth;
                            }

                            // A hyphen drawn after the line's last unit widens the line, so its
                            // width is also removed when the note ends before that unit.
                            if (w == pstl.mEnd - pstl.mStart && wu.mHaveHyphenation) {
                                rectf.right -= mHyphenWidth;
                            }
                        }
                    }
                    // 笔记最后一行右下角的图标区域
                    if (j == lineList2.size() - 1 && oldBookNote.haveContent()) {
                        // The hit area spans from 1.5 icon sizes left of and above the corner to 2
                        // icon sizes right of and below it; with a 20 px icon that is 30 px in and
                        // 40 px out, larger than the icon itself so a touch near it still counts.
                        iconRect.set(rectf.right - tagImageWidth * 3 / 2f, rectf.bottom - tagImageHeight * 3 / 2f,
                                rectf.right + tagImageWidth * 2f, rectf.bottom + tagImageHeight * 2f);
                        // The icon test runs before the line test, so a touch inside both reports
                        // 3 (icon) rather than 2 (note body).
                        if (iconRect.contains(x, y)) {
                            mTagInfo = oldBookNote;
                            mEditTagInfoMode = 1;
                            return 3;
                        }
                    }
                    if (rectf.contains(x, y)) {
                        mTagInfo = oldBookNote;
                        mEditTagInfoMode = 1;
                        return 2;
                    }
                }

            }
        }
        return 0;
    }

    @Override
    public int checkMarkPoint(float x, float y) {
        PrisPageInfo page;
        if (mFlipDirection == 0) {
            page = mCurDoublePageInfo.mLeftPage;
        } else {
            page = getPageByPoint(x, y);
            if (page == null || !page.isValid()) {
                return 0;
            }
        }
        if (page != null && page.isValid()) {
            float startX = mLeftPadding;
            List<PrisTextLine> pageLineList = page.getPageLines();
            RectF lineRect = new RectF();
            if (mFlipDirection == 0) {
                calcLineSpace(pageLineList);
            }
            for (int i = 0; i < pageLineList.size(); i++) {
                PrisTextLine pstl = pageLineList.get(i);
                PrisTextParagraph paragraph = pstl.mTc.getParagraph(pstl.mParagraph);
                // Paragraphs of types 10, 39, 41 and 42 take no selection; the same set is skipped
                // in normalMoveMarkPoint and getPrevAvailLineIndex and the three must stay in
                // sync.
                if (paragraph.getType() == 10 || paragraph.getType() == 39 ||
                        paragraph.getType() == 41 || paragraph.getType() == 42) {
                    continue;
                }
                // The hit rectangle includes the gaps above and below the line so touches between
                // lines still pick a line.
                lineRect.set(pstl.mLeft + startX, pstl.mTop - pstl.mLineSpaceTopGap, pstl.mLeft + startX + pstl.mWidth,
                        pstl.mTop + pstl.mHeight + pstl.mLineSpaceBottomGap);
                if (lineRect.contains(x, y)) {
                    float align = pstl.mLeft + startX;
                    int w;
                    PrisWordUnit wu = null;
                    for (w = 0; w < pstl.mEnd - pstl.mStart + 1; w++) {
                        wu = paragraph.getWordUnit(pstl.mStart + w);
                        if (x < align + wu.mWidth + wu.mRightGap) {
                            break;
                        }
                        align = align + wu.mWidth + wu.mRightGap;
                    }
                    // A touch past the last unit of the line selects the last unit.
                    if (w == pstl.mEnd - pstl.mStart + 1) {
                        w = pstl.mEnd - pstl.mStart;
                        wu = paragraph.getWordUnit(pstl.mEnd);
                    }
                    if (wu.isWord()) {
                        int beginWordIndex = wu.mWordIndex;
                        int endWordIndex = wu.mWordIndex;
                        int beginUnitIndex = pstl.mStart + w;
                        int endUnitIndex = pstl.mStart + w;
                        if (wu.mType == PrisWordUnit.Type.ENGLISH) {
                            RelatedPosition beginPos = findEnglishRelatedBeginPositon(pageLineList, i, w, pstl.mParagraph);
                            RelatedPosition endPos = findEnglishRelatedEndPositon(pageLineList, i, w, pstl.mParagraph);
                            // Either side may be null when no wider boundary is found; that side
                            // then stays on the touched unit.
                            if (beginPos != null && endPos == null) {
                                beginWordIndex = beginPos.mWordIndex;
                                beginUnitIndex = beginPos.mUnitIndex;
                            } else if (beginPos == null && endPos != null) {
                                endWordIndex = endPos.mWordIndex;
                                endUnitIndex = endPos.mUnitIndex;
                            } else if (beginPos != null && endPos != null) {
                                beginWordIndex = beginPos.mWordIndex;
                                beginUnitIndex = beginPos.mUnitIndex;
                                endWordIndex = endPos.mWordIndex;
                                endUnitIndex = endPos.mUnitIndex;
                            }
                        } else if (wu.mType == PrisWordUnit.Type.NORMAL || wu.mType == PrisWordUnit.Type.DIGIT) {
                            // When the helper asks for single-word marking, CJK and digit units
                            // are not expanded to a sentence.
                            if (mNoteAndMarkHelp == null || !mNoteAndMarkHelp.justMarkOneWord()) {
                                RelatedPosition beginPos = findSentenceRelatedBeginPositon(pageLineList, i, w, pstl.mParagraph);
                                RelatedPosition endPos = findSentenceRelatedEndPositon(pageLineList, i, w, pstl.mParagraph);
                                if (beginPos != null && endPos == null) {
                                    beginWordIndex = beginPos.mWordIndex;
                                    beginUnitIndex = beginPos.mUnitIndex;
                                } else if (beginPos == null && endPos != null) {
                                    endWordIndex = endPos.mWordIndex;
                                    endUnitIndex = endPos.mUnitIndex;
                                } else if (beginPos != null && endPos != null) {
                                    beginWordIndex = beginPos.mWordIndex;
                                    beginUnitIndex = beginPos.mUnitIndex;
                                    endWordIndex = endPos.mWordIndex;
                                    endUnitIndex = endPos.mUnitIndex;
                                }
                            }
                        }
                        mTagInfo = new BookNote();
                        mTagInfo.mBeginChapterId = pstl.mTc.getChapterId();
                        mTagInfo.mBeginChapterIndex = pstl.mTc.getChapterIndex();
                        mTagInfo.mEndChapterId = mTagInfo.mBeginChapterId;
                        mTagInfo.mEndChapterIndex = mTagInfo.mBeginChapterIndex;
                        mTagInfo.mBeginParagraph = pstl.mParagraph;
                        mTagInfo.mBeginWord = beginWordIndex;
                        mTagInfo.mEndParagraph = pstl.mParagraph;
                        mTagInfo.mEndWord = endWordIndex;
                        mTagInfo.mUnitBegin = beginUnitIndex;
                        mTagInfo.mUnitEnd = endUnitIndex;
                        mTagInfo.mBeginParagraphId = pstl.mTc.getParagraphIdByIndex(mTagInfo.mBeginParagraph);
                        mTagInfo.mEndParagraphId = mTagInfo.mBeginParagraphId;
                        mBookNotePoint = new BookNotePoint();
                        mBookNotePoint.mChapterIndex = mTagInfo.mBeginChapterIndex;
                        mBookNotePoint.mParagraph = pstl.mParagraph;
                        mBookNotePoint.mWord = wu.mWordIndex;
                        // Both cursor heights are passed so the page can scroll enough to show the
                        // handles drawn below and above the line.
                        scrollPageInMarkMode(pstl.mTop + pstl.mHeight - 1 - mLeftCursor.getIntrinsicHeight(),
                                pstl.mTop + mRightCursor.getIntrinsicHeight() + 1);
                        BookNote oldbookNote = page.findOldTag(mTagInfo);
                        // A touch that matches no stored note starts a new selection with both
                        // cursors movable; both flags set means the first drag decides which
                        // cursor moves.
                        if (oldbookNote == null || oldbookNote == mSpecialBookNote) {
                            mEditTagInfoMode = 0;
                            mLeftCursorMove = true;
                            mRightCursorMove = true;
                            return 1;
                        } else {
                            mTagInfo = oldbookNote;
                            mEditTagInfoMode = 1;
                            return 2;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void moveMarkPoint(float x, float y, TurnPageProbe probe) {
        mMagX = x;
        mMagY = y;
        normalMoveMarkPoint(x, y, probe);
    }

    public void normalMoveMarkPoint(float x, float y, TurnPageProbe probe) {
        // In edit mode 1 an existing note is shown and dragging does not change its range.
        if (mEditTagInfoMode == 1) {
            return;
        }
        if (mLeftCursorMove || mRightCursorMove) {
            // The touch point is shifted by a quarter of the cursor height, toward the text the
            // handle points to, so the finger does not cover the selected word.
            if (mLeftCursorMove) {
                y += mLeftCursor.getIntrinsicHeight() / 4f;
            }
            if (mRightCursorMove) {
                y -= mRightCursor.getIntrinsicHeight() / 4f;
            }
        } else {
            // With neither cursor active a drag only updates the mark area check.
            checkInMarkArea((int) x, (int) y);
            return;
        }
        List<PrisTextLine> newPageLineList;
        PrisPageInfo pageInfo;
        float startX = mLeftPadding;
        int position;
        if (mFlipDirection == 0) {
            pageInfo = mCurDoublePageInfo.mLeftPage;
            position = 0;
        } else {
            position = getPagePosition(x, y);
            pageInfo = mRecycler.findItemByPosition(position);
        }
        if (pageInfo == null || !pageInfo.isValid()) {
            return;
        }
        newPageLineList = pageInfo.getPageLines();
        int count = newPageLineList.size();
        // 未找到匹配的行时使用第一行
        int lineIndex = 0;
        for (int i = 0; i < count; i++) {
            PrisTextLine line = newPageLineList.get(i);
            byte type = line.mTc.getParagraph(line.mParagraph).getType();
            if (type == 10 || type == 39 || type == 41 || type == 42) {
                continue;
            }
            // While both cursors are still movable, the first drag picks one: above or left of the
            // selection start frees the left cursor, below or right of its end frees the right
            // one, and a drag inside the selection changes nothing.
            if (mLeftCursorMove && mRightCursorMove) {
                List<PrisTextLine> pritList = pageInfo.getTextLines(mTagInfo);
                if (pritList != null && pritList.size() > 0) {
                    PrisTextLine pritLeft = pritList.get(0);
                    PrisTextParagraph tpLeft = pritLeft.mTc.getParagraph(pritLeft.mParagraph);
                    PrisWordUnit wordLeft = tpLeft.getWordUnit(mTagInfo.mBeginWord);
                    PrisTextLine pritRight = pritList.get(pritList.size() - 1);
                    PrisTextParagraph tpRight = pritRight.mTc.getParagraph(pritRight.mParagraph);
                    PrisWordUnit wordRight = tpRight.getWordUnit(mTagInfo.mEndWord);
                    float leftX = pritLeft.mLeft + startX;
                    for (int words = 0; words < pritLeft.mEnd - pritLeft.mStart + 1; words++) {
                        PrisWordUnit temp = tpLeft.getWordUnit(pritLeft.mStart + words);
                        if (temp == wordLeft) {
                            break;
                        }
                        leftX = leftX + temp.mWidth + temp.mRightGap;
                    }
                    float rightX = pritRight.mLeft + startX;
                    for (int words = 0; words < pritRight.mEnd - pritRight.mStart + 1; words++) {
                        PrisWordUnit temp = tpRight.getWordUnit(pritRight.mStart + words);
                        rightX = rightX + temp.mWidth + temp.mRightGap;
                        if (temp == wordRight) {
                            break;
                        }
                    }
                    if (y < pritLeft.mTop || (y < pritLeft.mTop + pritLeft.mHeight && x <= leftX)) {
                        mRightCursorMove = false;
                    } else if (y > pritRight.mTop + pritRight.mHeight || (y > pritRight.mTop && x >= rightX)) {
                        mLeftCursorMove = false;
                    } else {
                        return;
                    }
                } else {
                    mLeftCursorMove = false;
                }
            }
            if (mRightCursorMove) {
                // In scroll mode a line counts only when it ends above the bottom of the content
                // area, so the right cursor does not snap to a line cut off at the bottom.
                boolean isVisibility = mFlipDirection == 0 || line.mTop + line.mHeight < mPageContentHeight + mTopPadding;
                if (y > line.mTop && isVisibility) {
                    if (i == count - 1) {
                        lineIndex = i;
                        break;
                    }
                } else {
                    // The right cursor goes to the nearest selectable line above the point; at the
                    // very first line with none above, the page may scroll instead.
                    lineIndex = getPrevAvailLineIndex(newPageLineList, i - 1);
                    if (lineIndex == -1 && i == 0) {
                        checkScrollUpOrDown(x, y, probe, pageInfo, position);
                    }
                    break;
                }
            } else if (mLeftCursorMove) {
                // In scroll mode the left cursor ignores lines starting at or above the top
                // padding, since they are partly hidden.
                boolean isVisibility = mFlipDirection == 0 || line.mTop > mTopPadding;
                if ((y < line.mTop + line.mHeight && isVisibility) || i == count - 1) {
                    lineIndex = i;
                    break;
                }
            }
        }
        if (lineIndex < 0) {
            return;
        }
        PrisTextLine line = newPageLineList.get(lineIndex);
        PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);
        int curChapterIndex = line.mTc.getChapterIndex();
        int curParagraph = line.mParagraph;
        int curUnit = line.mStart;
        PrisWordUnit curWord = null;
        float curX = line.mLeft + startX;
        int i = 0;
        for (; i < line.mEnd - line.mStart + 1; i++) {
            curWord = paragraph.getWordUnit(line.mStart + i);
            if (x < curX + curWord.mWidth + curWord.mRightGap) {
                curUnit = line.mStart + i;
                break;
            }
            curX = curX + curWord.mWidth + curWord.mRightGap;
        }
        // As in checkMarkPoint, a point past the line end lands on its last unit.
        if (i == line.mEnd - line.mStart + 1) {
            curUnit = line.mEnd;
            curWord = paragraph.getWordUnit(curUnit);
        }
        // Non-word units such as punctuation or spaces never become a selection bound.
        if (!curWord.isWord()) {
            return;
        }
        int curWordIndex = curWord.mWordIndex;
        if (mLeftCursorMove) {
            // The begin moves only while it stays at or before the end, compared by chapter, then
            // paragraph, then word, so the range is never reversed.
            boolean equalBegin = curChapterIndex < mTagInfo.mEndChapterIndex || (curChapterIndex == mTagInfo.mEndChapterIndex && curParagraph < mTagInfo.mEndParagraph) ||
                    (curChapterIndex == mTagInfo.mEndChapterIndex && curParagraph == mTagInfo.mEndParagraph && curWordIndex <= mTagInfo.mEndWord);
            if (equalBegin) {
                mTagInfo.mBeginChapterId = line.mTc.getChapterId();
                mTagInfo.mBeginChapterIndex = curChapterIndex;
                mTagInfo.mBeginParagraph = curParagraph;
                mTagInfo.mBeginWord = curWordIndex;
                mTagInfo.mUnitBegin = curUnit;
            }
        } else if (mRightCursorMove) {
            // Mirror rule: the end moves only while it stays at or after the begin.
            boolean equalEnd = curChapterIndex > mTagInfo.mBeginChapterIndex || (curChapterIndex == mTagInfo.mBeginChapterIndex && curParagraph > mTagInfo.mBeginParagraph)
                    || (curChapterIndex == mTagInfo.mBeginChapterIndex && curParagraph == mTagInfo.mBeginParagraph && curWordIndex >= mTagInfo.mBeginWord);
            if (equalEnd) {
                mTagInfo.mEndChapterId = line.mTc.getChapterId();
                mTagInfo.mEndChapterIndex = curChapterIndex;
                mTagInfo.mEndParagraph = curParagraph;
                mTagInfo.mEndWord = curWordIndex;
                mTagInfo.mUnitEnd = curUnit;
            }
        }
        // Both paragraph ids are looked up through the chapter of the current line, so they assume
        // both ends lie in that chapter.
        mTagInfo.mBeginParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mBeginParagraph);
        mTagInfo.mEndParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mEndParagraph);
        if (mFlipDirection == 0) {
            if (mLeftCursorMove) {
                PrisTextLine firstLine = null;
                // The first line whose paragraph has word units serves as the edge; if none has
                // any, no page turn is requested.
                for (int j = 0; j < count; j++) {
                    firstLine = newPageLineList.get(j);
                    if (firstLine.mTc.getParagraph(firstLine.mParagraph).getWordUnitCount() > 0) {
                        break;
                    }
                    firstLine = null;
                }
                if (firstLine != null && !mCurDoublePageInfo.mLeftPage.isFirstPage()) {
                    // Dragging the left cursor above and left of the first text line asks for the
                    // previous page, unless this is the first page.
                    if (y < firstLine.mTop + firstLine.mHeight && x < firstLine.mLeft + startX) {
                        probe.mIsNeedTurnPage = true;
                        probe.mIsNextDirection = false;
                    }
                }
            }
            if (mRightCursorMove) {
                PrisTextLine lastLine = null;
                for (int j = count - 1; j >= 0; j--) {
                    lastLine = newPageLineList.get(j);
                    if (lastLine.mTc.getParagraph(lastLine.mParagraph).getWordUnitCount() > 0) {
                        break;
                    }
                    lastLine = null;
                }
                if (lastLine != null && !mCurDoublePageInfo.mLeftPage.isLastPage()) {
                    // Dragging the right cursor below and right of the last text line asks for the
                    // next page, unless this is the last page.
                    if (y > lastLine.mTop && x > startX + lastLine.mLeft + lastLine.mWidth) {
                        probe.mIsNeedTurnPage = true;
                        probe.mIsNextDirection = true;
                    }
                }
            }
        } else {
            checkScrollUpOrDown(x, y, probe, pageInfo, position);
        }
    }

    /**
     * Searches backward from nextLineIndex for a line whose paragraph type can take a selection;
     * returns -1 when none exists, including when nextLineIndex is -1.
     */
    private int getPrevAvailLineIndex(List<PrisTextLine> newLineList, int nextLineIndex) {
        for (int i = nextLineIndex; i >= 0; i--) {
            PrisTextLine line = newLineList.get(i);
            byte paragraphType = line.mParagraphType;
            if (paragraphType == 10 || paragraphType == 39 ||
                    paragraphType == 41 || paragraphType == 42) {
                continue;
            }

            return i;
        }
        return -1;
    }


    @Override
    public void endMarkPoint(float x, float y) {

        // Text is captured only for new selections (mode 0) or mode 2; mode 1 notes keep their
        // stored text.
        if (mEditTagInfoMode == 0 ||
                mEditTagInfoMode == 2) {
            if (mTagInfo != null) {
                mTagInfo.mSelectText = getTagInfoContent(mTagInfo);
            }
        }
    }

    /**
     * Builds the note's text from the first shown page whose top chapter matches the begin
     * chapter, using unit indexes; returns an empty string when that chapter is not shown or any
     * step throws.
     */
    public String getTagInfoContent(BookNote note) {
        try {
            StringBuilder builder = new StringBuilder();
            PrisTextChapter tc = null;
            for (PrisPageInfo page : mRecycler.mDisplayPageList) {
                if (page.getTopTc().getChapterId().equals(note.mBeginChapterId)) {
                    tc = page.getTopTc();
                    break;
                }
            }
            if (tc == null) {
                return "";
            }
            // Multi-paragraph notes take the tail of the first paragraph, whole middle paragraphs
            // and the head of the last, with a newline ensured after every paragraph except the
            // last; all paragraphs are read from the begin chapter.
            if (note.mBeginParagraph == note.mEndParagraph) {
                PrisTextParagraph tp = tc.getParagraph(note.mBeginParagraph);
                builder.append(tp.getParagraphWord(note.mUnitBegin, note.mUnitEnd));
            } else {
                for (int i = note.mBeginParagraph; i <= note.mEndParagraph; i++) {
                    PrisTextParagraph tp = tc.getParagraph(i);
                    if (i == note.mBeginParagraph) {
                        builder.append(tp.getParagraphWord(note.mUnitBegin, tp.getWordUnitCount() - 1));
                        if (builder.charAt(builder.length() - 1) != '\n') {
                            builder.append('\n');
                        }
                    } else if (i == note.mEndParagraph) {
                        builder.append(tp.getParagraphWord(0, note.mUnitEnd));
                    } else {
                        builder.append(tp.getContent());
                        if (builder.charAt(builder.length() - 1) != '\n') {
                            builder.append('\n');
                        }
                    }
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void clearMark() {
        mTagInfo = null;
        mEditTagInfoMode = -1;
        mTagBeginPosition = null;
        // 重置添加标签模式
        mAddTagMode = 0;
        // 清空标签操作需要的一些数值信息
        mMarkRects.clear();
        mLeftCursor.setBounds(0, 0, 0, 0);
        mRightCursor.setBounds(0, 0, 0, 0);
        mLeftCursorVisible = true;
        mRightCursorVisible = true;
    }

    @Override
    public BookNote getCurSelectedNote() {
        return mTagInfo;
    }


    @Override
    public BookNote createNewCurPageNote() {
        BookNote bn = createNewBookNote();

        // An already selected note is returned as is; otherwise a note at the page top is reused
        // if one already exists there (mode 1), else the fresh one is used (mode 0).
        if(mTagInfo == null) {
            BookNote oldBookNote = mCurDoublePageInfo.mLeftPage.findOldTag(bn);
            if(oldBookNote == null) {
                mTagInfo = bn;
                mEditTagInfoMode = 0;
            }else {
                mTagInfo = oldBookNote;
                mEditTagInfoMode = 1;
            }
        }
        return mTagInfo;
    }

    // 返回的对象保存着正文文字的章节索引，段落索引，以及章节ID等，
    // 并且是当前页面第一行的章节和段落
    @Override
    public PositionInfo getCurPagePosition() {
        return new PositionInfo(createNewBookNote());
    }

    // 以当前页面第一行的起始位置作为起止位置的书签
    private BookNote createNewBookNote() {
        BookNote bn = new BookNote();
        bn.mNoteType = 1;
        bn.mBeginChapterId = mCurDoublePageInfo.getLeftTopChapterId();
        bn.mBeginChapterIndex = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterIndex();
        bn.mBeginParagraph = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
        bn.mBeginWord = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
        bn.mEndChapterId = bn.mBeginChapterId;
        bn.mEndChapterIndex = bn.mBeginChapterIndex;
        bn.mEndParagraph = bn.mBeginParagraph;
        bn.mEndWord = bn.mBeginWord;
        bn.mBeginParagraphId = mCurDoublePageInfo.mLeftPage.getTopTc().getParagraphIdByIndex(bn.mBeginParagraph);
        bn.mEndParagraphId = bn.mBeginParagraphId;
        return bn;
    }


    /**
     *  @param mark : addBookNote接口 新填去的mark，如果没有，为null
     */
    @Override
    public void addBookNote(String mark) {
        try {
            if (mTagInfo == null) {
                return;
            }
            // An empty or null mark leaves any existing mark text unchanged.
            if(!TextUtils.isEmpty(mark)) {
                mTagInfo.mMarkText = mark;
            }
            // Edit modes: 0 adds a new note, 1 updates an existing one unchanged in range, 2
            // updates one whose range may now overlap others. Any other value, including -1 after
            // clearMark, does nothing.
            if (mEditTagInfoMode == 2) {
                List<BookNote> deletedBookNotes = new ArrayList<>();
                PrisTextChapter tc = mCurDoublePageInfo.mLeftPage.mLineInfo.getFirst().mTc;
                List<BookNote> bns = tc.findIntersectTag(mTagInfo);
                if(bns != null) {
                    for(BookNote bn1 : bns) {
                        // The selected note itself can be among the intersecting notes; skipping
                        // it by identity keeps it from being merged into and deleted from itself.
                        if(bn1 != mTagInfo) {
                            BookNote.mergeTwoBookNotes(mTagInfo, bn1);
                            mTagInfo.mSelectText = getTagInfoContent(mTagInfo);
                            tc.delBookNote(bn1);
                            deletedBookNotes.add(bn1);
                        }
                    }
                }
                // Mode 2 merges every other note that overlaps the selection into it, deletes them
                // from the chapter, then reports the deletions before the update so the host sees
                // the removals first.
                mTagInfo.mPercentage = mCurDoublePageInfo.mLeftPage.getPercentage(mTagInfo) / mBookTOCManager.getChapterSize();
                if (mNoteAndMarkHelp != null) {
                    mNoteAndMarkHelp.handleDeleteOverlapBookNotes(deletedBookNotes);
                    mNoteAndMarkHelp.handleUpdateBookNote(mTagInfo);
                }
            } else if (mEditTagInfoMode == 1) {
                if (mNoteAndMarkHelp != null) {
                    mNoteAndMarkHelp.handleUpdateBookNote(mTagInfo);
                }
            } else if (mEditTagInfoMode == 0) {
                List<BookNote> deletedBookNotes = new ArrayList<>();
                PrisTextChapter tc = mCurDoublePageInfo.mLeftPage.mLineInfo.getFirst().mTc;
                List<BookNote> bns = tc.findIntersectTag(mTagInfo);
                if(bns != null) {
                    for(BookNote bn1 : bns) {
                        // The special note is never merged or deleted when a new note is added,
                        // even if its range overlaps the new one.
                        if(bn1 == mSpecialBookNote) {
                            continue;
                        }
                        BookNote.mergeTwoBookNotes(mTagInfo, bn1);
                        mTagInfo.mSelectText = getTagInfoContent(mTagInfo);
                        tc.delBookNote(bn1);
                        deletedBookNotes.add(bn1);
                    }
                }
                // The page percentage is divided by the chapter count here, so a book with zero
                // chapters would make this an infinite or NaN value for float division.
                mTagInfo.mPercentage = mCurDoublePageInfo.mLeftPage.getPercentage(mTagInfo) / mBookTOCManager.getChapterSize();
                // The new note is added to the page only after overlaps are merged and removed, so
                // the chapter never holds both the new note and the notes it absorbed.
                mCurDoublePageInfo.mLeftPage.addBookNote(mTagInfo);
                if (mNoteAndMarkHelp != null) {
                    mNoteAndMarkHelp.handleDeleteOverlapBookNotes(deletedBookNotes);
                    mNoteAndMarkHelp.handleAddBookNote(mTagInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean getPageInfo(PrisTextChapter tc, PrisPageInfo result, int paragraph, int word, float scale) {
        boolean findRet = false;
        List<PrisPageInfo> pageInfos = tc.getPageInfos();
        for (int j = 0; j < pageInfos.size(); ++j) {
            PrisPageInfo info = pageInfos.get(j);
            List<PrisTextLine> lines = info.getPageLines();
            for (int k = 0; k < lines.size(); ++k) {
                PrisTextLine line = lines.get(k);
                // The word position is matched against the inclusive range of a line in the given
                // paragraph; the first page holding such a line is copied into result. The scale
                // argument is not used.
                if (line.mParagraph == paragraph && word >= line.mStart && word <= line.mEnd) {
                    result.assign(info);
                    findRet = true;
                    break;
                }
            }
            if(findRet) {
                break;
            }
        }
        return findRet;
    }

    @Override
    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    @Override
    public void setIsNight(boolean isNight) {
        mIsNight = isNight;
    }

    @Override
    public void setImageNeedShadow(boolean imageNeedShadow) {
        this.mImageNeedShadow = imageNeedShadow;
    }

    @Override
    public void setNormalImageFrameWidth(float normalImageFrameWidth) {
        this.mNormalImageFrameWidth = normalImageFrameWidth;
    }

    @Override
    public void setNormalImageWidthColor(int color) {
        this.mNormalImageFrameColor = color;
    }

    @Override
    public void setImageShadowColor(int color) {
        this.mImageShadowColor = color;
        this.mImageShadowPaint.setColor(this.mImageShadowColor);
    }

    @Override
    public void setTitlePagePadding(float left, float right, float top, float bottom) {
        this.mTitlePageLeftPadding = left;
        this.mTitlePageRightPadding = right;
        this.mTitlePageTopPadding = top;
        this.mTitlePageBottomPadding = bottom;
    }

    @Override
    public void setTitlePageBg(int color) {
        this.mTitlePageBg = color;
        this.mTitlePaint.setColor(this.mTitlePageBg);
    }

    @Override
    public void setTitlePageLineGap(float gap) {
        mTitlePageLineGap = gap;
    }

    /**
     * @return 相关联的字母的位置
     */
    private RelatedPosition findEnglishRelatedBeginPositon(List<PrisTextLine> parentLines, int parentIndex, int parentWord, int paragraph) {
        RelatedPosition result = null;
        for (int i = parentIndex; i >= 0; --i) {
            PrisTextLine line = parentLines.get(i);
            if (line.mParagraph != paragraph) {
                return result;
            }
            PrisTextParagraph textParagraph = line.mTc.getParagraph(line.mParagraph);
            int lineBegin = line.mStart;
            // The scan starts one unit left of the touched unit on its own line, and at the last
            // unit (end minus start) on earlier lines. It stops at the first non-English unit or a
            // change of paragraph; the result holds the leftmost English unit reached, or null if
            // there was none.
            int startUnitIndex = i == parentIndex ? parentWord - 1 : line.mEnd - line.mStart;
            for (int j = startUnitIndex; j >= 0; --j) {
                PrisWordUnit unit = textParagraph.getWordUnit(lineBegin + j);
                if (unit.mType == PrisWordUnit.Type.ENGLISH) {
                    if (result == null) {
                        result = new RelatedPosition();
                    }
                    result.mWordIndex = unit.mWordIndex;
                    result.mUnitIndex = lineBegin + j;
                } else {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * @return 相关联的字母的位置
     */
    private RelatedPosition findEnglishRelatedEndPositon(List<PrisTextLine> parentLines, int parentIndex, int parentWord, int paragraph) {
        RelatedPosition result = null;
        int lineCount = parentLines.size();
        for (int i = parentIndex; i < lineCount; ++i) {
            PrisTextLine line = parentLines.get(i);
            if (line.mParagraph != paragraph) {
                return result;
            }
            PrisTextParagraph textParagraph = line.mTc.getParagraph(line.mParagraph);
            int lineBegin = line.mStart;
            // The mirror of the begin search: it starts one unit right of the touched unit, walks
            // forward across lines of the same paragraph, and keeps the rightmost English unit
            // reached.
            int startUnitIndex = i == parentIndex ? parentWord + 1 : 0;
            // Line end is inclusive, so a line from 10 to 14 holds 5 units.
            int lineUnitNum = line.mEnd - line.mStart + 1;
            for (int j = startUnitIndex; j < lineUnitNum; ++j) {
                PrisWordUnit unit = textParagraph.getWordUnit(lineBegin + j);
                if (unit.mType == PrisWordUnit.Type.ENGLISH) {
                    if (result == null) {
                        result = new RelatedPosition();
                    }
                    result.mWordIndex = unit.mWordIndex;
                    result.mUnitIndex = lineBegin + j;
                } else {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * @return 相关联的字的位置
     */
    private RelatedPosition findSentenceRelatedBeginPositon(List<PrisTextLine> parentLines, int parentIndex, int parentWord, int paragraph) {
        // 向左查找，从parentIndex开始
        RelatedPosition result = null;
        for (int i = parentIndex; i >= 0; --i) {
            PrisTextLine line = parentLines.get(i);
            if (line.mParagraph != paragraph) {
                return result;
            }
            PrisTextParagraph textParagraph = line.mTc.getParagraph(line.mParagraph);
            int lineBegin = line.mStart;
            // Same walk as the English search, but every unit up to a sentence punctuation mark
            // counts, so the result is the sentence start within the paragraph.
            int startUnitIndex = i == parentIndex ? parentWord - 1 : (line.mEnd - line.mStart);
            for (int j = startUnitIndex; j >= 0; --j) {
                PrisWordUnit unit = textParagraph.getWordUnit(lineBegin + j);
                if (!unit.isSentencePunctuation()) {
                    if (result == null) {
                        result = new RelatedPosition();
                    }
                    result.mWordIndex = unit.mWordIndex;
                    result.mUnitIndex = lineBegin + j;
                } else { // punctuation
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * @return 相关联的字的位置
     */
    private RelatedPosition findSentenceRelatedEndPositon(List<PrisTextLine> parentLines, int parentIndex, int parentWord, int paragraph) {
        RelatedPosition result = null;
        int parentLineNum = parentLines.size();
        for (int i = parentIndex; i < parentLineNum; ++i) {
            PrisTextLine line = parentLines.get(i);
            if (line.mParagraph != paragraph) {
                return result;
            }
            PrisTextParagraph textParagraph = line.mTc.getParagraph(line.mParagraph);
            int lineBegin = line.mStart;
            // Forward walk up to the next sentence punctuation, or to the paragraph end if there
            // is none.
            int startUnitIndex = i == parentIndex ? parentWord + 1 : 0;
            int lineUnitNum = line.mEnd - line.mStart + 1;
            for (int j = startUnitIndex; j < lineUnitNum; ++j) {
                PrisWordUnit unit = textParagraph.getWordUnit(lineBegin + j);
                if (!unit.isSentencePunctuation()) {
                    if (result == null) {
                        result = new RelatedPosition();
                    }
                    result.mWordIndex = unit.mWordIndex;
                    result.mUnitIndex = lineBegin + j;
                } else { // punctuation
                    return result;
                }
            }
        }
        return result;
    }

    @Override
    public void setAddTagMode(int mode) {
        mAddTagMode = mode;
    }

    @Override
    public int getAddTagMode() {
        return mAddTagMode;
    }

    @Override
    public int getEditTagMode() {
        return mEditTagInfoMode;
    }

    private float drawSpecialPage(Canvas canvas, PrisPageInfo info, int curPageIndex, boolean needDrawStatusInfo, int saveCount, boolean needDrawSpecialFromCustomer) {
        float specialPageHeight = mPageHeight;
        try {
            // Special chapters have a single line, so the first line's chapter is the one being
            // drawn. The title falls back to the chapter title when the first paragraph is empty.
            PrisTextChapter tc = info.getPageLines().get(0).mTc;
            String title = tc.getParagraph(0).getContent();
            if(TextUtils.isEmpty(title)) {
                title = getChapterTitle(tc);
            }

            // 特殊页面时，只有第一个line有内容
            switch (tc.getType()) {
                case -1001:
                    drawSpecialOfDownloadError(mContext, canvas, mPageWidth, mPageHeight, info.getTop());
                    if(needDrawStatusInfo) {
                        // The status bar is drawn outside the translation the caller saved, so the
                        // canvas is restored first; a save count of 0 or less means nothing was
                        // saved.
                        if(saveCount > 0) {
                            canvas.restoreToCount(saveCount);
                        }
                        // The bookmark flag is switched off only while the status info is drawn
                        // and then restored, so special pages never show a bookmark.
                        boolean drawMark = mDrawBookMark;
                        setDrawBookMark(false);
                        drawStatusInfo(canvas, title, info, tc.getType(), null);
                        setDrawBookMark(drawMark);
                    }
                    break;
                case -1003:
                    drawSpecialOfBlank(mContext, canvas, mPageWidth, mPageHeight, info.getTop());
                    break;
                default:
                    if (needDrawSpecialFromCustomer) {
                        specialPageHeight = mRenderPage.drawSpecialPage(canvas, info);
                    }
                    if (mBookReadHelp.drawSpecialLagecy()) {
                        int restoreCount = -1;
                        // In flip scroll mode the page sits at its own top offset, so the host's
                        // drawing is shifted down by it. Canvas.save returns at least 1, so
                        // restoreCount stays -1 only when nothing was saved.
                        if (isFlipScrollMode()) {
                            restoreCount = canvas.save();
                            canvas.translate(0, info.getTop());
                        }
                        mBookReadHelp.drawSpecialPage( canvas, mPageWidth, mPageHeight, tc.getChapterId(), tc.getType() );
                        if(restoreCount > 0) {
                            canvas.restoreToCount(restoreCount);
                        }
                    }
                    if((mBookReadHelp.needTitleAndBottomInfo(tc.getType()) != -1) && needDrawStatusInfo) {
                        if(saveCount > 0) {
                            canvas.restoreToCount(saveCount);
                        }
                        boolean drawMark = mDrawBookMark;
                        setDrawBookMark(false);
                        drawStatusInfo(canvas, title, info, tc.getType(), null);
                        setDrawBookMark(drawMark);
                    }
                    break;
            }
        } catch (Exception e) {
            NTLog.e("NEBookPageFactory", "drawSpecialPage err = " + e.getMessage());
        }
        // A host may report a height taller than the page; the result is clamped so it never goes
        // past the page height.
        return (specialPageHeight > mPageHeight ? mPageHeight : specialPageHeight);
    }

    private void drawSpecialOfDownloadError(Context context, Canvas canvas, int width, int height, int top) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.reader_sdk_load_failed_retry, null);
        layout.setBackgroundColor(context.getResources().getColor(R.color.reader_sdk_translucent));
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, lets the layout take its natural
        // size; that size is then used to center it horizontally.
        layout.measure(0, 0);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // Although named as a left padding, this value is added to the top: the view is drawn
        // 164dp below the page top.
        int leftPadding = BookUtils.dip2px(context, 164.0f);
        top += leftPadding;
        int left = (width - layout.getMeasuredWidth()) / 2;
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawSpecialOfBlank(Context context, Canvas canvas, int width, int height, int top) {
        Resources res = context.getResources();
        String tips = res.getString(R.string.reader_sdk_book_loading);
        float textSize = res.getDimension(R.dimen.reader_sdk_book_special_page_blank_tip_word_size);
        int textColor = context.getResources().getColor(R.color.reader_sdk_book_special_page_blank_tip_word_color);
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);//文字水平居中
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // The text baseline sits at the vertical center of the page plus its top offset; height /
        // 2 is integer division.
        canvas.drawText(tips, width / 2.0f, height / 2 + top , textPaint);
    }

    private PrisTextChapter generateBlankChapter(int type, String chapterId, int chapterIndex) {
        return generateSpecialChapter(type, (byte) 31, (byte) 0, chapterId, chapterIndex);
    }

    private PrisTextChapter generateSpecialChapter(int type, byte paragraphType, byte specialType, String chapterId, int chapterIndex) {
        return generateSpecialChapter(type, paragraphType, specialType, chapterId, chapterIndex, chapterIndex);
    }

    private PrisTextChapter generateSpecialChapter(int type, byte paragraphType, byte specialType, String chapterId, int chapterIndex, int relatedIndex) {
        // Type 0 produces no chapter, so callers get null.
        if (type == 0) {
            return null;
        }
        PrisTextChapter tc = new PrisTextChapter();
        tc.setType(type);
        tc.setChapterId(chapterId);
        tc.setChapterIndex(chapterIndex);
        tc.setRelatedIndex(relatedIndex);
        // Every special chapter is built as one paragraph holding one empty line on one page.
        // Order matters: the paragraph must be added before its index is used to make the line.
        generateSpecialPageInfo(tc, generateSpecialLine(tc, generateSpecialParagraph(tc, paragraphType, specialType)));
        return tc;
    }

    private PrisTextParagraph generateSpecialParagraph(PrisTextChapter tc, byte type, byte specialType) {
        PrisTextParagraph paragraph = new PrisTextParagraph();
        paragraph.setType(type);
        paragraph.setSpecialType(specialType);
        tc.addParagraph(paragraph);
        return paragraph;
    }

    private PrisTextParagraph generateSpecialParagraph(PrisTextChapter tc, byte type, byte specialType, int index) {
        PrisTextParagraph paragraph = new PrisTextParagraph();
        paragraph.setType(type);
        paragraph.setSpecialType(specialType);
        tc.addParagraph(paragraph, index);
        return paragraph;
    }

    private PrisTextLine generateSpecialLine(PrisTextChapter tc, PrisTextParagraph paragraph) {
        PrisTextLine line = PrisTextLine.generateEmptyLine(paragraph.mIndex);
        line.setTC(tc);
        paragraph.addLine(line);
        return line;
    }

    private PrisPageInfo generateSpecialPageInfo(PrisTextChapter tc, PrisTextLine line) {
        PrisPageInfo info = new PrisPageInfo();
        info.addBottomLine(line);
        tc.addPageInfo(info);
        return info;
    }

    /**
     * @param type SpecialType
     * @param chapterIndex PrisTextChapter的chapterIndex
     */
    @Override
    public int generateSpecialViewChapter(int type, int chapterIndex, byte specialType){
        return generateSpecialViewChapter(type, chapterIndex, chapterIndex, specialType);
    }
    /**
     * @param type SpecialType
     * @param chapterIndex PrisTextChapter的chapterIndex
     * @param relatedIndex PrisTextChapter的realtedIndex
     */
    @Override
    public int generateSpecialViewChapter(int type, int chapterIndex, int relatedIndex, byte specialType) {
        String chapterId = null;
        // A negative related index skips the catalog lookup; without a catalog id the chapter
        // index as text is used as the chapter id.
        if(relatedIndex > -1 ) {
            BookCatalog catalog = mBookTOCManager.getSpineNavPoint(relatedIndex);
            if(catalog != null){
                chapterId = catalog.mChapterId;
            }
        }

        // A type of 0 makes generateSpecialChapter return null, and then getSpecialIndex would
        // throw.
        PrisTextChapter tc = generateSpecialChapter(type, (byte) 43, specialType, (chapterId == null) ? String.valueOf(chapterIndex) : chapterId, chapterIndex, relatedIndex);
        putSepcialChapter(chapterIndex, tc);
        return tc.getSpecialIndex();
    }

    @Override
    public boolean hasSpecialChapter(int chapterIndex, int type) {
        PrisTextChapter specChapter = getSpecialChapterByIndex(chapterIndex);
        return specChapter != null && specChapter.getType() == type;
    }

    @Override
    public void updateCurrentSpecialPage(boolean justEpub) {
        PrisTextChapter tc = mCurDoublePageInfo.mLeftPage.getBottomTc();
        // Refreshes when the current page is the loading page or any non-base special type.
        if(tc.getType() == -1003 || !TextChapterBase.isBaseType(tc.getType())) {
            refreshCurrentChapterData(justEpub);
        }
    }

    @Override
    public void setCurrentSpecialPageType(String chapterId, int type) {
        PrisTextChapter tc = getCurrentPage().mLineInfo.get(0).mTc;
        // Title pages keep their type; the type only changes when the chapter id matches, and a
        // null chapter id on the chapter would throw.
        if(tc.isNormalAndTitlePage()) {
            return;
        }

        if(tc.getChapterId().equals(chapterId)) {
            tc.setType(type);
        }
    }

    @Override
    public boolean updateCurrentTagInfo(boolean isNext) {
        boolean bRet = false;
        if (isNext) {
            // Looks at the page after the current left page and takes its first word unit that is
            // a word as the end of the tag; lines of paragraphs with no word units are skipped.
            PrisPageInfo pageInfo = mCurDoublePageInfo.mLeftPage.getBottomTc().getPageInfos()
                    .get(mCurDoublePageInfo.mLeftPage.mIndex + 1);
            for (PrisTextLine line : pageInfo.mLineInfo) {
                PrisTextParagraph para = line.mTc.getParagraph(line.mParagraph);
                if (para.getWordUnitCount() == 0) {
                    continue;
                }
                for (int i = line.mStart; i <= line.mEnd; ++i) {
                    PrisWordUnit wu = para.getWordUnit(i);
                    if (!wu.isWord()) {
                        continue;
                    }
                    mTagInfo.mEndParagraph = line.mParagraph;
                    mTagInfo.mEndWord = wu.mWordIndex;
                    mTagInfo.mUnitEnd = i;
                    mTagInfo.mEndParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mEndParagraph);
                    bRet = true;
                    break;
                }
                if (bRet) {
                    break;
                }
            }
        } else {
            // Looks at the page before the current left page, scanning lines and units backwards,
            // so the last word on that page becomes the tag's beginning.
            PrisPageInfo pageInfo = mCurDoublePageInfo.mLeftPage.getBottomTc().getPageInfos()
                    .get(mCurDoublePageInfo.mLeftPage.mIndex - 1);
            List<PrisTextLine> lines = pageInfo.mLineInfo;
            for (int j = lines.size() - 1; j >= 0; --j) {
                PrisTextLine line = lines.get(j);
                PrisTextParagraph para = line.mTc.getParagraph(line.mParagraph);
                if (para.getWordUnitCount() == 0) {
                    continue;
                }
                for (int i = line.mEnd; i >= line.mStart; --i) {
                    PrisWordUnit wu = para.getWordUnit(i);
                    if (!wu.isWord()) {
                        continue;
                    }
                    mTagInfo.mBeginParagraph = line.mParagraph;
                    mTagInfo.mBeginWord = wu.mWordIndex;
                    mTagInfo.mUnitBegin = i;
                    mTagInfo.mBeginParagraphId = line.mTc.getParagraphIdByIndex(mTagInfo.mBeginParagraph);
                    bRet = true;
                    break;
                }
                if (bRet) {
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * 是否已经有其他相同章节的页面装载
     *
     * @param chapterId 所需的chapterId
     * @param curPage 当前页
     * @return 0-没装载；低30位-装载到的显示列表的index位置；
     * 0x40000000-当前页是首页且目标章节位于其前；0x80000000-当前页是尾页且目标章节位于其后
     */
    private int isOtherPageNeeLoad(String chapterId, PrisPageInfo curPage) {
        if (curPage == null) {
            return 0;
        }
        NTLog.w("NEBookPageFactory", "isOtherPageNeeLoad,target chapterId = " + chapterId);
        int curIndex = -1, expectIndex = -1;
        int count = mRecycler.mDisplayPageList.size();
        for (int i = 0; i < count; i++) {
            PrisPageInfo pageInfo = mRecycler.findItemByPosition(i);
            PrisTextChapter tc = pageInfo.getTopTc();
            NTLog.w("NEBookPageFactory", "isOtherPageNeeLoad,pageInfo chapterId = " + (tc == null ? "" : tc.getChapterId()));
            // Interval chapters are skipped, and only the first match is kept for each of the two
            // indexes.
            if (curIndex == -1 && tc != null && !tc.isIntervalChapter()
                    && tc.getChapterId().equals(chapterId)) {
                curIndex = i;
            } else if (expectIndex == -1 && pageInfo.isSame(curPage)) {
                expectIndex = i;
            }

            if (expectIndex > -1 && curIndex > -1) {
                break;
            }
        }

        // 高两位标记找到的位置相对当前页的方向
        int packIndex = 0;
        // A result needs both the slot holding the target chapter and the slot holding the current
        // page; if either is missing the method returns 0.
        if (curIndex > -1 && expectIndex > -1) {
            // Example: with the target at index 1 and the current page at index 3, which is the
            // first page of its chapter, the result is 1 | 0x40000000.
            if (curIndex < expectIndex && curPage.isFirstPage()) {
                packIndex = curIndex | 0x40000000;
            } else if (curIndex > expectIndex && curPage.isLastPage()) {
                packIndex = curIndex | 0x80000000;
            } else {
                packIndex = curIndex;
            }
        }

        return packIndex;
    }

    /**
     * 是否已经有其他相同章节的页面装载
     *
     * @param chapterId 所需的chapterId
     * @param tc 新装载的目标Chapter
     * @param curPage 当前页
     * @return true 表示找到，并已用tc中对应的页替换显示列表中该位置的页
     */
    private boolean isOtherPageNeeLoad2(String chapterId, PrisTextChapter tc, PrisPageInfo curPage) {
        int packIndex = isOtherPageNeeLoad(chapterId, curPage);
        boolean isFound = (packIndex != 0);
        if (isFound) {
            // The low 30 bits hold the display-list index; a packed value of 0 means nothing was
            // found, so a match at index 0 without a direction bit is reported as not found.
            int dataIndex = packIndex & 0x3fffffff;
            // The high two bits tell which end of the chapter to use: 1 (0x40000000) means the
            // found slot precedes a first page, so it takes the chapter's last page and offset -1;
            // anything else takes its first page and offset 1.
            if ((packIndex >>> 30) == 1) {
                PrisPageInfo sourcePageInfo = tc.getPageInfos().get(tc.getPageInfoCount() - 1);
                mRecycler.setPage(dataIndex, sourcePageInfo, -1);
            } else {
                PrisPageInfo sourcePageInfo = tc.getPageInfos().get(0);
                mRecycler.setPage(dataIndex, sourcePageInfo, 1);
            }
        }

        // 同时如果新装载目标Chapter时需要更新前后两个pdi的左页
        if (mPreDoublePageInfo.mLeftPage.getTopTc() != null && chapterId.equals(
                mPreDoublePageInfo.mLeftPage.getTopTc().getChapterId()) && curPage.isFirstPage()) {
            int i = tc.getPageInfoCount();
            mPreDoublePageInfo.mLeftPage.assign(tc.getPageInfos().get(i - 1));
        } else if (mNextDoublePageInfo.mLeftPage.getTopTc() != null && chapterId.equals(
                mNextDoublePageInfo.mLeftPage.getTopTc().getChapterId()) && curPage.isLastPage()) {
            mNextDoublePageInfo.mLeftPage.assign(tc.getPageInfos().get(0));
        }

        return isFound;

    }

    @Override
    public boolean isClickReDownloadBtn(float x, float y) {
        // True only when the current double page is valid and its left page has type -1001.
        return !(!mCurDoublePageInfo.isValid() ||
                (mCurDoublePageInfo.mLeftPage.getType() != -1001));
    }

    @Override
    public Bitmap getCurBitmap() {
        // The background bitmap is created lazily and again after it has been recycled, always at
        // the full page size in RGB_565.
        if (mBg == null || mBg.isRecycled()) {
            mBg = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.RGB_565);
        }
        return mBg;
    }

    @Override
    public void setLeftCursorVisible(boolean isLeftCursorVisible) {
        this.mLeftCursorVisible = isLeftCursorVisible;
    }

    @Override
    public void setRightCursorVisible(boolean isRightCursorVisible) {
        this.mRightCursorVisible = isRightCursorVisible;
    }

    @Override
    public int getCurrentPageWordCount() {
        return mCurDoublePageInfo.mLeftPage.getWordCount();
    }

    @Override
    public int getCurrentChapterType() {
        if (mCurDoublePageInfo != null && mCurDoublePageInfo.isValid()) {
            return mCurDoublePageInfo.mLeftPage.getType();
        }
        return -1003;
    }

    /**
     * 获取当前页章节内百分比
     *
     * @return 百分比
     */
    @Override
    public float getCurrentPagePercent() {
        if (mCurDoublePageInfo != null && mCurDoublePageInfo.mLeftPage != null) {
            return getPagePercentInChapter(mCurDoublePageInfo.mLeftPage);
        }
        return 0.f;
    }

    private float getPagePercentInChapter(PrisPageInfo page) {
        if (page == null) {
            return 0.f;
        }
        List<PrisTextLine> lines = page.getPageLines();
        if (lines == null || lines.size() == 0) {
            return 0.f;
        }
        // index counts units before the first line's start; list counts all units in the chapter.
        // Empty paragraphs count as one unit in both.
        int index = 0, list = 0;
        PrisTextLine first = lines.get(0);
        int i = first.mParagraph;
        PrisTextChapter tc = first.mTc;
        for (int n = 0; n < i; ++n) {
            PrisTextParagraph para = tc.getParagraph(n);
            if (para.getWordNum() == 0) {
                index++;
                list++;
            } else {
                index += para.getWordNum();
                list += para.getWordNum();
            }
        }
        index += first.mStart;
        for (; i < tc.getParagraphCount(); ++i) {
            PrisTextParagraph para = tc.getParagraph(i);
            if (para.getWordNum() == 0) {
                list++;
            } else {
                list += para.getWordNum();
            }
        }

        float percent = 0.f;
        if (list > 0) {
            // The +1 makes the first unit count as read. Example: a first line starting at unit 9
            // of a 100-unit chapter gives 10 / 100 = 0.1.
            percent = (float) (index + 1) / (float) list;
        }
        return percent;
    }

    /**
     * 根据百分比获取当前章节
     *
     * @param percent 百分比
     * @return 百分比所在的章节
     */
    @Override
    public BookCatalog getChapterInfoByPerentage(float percent) {
        // Example: 0.5 with 20 chapters gives index 10; a percent of exactly 1.0 would give 20, so
        // it is pulled back to the last chapter.
        int index = (int) (percent * mBookTOCManager.getChapterSize());
        if (index == mBookTOCManager.getChapterSize()) {
            index--;
        }
        return mBookTOCManager.getSpineNavPoint(index);
    }

    @Override
    public void setTextIndentEnabled(boolean isIndentEnabled) {
        mTextIndentEnabled = isIndentEnabled;
        mConfigSet.setIndent(isIndentEnabled);
    }

    /**
     * @param paraIndex 段落索引
     * @param wordIndex 段落内相对位置索引
     * @return 本章阅读百分比
     */
    private float getWordPercentInChapter(int paraIndex, int wordIndex) {

        BookCatalog curChapInfo = mBookTOCManager.getSpineNavPoint(mCurDoublePageInfo.getLeftTopChapterIndex());
        PrisTextChapter tc = loadChapter(curChapInfo, false);

        int total = 0;
        int readSum = 0;
        // Unlike the page percentage, empty paragraphs add nothing here, and the result is 0 for a
        // chapter with no words.
        int paraNum = tc.getParagraphCount();

        for (int i = 0; i < paraNum; i++) {
            PrisTextParagraph para = tc.getParagraph(i);
            if (i == paraIndex) {
                readSum += wordIndex;
            } else if (i < paraIndex) {
                readSum += para.getWordNum();
            }
            total += para.getWordNum();
        }

        if (total == 0) {
            return 0;
        }

        return 1 * readSum * 1.0f / total;
    }

    /**
     * @param helper 书籍解密模块
     */
    @Override
    public void setIBookHelp(IBookReadHelp helper) {
        this.mBookReadHelp = helper;
        Typeface type = createEnTypeface();
        mPaint.setTypeface(type);
        mLayoutPaint.setTypeface(type);

    }

    /**
     * 设置笔记模块
     */
    @Override
    public void setNoteAndMarkHelp(INoteAndMarkHelp helper) {
        this.mNoteAndMarkHelp = helper;
    }

    /**
     * 设置字体相关模块
     */
    @Override
    public void setTypefaceHelp(ITypefaceHelp helper) {
        this.mTypefaceHelp = helper;
    }

    /**
     * 设置页数计算模块
     */
    @Override
    public void setPageCountHelp(IPageCountHelp helper) {
        this.mPageCountHelp = helper;
    }

    /**
     * 计算书签章节链：遍历段落，找到目标字数所在的段落及段落内位置
     *
     * @param tc 目标章节内容
     * @param srcWordNum 标记字数
     * @return true表示找到目标位置，false表示没找到
     */
    private boolean calculateBookMarkChapterInfo(PrisTextChapter tc, int srcWordNum) {
        // Walks a running total in which empty paragraphs count as one word, matching how the
        // target count is built from a percentage.
        int pNum = tc.getParagraphCount();
        for (int i = 0, scanWordNum = 0; i < pNum; i++) {
            PrisTextParagraph para = tc.getParagraph(i);
            int wordNum = para.getWordNum();
            if (wordNum == 0) {
                wordNum = 1; // 空行当一个字数计算
            }
            scanWordNum += wordNum;

            // On an exact hit the position is the start of the next paragraph; if there is none,
            // the search fails.
            if ((scanWordNum) == srcWordNum) { // 字数相等，就去查找下一个段落
                int emptyLine = 0;
                for (int k = i + 1; emptyLine == 0 && k < pNum; k++) {
                    para = tc.getParagraph(k);
                    wordNum = para.getWordNum();
                    if (wordNum == 0) {
                        wordNum = 1;
                    }
                    emptyLine = wordNum;
                }
                if (emptyLine > 0) {
                    mParagraphIndex = i + 1;
                    mWord = 0;
                    return true;
                } else {
                    return false;
                }
            } else if (scanWordNum > srcWordNum) {
                // Offset inside the paragraph that pushed the total past the target. Example:
                // totals 5 then 12 with target 8 give word 3 of paragraph i.
                mWord = srcWordNum - (scanWordNum - wordNum);
                mParagraphIndex = i;
                return true;
            }
        }

        return false;
    }

    /**
     * 按比例截取中间部分
     *
     * @param src 要截取的图片
     * @param width 宽
     * @param hight 高
     * @param isNeedToReleas 是否需要把src释放
     */
    public static Bitmap cropImageWithOrginalRatio(Bitmap src, int width, int hight, boolean isNeedToReleas) {
        if (src == null)
            return null;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int trgX = 0;
        int trgY = 0;
        int trgWidth = srcWidth;
        int trgHeight = srcHeight;

        // Keeps the target width/height ratio and cuts the centred middle. Example: a 100x300
        // source for 100x100 gives a 100x100 crop from y = 100.
        if (srcHeight > (srcWidth * hight / width)) {
            trgHeight = srcWidth * hight / width;
            trgY = (srcHeight - trgHeight) / 2;
        } else {
            trgWidth = srcHeight * width / hight;
            trgX = (srcWidth - trgWidth) / 2;
        }

        Bitmap dest = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(src, trgX, trgY, trgWidth, trgHeight, null, false);
            // The source is recycled only when asked and only when createBitmap returned a new
            // bitmap; the finally block also recycles it if the crop failed.
            if (isNeedToReleas && src != bitmap && !src.isRecycled()) {
                src.recycle();
            }
            dest = bitmap;
        } catch (Exception e) {
            NTLog.d("ImageUtil", "cropImageWithOrginalRatio err");
        } finally {
            if (isNeedToReleas && src != dest && !src.isRecycled()) {
                src.recycle();
            }
        }
        return dest;
    }

    /**
     * 按比例放大、缩小，截取中间部分
     *
     * @param src 要截取的图片
     * @param width 宽
     * @param hight 高
     */
    public static Bitmap getThumImage(Bitmap src, int width, int hight) {
        if (src == null)
            return null;

        Matrix matrix = new Matrix();
        float scal = 1;
        if (width > 0 && hight > 0) {
            float sw = (float) src.getWidth() / width;
            float sh = (float) src.getHeight() / hight;
            // The smaller ratio is used so the scaled crop fits inside the source on both axes.
            scal = sw < sh ? sw : sh;
        } else if (width > 0 && width != src.getWidth()) {
            scal = (float) src.getWidth() / width;
        } else if (hight > 0 && hight != src.getHeight()) {
            scal = (float) src.getHeight() / hight;
        } else {
            // With no usable target size, or one equal to the source size, the source itself is
            // returned without a copy.
            return src;
        }

        int w = (int) (width * scal);
        int h = (int) (hight * scal);
        width = w > 0 && w <= src.getWidth() ? w : src.getWidth();
        hight = h > 0 && h <= src.getHeight() ? h : src.getHeight();
        scal = 1 / scal;
        matrix.setScale(scal, scal);

        int x = (src.getWidth() - width) >> 1;
        // Vertically the crop is centred on the upper third rather than the middle, clamped at 0.
        int y = (src.getHeight() / 3) - (hight / 2);
        if (y < 0) {
            y = 0;
        }
        Bitmap dest = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, hight, matrix, true);
            dest = bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            System.gc();
        }

        return dest;
    }

    /**
     * 根据章节ID和百分比找到段落跟段落内字数
     *
     * @param srcChapterId 章节ID
     * @param percent 百分比
     * @param tc 章节内容数据
     * @return int[0] 表示段落，int[1]表示段落内字数 null 表示没有该章节
     */
    public int[] getParagraphAndWordByChapterIdAndPercent(String srcChapterId, float percent, PrisTextChapter tc) {
        if (tc == null) {
            return null;
        }
        int wordNum = 0;
        int paraNum = tc.getParagraphCount();
        for (int i = 0; i < paraNum; i++) {
            PrisTextParagraph para = tc.getParagraph(i);
            if (para.getWordNum() == 0) {
                wordNum += 1;
            } else {
                wordNum += para.getWordNum();
            }
        }
        // The target is rounded and then lowered by one so it points at the unit holding the
        // position. Example: 40 units at 0.5 give 20, then 19.
        int srcWordNum = (int) (wordNum * percent + 0.5f);
        if (srcWordNum > 0) {
            srcWordNum -= 1; // 减1，找的是目标字数所在位置
        }
        // 找书签
        if (!calculateBookMarkChapterInfo(tc, srcWordNum)) {
            // Results come back through mParagraphIndex and mWord, so this call and the array
            // built below must stay together.
            return null;
        }
        return new int[] {
                mParagraphIndex, mWord
        };
    }

    @Override
    public void getPageCount(String chapterId, IGetPageCountCallback listener) {
        // After destroy, or before the table of contents exists, no callback fires at all; an
        // unknown chapter gets a count of 0.
        if (mIsDestroy || mBookTOCManager == null) {
            return;
        }
        BookCatalog chapterInfo = mBookTOCManager.getSpineNavPoint(chapterId);
        if (chapterInfo == null) {
            if (listener != null) {
                listener.onGetPageCount(chapterId, 0, false);
            }
        } else {
            if (mPageCountHelp != null){
                mPageCountHelp.obtainChapterDataForCalculatePageNumber(chapterInfo.mChapterId,
                        new GetPageContentCountListener(chapterId, listener));
            }
        }
    }

    @Override
    public void setPageCountManager(PageCountManager manager) {
        this.mPageCountManager = manager;
    }

    @Override
    public List<PageCountEntity> getPageCountListCache() {
        if (mPageCountHelp != null) {
            return mPageCountHelp.obtainPageCountCache(mConfigSet);
        } else {
            return null;
        }
    }

    @Override
    public void setCodeOffset(float x, float y, float textSize) {
        // Horizontal mode shifts only lines of the last drawn code paragraph by x; vertical mode
        // hands all offsets to its own handler.
        if (getFlipDirection() == 0) {// 水平翻页模式
            if (!mCurDoublePageInfo.mLeftPage.isValid()) {
                return;
            }
            List<PrisTextLine> lines = mCurDoublePageInfo.mLeftPage.getPageLines();
            for (int i = 0; i < lines.size(); i++) {
                PrisTextLine line = lines.get(i);
                if (line.mParagraph == mCodeTextParagraphIndex) {
                    line.mLeft += x;
                }
            }
        } else {// 竖直模式
            setCodeOffsetOnVitercalMode(x, y, textSize);
        }
    }

    @Override
    public void setSpecialBookNote(BookNote note) {
        this.mSpecialBookNote = note;
    }

    /**
     * 滚动模式，绘制多个页面
     */
    private void onDrawScrollModePage(Canvas canvas, boolean isFlingDraw, boolean needDrawStatus) {
        // Cursor bounds are zeroed before drawing; selection appears only on the page matching the
        // current left page.
        mLeftCursor.setBounds(0, 0, 0, 0);
        mRightCursor.setBounds(0, 0, 0, 0);
        PrisDoublePageInfo pdi = mCurDoublePageInfo;

        for (PrisPageInfo p : mRecycler.mDisplayPageList) {
            drawPage(canvas, p, 0, mLeftPadding, mPageContentWidth, pdi, isFlingDraw,
                    needDrawStatus && p.isSame(mCurDoublePageInfo.mLeftPage), false);
        }
    }

    private void resetPageStatus() {
        if (mRecycler != null && mRecycler.getChildCount() > 0) {
            mRenderPage.removePages(0, mRecycler.getChildCount());
        }
    }

    private BaseRecycle generateRecycler(int flipDirection) {
        if (flipDirection == 0) {
            return new HorizontalRecycle();
        } else if (flipDirection == 1) {
            return new VerticalRecycle();
        } else {
            // Directions other than 0 or 1 leave no recycler.
            return null;
        }
    }

    @Override
    public void setFlipDirection(int flipDirection) {
        // Changing direction tears down the displayed pages before swapping the recycler, then
        // clears flip state and lays out again; the same value does nothing.
        if (mFlipDirection != flipDirection) {
            mFlipDirection = flipDirection;
            resetPageStatus();
            mRecycler = generateRecycler(mFlipDirection);
            turnoverClear();
            mConfigSet.setFlipVertical(mFlipDirection == 1);
            reLayout();
        }
    }

    @Override
    public int getFlipDirection() {
        return mFlipDirection;
    }

    @Override
    public void measurePageContentSize(PrisPageInfo page, float contentHeight) {
        if (page == null)
            return;
        float desHeight = 0;
        // Height order: full pages take the whole page; a filled normal last page the content
        // height; otherwise the measured height capped at the content height.
        if (isFullPage(page)) {
            desHeight = mPageHeight;
        } else {
            if (page.isNormalLastPage() && mBookReadHelp.needLastPageFilled()) {
                desHeight = mPageContentHeight;
            } else {
                if (page.getPageLines() != null) {
                    float pageHeight;
                    if (page.getTextLine(0).mTc.isIntervalChapter()) {
                        pageHeight = page.getPageHeight();
                        // An interval chapter with no measured height falls back to the full page
                        // height.
                        if (!(pageHeight > 0)) {
                            pageHeight = mPageHeight;
                        }
                    } else {
                        pageHeight = page.getPageHeight();
                    }
                    // A last page carries its bottom padding (from calculatePageHeight), so it
                    // can exceed the content height by that much.
                    boolean isLastPageWithText = page.isNormalLastPage();
                    float maxHeight = mPageContentHeight + (isLastPageWithText ? getBottomPadding() : 0);
                    if (pageHeight > maxHeight) {
                        pageHeight = maxHeight;
                    }

                    if (mBookReadHelp.needLastPageFilled()
                            && (isLastPageWithText || page.isNormalFirstPage())) {
                        desHeight = Math.max(pageHeight, mPageContentHeight);
                    } else {
                        desHeight = pageHeight;
                    }
                }
            }
        }
        page.setPageHeight((int) desHeight);
        page.setPageWidth(mPageWidth);
    }

    @Override
    public Recycle getPageRecycle() {
        return mRecycler;
    }


    public void setIRenderPage(IRenderPage helper) {
        this.mRenderPage = helper;
    }

    @Override
    public void setPageUnavailableHeight(int pageUnavailableHeight) {
        this.mPageUnavailableHeight = pageUnavailableHeight;
    }

    @Override
    public void setLinkColor(int color) {
        this.mLinkColor = color;
    }

    private void calcLineSpace(List<PrisTextLine> lineInfo, int start, int count, int topPadding) {
        float lastLineBottom, currentLineTop;
        PrisTextLine textLine = null;
        int rowcount = lineInfo.size();
        int type;
        lastLineBottom = topPadding;
        boolean isFlipScrollMode = isFlipScrollMode();
        // Lines are laid out from start while j stays below both the list size and count, so count
        // acts as an end index, not a length.
        for (int j = start; j < rowcount && j < count; j++) {
            textLine = lineInfo.get(j);
            type = textLine.mParagraphType;
            if (type == 41) {
                textLine.mTop = lastLineBottom;
                // Type 41 lines are placed at the running bottom but only take up height once
                // something is above them; as the first line of a page they add no height, so the
                // next line also counts as first.
                if (lastLineBottom - topPadding > 0) {
                    lastLineBottom += textLine.mHeight;
                }
            } else {
                // A zero offset from topPadding means this is the first real line of the page,
                // which gets the first-line top gap; in flip-scroll mode a line continuing a
                // paragraph (mStart not 0) keeps its normal gap.
                if (lastLineBottom - topPadding == 0.0F) {
                    if (isFlipScrollMode && textLine.mStart != 0) {
                        lastLineBottom += textLine.getTotalTopGap();
                    } else {
                        lastLineBottom += textLine.getTotalTopGapInFirstLineOfPage();
                    }
                } else {
                    lastLineBottom += textLine.getTotalTopGap();
                }
                currentLineTop = lastLineBottom;
                textLine.mTop = currentLineTop;
                lastLineBottom += textLine.mHeight + textLine.getTotalBottomGap() + 0.f;
                // Type 21 lines widen mMaxCodeWidth, which only grows here and sets the left limit
                // for horizontal code scrolling.
                if (type == 21) {
                    mMaxCodeWidth = Math.max(textLine.mWidth, mMaxCodeWidth);
                }
            }
        }
    }

    @Override
    public void loadPrevPageAndNextPgaeImage() {
        // 加载前一页和后一页的图片
        PrisTextChapter topTc = mCurDoublePageInfo.mLeftPage.getTopTc();
        PrisPageInfo prePageInfo = null, nextPageInfo = null;
        if (mCurDoublePageInfo.mLeftPage.isFirstPage()) {
            int preIndex = topTc.getPreChapterIndex();
            PrisTextChapter tc = loadChapter(mBookTOCManager.getSpineNavPoint(preIndex), false);
            // A chapter with no pages gives no previous page; its last page is used otherwise.
            if (tc != null && tc.isNormalAndTitlePage() && tc.getPageInfoCount() >= 1) {
                prePageInfo = tc.getPageInfos().get(tc.getPageInfoCount() - 1);
            }
        } else {
            // A page that is not the chapter's first always has a predecessor at mIndex - 1 in the
            // same chapter.
            prePageInfo = topTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex - 1);
        }
        PrisTextChapter bottomTc = mCurDoublePageInfo.mLeftPage.getBottomTc();
        if (mCurDoublePageInfo.mLeftPage.isLastPage()) {
            int nextIndex = bottomTc.getNextChapterIndex();
            PrisTextChapter tc = loadChapter(mBookTOCManager.getSpineNavPoint(nextIndex),
                    false);
            if (tc != null && tc.isNormalAndTitlePage()) {
                nextPageInfo = tc.getPageInfos().get(0);
            }
        } else {
            // The bound check leaves nextPageInfo null when the current page is the last entry in
            // bottomTc.
            if (mCurDoublePageInfo.mLeftPage.mIndex + 1 < bottomTc.getPageInfoCount()) {
                nextPageInfo = bottomTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex + 1);
            }
        }
        // Only type 10 paragraphs that are not full-page images and are absent from mImageCache
        // start a load, so the neighbour pages show pictures without a second request.
        if (prePageInfo != null) {
            List<PrisTextLine> list = prePageInfo.getPageLines();
            PrisTextParagraph pragraph;
            PrisTextChapter tc;
            for (PrisTextLine line : list) {
                tc = line.mTc;
                pragraph = tc.getParagraph(line.mParagraph);
                if (pragraph.getType() == 10) {
                    if (!pragraph.isImagePage()) {
                        Bitmap bitmap = mImageCache.get(pragraph.getImageHref());
                        if (bitmap == null) {
                            // Images are requested at line size minus the frame width on both
                            // sides, e.g. a 300-wide line with a 4 frame asks for 292.
                            new LoadImage(pragraph.getImageHref(), false, line.mWidth - 2
                                    * mNormalImageFrameWidth, line.mHeight - 2 * mNormalImageFrameWidth, line.mTc
                                    .getChapterId(), prePageInfo.mIndex).execute();
                        }
                    }
                }
            }
        }
        if (nextPageInfo != null) {
            List<PrisTextLine> list = nextPageInfo.getPageLines();
            PrisTextParagraph pragraph;
            PrisTextChapter tc;
            for (PrisTextLine line : list) {
                tc = line.mTc;
                pragraph = tc.getParagraph(line.mParagraph);
                if (pragraph.getType() == 10) {
                    if (!pragraph.isImagePage()) {
                        Bitmap bitmap = mImageCache.get(pragraph.getImageHref());
                        if (bitmap == null) {
                            new LoadImage(pragraph.getImageHref(), false, line.mWidth - 2
                                    * mNormalImageFrameWidth, line.mHeight - 2 * mNormalImageFrameWidth, line.mTc
                                    .getChapterId(), nextPageInfo.mIndex).execute();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int clickPagePositionOnScrollMode(float x, float y) {
        int pos = getPagePosition(x, y);//根据点击区域坐标获取一条pageinfo
        PrisPageInfo item = mRecycler.findItemByPosition(pos);
        //如果之前没有初始化过直接返回
        if (item == null) {
            return -1;
        }
        //如果是个被占屏的元素，图片占屏返回
        if (isFullPageImage(item) || mBookReadHelp
                .needTitleAndBottomInfo(item.getType()) == -1) {
            return pos;
        }
        //筛选点击处
        if (y > mTopPadding && y < mTopPadding + mPageContentHeight) {
            return pos;
        }
        return -1;
    }

    @Override
    public void setTitleAndDottedLineGap(float gap) {
    }

    private void putSepcialChapter(int index, PrisTextChapter tc) {
        if (tc == null || index < 0) {
            return;
        }
        // The chapter already stored at index, if any, holds the running count; the first chapter
        // for an index becomes its own counter.
        PrisTextChapter sc = getSpecialChapterByIndex(index);
        if (sc == null) {
            sc = tc;
        }
        int count = sc.getSpecialChapterCount();
        tc.setSpecialIndex(index, count);
        int specialIndex = tc.getSpecialIndex();
        // The counter is raised after tc takes its index so the next chapter put under the same
        // index gets the following slot.
        sc.setSpecialChapterCount(count + 1);
        mSpecialTcCache.put(specialIndex, tc);
    }

    private PrisTextChapter getSpecialChapterByIndex(int index) {
        if (mSpecialTcCache.isEmpty()) {
            return null;
        }
        return mSpecialTcCache.get(index);
    }

    @Override
    public void addSpecailPages(PrisPageInfo pageInfo, byte type) {
        PrisTextChapter tc = pageInfo.getTopTc();
        // Special pages go right after the paragraph of the page's bottom line, e.g. bottom
        // paragraph 7 inserts at 8.
        int paraCount = pageInfo.getBottomLine().mParagraph + 1;
        int cnt = 1;
        addSpecailParagraph(tc, paraCount, cnt, type);
    }

    private int addSpecailParagraph(PrisTextChapter chapter, int paraCount, int cnt, byte type) {
        PrisPageInfo pageInfo;
        if (chapter == null) {
            return -1;
        }
        int paragraphCount = chapter.getParagraphCount();
        int startPageIndex = paraCount;
        // Each loop builds a paragraph of type 43 with one line and puts it on its own page at
        // startPageIndex, so pages after it shift by one.
        for (int i = 0; i < cnt; i++) {
            PrisTextParagraph textParagraph = generateSpecialParagraph(chapter, (byte) 43, type,
                    startPageIndex);
            PrisTextLine textLine = generateSpecialLine(chapter, textParagraph);
            pageInfo = new PrisPageInfo();
            pageInfo.addBottomLine(textLine);
            chapter.addPageInfo(pageInfo, startPageIndex);
            startPageIndex += 1;
        }
        int i = 0;
        for (PrisPageInfo info : chapter.getPageInfos()) {
            // If the current page is the one just before the insert, the next page is moved onto
            // the new special page so the next turn shows it.
            if (mCurDoublePageInfo.mLeftPage.isSame(info) && info.mIndex == paraCount - 1) {
                mNextDoublePageInfo.mLeftPage.assign(chapter.getPageInfos().get(i + 1));
                break;
            }
            i++;
        }
        // Returns the paragraph count read before inserting, not after.
        return paragraphCount;
    }

    @Override
    public int addSpecialParagraph(int type, byte specailType) {
        PrisTextChapter tc = getSpecialChapterByIndex(type);
        // tc is read without a null check, unlike hasSpecialParagraph.
        int paraCount = tc.getParagraphCount();
        int cnt = 1;
        int res = addSpecailParagraph(tc, paraCount, cnt, specailType);
        return res;
    }

    @Override
    public int hasSpecialParagraph(int type, byte specailType) {
        PrisTextChapter chapter = getSpecialChapterByIndex(type);
        if (chapter != null) {
            int paraCount = chapter.getParagraphCount();
            for (int i = 0; i < paraCount; i++) {
                PrisTextParagraph para = chapter.getParagraph(i);
                if (para.getSpecialType() == specailType) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int removeSpecialParagraph(int type, byte specialType) {
        PrisTextChapter chapter = getSpecialChapterByIndex(type);
        return removeSpecailParagraph(chapter, specialType);
    }

    private int removeSpecailParagraph(PrisTextChapter chapter, byte specialType) {
        if (chapter == null) {
            return -1;
        }
        int paraIndex = -1;
        int pageIndex = -1;
        PrisPageInfo pageInfo = null;
        // Walking backwards keeps lower indices valid while pages and paragraphs are removed in
        // the loop.
        for (int i = chapter.getPageInfoCount() - 1; i >= 0; i--) {
            PrisPageInfo info = chapter.getPageInfos().get(i);
            PrisTextLine line = info.getBottomLine();
            PrisTextParagraph para = chapter.getParagraph(line.mParagraph);
            if (para.getSpecialType() == specialType) {
                paraIndex = line.mParagraph;
                pageIndex = i;
                chapter.getPageInfos().remove(i);
                pageInfo = info;
                chapter.getParagraphList().remove(paraIndex).clearLine();
            }
        }
        // After the loop paraIndex and pageIndex hold the lowest removed match; the chapter's
        // later paragraph and page indices are renumbered from there.
        if (paraIndex > -1) {
            chapter.updateParagraphIndex(paraIndex);
            chapter.updatePageIndex(pageIndex);
            // The return value is the removed page's position in the recycler, -1 when nothing
            // matched.
            int result = mRecycler.findItemIndex(pageInfo);
            return result;
        }
        return -1;
    }

    private boolean getPrePage() {
        PrisTextChapter topTc = mCurDoublePageInfo.mLeftPage.getTopTc();
        if (mCurDoublePageInfo.mLeftPage.isFirstPage()) {
            PrisTextChapter chapter = getChapterByDirection(topTc, -1);
            if (chapter == null) {
                return false;
            }
            if (chapter.getPageInfoCount() < 1) {
                return false;
            }
            // Going back across a chapter starts at that chapter's last page; an empty chapter
            // means no previous page.
            mPreDoublePageInfo.mLeftPage.assign(chapter.getPageInfos().get(chapter.getPageInfoCount() - 1));
        } else {
            PrisPageInfo info = topTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex - 1);
            mPreDoublePageInfo.mLeftPage.assign(info);
        }

        return true;

    }

    private boolean getNextPage() {
        PrisTextChapter bottomTc = mCurDoublePageInfo.mLeftPage.getBottomTc();
        if (mCurDoublePageInfo.mLeftPage.isLastPage()) {
            PrisTextChapter chapter = getChapterByDirection(bottomTc, 1);
            if (chapter == null) {
                return false;
            }
            mNextDoublePageInfo.mLeftPage.assign(chapter.getPageInfos().get(0));
        } else {
            // Returns false when the current page is the last listed one but not marked last.
            if (mCurDoublePageInfo.mLeftPage.mIndex + 1 < bottomTc.getPageInfoCount()) {
                PrisPageInfo info = bottomTc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex + 1);
                mNextDoublePageInfo.mLeftPage.assign(info);
            } else {
                return false;
            }
        }

        return true;

    }


    private boolean isFullPageImage(PrisPageInfo pageInfo) {
        if (pageInfo != null && pageInfo.mLineInfo != null) {
            // A full-page image is a page whose only line belongs to a type 10 paragraph marked as
            // an image page.
            if (pageInfo.mLineInfo.size() == 1) {
                PrisTextLine line = pageInfo.mLineInfo.get(0);
                PrisTextParagraph paragraph = line.mTc.getParagraph(line.mParagraph);
                if (paragraph.getType() == 10) {
                    if (paragraph.isImagePage()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isFullPage(PrisPageInfo pageInfo) {
        if (pageInfo != null && pageInfo.isValid()) {
            // Type -1000 pages count as full only when they are full-page images; others are full
            // unless their chapter is an interval chapter, which the read helper may still force
            // filled.
            if (pageInfo.getType() == -1000) {
                return isFullPageImage(pageInfo);
            }
            int chapIndex = getChapterIndex(pageInfo);
            int paraIndex = pageInfo.getTopLine().mParagraph;
            return !pageInfo.getBottomTc().isIntervalChapter()
                    || mBookReadHelp.forceSpecialVewFilled(pageInfo.getType(), chapIndex, paraIndex);
        }
        return false;
    }

    private boolean needTopPadding(PrisPageInfo pageInfo) {
        if (pageInfo != null && pageInfo.isValid()) {
            if (pageInfo.isNormalPage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要显示标题或者底部信息
     */
    private boolean needTitleAndBottomInfo(PrisPageInfo pageInfo) {
        if (pageInfo != null) {
            int type = pageInfo.getType();
            // 优先判断全局根据类型的设置
            if (!TextChapterBase.isBaseType(type)) {
                int flag = mBookReadHelp.needTitleAndBottomInfo(type);
                if (flag == -1) {
                    return false;
                } else {
                    if (flag == 1) {
                        return true;
                    }
                }
            }
            if (type == -1000) {
                if (isFullPageImage(pageInfo)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isFlipScrollMode() {
        return mFlipDirection == 1;
    }

    private PrisPageInfo getPageByPoint(float x, float y) {
        return mRecycler.findItemByPosition(getPagePosition(x, y));
    }

    private int getPagePosition(float x, float y) {
        RectF rectF = new RectF();
        int pos = 0;
        // Only laid-out pages can be hit; positions count every page, so they match
        // mRecycler.findItemByPosition indexes.
        for (PrisPageInfo info : mRecycler.mDisplayPageList) {
            rectF.set(info.getLeft(), info.getTop(), info.getLeft() + info.getPageWidth(), info.getTop() + info
                    .getPageHeight());
            if (info.isLayouted() && rectF.contains(x, y)) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    private void scrollPageInMarkMode(float x, float y) {
        if (isFlipScrollMode()) {
            float dis = 0, over = 0;
            // In flip-scroll mode the view scrolls by how far the touch passes the content edge; x
            // is tested against the top padding here.
            if (x < mTopPadding) {
                dis = x - mTopPadding;
            } else if (y > mPageContentHeight + mBottomPadding) {
                dis = y - mPageContentHeight - mBottomPadding;
            }
            if (dis != 0) {
                over = dis;
            }
            if (over != 0) {
                if (mRenderPage != null) {
                    mRenderPage.scrollBy(0, (int) over);
                }
            }
        }
    }

    /**
     * 拖动光标时判断是否需要翻页：左光标越过页面顶部可显示行时取上一页，
     * 右光标越过页面底部可显示行时取下一页。
     */
    private void checkScrollUpOrDown(float x, float y, TurnPageProbe probe, PrisPageInfo item, int pos) {
        float offset = this.mLeftPadding;
        float bottom = 0.0F;
        float top = 0.0F;
        if (item == null) {
            return;
        }
        List<PrisTextLine> lineInfo = item.getPageLines();
        int rowcount = lineInfo.size();
        if (mLeftCursorMove) {
            // -mPageHeight is a sentinel that a real line bottom never reaches.
            top = -mPageHeight;// 从开始起正常情况下bottom不会比这个值小，
            bottom = this.mTopPadding;
            boolean ignoreParagraphHasNoWord = true;
            int tlindex = -1;
            for (int i = rowcount - 1; i >= 0; i--) {
                PrisTextLine textLine = lineInfo.get(i);
                int count = textLine.mTc.getParagraph(textLine.mParagraph).getWordUnitCount();
                if (count > 0 || !ignoreParagraphHasNoWord) {
                    // The scan stops at the first word-bearing line that lies above the top
                    // padding, so top ends as the bottom of the highest visible line.
                    if (textLine.mTop >= bottom) {// 保证bottom不低于右边页面的位置
                        top = textLine.mTop + textLine.mHeight;
                        tlindex = i;
                    } else {
                        break;
                    }
                }
            }
            // Exact match means the upward scan found no word-bearing line at or below the top
            // padding, so top still holds its -mPageHeight sentinel; comparing with a tolerance
            // avoids relying on float equality.
            if (Math.abs(top + mPageHeight) < 0.0000001f && pos == -1) {
                // 因开放式章节的问题，处在按下时页面上的上一页的位置，首行可能只是个占位行
                PrisTextLine tl = mCurDoublePageInfo.mLeftPage.getTextLine(0);
                top = tl.mTop + tl.mHeight;
                tlindex = -1;
            }
            boolean isFirstPage = item.isFirstPage();
            // On the chapter's first page the cursor is pinned unless a first line exists whose
            // top minus the cursor height reaches above the padding; line status -1 marks the
            // start boundary instead of turning the page.
            if (isFirstPage && tlindex <= 0 && !(tlindex == 0 && (top - mLeftCursor.getIntrinsicHeight() < bottom))) {
                probe.setLineStatus(-1);
            } else if (y < top) {
                probe.mIsNeedTurnPage = true;
                probe.mIsNextDirection = false;
                // A turn back is cancelled on the chapter's first page or when no page precedes
                // the first displayed one.
                if (tlindex <= 0 && pos <= 0) {// 说明是第一页
                    if (isFirstPage) {
                        probe.mIsNeedTurnPage = false;
                        return;
                    } else {
                        if (getPrePageByPage(mRecycler.findItemByPosition(pos)) == null) {
                            probe.mIsNeedTurnPage = false;
                            return;
                        }
                    }
                }
            }
        }
        if (mRightCursorMove) {
            bottom = mPageHeight;
            // Lines count as visible only down to the end of the content area or the page's own
            // bottom, whichever is higher.
            float tempBottom = Math.min(mPageContentHeight + mTopPadding, item.getTop() + item.getPageHeight());
            int tlindex = -1;
            for (int i = 0; i < rowcount; i++) {
                PrisTextLine textLine = lineInfo.get(i);
                int count = textLine.mTc.getParagraph(textLine.mParagraph).getWordUnitCount();
                if (count > 0) {
                    if (textLine.mTop + textLine.mHeight <= tempBottom) {
                        bottom = textLine.mTop;
                        tlindex = i;
                    } else {
                        break;
                    }
                }
            }
            // bottom still equal to mPageHeight means no fully visible word-bearing line was found
            // on the last child, so the bottom line of the child before it is used as the turn
            // threshold instead.
            if (pos == mRecycler.getChildCount() - 1 && rowcount > 0 && bottom == mPageHeight) {// 一般情况下bottom不会超过app的高度值（本身一直固定就是app高度值）
                PrisPageInfo pageInfo = mRecycler.findItemByPosition(pos - 1);
                if (pageInfo != null && pageInfo.isValid()) {
                    PrisTextLine line = pageInfo.getBottomLine();
                    bottom = line.mTop;
                }
            }
            boolean isLastPage = item.isLastPage();
            // On the last page the right cursor only gets line status 1 and never turns the page.
            if (isLastPage) {
                probe.setLineStatus(1);
                return;
            }
            if (y > bottom) {
                probe.mIsNeedTurnPage = true;
                probe.mIsNextDirection = true;
                // 说明是最后一页
                if (tlindex >= rowcount - 1 && pos >= mRecycler.getChildCount() - 1) {
                    if (isLastPage) {
                        probe.mIsNeedTurnPage = false;
                        return;
                    } else {
                        if (getNextPageByPage(mRecycler.findItemByPosition(pos)) == null) {
                            probe.mIsNeedTurnPage = false;
                            return;
                        }
                    }
                }
            }
            return;
        }
    }

    private void setCodeOffsetOnVitercalMode(float distance, float x, float y) {
        // 水平移动触点所在代码段落的所有行，并限制在可显示范围内
        PrisPageInfo item = getPageByPoint(x, y);
        if (item == null || !item.isValid()) {
            return;
        }
        float paddingLeft = this.mLeftPadding;
        float lineWidth = this.mPageWidth;
        RectF rectF = new RectF();
        List<PrisTextLine> list = item.getPageLines();
        int lineIndex = -1;
        for (int index = 0; index < list.size(); index++) {
            PrisTextLine textLine = list.get(index);
            float left = textLine.mLeft + paddingLeft;
            float right = lineWidth;
            float top = textLine.mTop;
            float bottom = textLine.mHeight + textLine.mTop + textLine.getTotalBottomGap();
            rectF.set(left, top, right, bottom);
            if (rectF.contains(x, y)) {
                lineIndex = index;
                break;
            }
        }
        if (lineIndex > -1) {
            List<PrisTextLine> tempList = new ArrayList<PrisTextLine>();
            int pageIndex = getPagePosition(x, y);
            int size = mRecycler.getChildCount();
            // Lines of all pages above the touched one are gathered, so lineIndex is shifted into
            // one list that can follow a code paragraph across pages.
            for (int index = 0; index < pageIndex; index++) {
                PrisPageInfo info = mRecycler.findItemByPosition(index);
                List<PrisTextLine> temp = info.getPageLines();
                tempList.addAll(temp);
                // Always true inside this loop.
                if (index < pageIndex) {
                    lineIndex = lineIndex + temp.size();
                }
            }
            int count = tempList.size();
            float maxCodeWidth = mMaxCodeWidth;
            float rightPadding = mRightPadding;
            float leftLimit;
            // leftLimit lets the widest code line scroll until its right end meets the right
            // padding; mLeft is kept between leftLimit and 0.
            leftLimit = mPageWidth - rightPadding - maxCodeWidth - paddingLeft;
            int paraIndex = mCodeTextParagraphIndex;
            PrisTextLine tl = null;
            // From the touched line, shifting goes up and then down while lines stay in
            // mCodeTextParagraphIndex, stopping at the first other paragraph.
            for (int i = lineIndex; i >= 0; i--) {
                tl = tempList.get(i);
                if (tl.mParagraph == paraIndex) {
                    tl.mLeft += distance;
                    if (tl.mLeft > 0) {
                        tl.mLeft = 0.0F;
                    } else if (tl.mLeft < leftLimit) {
                        tl.mLeft = leftLimit;
                    }
                } else {
                    break;
                }
            }
            for (int i = lineIndex + 1; i < count; i++) {
                tl = tempList.get(i);
                if (tl.mParagraph == paraIndex) {
                    tl.mLeft += distance;
                    if (tl.mLeft > 0) {
                        tl.mLeft = 0.0F;
                    } else if (tl.mLeft < leftLimit) {
                        tl.mLeft = leftLimit;
                    }
                } else {
                    break;
                }
            }
        }
    }

    public PrisPageInfo getCurrentPage() {
        if (mCurDoublePageInfo.mLeftPage.isValid()) {
            PrisTextChapter tc = mCurDoublePageInfo.mLeftPage.getTopTc();
            PrisPageInfo info = tc.getPageInfos().get(mCurDoublePageInfo.mLeftPage.mIndex);
            return info;
        }
        return null;
    }

    /**
     * 滚动模式: 屏幕上显示的页成为当前页, 前后页随之准备好。
     * 返回值：0 没有变化，1 同一章节内，2 到了另一章节
     */
    public int setCurrentPage(PrisPageInfo page) {
        if (page == null || !page.isValid() || page.isSame(mCurDoublePageInfo.mLeftPage)) {
            return 0;
        }
        int oldIndex = getChapterIndex(mCurDoublePageInfo.mLeftPage);
        String oldChapterId = getCurrentChapterId();
        mCurDoublePageInfo.mLeftPage.assign(page);
        getPrePage();
        getNextPage();
        return oldIndex == getChapterIndex(page) && TextUtils.equals(oldChapterId, getCurrentChapterId()) ? 1 : 2;
    }

    @Override
    public PointF getCurrentPagePercentInChapter() {
        // Returns the word percentages of the page's first line start and last line end as x and
        // y, or null with no valid page.
        if (mCurDoublePageInfo != null && mCurDoublePageInfo.isValid()) {
            float start = getWordPercentInChapter(mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getTopLine().mStart);
            float end = getWordPercentInChapter(mCurDoublePageInfo.mLeftPage.getBottomLine().mParagraph,
                    mCurDoublePageInfo.mLeftPage.getBottomLine().mEnd);
            return new PointF(start, end);
        } else {
            return null;
        }
    }

    @Override
    public boolean setChapterFirstPageToppadding(float padding) {
        return false;
    }

    static class TagBeginPosition {
    }

    /**
     * Chapter, paragraph and word where a new selection began.
     */
    static class BookNotePoint {
        int mChapterIndex;
        int mParagraph;
        int mWord;
    }



    /**
     * A paragraph of -1 means no turnover adjustment applies.
     */
    private static class TurnOverInfo {
        private int paragraph = -1;
        private int word = 0;
        private String chapterId = "";
    }


    /**
     * Word and unit index of a selection bound found by the English or sentence searches.
     */
    static class RelatedPosition {
        int mWordIndex;
        int mUnitIndex;
    }

    private class GetPageContentCountListener implements IGetChapterContentListener {
        IGetPageCountCallback mGetPageListener;

        public GetPageContentCountListener(String chapterId, IGetPageCountCallback getPageListener) {
            mGetPageListener = getPageListener;
        }

        @Override
        public void onGetChapterContent(final String chapterId, final PrisTextChapter tc) {
            // Results that arrive after the factory is destroyed are dropped so no layout runs on
            // released state.
            if (mIsDestroy) {
                return;
            }

            if (tc != null) {
                new AsyncTask<PrisTextChapter, Void, Integer>() {

                    @Override
                    protected Integer doInBackground(PrisTextChapter... params) {
                        int pageCount = 0;
                        try {
                            final PrisTextChapter curTc = params[0];

                            if (curTc != null) {
                                // Chapter layout has to finish before page layout, because the page count is read
                                // from the laid-out pages.
                                layoutChapter(curTc);
                                layoutPage(curTc);
                                pageCount = curTc.getPageInfoCount();
                            }
                            if (mPageCountHelp != null) {
                                PageCountEntity pageCountEntity = new PageCountEntity();
                                pageCountEntity.setChapterId(chapterId);
                                pageCountEntity.setPageCount(pageCount);
                                // The page count is stored along with a copy of the config, since the count holds
                                // only for those layout settings.
                                pageCountEntity.setConfigContainer(mConfigSet.getCopy());
                                mPageCountHelp.updatePageCountCache(pageCountEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return pageCount;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        if (mIsDestroy) {
                            return;
                        }

                        if (mGetPageListener != null) {
                            mGetPageListener.onGetPageCount(chapterId, result, false);
                        }
                    }
                }.execute(tc);
            }

        }

        @Override
        public boolean onGetChapterType(String chapterId, int type) {
            if (mIsDestroy) {
                return false;
            }
            if (mGetPageListener != null) {
                // A chapter whose type is reported gets a fixed page count of 15, marked by the last
                // argument true.
                mGetPageListener.onGetPageCount(chapterId, 15, true);
            }
            return false;
        }
    }

    public abstract class BaseRecycle implements Recycle<PrisPageInfo> {
        protected LinkedList<PrisPageInfo> mDisplayPageList = new LinkedList<PrisPageInfo>();

        public PrisPageInfo findCurrentItem() {
            return getCurrentPage();
        }

        public Iterator<PrisPageInfo> iterator() {
            return mDisplayPageList.iterator();
        }

        public void addFirst(PrisPageInfo page) {
            if (page == null) {
                return;
            }
            // The view holder is cleared on every insert, so a page that comes back into the list never
            // keeps a stale view.
            page.setViewHolder(null);
            mDisplayPageList.addFirst(page);
        }

        public void addLast(PrisPageInfo page) {
            if (page == null) {
                return;
            }
            page.setViewHolder(null);
            mDisplayPageList.addLast(page);
        }

        public void addPage(PrisPageInfo page) {
            if (page == null) {
                return;
            }
            page.setViewHolder(null);
            mDisplayPageList.add(page);
        }

        public boolean setForAnchor(PrisPageInfo page) {
            if (page != null) {
                page.setAnchor(true);
                // Integer.MIN_VALUE marks an unset position; a value already set is kept so the current
                // scroll offset is not lost.
                if (page.getTop() == Integer.MIN_VALUE) {
                    page.setTop(needTopPadding(page) ? (int) mTopPadding : 0);
                }
                if (page.getLeft() == Integer.MIN_VALUE) {
                    page.setLeft(0);
                }

                return true;
            }
            return false;
        }

        public abstract void setPage(PrisPageInfo page, int flag);

        public void setPage(int index, PrisPageInfo newPage, int flag) {
            int count = getChildCount();
            if (flag == 0) {
                mRenderPage.removePages(0, count);
                setForAnchor(newPage);
                addPage(newPage);
                return;
            }


            PrisPageInfo matchPage = findItemByPosition(index);
            //如果上一页或当前页没有展示在屏幕上， 则不进行处理
            if (matchPage == null) {
                return;
            }

            // The anchor is the page on the kept side of the replaced slot; if that index falls off
            // either end of the list, it is stepped back by flag so it stays inside the list.
            int anchorIndex = index - flag;
            if (anchorIndex < 0 || anchorIndex == count) {
                anchorIndex += flag;
            }

            setForAnchor(mDisplayPageList.get(anchorIndex));

            // For flag 1 the pages from index to the end are dropped, for flag -1 those from the start
            // through index, so the new page joins the side that was removed.
            int startIndex = index, endIndex = count;
            if (flag == -1) {


                startIndex = 0;
                endIndex = index + 1;
            }

            mRenderPage.removePages(startIndex, endIndex);
            if (flag == -1) {
                addFirst(newPage);
            } else {
                addLast(newPage);
            }
            return;
        }

        public boolean setPageType(int position, int flag) {
            if (position > -1 && position < getChildCount()) {
                PrisPageInfo curValue = mDisplayPageList.get(position);

                PrisTextChapter tc = curValue.getTopTc();
                tc.setType(flag);

                return true;
            }

            return false;
        }

        public void clear() {
            Iterator<PrisPageInfo> it = mDisplayPageList.iterator();
            while (it.hasNext()) {
                PrisPageInfo item = it.next();
                item.setViewHolder(null);
            }
            mDisplayPageList.clear();
        }

        public PrisPageInfo findItemByPosition(int position) {
            if (position > -1 && position < getChildCount()) {
                return mDisplayPageList.get(position);
            }

            return null;
        }

        public PrisPageInfo getFirstItem() {
            if (mDisplayPageList.isEmpty()) {
                return null;
            }
            return mDisplayPageList.getFirst();
        }

        public PrisPageInfo getLastItem() {
            if (mDisplayPageList.isEmpty()) {
                return null;
            }
            return mDisplayPageList.getLast();
        }

        /**
          * Position 0 and the last position go through removeFirst and removeLast; other positions use
          * the indexed remove. An empty list throws here.
          */
        public PrisPageInfo removeItemByPosition(int position) {
            if (position == 0) {
                return mDisplayPageList.removeFirst();
            }
            int lastPosition = mDisplayPageList.size() - 1;
            if (position == lastPosition) {
                return mDisplayPageList.removeLast();
            }
            return mDisplayPageList.remove(position);
        }

        public boolean isEmpty() {
            return mDisplayPageList.isEmpty();
        }

        public int getChildCount() {
            return mDisplayPageList.size();
        }

        public int findItemIndex(PrisPageInfo page) {

            if (page != null) {
                Iterator<PrisPageInfo> it = iterator();
                int i = 0;
                while (it.hasNext()) {
                    PrisPageInfo item = it.next();
                    if (item.isSame(page)) {
                        return i;
                    }
                    i++;
                }
            }
            return -1;
        }

        public int getChapterIndex(PrisPageInfo pageInfo) {
            return NEBookPageFactory.this.getChapterIndex(pageInfo);
        }
    }

    public final class VerticalRecycle extends BaseRecycle {
        public void setPage(PrisPageInfo newPage, int flag) {
            //因为要判断是否是同一章
            if (newPage == null || !newPage.isValid() || newPage.getTopTc() == null) {
                return;
            }

            if (mDisplayPageList.size() == 0) {
                return;
            }

            int count = getChildCount();
            PrisPageInfo matchPage;
            PrisTextChapter tNew = newPage.getTopTc();
            String newChapterId = tNew.getChapterId();

            if (flag == 0) {
                for (int i = 0; i < count; i++) {
                    matchPage = mDisplayPageList.get(i);
                    PrisTextChapter tMatch = matchPage.getTopTc();
                    String matchChapterId = tMatch.getChapterId();
                    // Two null chapter ids count as the same chapter; a null id never equals a non-null one.
                    boolean isSameChapter =
                                    (matchChapterId == null && newChapterId == null) || (matchChapterId != null && matchChapterId.equals(newChapterId));
                    // Only a page with the same chapter index, chapter id and page index passes its vertical
                    // offset on, so a relayout keeps the reader's scroll place.
                    if (tMatch.getChapterIndex() == tNew.getChapterIndex() && matchPage.mIndex == newPage.mIndex && isSameChapter) {
                        if (matchPage.getTop() != Integer.MIN_VALUE) {
                            int deltaTop = 0;

                            // The offset is moved by the top padding when only one of the two pages needs it, so
                            // the visible text stays where it was.
                            if (needTopPadding(matchPage)) {
                                deltaTop -= mTopPadding;
                            }

                            if (needTopPadding(newPage)) {
                                deltaTop += mTopPadding;
                            }

                            newPage.setTop(matchPage.getTop() + deltaTop);
                        }


                        break;
                    }
                }
                mRenderPage.removePages(0, count);
                setForAnchor(newPage);
                addPage(newPage);
                return;
            }


            boolean isOk = false;
            int startIndex = 0, endIndex = -1, stepIndex = 0;
            if (flag == -1) {
                startIndex = 0;
                endIndex = count;
            } else {
                startIndex = count - 1;
            }

            // The loop walks toward the replaced side: for flag -1 from index 0 up to count, otherwise
            // from the last index down to 0, because i moves by -flag.
            for (int i = startIndex; i != endIndex; i -= flag) {
                matchPage = mDisplayPageList.get(i);
                PrisTextChapter tMatch = matchPage.getTopTc();
                String matchChapterId = tMatch.getChapterId();
                boolean isSameChapter =
                                (matchChapterId == null && newChapterId == null) || (matchChapterId != null && matchChapterId.equals(newChapterId));
                // The same instance is already in place, so it is only counted toward the anchor step and
                // left unchanged.
                if (matchPage == newPage) {
                    stepIndex -= flag;
                    isOk = true;
                    continue;
                }

                if (tMatch.getChapterIndex() != tNew.getChapterIndex()) {
                    continue;
                }

                // A page of the same chapter index and chapter id takes on the new page's content through
                // assign, without a new list entry.
                if (isSameChapter) {
                    matchPage.assign(newPage);
                    isOk = true;
                    stepIndex -= flag;
                    continue;
                }
            }

            // When nothing in the list matches the new page, the list and the anchor stay as they are.
            if (!isOk) {
                return;
            }

            // stepIndex grows by -flag for each matched page, so its size is the number of pages that
            // were matched.
            int anchorIndex = stepIndex;
            if (anchorIndex < 0 || anchorIndex == count) {
                anchorIndex += flag;
            }

            setForAnchor(mDisplayPageList.get(anchorIndex));

            // For flag other than -1, endIndex is still -1 here, so the render side gets the range from
            // count - 1 down to -1.
            mRenderPage.removePages(startIndex, endIndex);
            return;
        }

        public PrisPageInfo getItemForPosition(int position) {
            PrisPageInfo temp = null;
            int count = mDisplayPageList.size();
            // An empty list is filled with the current page first, whatever position was asked for,
            // unless the current left page is not valid.
            if (count == 0) {
                if (mCurDoublePageInfo.mLeftPage.isValid() == false) {
                    return null;
                }
                temp = getCurrentPage();
                addPage(temp);
                return temp;
            }


            // Any negative position adds the page before the first one to the front; position == count
            // adds the next page after the last one to the end.
            if (position < 0) {
                temp = getPrePageByPage(mDisplayPageList.getFirst());
                addFirst(temp);
                return temp;
            }

            int delt = count - 1;
            if (position < delt) {
                return mDisplayPageList.get(position);
            } else if (position == delt) {
                return mDisplayPageList.getLast();
            } else if (position == count) {
                temp = getNextPageByPage(mDisplayPageList.getLast());
                addLast(temp);
                return temp;
            }

            // Positions above count return null and add nothing.
            return null;
        }

        /**
          * A vertical offset returns the full delta as consumed; the horizontal one returns 0.
          */
        public int offsetItem(int position, int delt) {
            PrisPageInfo matchPage = mRecycler.findItemByPosition(position);
            matchPage.setTop(matchPage.getTop() + delt);
            return delt;
        }

    }

    public final class HorizontalRecycle extends BaseRecycle {
        public void setPage(PrisPageInfo newPage, int flag) {
            //因为要判断是否是同一章
            if (newPage == null || !newPage.isValid() || newPage.getTopTc() == null) {
                return;
            }

            if (mDisplayPageList.size() <= 0) {
                return;
            }


            int count = getChildCount();

            PrisPageInfo matchPage;
            PrisTextChapter tNew = newPage.getTopTc();
            String newChapterId = tNew.getChapterId();

            // Horizontal setPage handles only flag 0; other flags change nothing.
            if (flag == 0) {
                for (int i = 0; i < count; i++) {
                    matchPage = mDisplayPageList.get(i);
                    PrisTextChapter tMatch = matchPage.getTopTc();
                    String matchChapterId = tMatch.getChapterId();
                    boolean isSameChapter =
                                    (matchChapterId == null && newChapterId == null) || (matchChapterId != null && matchChapterId.equals(newChapterId));
                    if (tMatch.getChapterIndex() == tNew.getChapterIndex() && matchPage.mIndex == newPage.mIndex &&
                                    isSameChapter) {
                        if (matchPage.getLeft() != Integer.MIN_VALUE) {
                            newPage.setLeft((matchPage.getLeft()));
                        }


                        break;
                    }
                }
                mRenderPage.removePages(0, count);
                // A horizontal page with no known left offset starts at 0.
                if (newPage.getLeft() == Integer.MIN_VALUE) {
                    newPage.setLeft(0);
                }

                addPage(newPage);

                return;
            }

        }

        /**
          * The blank chapter is given the index one below the current page's chapter, so it sorts
          * before it.
          */
        private PrisPageInfo generateEmptyPage(PrisPageInfo curPage) {
            PrisTextChapter blankTc = generateBlankChapter(-1003, "", 0);
            if (curPage.isValid()) {
                blankTc.setChapterIndex(curPage.getTopTc().getChapterIndex() - 1);
            }
            return blankTc.getPageInfos().get(0);
        }

        public PrisPageInfo getItemForPosition(int position) {
            PrisPageInfo temp = null;
            int count = mDisplayPageList.size();

            if (count == 0) {
                temp = getCurrentPage();

                if (temp == null) {
                    return null;
                }

                if (temp.isValid() == false) {
                    return null;
                }

                addPage(temp);

                return temp;
            }

            if (position < 0) {
                PrisPageInfo curPage = mDisplayPageList.getFirst();
                temp = getPrePageByPage(curPage);
                // Going back past the first page inserts a blank page so horizontal paging always has
                // something to show.
                if (temp == null && curPage != null) {
                    temp = generateEmptyPage(curPage);
                }
                addFirst(temp);
                return temp;
            }

            int delt = count - 1;
            if (position < delt) {
                return mDisplayPageList.get(position);
            } else if (position == delt) {
                return mDisplayPageList.getLast();
            } else if (position == count) {
                PrisPageInfo curPage = mDisplayPageList.getLast();
                temp = getNextPageByPage(curPage);
                // A blank page is added after the end only when the last shown page is the book's last
                // page.
                if ((temp == null) && isLastPage(curPage)) {
                    temp = generateEmptyPage(curPage);
                }
                addLast(temp);
                return temp;
            }

            return null;
        }

        public int offsetItem(int position, int delt) {
            PrisPageInfo matchPage = mRecycler.findItemByPosition(position);
            matchPage.setLeft(matchPage.getLeft() + delt);
            return 0;
        }

    }

    class LoadImage extends AsyncTask<Void, Void, Bitmap> {

        boolean mNeedOriginalImage;
        String mImageUrl;
        float mWidth;
        float mHeight;
        String mChapterId;
        int mPageIndex;

        public LoadImage(String imgUrl, boolean needOriginalImage, float width, float height, String chapterId, int pageIndex) {
            mImageUrl = imgUrl;
            mNeedOriginalImage = needOriginalImage;
            mWidth = width;
            mHeight = height;
            mChapterId = chapterId;
            mPageIndex = pageIndex;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (mIsDestroy) {
                return null;
            }

            try {
                if (mNeedOriginalImage) {
                    return mBookReadHelp.obtainOriginalImage(mImageUrl);
                } else {
                    return mBookReadHelp.obtainImage(mImageUrl, mWidth, mHeight);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (mIsDestroy) {
                return;
            }
            if (result != null) {
                try {
                    // The image is cached before it leaves the loading map, so a redraw finds it ready.
                    mImageCache.put(mImageUrl, result);
                    mImgLoadingMap.remove(mImageUrl);
                    if (isFlipScrollMode()) {
                        String preId = getChapterId(mPreDoublePageInfo.getLeftTopChapterIndex());
                        String curId = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId();
                        String nextId = getChapterId(mNextDoublePageInfo.getLeftTopChapterIndex());

                        PrisPageInfo findPageInfo = null;
                        // In scroll mode only the first shown page of the image's chapter is checked; a redraw
                        // happens only when its page index matches the one that asked for the image.
                        for (Iterator i = mRecycler.mDisplayPageList.iterator(); i.hasNext(); ) {
                            PrisPageInfo info = (PrisPageInfo) i.next();
                            if (mChapterId.equals(info.getTopTc().getChapterId())) {
                                findPageInfo = info;
                                break;
                            }
                        }

                        if (findPageInfo != null && findPageInfo.mIndex == mPageIndex) {
                            mRenderPage.renderCurrentPage();
                        }
                    } else {
                        String curId = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId();
                        int curIndex = mCurDoublePageInfo.mLeftPage.mIndex;
                        // In page mode the redraw happens only if the image belongs to the page now shown.
                        if (!mChapterId.equals(curId) || mPageIndex != curIndex) {
                            return;
                        }

                        mRenderPage.renderCurrentPage();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class LoadChapterTask extends AsyncTask<Void, Void, PrisTextChapter>
    {

        private String mChapterId = null;

        private PrisTextChapter mTextChapter;

        private int pageHeight;

        private int pageContentHeight;

        private float lineGap;

        public LoadChapterTask(String chapterId, PrisTextChapter textChapter)
        {
            super();

            this.mChapterId = chapterId;
            this.mTextChapter = textChapter;
        }

        public int getType()
        {
            return mTextChapter.getType();
        }

        public void setPageInfo(int h, int c, float lg)
        {
            this.pageHeight = h;
            this.pageContentHeight = c;
            this.lineGap = lg;
        }

        @Override
        protected PrisTextChapter doInBackground(Void... params)
        {

            PrisTextChapter result = null;
            try
            {
                BookCatalog navPoint = mBookTOCManager.getSpineNavPoint(mChapterId);

                PrisTextChapter textChapter = mTextChapter;

                // 只有一个段落且样式标签为 6~11 时，改为 -1002 类型
                if (textChapter.getParagraphCount() == 1 && textChapter.getType() == -1000) {
                    byte tag = textChapter.getParagraph(0).getCssStyle(mIsNight).getTag();
                    if (tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10 || tag == 11) {
                        textChapter.setType(-1002);
                    }
                }

                textChapter.setChapterId(mChapterId);
                textChapter.setChapterIndex(navPoint.mOrder);

                if (mBookReadHelp != null) {
                    if (mBookReadHelp.needChapterParagraph()) {
                        int count = textChapter.getParagraphCount();
                        for (int i = 0; i < count; i++) {
                            mBookReadHelp.onGetParagraph(textChapter.getParagraph(i));
                        }
                    }
                }

                // 排版
                layoutChapter(textChapter);

                // 分页
                layoutPage(textChapter);

                // 计算页面高度
                calculatePageHeight(textChapter, pageHeight, pageContentHeight, lineGap);

                // 加载笔记
                loadBookNotes(textChapter);
                result = textChapter;
            } catch (Exception e)
            {
                result = null;
                NTLog.e("NEBookPageFactory", "load chapter = " + mChapterId + " error:" + e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(PrisTextChapter result)
        {
            // After destroy the callback does nothing, not even recycle or map removal, so a late
            // result is simply dropped.
            if (mIsDestroy)
                return;

            LoadChapterTask t = null;
            synchronized (mTaskLock)
            {
                // Removing under mTaskLock decides ownership: a null result here means the task
                // map was cleared while loading, so this task must recycle its chapter instead of
                // publishing it.
                t = mTaskMap.remove(mChapterId);
            }

            if (t != null)
            {
                if (result != null)
                {
                    if (result.isNormalAndTitlePage())
                    {
                        addChapterToCache(result);
                    }
                }

                // 是否需要 -- 与正在加载的点击所在章节一致(此时已经加载完成)，也要与当前章节ID判断是否一致
                String chapterId = getCurrentChapterId();
                boolean loaded = (result != null) && result.isNormalAndTitlePage() && mChapterId != null;
                // With no flip direction the current chapter id may be null, so it is
                // null-checked; otherwise mChapterId is proven non-null by loaded and is the
                // receiver of equals.
                boolean needLoad = mFlipDirection == 0 ? (loaded && chapterId != null && chapterId.equals(mChapterId)) : (loaded && mChapterId.equals(chapterId));
                if (needLoad)
                {
                    PrisTextChapter chapter = result;
                    int pNum;
                    int wNum;

                    // 不需要调整段与词
                    if (mFlipDirection == 0)
                    {
                        pNum = mCurDoublePageInfo.mLeftPage.getTopLine().mParagraph;
                        wNum = mCurDoublePageInfo.mLeftPage.getTopLine().mStart;
                    }
                    else
                    {
                        PrisPageInfo p = mCurDoublePageInfo.mLeftPage;
                        pNum = p.getTopLine().mParagraph;
                        wNum = p.getTopLine().mStart;
                    }

                    boolean needCurPage = false;
                    if (mNeedJumpChapterId != null && mNeedJumpChapterId.equals(chapterId)) // 需跳转章节
                    {
                        needCurPage = true;

                        if (mNeedJumpParagraph >= 0 && mNeedJumpWord >= 0) // 章节跳转
                        {
                            pNum = mNeedJumpParagraph;
                            wNum = mNeedJumpWord;
                            int pAll = chapter.getParagraphCount();

                            // Clamps a stale jump target to the last paragraph and word of the
                            // loaded chapter, so a saved position from a longer chapter still
                            // lands on a valid word; an empty paragraph falls back to word 0.
                            if (pNum >= pAll)
                            {
                                pNum = pAll - 1;
                            }

                            int wAll = chapter.getParagraph(pNum).getWordUnitCount();
                            if (wNum >= wAll)
                            {
                                wNum = wAll > 0 ? (wAll - 1) : 0;
                            }
                        }
                        else if (mNeedJumpPercentInChapter > 0) // 按百分比跳转
                        {
                            int[] ia = getParagraphAndWordByChapterIdAndPercent(mChapterId, mNeedJumpPercentInChapter, chapter);
                            if (ia != null)
                            {
                                pNum = ia[0];
                                wNum = ia[1];
                            }
                        }

                        // Jump data and turnover state are cleared once consumed, so a later
                        // chapter load does not jump again.
                        clearNeedJumpData();
                        turnoverClear();
                    } else
                    {
                        TurnOverInfo adjustInfo = turnoverAdjust(mChapterId, result);
                        if (adjustInfo.paragraph > -1)
                        {
                            // 调整段
                            pNum = adjustInfo.paragraph;

                            // 调整词
                            wNum = adjustInfo.word;

                            // 更新章节
                            chapter = getChapterFromCache(adjustInfo.chapterId);

                            needCurPage = true;
                        }

                        if (!needCurPage) {
                            // 非翻页触发或加载完毕
                            if (mTurnOverChapterQueue.isEmpty() || mTaskMap.isEmpty())
                                needCurPage = true;
                        }
                    }

                    if (needCurPage)
                    {
                        try
                        {
                            getCurPage(chapter, pNum, wNum, false);
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    boolean needUpdate = false;
                    if (loaded)
                    { // 缓存
                        // A loaded chapter that is not the current one may still feed the
                        // neighbouring pages; a relayout is requested only when those pages or a
                        // turnover adjustment changed.
                        needUpdate = isOtherPageNeeLoad2(mChapterId, result, getCurrentPage());

                        TurnOverInfo adjustInfo = turnoverAdjust(mChapterId, result);
                        if (adjustInfo.paragraph > -1)
                        {
                            needUpdate = true;
                            try
                            {
                                getCurPage(getChapterFromCache(adjustInfo.chapterId), adjustInfo.paragraph, adjustInfo.word, false);
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if (needUpdate)
                        {
                            mRenderPage.requestLayoutPage();
                        }
                    }
                }
            }
            else
            { // 已清空 - 释放
                if (result != null)
                {
                    result.recycle();
                }
            }

            // Cancels the finished task; the result has already been handled above.
            cancel(true);
        }

    }
}
