package com.cydanex.commonreader.book.builder;

import android.graphics.Bitmap;
import android.graphics.Paint;
import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.book.formats.html.CssStyle;
import com.cydanex.commonreader.book.hyphenation.NETextHyphenationInfo;
import com.cydanex.commonreader.book.hyphenation.NETextHyphenator;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.book.model.PrisTextLine;
import com.cydanex.commonreader.book.model.PrisTextParagraph;
import com.cydanex.commonreader.book.model.PrisWordBlock;
import com.cydanex.commonreader.book.model.PrisWordUnit;
import java.util.Vector;

/**
 * IBookPageFactory的实现.
 */
public class NEBookPageFactory implements IBookPageFactory {

    /* 当前文本内容区的宽度 */
    private float mPageContentWidth;

    /* 当前文本内容区的高度 */
    private float mPageContentHeight;

    /**
     * 行间距.
     */
    private float mLineSpace;

    /**
     * 行间距变化的百分比, 默认为100%.
     */
    private int mLineSpaceFactor = 100;

    /**
     * 段落间距.
     */
    private float mParagraphSpace;

    /**
     * 标题间距.
     */
    private float mTitleSpace;

    /**
     * 行首的空白.
     */
    private float mFirstSpaceWidth;
    
    /**
     * 书籍阅读辅助相关
     */
    private IBookReadHelp mBookReadHelp;
    
    /**
     * 图片页之后首行的额外上边距
     */
    private float mTopPadding;

    /**
     * 连字符的宽度.
     */
    private float mHyphenWidth;

    /**
     * 是否是夜间模式
     */
    private boolean mIsNight;

    /**
     * 评论图标.
     */
    private Bitmap mBookCommentIcon;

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
}
