/*
 * Reveals text one character at a time, placing each character as its own glyph in a list of lines
 * that onDraw paints. Input first passes through getNameReplaceString, which turns #…# and |…|
 * markers into ★ and ☆. The posted runnable then consumes mShowString from the front, lays out
 * each glyph through calculateWord and reposts itself after mCharDuration. At a ★ or ☆ with no
 * replacement set, it draws an underscore placeholder, stops reposting and reports stopFadeIn;
 * setReplaceName or continueText then swaps in the name and resumes. immediatelyDisplayText and
 * setTextForStep lay out text synchronously into the same lines and mAllString.
 */
package com.galtavia.reader.ui.widget.role;

import android.app.Activity;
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
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoleReplaceContentView extends View {

    private float mTextSize;
    private int mNormalTextColor;
    private int mSelectTextColor;

    private long mCharDuration;
    /**
     * Characters still waiting to be revealed; each runnable step reads charAt(0) and then drops
     * it with substring(1), and null or empty means the reveal is over.
     */
    private String mShowString;
    private float mLineHeight;
    private float mLineSpacing;
    private float mBaseLine;

    private TextPaint mNormalPaint;
    private TextPaint mSelectedPaint;

    private int mWidth;
    private int mHeight;

    private String mReplaceSurname;
    private String mReplaceName;

    /**
     * Plain text of everything laid out so far, with names substituted; the underscore placeholder
     * is laid out but never appended here, and getText returns this.
     */
    private StringBuilder mAllString;
    /**
     * First surname and name captured from markers by getNameReplaceString; immediatelyDisplayText
     * falls back to these when no replacement has been set.
     */
    private String mSurname = "";
    private String mName = "";
    /**
     * Laid-out lines in order; an empty LineInfo marks a newline whose first glyph has not arrived
     * yet, and calculateWord, onDraw and continueText all read or edit this list.
     */
    private List<LineInfo> mLineInfoList = new ArrayList<>();

    /**
     * True while the reveal is parked on a placeholder; reset at the start of each runnable step
     * and exposed through isNeedSetName.
     */
    private boolean mSetName = false;

    /**
     * Records which marker the reveal stopped at: false for ★ (surname), true for ☆ (name), so
     * continueText knows which replacement to insert.
     */
    private boolean mPausedAtName = false;

    private FadeInListener mFadeInListener;

    private int mTransTextColor;

    /**
     * One reveal step: handles the head of mShowString, schedules the next step through doNext,
     * then drops that character; when the string is exhausted it stops and reports finishFadeIn.
     */
    private Runnable mSeparatelyRunnable = new Runnable() {
        @Override
        public void run() {
            // The step only acts when hosted in an Activity; for any other context the body is
            // skipped and nothing further is revealed.
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
                if (!TextUtils.isEmpty(mShowString)) {
                    mSetName = false;
                    char c = mShowString.charAt(0);

                    String c_str = String.valueOf(c);

                    if (c == '\r') {
                        //当文字为 符号'\r'时,跳过本次
                        doNext(0);
                    } else if (c == '\n') {
                        //换行
                        mAllString.append("\n");
                        // The empty line is a marker; calculateWord removes it when the next glyph
                        // arrives and starts a real line at the same index.
                        LineInfo lineInfo_move = new LineInfo();
                        mLineInfoList.add(lineInfo_move);
                        doNext(0);
                    } else if (c_str.equals(" ")) {
                        //空格
                        mAllString.append(" ");
                        calculateWord(c_str, false, false);
                        doNext(0);
                    } else if (c_str.equals("★")) {
                        // No surname yet: lay out the seven-character " __ __ " placeholder as
                        // replaced glyphs and skip doNext, so the reveal halts here until
                        // continueText posts the runnable again.
                        if (TextUtils.isEmpty(mReplaceSurname)) {
                            int length = " __ __ ".length();
                            mPausedAtName = false;
                            for (int i = 0; i < length; i++) {
                                calculateWord(String.valueOf(" __ __ ".charAt(i)), false, true);
                                mSetName = true;
                            }
                            if (mFadeInListener != null) {
                                mFadeInListener.stopFadeIn();
                            }
                        } else {
                            // With a surname available every character is laid out at once,
                            // highlighted; each doNext cancels the previous post, so only one next
                            // step is scheduled.
                            mAllString.append(mReplaceSurname);
                            int length = mReplaceSurname.length();
                            for (int i = 0; i < length; i++) {
                                calculateWord(String.valueOf(mReplaceSurname.charAt(i)), true, false);
                                doNext(mCharDuration);
                            }
                        }
                    } else if (c_str.equals("☆")) {
                        if (TextUtils.isEmpty(mReplaceName)) {
                            int length = " __ __ ".length();
                            // Set to true so continueText later inserts mReplaceName rather than
                            // the surname.
                            mPausedAtName = true;
                            for (int i = 0; i < length; i++) {
                                calculateWord(String.valueOf(" __ __ ".charAt(i)), false, true);
                                mSetName = true;
                            }
                            if (mFadeInListener != null) {
                                mFadeInListener.stopFadeIn();
                            }
                        } else {
                            mAllString.append(mReplaceName);
                            int length = mReplaceName.length();
                            for (int i = 0; i < length; i++) {
                                calculateWord(String.valueOf(mReplaceName.charAt(i)), true, false);
                                doNext(mCharDuration);
                            }
                        }
                    } else {
                        mAllString.append(c_str);
                        calculateWord(c_str, false, false);
                        doNext(mCharDuration);
                    }
                    // Runs in every branch, including the pausing ones, so the marker is already
                    // consumed when continueText resumes with the rest of the string.
                    mShowString = mShowString.substring(1);
                } else {
                    removeCallbacks(this);
                    if (mFadeInListener != null) {
                        mFadeInListener.finishFadeIn();
                    }
                }
            }
        }
    };

    public RoleReplaceContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVew(attrs);
    }

    /**
     * Removing before posting keeps at most one pending step, so several calls within one step
     * collapse into a single delayed run.
     */
    private void doNext(long delay) {
        removeCallbacks(mSeparatelyRunnable);
        postDelayed(mSeparatelyRunnable, delay);
    }

    public RoleReplaceContentView(Context context) {
        this(context, null);
    }

    public RoleReplaceContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads size, colors and spacing from the view's attributes, builds the two paints sharing one
     * text size, and derives line metrics from the normal paint.
     */
    private void initVew(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoleReplaceContentView);
        // Defaults are 18sp text and 8dp spacing.
        mTextSize = typedArray.getDimension(R.styleable.RoleReplaceContentView_replaceTextSize, sp2px(18));
        mNormalTextColor = typedArray.getColor(R.styleable.RoleReplaceContentView_replaceNormalTextColor, getResources().getColor(R.color.text_color_442714));
        mSelectTextColor = typedArray.getColor(R.styleable.RoleReplaceContentView_replaceSelectTextColor, getResources().getColor(R.color.text_color_E9BF79));
        mLineSpacing = typedArray.getDimension(R.styleable.RoleReplaceContentView_replaceLineSpacing, dp2px(8));
        mTransTextColor = getResources().getColor(R.color.color_translucent);

        typedArray.recycle();
        // Default reveal speed of 100 ms per character; setFadeText resets to this, while
        // setTextDuration and skipText override it.
        mCharDuration = 100L;
        //初始化默认文字相关画笔
        mNormalPaint = new TextPaint();
        mNormalPaint.setColor(mNormalTextColor);
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setTextSize(mTextSize);

        mSelectedPaint = new TextPaint();
        mSelectedPaint.setColor(mSelectTextColor);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setTextSize(mTextSize);

        mLineInfoList.clear();

        // Line pitch is the font's full top-to-bottom extent plus spacing; for example top -20,
        // bottom 6 and spacing 8 give 34.
        mLineHeight = (mNormalPaint.getFontMetrics().bottom - mNormalPaint.getFontMetrics().top + mLineSpacing);
        // First baseline measured from the view top: with the numbers above and descent 5, 34 - 5
        // - 8 gives 21, and line n sits at 21 + n * 34.
        mBaseLine = mLineHeight - mNormalPaint.getFontMetrics().descent - mLineSpacing;
        mAllString = new StringBuilder();
    }

    /**
     * Stops the reveal and clears the laid-out lines, but leaves mAllString and the stored names
     * as they are.
     */
    public void removeSeparatelyTask() {
        mLineInfoList.clear();
        mShowString = "";
        removeCallbacks(mSeparatelyRunnable);
    }

    /**
     * A zero delay makes each later step post immediately; a pending placeholder still pauses the
     * reveal.
     */
    public void skipText() {
        mCharDuration = 0;
    }

    public void setTextDuration(long duration) {
        // Spreads a total duration over the trimmed characters still to show: 3000 ms over 30
        // gives 100 ms each, and integer division gives 0 when the duration is below the count.
        // Does nothing while mShowString is empty or blank, so call it after setFadeText.
        if (duration > 0 && !TextUtils.isEmpty(mShowString) && !TextUtils.isEmpty(mShowString.trim())) {
            mCharDuration = duration / mShowString.trim().length();
        }
    }

    /**
     * Starts a timed reveal of str: resets the speed, converts markers and posts the first step;
     * new glyphs are appended after whatever is already laid out.
     */
    public void setFadeText(String str) {
        mCharDuration = 100L;
        mShowString = getNameReplaceString(str);

        post(mSeparatelyRunnable);

        if (mFadeInListener != null) {
            mFadeInListener.startFadeIn();
        }
    }

    /**
     * Drains the queue, removing each element as it is read, joins the unrevealed remainder and
     * every converted entry with newlines, drops one trailing newline and lays out the result at
     * once. A null queue leaves everything untouched, including a running reveal.
     */
    public void immediatelyDisplayText(Queue<String> selectBookStrQueue) {
        StringBuilder contentBuilder = new StringBuilder();
        if (null != selectBookStrQueue) {
            if (mShowString != null) {
                contentBuilder.append(mShowString);
            }
            for (Iterator<String> it = selectBookStrQueue.iterator(); it.hasNext(); ) {
                String value = it.next();
                contentBuilder.append(getNameReplaceString(value)).append("\n");
                it.remove();
            }
            int length = contentBuilder.length();
            if (length > 0) {
                char last = contentBuilder.charAt(length - 1);
                if (last == '\n') {
                    contentBuilder.deleteCharAt(length - 1);
                }
            }

            immediatelyDisplayText(contentBuilder.toString());
        }

    }

    /**
     * Cancels the reveal and lays out content synchronously. Only ★ and ☆ are substituted, so raw
     * #…# or |…| markers pass through this overload unchanged, and an empty fallback name lays out
     * nothing rather than a placeholder.
     */
    public void immediatelyDisplayText(String content) {
        removeCallbacks(mSeparatelyRunnable);
        // With the remainder cleared, any step that still runs finds it empty and reports
        // finishFadeIn.
        mShowString = null;
        if (TextUtils.isEmpty(content)) {
            return;
        }

        char[] chars = content.toCharArray();
        String c_str;
        for (char c : chars) {
            c_str = String.valueOf(c);

            if (c == '\r') {
                //当文字为 符号'\r'时,跳过本次
                continue;
            } else if (c == '\n') {
                //换行
                mAllString.append("\n");
                LineInfo lineInfo_next = new LineInfo();
                mLineInfoList.add(lineInfo_next);
                continue;
            } else if (c_str.equals(" ")) {
                //空格
                mAllString.append(" ");
                calculateWord(c_str, false, false);
                continue;
            } else if (c_str.equals("★")) {
                String name = TextUtils.isEmpty(mReplaceSurname) ? mSurname : mReplaceSurname;
                mAllString.append(name);
                int length = name.length();
                for (int i = 0; i < length; i++) {
                    calculateWord(String.valueOf(name.charAt(i)), true, false);
                }
            } else if (c_str.equals("☆")) {
                String name = TextUtils.isEmpty(mReplaceName) ? mName : mReplaceName;
                mAllString.append(name);
                int length = name.length();
                for (int i = 0; i < length; i++) {
                    calculateWord(String.valueOf(name.charAt(i)), true, false);
                }
            } else {
                mAllString.append(c_str);
                calculateWord(c_str, false, false);
            }
        }
    }

    /**
     * Lays out all of content at once without the runnable, then clears mShowString and redraws. A
     * missing name here leaves the underscore placeholder and calls stopFadeIn but keeps going
     * with the rest of the text, without setting mSetName or mPausedAtName.
     */
    public void setTextForStep(String content) {
        mShowString = getNameReplaceString(content);
        String c_str;
        int length = mShowString.length();
        for (int j = 0; j < length; j++) {
            char c = mShowString.charAt(j);
            c_str = String.valueOf(c);
            if (c == '\r') {
                //当文字为 符号'\r'时,跳过本次

            } else if (c == '\n') {
                //换行
                mAllString.append("\n");

                LineInfo lineInfo_next1 = new LineInfo();
                mLineInfoList.add(lineInfo_next1);

            } else if (c_str.equals(" ")) {
                //空格
                mAllString.append(" ");
                calculateWord(c_str, false, false);
            } else if (c_str.equals("★")) {
                if (TextUtils.isEmpty(mReplaceSurname)) {
                    for (int i = 0; i < " __ __ ".length(); i++) {
                        calculateWord(String.valueOf(" __ __ ".charAt(i)), false, true);
                    }

                    if (mFadeInListener != null) {
                        mFadeInListener.stopFadeIn();
                    }
                } else {
                    mAllString.append(mReplaceSurname);
                    int length1 = mReplaceSurname.length();
                    for (int i = 0; i < length1; i++) {
                        calculateWord(String.valueOf(mReplaceSurname.charAt(i)), true, false);
                    }
                }
            } else if (c_str.equals("☆")) {
                if (TextUtils.isEmpty(mReplaceName)) {
                    int length1 = " __ __ ".length();
                    for (int i = 0; i < length1; i++) {
                        calculateWord(String.valueOf(" __ __ ".charAt(i)), false, true);
                    }

                    if (mFadeInListener != null) {
                        mFadeInListener.stopFadeIn();
                    }
                } else {
                    mAllString.append(mReplaceName);
                    int length1 = mReplaceName.length();
                    for (int i = 0; i < length1; i++) {
                        calculateWord(String.valueOf(mReplaceName.charAt(i)), true, false);
                    }
                }
            } else {
                mAllString.append(c_str);
                calculateWord(c_str, false, false);
            }

        }

        mShowString = null;
        invalidate();
    }

    /**
     * Replacements are accepted only while at least one of them is empty; once both are set, later
     * calls are ignored. With isContinue it resumes a paused reveal through continueText.
     */
    public void setReplaceName(String surName, String name, boolean isContinue) {
        if (TextUtils.isEmpty(mReplaceSurname) || TextUtils.isEmpty(mReplaceName)) {
            mReplaceSurname = surName;
            mReplaceName = name;

            if (isContinue) {
                continueText();
            }
        }
    }

    /**
     * Resumes after a placeholder pause: needs both replacements, removes every glyph flagged as
     * replaced, then lays out the highlighted name chosen by mPausedAtName before posting the next
     * step.
     */
    public void continueText() {

        if (TextUtils.isEmpty(mReplaceSurname) || TextUtils.isEmpty(mReplaceName)) {
            return;
        }

        // Walks backwards so removals do not shift indices still to be visited; any line left
        // empty afterwards is dropped, including blank lines made by newlines.
        for (int j = mLineInfoList.size() - 1; j >= 0; j--) {
            LineInfo lineInfo = mLineInfoList.get(j);
            for (int i = lineInfo.line.size() - 1; i >= 0; i--) {
                WordInfo cal_wordInfo = lineInfo.line.get(i);
                if (cal_wordInfo.isReplaced) {
                    lineInfo.line.remove(i);
                }
            }

            if (lineInfo.line.size() == 0) {
                mLineInfoList.remove(j);
            }
        }

        String replace = mPausedAtName ? mReplaceName : mReplaceSurname;
        mAllString.append(replace);
        int length1 = replace.length();
        for (int i = 0; i < length1; i++) {
            calculateWord(String.valueOf(replace.charAt(i)), true, false);
        }

        // Restarts the reveal with the rest of mShowString after the name has been laid out.
        post(mSeparatelyRunnable);

        if (mFadeInListener != null) {
            mFadeInListener.continueFadeIn();
        }

    }

    /**
     * Places one glyph after the last one laid out. If it does not fit, the current line is
     * justified and the glyph starts a new line; a punctuation glyph that would start a line
     * instead pulls the previous word down with it. Positions are fixed at insertion using mWidth
     * from the last onMeasure.
     */
    private void calculateWord(String word, boolean isSelected, boolean isReplaced) {
        if (TextUtils.isEmpty(word)) {
            return;
        }

        // Before the first measure mWidth is 0, so this is negative and every glyph wraps onto its
        // own line.
        float contentWidth = mWidth - getPaddingLeft() - getPaddingRight();
        float wordWidth = mNormalPaint.measureText(word);
        LineInfo lineInfo_pre = null;
        WordInfo wordInfo = null;
        if (!mLineInfoList.isEmpty()) {
            lineInfo_pre = mLineInfoList.get(mLineInfoList.size() - 1);  //计算在第几行
            if (!lineInfo_pre.line.isEmpty()) {
                wordInfo = lineInfo_pre.line.get(lineInfo_pre.line.size() - 1);  //记算第几列
                // The comparison uses <=, so an exact fit still wraps. In the spreading below, 10
                // px left over and six words with no leading spaces give five gaps of 2 px; word i
                // moves right by 2i, so the last word ends at contentWidth, mWidth minus both
                // paddings.
                if (contentWidth - wordInfo.drawX - wordInfo.width <= wordWidth) {
                    // Line is full: spread the remaining width over the words after leading spaces
                    int j = 0;
                    while (lineInfo_pre.line.get(j).word.equals(" ")) {
                        j++;
                    }
                    int gaps = lineInfo_pre.line.size() - 1 - j;
                    float betweenWidth = gaps > 0 ? (contentWidth - wordInfo.drawX - wordInfo.width) / gaps : 0;
                    for (int i = j, length = lineInfo_pre.line.size(); i < length; i++) {
                        wordInfo = lineInfo_pre.line.get(i);
                        wordInfo.drawX += (i - j) * betweenWidth;
                    }
                    // Null tells the code below that the glyph must begin a new line.
                    wordInfo = null;
                }
            } else {
                // The trailing empty line from a newline is discarded here, so the line created
                // below reuses its index and baseline.
                mLineInfoList.remove(lineInfo_pre);
                wordInfo = null;
            }
        }

        // Baseline for a new line at index equal to the current line count: with baseline 21,
        // pitch 34 and two lines it is 89.
        float drawY = mBaseLine + mLineInfoList.size() * mLineHeight;
        WordInfo wordInfo_next = new WordInfo();
        wordInfo_next.word = word;
        wordInfo_next.width = wordWidth;
        wordInfo_next.isSelected = isSelected;
        wordInfo_next.isReplaced = isReplaced;
        if (lineInfo_pre != null) {
            if (wordInfo == null) {
                // Keeps a line from starting with punctuation where possible; \p{P} includes '_',
                // so placeholder underscores go through this path as well.
                if (isPunctuation(word)) {
                    LineInfo lastLine = mLineInfoList.isEmpty() ? null : mLineInfoList.get(mLineInfoList.size() - 1);
                    if (lastLine == null || lastLine.line.isEmpty()) {
                        LineInfo lineInfo_next = new LineInfo();
                        wordInfo_next.drawY = drawY;
                        wordInfo_next.drawX = getPaddingLeft();
                        lineInfo_next.line.add(wordInfo_next);
                        mLineInfoList.add(lineInfo_next);
                    } else {
                        int lastLength = lastLine.line.size();

                        WordInfo lastWord = lastLine.line.get(lastLength - 1);

                        float lastLeftWidth = contentWidth - lastWord.drawX - lastWord.width;

                        // After a wrap the last line was just justified, so its leftover is about
                        // zero and this holds; after a newline the previous line usually has room,
                        // so the glyph simply starts a new line.
                        if (lastLeftWidth <= wordWidth && canCarryPreviousWord(lastLine)) {
                            //标点需要另起一行
                            List<WordInfo> waitList = new ArrayList<>();

                            LineInfo waitLine = new LineInfo();

                            // Pops trailing punctuation off the old line, inserting at the front
                            // of waitList to keep their order.
                            while (isPunctuation(lastWord.word)) {
                                lastLine.line.remove(lastLength - 1);

                                lastLength = lastLine.line.size();

                                lastWord.drawY = drawY;
                                waitList.add(0, lastWord);

                                lastWord = lastLine.line.get(lastLine.line.size() - 1);
                            }

                            //倒数第二个
                            lastLine.line.remove(lastLength - 1);
                            lastLength = lastLine.line.size();

                            // The word now ending the old line; the leftover after it is spread
                            // across the remaining gaps the same way as in the full-line case.
                            WordInfo remainLastWord = lastLine.line.get(lastLength - 1);


                            int j = 0;
                            while (lastLine.line.get(j).word.equals(" ")) {
                                j++;
                            }

                            lastLeftWidth = contentWidth - remainLastWord.drawX - remainLastWord.width;

                            int lastGaps = lastLine.line.size() - 1 - j;
                            float betweenWidth = lastGaps > 0 ? lastLeftWidth / lastGaps : 0;

                            for (int i = j, length = lastLine.line.size(); i < length; i++) {
                                WordInfo wordInfo1 = lastLine.line.get(i);
                                wordInfo1.drawX += (i - j) * betweenWidth;
                            }

                            lastWord.drawY = drawY;
                            waitList.add(0, lastWord);

                            wordInfo_next.drawY = drawY;
                            waitList.add(wordInfo_next);

                            // Lays out the carried word, its punctuation and the new glyph left to
                            // right from the left padding.
                            for (int i = 0, length = waitList.size(); i < length; i++) {
                                WordInfo cur_wordInfo = waitList.get(i);

                                WordInfo pre_wordInfo = null;
                                if (i - 1 >= 0) {
                                    pre_wordInfo = waitList.get(i - 1);
                                }
                                if (pre_wordInfo != null) {
                                    cur_wordInfo.drawX = pre_wordInfo.drawX + pre_wordInfo.width;
                                } else {
                                    cur_wordInfo.drawX = getPaddingLeft();
                                }
                                waitLine.line.add(cur_wordInfo);
                            }
                            mLineInfoList.add(waitLine);

                        } else {
                            LineInfo lineInfo_next = new LineInfo();
                            wordInfo_next.drawY = drawY;
                            wordInfo_next.drawX = getPaddingLeft();
                            lineInfo_next.line.add(wordInfo_next);
                            mLineInfoList.add(lineInfo_next);
                        }
                    }
                } else {
                    LineInfo lineInfo_next = new LineInfo();
                    wordInfo_next.drawY = drawY;
                    wordInfo_next.drawX = getPaddingLeft();
                    lineInfo_next.line.add(wordInfo_next);
                    mLineInfoList.add(lineInfo_next);
                }
            } else {
                // The glyph fits: continue on the same baseline right after the previous glyph.
                wordInfo_next.drawY = wordInfo.drawY;
                wordInfo_next.drawX = wordInfo.drawX + wordInfo.width;
                lineInfo_pre.line.add(wordInfo_next);
            }
        } else {
            LineInfo lineInfo_next = new LineInfo();
            wordInfo_next.drawY = drawY;
            wordInfo_next.drawX = getPaddingLeft();
            lineInfo_next.line.add(wordInfo_next);
            mLineInfoList.add(lineInfo_next);
        }
        postInvalidate();
    }


    /**
     * True when, after skipping trailing punctuation, the last word is not at index 0, so moving
     * it down still leaves a word behind: [A, B, ',', '.'] gives k = 1, true; [A, '.'] gives 0,
     * false; all punctuation gives -1, false.
     */
    private boolean canCarryPreviousWord(LineInfo lineInfo) {
        int k = lineInfo.line.size() - 1;
        while (k >= 0 && isPunctuation(lineInfo.line.get(k).word)) {
            k--;
        }
        return k >= 1;
    }

    /**
     * Callers pass single characters, so this asks whether that character is Unicode punctuation;
     * a space is not, '_' is.
     */
    private boolean isPunctuation(String word) {
        if (Pattern.compile("\\p{P}").matcher(word).find()) {
            return true;
        }
        return false;
    }

    /**
     * 获取人名替换后的字符串
     */
    private String getNameReplaceString(String str) {
        // Replaces each #word# with ★ and each |word| with ☆, where word is one or more \w
        // characters; the first surname and name seen are kept and not overwritten while set. For
        // example "a #Foo# b |Bar|" becomes "a ★ b ☆" with Foo and Bar stored. Null or empty input
        // gives an empty string.
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern=Pattern.compile("(#(\\w+)#)|(\\|(\\w+)\\|)");
            Matcher matcher=pattern.matcher(str);
            StringBuffer sb=new StringBuffer();
            while (matcher.find()) {
                String value = matcher.group();
                if (value.startsWith("#")) {
                    if (TextUtils.isEmpty(mSurname)) {
                        mSurname=matcher.group(2);
                    }
                    matcher.appendReplacement(sb, "\u2605");
                } else {
                    if (TextUtils.isEmpty(mName)) {
                        mName= matcher.group(4);
                    }
                    matcher.appendReplacement(sb,"\u2606");
                }
            }
            matcher.appendTail(sb);

            return sb.toString();
        }
        return "";
    }


    /**
     * Keeps only the spec sizes for layout and scrolling; glyphs already placed are not re-laid
     * out when the width changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth_new = MeasureSpec.getSize(widthMeasureSpec);
        if (mWidth != mWidth_new) {
            mWidth = mWidth_new;
        }
        int mHeight_new = MeasureSpec.getSize(heightMeasureSpec);
        if (mHeight != mHeight_new) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scrolls so the newest line stays visible: if the last line's baseline lies below the
        // bottom padding edge, every glyph shifts up by the overflow, e.g. height 500, bottom
        // padding 20 and baseline 560 give dy = -80. Glyphs whose shifted baseline falls within
        // mBaseLine of the top are skipped.
        if (mLineInfoList.size() > 0) {
            LineInfo lineInfo = mLineInfoList.get(mLineInfoList.size() - 1);
            // An empty last line, a pending newline, gives 0, so no shift is applied.
            float currentLineTop = lineInfo.line.size() > 0 ? lineInfo.line.get(0).drawY : 0;
            float dy = 0;
            if (currentLineTop > mHeight - getPaddingBottom()) {
                dy = mHeight - getPaddingBottom() - currentLineTop;
            }

            for (LineInfo lineinfo : mLineInfoList) {
                for (WordInfo wordInfo : lineinfo.line) {
                    if (wordInfo.drawY + dy - mBaseLine < 0) {
                        continue;
                    }
                    // Highlighted glyphs are the substituted names; everything else, placeholders
                    // included, uses the normal paint.
                    if (wordInfo.isSelected) {
                        canvas.drawText(wordInfo.word, wordInfo.drawX, wordInfo.drawY + dy, mSelectedPaint);
                    } else {
                        canvas.drawText(wordInfo.word, wordInfo.drawX, wordInfo.drawY + dy, mNormalPaint);

                    }
                }
            }
        }
    }


    public void setFadeInListener(FadeInListener listener) {
        mFadeInListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any pending step so the reveal does not run after the view leaves the window.
        removeCallbacks(mSeparatelyRunnable);

        super.onDetachedFromWindow();
    }

    /**
     * One laid-out glyph: drawX and drawY are its left edge and baseline, isSelected picks the
     * highlight paint and isReplaced marks placeholder glyphs for removal by continueText.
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
     * One visual line of glyphs in left-to-right order.
     */
    private class LineInfo {
        public List<WordInfo> line = new ArrayList<>();
    }

    /**
     * Adds 0.5 but returns a float, so nothing is rounded: 8 dp at density 2 gives 16.5.
     */
    private float dp2px(int dp) {
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Rounds to the nearest pixel by truncating after adding 0.5: 18 sp at scaledDensity 3 gives
     * 54.5, cast to 54.
     */
    private int sp2px(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Substituted text only; placeholder underscores never appear here.
     */
    public String getText() {
        return mAllString.toString();
    }

    /**
     * True only when the latest reveal step stopped at a placeholder and still waits for
     * setReplaceName; the next step resets it.
     */
    public boolean isNeedSetName() {
        return mSetName;
    }

    /**
     * Reveal lifecycle callbacks: start from setFadeText, stop at a placeholder, continue from
     * continueText, finish when mShowString runs out.
     */
    public interface FadeInListener {

        void startFadeIn();

        void finishFadeIn();

        void stopFadeIn();

        void continueFadeIn();
    }
}
