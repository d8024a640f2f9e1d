/*
 * Lays out a text one character at a time into justified rows and draws it on a canvas. Text given
 * to setAllText is laid out only in onMeasure or onSizeChanged, and only when the width differs
 * from the stored mWidth. Each layout pass clears mLineInfoList and feeds every character to
 * calculateWord, with a newline adding an empty row. calculateWord appends the character to the
 * last row; when it does not fit, it stretches that row to full width and starts a new one,
 * carrying the previous character along so a punctuation mark does not open a row. onDraw paints
 * each stored entry at its saved position.
 */
package com.galtavia.reader.ui.widget.role;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galtavia.reader.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareContentView extends View {

    private float mTextSize;
    private int mNormalTextColor;
    /**
     * Extra gap below each row; it is part of mLineHeight but is left out once from the total
     * height.
     */
    private float mLineSpacing;

    private TextPaint mNormalPaint;

    private int mHeight;
    private int mWidth;

    /**
     * Row pitch: the font's bottom minus top plus mLineSpacing; row n has its baseline at
     * mBaseLine + n * mLineHeight.
     */
    private float mLineHeight;
    private float mBaseLine;

    private CharSequence mShowString;

    /**
     * Matches one character of any Unicode punctuation category.
     */
    private final String PUNCATUATION_REGEX = "\\p{P}";
    /**
     * A single space; runs of it at the start of a row are left unstretched during justification.
     */
    private final String STR_BLANK = " ";

    /**
     * One laid-out character: drawX is its left edge, drawY its baseline, width its measured
     * advance.
     */
    private class WordInfo {
        public String word;
        public float drawX;
        public float drawY;
        public float width;
        public boolean isSelected;
        public boolean isReplaced;
    }

    /**
     * Entries of one row, left to right; an empty LineInfo at the end of the list stands for a
     * newline.
     */
    private class LineInfo {
        public List<WordInfo> line = new ArrayList<>();
    }

    /**
     * Rows from top to bottom; a row's index fixes its baseline.
     */
    private List<LineInfo> mLineInfoList = new ArrayList<>();

    public ShareContentView(Context context) {
        this(context, null);
    }

    public ShareContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareContentView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVew(attrs);
    }

    /**
     * Must run before any layout, since calculateWord relies on mNormalPaint and the row metrics
     * set here.
     */
    private void initVew(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.ShareContentView);
        // The defaults are 18sp, a colour resource and 8dp.
        mTextSize = typedArray.getDimension(
                R.styleable.ShareContentView_shareTextSize, sp2px(18));
        mNormalTextColor = typedArray.getColor(
                R.styleable.ShareContentView_shareNormalTextColor, getResources().getColor(R.color.text_color_442714));
        mLineSpacing = typedArray.getDimension(
                R.styleable.ShareContentView_shareLineSpacing, dp2px(8));
        typedArray.recycle();

        mNormalPaint = new TextPaint();
        mNormalPaint.setColor(mNormalTextColor);
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setTextSize(mTextSize);
        mLineInfoList.clear();
        // Example: font top -30, bottom 8 and 8 of spacing give rows 46 tall.
        mLineHeight = mNormalPaint.getFontMetrics().bottom - mNormalPaint.getFontMetrics().top + mLineSpacing;
        // Baseline of the first row from the view's top; with descent 7 in that example, 46 - 7 -
        // 8 = 31.
        mBaseLine = mLineHeight - mNormalPaint.getFontMetrics().descent - mLineSpacing;
    }

    /**
     * Only stores the text; the next layout happens when onMeasure or onSizeChanged sees a new
     * width.
     */
    public void setAllText(CharSequence content) {
        mShowString = content;
    }

    /**
     * Places one entry after the last row's last entry when it fits strictly inside the remaining
     * width; otherwise it justifies that row and opens a new one. A row left empty by a newline is
     * dropped first, so the entry opens a row at that index. Empty strings are ignored.
     */
    private void calculateWord(String word, boolean isSelected, boolean isReplaced) {
        if (TextUtils.isEmpty(word)) {
            return;
        }

        float maxWidth = mWidth - getPaddingLeft() - getPaddingRight();
        float wordWidth = mNormalPaint.measureText(word);
        LineInfo curLine = null;
        WordInfo preWord = null;
        if (!mLineInfoList.isEmpty()) {
            curLine = mLineInfoList.get(mLineInfoList.size() - 1);
            if (!curLine.line.isEmpty()) {
                preWord = curLine.line.get(curLine.line.size() - 1);

                // the word no longer fits: justify the current line
                if (!(maxWidth - preWord.drawX - preWord.width > wordWidth)) {
                    int startNum = 0; //起始空格个数

                    // Leading blanks are skipped, so indentation keeps its width and is not
                    // stretched. The first entry after them stays put, so a line with no gap to
                    // spread (all blanks, or one entry after them) is left as it is.
                    while (startNum < curLine.line.size() - 1 && curLine.line.get(startNum).word.equals(STR_BLANK)) {
                        startNum++;
                    }

                    //行内空格区间数量为总数-1
                    float averageLength = (maxWidth - preWord.drawX - preWord.width) / (curLine.line.size() - 1 - startNum);

                    // Entry i moves by averageLength times its distance from the first stretched
                    // entry, so the last one ends where the free space ran out: 12 px free over
                    // four entries gives shifts of 4, 8 and 12.
                    for (int i = startNum + 1; i < curLine.line.size(); i++) {
                        curLine.line.get(i).drawX += averageLength * (i - startNum);
                    }

                    // With no previous entry, the new character goes to the branches that open a
                    // new row.
                    preWord = null;
                }
            } else {
                // The row came from a newline; removing it lets baseY below reuse its index, and
                // curLine still refers to it, so the checks below see an empty row.
                mLineInfoList.remove(curLine);
            }
        }
        // Baseline for a new row at index size: the third row (size 2) sits at mBaseLine + 2 *
        // mLineHeight.
        float baseY = mBaseLine + mLineHeight * mLineInfoList.size();
        WordInfo wordInfo = new WordInfo();
        wordInfo.word = word;
        wordInfo.width = wordWidth;
        wordInfo.isSelected = isSelected;
        wordInfo.isReplaced = isReplaced;
        if (curLine != null) {
            if (preWord != null) {
                wordInfo.drawY = preWord.drawY;
                // Fits: placed right after the previous entry on its baseline, with gaps added
                // only at justification.
                wordInfo.drawX = preWord.drawX + preWord.width;
                curLine.line.add(wordInfo);
            } else if (isPunctuation(word) && !curLine.line.isEmpty()) {
                // This is the line just justified. After a newline (the empty line was dropped)
                // the mark starts the new paragraph's line itself.
                curLine = mLineInfoList.get(mLineInfoList.size() - 1);
                if (curLine != null && !curLine.line.isEmpty()) {
                    int punctuationPosition = curLine.line.size() - 1; //标点所在位置

                    preWord = curLine.line.get(punctuationPosition);
                    int carryPosition = punctuationPosition;
                    // Walks back over trailing punctuation to the last other entry; index 0 is
                    // never taken, so the row keeps at least one entry.
                    while (carryPosition > 0 && isPunctuation(curLine.line.get(carryPosition).word)) {
                        carryPosition--;
                    }

                    // a punctuation mark may not start a line: carry the last word over with it,
                    // unless the line holds no word after its first entry to carry
                    if (carryPosition > 0 && !(maxWidth - preWord.drawX - preWord.width > wordWidth)) {
                        LineInfo newLine = new LineInfo();

                        List<WordInfo> prePunctuationLine = new ArrayList<>();

                        // Moves the trailing punctuation off the row, inserting each at the front
                        // to keep their order; it stops at the entry carryPosition found.
                        while (isPunctuation(preWord.word)) {
                            curLine.line.remove(punctuationPosition);
                            punctuationPosition = curLine.line.size() - 1;
                            preWord.drawY = baseY;
                            prePunctuationLine.add(0, preWord);
                            preWord = curLine.line.get(curLine.line.size() - 1);
                        }

                        // Removes the carried character; lineEnd, the new last entry, measures the
                        // space freed for re-stretching.
                        curLine.line.remove(punctuationPosition);
                        punctuationPosition = curLine.line.size() - 1;
                        WordInfo lineEnd = curLine.line.get(punctuationPosition);

                        int startNum = 0; //起始空格个数
                        while (startNum < curLine.line.size() - 1 && curLine.line.get(startNum).word.equals(STR_BLANK)) {
                            startNum++;
                        }

                        //行内空格区间数量为总数-1
                        float averageLength = (maxWidth - lineEnd.drawX - lineEnd.width) / (curLine.line.size() - 1 - startNum);

                        // The row was stretched once already; this adds an equal share of the
                        // freed space to each gap.
                        for (int i = startNum + 1; i < curLine.line.size(); i++) {
                            curLine.line.get(i).drawX += averageLength * (i - startNum);
                        }

                        // The carried character comes first, then the trailing punctuation, then
                        // the new mark, all on the new row's baseline.
                        preWord.drawY = baseY;
                        prePunctuationLine.add(0, preWord);
                        wordInfo.drawY = baseY;
                        prePunctuationLine.add(wordInfo);
                        // Packs them from the left padding without gaps, each starting where the
                        // previous one ends.
                        for (int i = 0; i < prePunctuationLine.size(); i++) {
                            WordInfo info = prePunctuationLine.get(i);
                            WordInfo last = i - 1 >= 0 ? prePunctuationLine.get(i - 1) : null;
                            if (last != null) {
                                info.drawX = last.drawX + last.width;
                            } else {
                                info.drawX = getPaddingLeft();
                            }
                            newLine.line.add(info);
                        }
                        mLineInfoList.add(newLine);


                    } else {
                        addNewWord(curLine, wordInfo, baseY);
                    }
                } else {
                    addNewWord(curLine, wordInfo, baseY);
                }


            } else {
                // A non-punctuation entry after justification, or any entry after a newline, opens
                // a new row.
                addNewWord(curLine, wordInfo, baseY);
            }
        } else {
            // There is no row yet, so the entry opens the first one.
            addNewWord(curLine, wordInfo, baseY);
        }
    }

    /**
     * Appends a fresh row holding only this entry at the left padding on the given baseline; the
     * passed row is neither changed nor used.
     */
    private void addNewWord(LineInfo curLine, WordInfo wordInfo, float baseY) {
        curLine = new LineInfo();
        wordInfo.drawY = baseY;
        wordInfo.drawX = getPaddingLeft();
        curLine.line.add(wordInfo);
        mLineInfoList.add(curLine);
    }

    /**
     * True when the string holds any punctuation character; callers pass single characters, and a
     * space does not count.
     */
    private boolean isPunctuation(String word) {
        Pattern p = Pattern.compile(PUNCATUATION_REGEX);
        Matcher m = p.matcher(word);
        return m.find();
    }

    /**
     * An UNSPECIFIED width falls back to the suggested minimum. Layout and mHeight are recomputed
     * only for a nonzero new width and non-empty text, so mWidth stays 0 until there is text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int tempWidth = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                widthSize = getSuggestedMinimumWidth();
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                widthSize = tempWidth;
                break;
        }

        if (widthSize != 0 && mWidth != widthSize) {

            if (!TextUtils.isEmpty(mShowString)) {
                int length = mShowString.length();
                mWidth = widthSize;
                mLineInfoList.clear();
                for (int i = 0; i < length; i++) {
                    char singleChar = mShowString.charAt(i);
                    String curString = String.valueOf(singleChar);
                    if (singleChar == '\n') {
                        mLineInfoList.add(new LineInfo());
                    } else {
                        calculateWord(curString, false, false);
                    }
                }
                // The last row's spacing is not counted: three rows of 46 with spacing 8 give 130
                // plus vertical padding.
                mHeight = (int) (getPaddingTop() + getPaddingBottom() + mLineHeight * mLineInfoList.size() - mLineSpacing);
            }
        }
        // Nothing laid out yet, so the view takes the spec sizes as given.
        if (mWidth == 0 && mHeight == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(mWidth, mHeight);
        }

    }

    /**
     * Repeats the layout pass of onMeasure when the view gets a width other than the one last laid
     * out, then records the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.mWidth != w && !TextUtils.isEmpty(mShowString)) {
            int length = mShowString.length();
            mWidth = w;
            mLineInfoList.clear();
            for (int i = 0; i < length; i++) {
                char singleChar = mShowString.charAt(i);
                String curString = String.valueOf(singleChar);
                if (singleChar == '\n') {
                    mLineInfoList.add(new LineInfo());
                } else {
                    calculateWord(curString, false, false);
                }
            }
            mHeight = (int) (getPaddingTop() + getPaddingBottom() + mLineHeight * mLineInfoList.size() - mLineSpacing);
            setMeasuredDimension(mWidth, mHeight);
        }

    }

    /**
     * Each entry is painted at its stored left edge and baseline with the one paint, so all
     * positioning comes from layout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mLineInfoList.size() > 0) {
            for (Iterator<LineInfo> iterator = mLineInfoList.iterator(); iterator.hasNext(); ) {

                LineInfo lineInfo = iterator.next(); //依次取对应的行信息
                for (WordInfo wordInfo : lineInfo.line) {
                     canvas.drawText(wordInfo.word, wordInfo.drawX, wordInfo.drawY, mNormalPaint);
                }
            }
        }
    }

    /**
     * Adds 0.5 but keeps the float, so 8dp at density 2.75 returns 22.5.
     */
    private float dp2px(int dip) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (float) (dip * scale + 0.5);
    }

    /**
     * Rounds to the nearest pixel: 18sp at scaledDensity 2.75 is 49.5, plus 0.5 gives 50.
     */
    private int sp2px(float sp) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

}
