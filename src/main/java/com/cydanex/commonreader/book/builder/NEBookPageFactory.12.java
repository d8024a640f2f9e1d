package com.cydanex.commonreader.book.builder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.INoteAndMarkHelp;
import com.cydanex.commonreader.R;
import com.cydanex.commonreader.book.model.BookCatalog;
import com.cydanex.commonreader.book.model.BookNote;
import com.cydanex.commonreader.book.model.PositionInfo;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import com.cydanex.commonreader.book.model.TextChapterBase;
import com.cydanex.commonreader.book.util.BookUtils;
import com.cydanex.commonreader.log.NTLog;
import java.util.ArrayList;
import java.util.List;

public class NEBookPageFactory implements IBookPageFactory {
    TagBeginPosition mTagBeginPosition;

    private List<RectF> mMarkRects;

    private Context mContext;
    private IBookReadHelp mBookReadHelp;
    private INoteAndMarkHelp mNoteAndMarkHelp;

    // 是否是夜间模式
    private boolean mIsNight;
    private boolean mImageNeedShadow;
    private int mImageShadowColor;
    private float mNormalImageFrameWidth;
    private int mNormalImageFrameColor;
    private float mTitlePageLeftPadding;
    private float mTitlePageRightPadding;
    private float mTitlePageTopPadding;
    private float mTitlePageBottomPadding;
    private int mTitlePageBg;
    private float mTitlePageLineGap;
    private Paint mImageShadowPaint;
    private Paint mTitlePaint;

    // 页面的宽和高
    private int mPageWidth;
    private int mPageHeight;

    private int mTitleColor;

    private int mEditTagInfoMode = -1;      // 当前标签的状态值
    private boolean mDrawBookMark = true;   // 是否绘制书签

    private PrisDoublePageInfo mCurDoublePageInfo;

    private int mAddTagMode = 0;
    private Drawable mLeftCursor;
    private Drawable mRightCursor;

    // 当前选中的标签
    private BookNote mTagInfo;

    boolean mLeftCursorVisible = true;
    boolean mRightCursorVisible = true;

    // 书籍章节对象
    private BookTOCManager mBookTOCManager;
    private BookNote mSpecialBookNote;

    private IRenderPage mRenderPage;

    static class RelatedPosition {
        int mUnitIndex;
        int mWordIndex;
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
}
