/*
 * Holds the CSS properties of one HTML element: text, font, background, margin, size, float,
 * border, padding and link settings. Declarations arrive through parseStyleString, which splits a
 * style string into name/value pairs and feeds each pair to AddStyleElement. AddStyleElement
 * dispatches on the property name to a parse helper or a setter. Most setters store a value and
 * also raise a bit in mStyleSet, and the matching isSet* query reads that bit, so an explicit
 * value can be told apart from a constructor default. CombineStyles merges two styles one property
 * at a time using those bits, and prefers its first argument.
 */
package com.cydanex.commonreader.book.formats.html;

import android.graphics.Color;
import android.util.Pair;

import java.util.Vector;

/**
 * The constructor fills defaults, and parsing or the setters then layer explicit values on top.
 * The getters return whatever is stored, whether or not it was set, so callers check isSet* when
 * the difference matters.
 */
public class CssStyle implements Cloneable {
    /**
     * Bit flags for the STYLE_TEXT slot of mStyleSet. A constant is tested only within its own
     * slot, so values can repeat across groups; COLOR and FONT are both 0x01 and do not collide
     * because they live in different slots.
     */
    private static final byte TEXT_DECORATION = (byte) 0x20;
    private static final byte LINE_HEIGHT = (byte) 0x08;
    private static final byte TEXT_ALIGN = (byte) 0x10;
    private static final byte TEXT_INDENT = (byte) 0x40;
    private static final byte COLOR = (byte) 0x01;
    /**
     * Bits for the STYLE_FONT slot. Keep FONT_WEIGHT a plain int: as (byte) 0x80 it would widen to
     * -128, and its sign bits would overlap every other flag OR-ed into the slot.
     */
    private static final int FONT = (byte) 0x01;
    private static final int FONT_FAMILY = (byte) 0x02;
    private static final int FONT_SIZE = (byte) 0x04;
    private static final int FONT_SUBSUP = (byte) 0x08;
    private static final int FONT_STYLE = (byte) 0x20;
    private static final int FONT_WEIGHT = 0x80;
    /**
     * BACKGROUND_COLOR belongs to the STYLE_BACKGROUND slot. The MARGIN_* bits belong to
     * STYLE_MARGIN, where MARGIN_H_CENTER records a horizontal auto margin.
     */
    private static final int BACKGROUND = (byte) 0x01;
    private static final int BACKGROUND_COLOR = (byte) 0x04;
    private static final int MARGIN = (byte) 0x01;
    private static final int MARGIN_RIGHT = (byte) 0x08;
    private static final int MARGIN_LEFT = (byte) 0x04;
    private static final int MARGIN_TOP = (byte) 0x10;
    private static final int MARGIN_BOTTOM = (byte) 0x02;
    private static final int MARGIN_H_CENTER = (byte) 0x20;
    private static final int MARGIN_V_CENTER = 0x40;
    /**
     * WIDTH and HEIGHT share the STYLE_DIMENSION slot. FLOAT is read from STYLE_POSITIONING.
     */
    private static final int WIDTH = (byte) 0x20;
    private static final int HEIGHT = (byte) 0x01;
    private static final int FLOAT = (byte) 0x20;
    /**
     * Every border bit lives in the single STYLE_BORDER slot, so each side's color, style and
     * width bits must stay distinct from one another. Values above 0x7F are written without the
     * byte cast, because a cast would change them.
     */
    private static final int BORDER = (byte) 0x01;
    private static final int BORDER_BOTTOM = (byte) 0x02;
    private static final int BORDER_BOTTOM_COLOR = (byte) 0x04;
    private static final int BORDER_BOTTOM_STYLE = (byte) 0x08;
    private static final int BORDER_BOTTOM_WIDTH = (byte) 0x10;
    private static final int BORDER_LEFT = (byte) 0x40;
    private static final int BORDER_LEFT_COLOR = 0x80;
    private static final int BORDER_LEFT_STYLE = 0x100;
    private static final int BORDER_LEFT_WIDTH = 0x200;
    private static final int BORDER_RIGHT = 0x0400;
    private static final int BORDER_RIGHT_COLOR = 0x0800;
    private static final int BORDER_RIGHT_STYLE = 0x1000;
    private static final int BORDER_RIGHT_WIDTH = 0x2000;
    private static final int BORDER_TOP = 0x8000;
    private static final int BORDER_TOP_COLOR = 0x10000;
    private static final int BORDER_TOP_STYLE = 0x20000;
    private static final int BORDER_TOP_WIDTH = 0x40000;
    private static final int BORDER_COLOR = (byte) 0x20;
    private static final int BORDER_WIDTH = 0x080000;
    /**
     * Bits for the STYLE_PADDING slot, one per side.
     */
    private static final int PADDING = (byte) 0x01;
    private static final int PADDING_BOTTOM = (byte) 0x02;
    private static final int PADDING_LEFT = (byte) 0x04;
    private static final int PADDING_RIGHT = (byte) 0x08;
    private static final int PADDING_TOP = (byte) 0x10;
    /**
     * Bits for the STYLE_LINK slot: link text color, link line color and link line style.
     */
    private static final byte LINK_HIGHLIGHT = (byte) 0x01;
    private static final byte LINK_COLOR = (byte) 0x04;
    private static final byte LINK_LINE_STYLE = (byte) 0x10;
    /**
     * Indexes into mStyleSet, one slot per property group. The array has nine entries, matching
     * STYLE_TEXT through STYLE_LINK.
     */
    private static final int STYLE_TEXT = 0;
    private static final int STYLE_FONT = 1;
    private static final int STYLE_BACKGROUND = 2;
    private static final int STYLE_MARGIN = 3;
    private static final int STYLE_DIMENSION = 4;
    private static final int STYLE_POSITIONING = 5;
    private static final int STYLE_BORDER = 6;
    private static final int STYLE_PADDING = 7;
    private static final int STYLE_LINK = 8;
    /**
     * Public value codes held in the style fields and returned by the getters. Within each
     * property the codes are distinct powers of two.
     */
    public static final int BORDER_STYLE_NONE = 1;
    public static final int BORDER_STYLE_HIDDEN = 2;
    public static final int BORDER_STYLE_DOTTED = 4;
    public static final int BORDER_STYLE_DASHED = 8;
    public static final int BORDER_STYLE_SOLID = 16;
    public static final int BORDER_STYLE_DOUBLE = 32;
    public static final int TEXT_DECORATION_NONE = 1;
    public static final int TEXT_DECORATION_UNDERLINE = 2;
    public static final int TEXT_DECORATION_OVERLINE = 4;
    public static final int TEXT_DECORATION_LINE_THROUGH = 8;
    public static final int TEXT_ALIGN_CENTER = 1;
    public static final int TEXT_ALIGN_LEFT = 2;
    public static final int TEXT_ALIGN_RIGHT = 4;
    public static final int TEXT_ALIGN_JUSTIFY = 8;
    public static final int FONT_SIZE_XX_SMALL = 1;
    public static final int FONT_SIZE_X_SMALL = 2;
    public static final int FONT_SIZE_SMALL = 4;
    public static final int FONT_SIZE_MEDIUM = 8;
    public static final int FONT_SIZE_LARGE = 16;
    public static final int FONT_SIZE_X_LARGE = 32;
    public static final int FONT_SIZE_XX_LARGE = 64;
    public static final int FLOAT_LEFT = 1;
    public static final int FLOAT_RIGHT = 2;
    public static final int FLOAT_NONE = 4;
    public static final int LINK_STYLE_NONE = 1;
    public static final int LINK_STYLE_DASHED = 2;
    /**
     * Bitmasks marking which properties were set explicitly, indexed by the STYLE_* constants.
     * Setters only OR bits in and nothing clears them. Once a property is set on this object it
     * stays marked, even if it is later set back to its default value.
     */
    private int[] mStyleSet = {0, 0, 0, 0, 0, 0, 0, 0, 0};//0:text 1:font 2:BACKGROUND 3:margin方向
    /**
     * Tag code given to the constructor. It selects the default font settings and is handed on to
     * the style built by CombineStyles.
     */
    private byte mTag = 0;
    private int mTextDecorationStyle;
    /**
     * mLineHeight and mTextIndentSize are written only by the float setter overloads. Parsing and
     * CombineStyles use the Pair fields mPairLineHeight and mPairTextIndentSize instead, and one
     * flag bit covers both forms.
     */
    private float mLineHeight;
    private float mTextIndentSize;
    private int mTextColor = Color.BLACK;
    /**
     * Defaults are plain field values and raise no flag. A fresh style therefore reports
     * isSetTextAlign as false while getTextAlign already returns TEXT_ALIGN_JUSTIFY.
     */
    private int mTextAlign = TEXT_ALIGN_JUSTIFY;
    /**
     * Zero is a fully transparent color int, used as the background until one is set.
     */
    private int mBackgroundColor = 0x00000000;
    private boolean mIsBold = false;
    private boolean mIsItalic = false;
    private String mFontFamilyName;
    private float mMarginBottomSize;
    private float mMarginTopSize;
    private float mMarginLeftSize;
    private float mMarginRightSize;
    private float mWidthSize;
    /**
     * Width and height are each held either as a pixel size or as a percent. The setters zero the
     * other form, and CombineStyles treats a size above zero as the active form.
     */
    private float mWidthPercent;
    private float mHeightSize;
    private float mHeightPercent;
    private int mFloatStyle = FLOAT_NONE;
    private int mFontSizeStyle;
    /**
     * Parsed lengths as returned by HTMLUtil.stringToPixel: first is the number and second is its
     * unit string, which the width and border code compare with "px". CombineStyles passes these
     * Pair references to the result as they are, so both styles hold the same objects.
     */
    private Pair<Float, String> mPairLineHeight;
    private Pair<Float, String> mPairTextIndentSize;
    private Pair<Float, String> mFontSize;
    private Pair<Float, String> mPairMarginBottomSize;
    private Pair<Float, String> mPairMarginTopSize;
    private Pair<Float, String> mPairMarginLeftSize;
    private Pair<Float, String> mPairMarginRightSize;
    /**
     * The hidden flag is kept outside mStyleSet; the boolean serves as both the value and the set
     * marker.
     */
    private boolean mIsSetDisplayNone = false;
    private boolean mIsSup = false;
    private boolean mIsSub = false;
    /**
     * Border sides default to black, solid and zero width, and none of them is marked as set until
     * a setter runs.
     */
    private int mBorderBottomColor = Color.BLACK;
    private float mBorderBottomWidth;
    private int mBorderBottomStyle = BORDER_STYLE_SOLID;
    private int mBorderLeftColor = Color.BLACK;
    private float mBorderLeftWidth;
    private int mBorderLeftStyle = BORDER_STYLE_SOLID;
    private int mBorderRightColor = Color.BLACK;
    private float mBorderRightWidth;
    private int mBorderRightStyle = BORDER_STYLE_SOLID;
    private int mBorderTopColor = Color.BLACK;
    private float mBorderTopWidth;
    private int mBorderTopStyle = BORDER_STYLE_SOLID;
    private float mPaddingBottom;
    private float mPaddingLeft;
    private float mPaddingRight;
    private float mPaddingTop;
    private Pair<Float, String> mPairPaddingBottom;
    private Pair<Float, String> mPairPaddingLeft;
    private Pair<Float, String> mPairPaddingRight;
    private Pair<Float, String> mPairPaddingTop;
    /**
     * Link defaults are blue text, a blue line and LINK_STYLE_NONE.
     */
    private int mLinkTextColor = Color.BLUE;
    private int mLinkLineColor = Color.BLUE;
    private int mLinkLineStyle = LINK_STYLE_NONE;
    /**
     * Lengths parsed from a dashed link-style value. The field stays null until link-style dashed
     * is parsed or setLinkLineStyleSet is called.
     */
    private float[] mLinkLineStyleSet;

    /**
     * Fills tag-dependent defaults by assigning fields directly rather than calling setters, so no
     * mStyleSet bit is raised and every isSet* query starts out false. For codes 27 and 28, mIsSub
     * or mIsSup is true while isSetFontSubOrSup still reports false. Each branch assigns bold,
     * italic and decoration again. Codes with no case of their own take the default branch, which
     * uses medium size.
     */
    public CssStyle(byte tag) {
        mTag = tag;
        // default font settings depend on the html tag code
        switch (mTag) {
            case 6:
                mIsBold = mIsItalic = false;
                this.mTextDecorationStyle = TEXT_DECORATION_NONE;
                mFontSizeStyle = FONT_SIZE_X_LARGE;
                break;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                mIsBold = mIsItalic = false;
                this.mTextDecorationStyle = TEXT_DECORATION_NONE;
                mFontSizeStyle = FONT_SIZE_LARGE;
                break;

            case 13:
                mIsBold = mIsItalic = false;
                this.mTextDecorationStyle = TEXT_DECORATION_NONE;
                mFontSizeStyle = FONT_SIZE_MEDIUM;
                break;
            case 14:
                mIsBold = false;
                mIsItalic = true;
                this.mTextDecorationStyle = TEXT_DECORATION_NONE;
                mFontSizeStyle = FONT_SIZE_MEDIUM;
                break;
            case 27:
                mIsBold = mIsItalic = false;
                this.mIsSub = true;
                this.mTextDecorationStyle = TEXT_DECORATION_NONE;
                mFontSizeStyle = FONT_SIZE_X_SMALL;
                break;
            case 28:
                mIsBold = mIsItalic = false;
                mIsSup = true;
                this.mTextDecorationStyle = TEXT_DECORATION_NONE;
                mFontSizeStyle = FONT_SIZE_X_SMALL;
                break;
            default:
                mIsBold = mIsItalic = false;
                this.mTextDecorationStyle = TEXT_DECORATION_NONE;
                mFontSizeStyle = FONT_SIZE_MEDIUM;
                break;
        }
    }

    public byte getTag() {
        return mTag;
    }

    /**
     * Applies one declaration by matching the property name, ignoring case, against a chain of if
     * blocks. Most branches return once handled. A value that does not parse, or is not a known
     * keyword, leaves the style unchanged, and a null name or value is ignored. Example:
     * ("Font-Weight", "bold !important") trims to the value "bold" and calls setBold(true). A name
     * that matches no branch passes every test and changes nothing.
     */
    public void AddStyleElement(String strType, String strValue) {
        if (strType == null || strValue == null) {
            return;
        }

        // Only the marker text is removed, so "red!important" and "red !important" both end up as
        // "red" after the trim. The priority the marker expresses is not recorded anywhere.
        strValue = strValue.replace("!important", "").trim();
        int[] nColor = null;
        if (strType.equalsIgnoreCase("text-align")) {
            if (strValue.equalsIgnoreCase("right")) {
                setTextAlign(TEXT_ALIGN_RIGHT);
            } else if (strValue.equalsIgnoreCase("center")) {
                setTextAlign(TEXT_ALIGN_CENTER);
            } else if (strValue.equalsIgnoreCase("left")) {
                setTextAlign(TEXT_ALIGN_LEFT);
            } else if (strValue.equalsIgnoreCase("justify")) {
                setTextAlign(TEXT_ALIGN_JUSTIFY);
            }
            return;
        } else if (strType.equalsIgnoreCase("color")) {
            // parseColor reports success as 1 at index 0 and the color at index 1. colorConversion
            // then makes the color opaque. If parsing fails, the text color is left as it was.
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setTextColor(colorConversion(nColor[1]));
            }
            return;
        } else if (strType.equalsIgnoreCase("line-height")) {
            Pair<Float, String> pairValue = HTMLUtil.stringToPixel(strValue);
            if (null != pairValue) {
                setLineHeight(pairValue);
            }
        }

        if (strType.equalsIgnoreCase("font")) {
            parseFont(strValue);
            return;
        } else if (strType.equalsIgnoreCase("font-size")) {
            parseFontSize(strValue);
            return;
        } else if (strType.equalsIgnoreCase("font-family")) {
            parseFontFamily(strValue);
            return;
        } else if (strType.equalsIgnoreCase("font-style")) {
            if (strValue.equalsIgnoreCase("italic")) {
                setItalic(true);
            } else if (strValue.equalsIgnoreCase("normal")) {
                setItalic(false);
            }
            return;
        } else if (strType.equalsIgnoreCase("font-weight")) {
            if (strValue.equalsIgnoreCase("bold")) {
                setBold(true);
            } else if (strValue.equalsIgnoreCase("normal")) {
                setBold(false);
            } else {
                try {
                    int nWeight = Integer.parseInt(strValue);
                    if (nWeight >= 600)
                        setBold(true);
                } catch (Exception e) {
                }
            }
            return;
        } else if (strType.equalsIgnoreCase("text-decoration")) {
            parseTextDecoration(strValue);
            return;
        } else if (strType.equalsIgnoreCase("text-indent")) {
            Pair<Float, String> pairValue = HTMLUtil.stringToPixel(strValue);
            if (null != pairValue) {
                setTextIndentSize(pairValue);
            }
            return;
        }

        if (strType.equalsIgnoreCase("background")) {
            parseBackground(strValue);
            return;
        } else if (strType.equalsIgnoreCase("background-color")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setBackgroundColor(colorConversion(nColor[1]));
            }
            return;
        }

        if (strType.equalsIgnoreCase("margin")) {
            parseMargin(strValue);
            return;
        } else if (strType.equalsIgnoreCase("margin-bottom")) {
            Pair<Float, String> pairValue = HTMLUtil.stringToPixel(strValue);
            if (null != pairValue) {
                setMarginBottomSize(pairValue);
            }
            return;
        } else if (strType.equalsIgnoreCase("margin-top")) {
            Pair<Float, String> pairValue = HTMLUtil.stringToPixel(strValue);
            if (null != pairValue) {
                setMarginTopSize(pairValue);
            }
            return;
        } else if (strType.equalsIgnoreCase("margin-left")) {
            Pair<Float, String> pairValue = HTMLUtil.stringToPixel(strValue);
            if (null != pairValue) {
                setMarginLeftSize(pairValue);
            }
            return;
        } else if (strType.equalsIgnoreCase("margin-right")) {
            Pair<Float, String> pairValue = HTMLUtil.stringToPixel(strValue);
            if (null != pairValue) {
                setMarginRightSize(pairValue);
            }
            return;
        }

        // A length whose unit is px sets the pixel width and zeroes the percent; "120px" gives
        // size 120. Any other text, including other units, is retried as a percent.
        // percentStringToFloat signals success with 1.0 at index 0 and puts the number at index 1.
        // The height branch below follows the same rule.
        if (strType.equalsIgnoreCase("width")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null && size.second.equals("px")) {
                setWidthSize(size.first);
                return;
            } else {
                float[] result = HTMLUtil.percentStringToFloat(strValue);
                if (result[0] == 1.0f) {
                    setWidthPercent(result[1]);
                }
                return;
            }

        } else if (strType.equalsIgnoreCase("height")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null && size.second.equals("px")) {
                setHeightSize(size.first);
                return;
            } else {
                float[] result = HTMLUtil.percentStringToFloat(strValue);
                if (result[0] == 1.0f) {
                    setHeightPercent(result[1]);
                }
                return;
            }
        } else if (strType.equalsIgnoreCase("float")) {
            if (strValue.equalsIgnoreCase("left")) {
                setFolatStyle(FLOAT_LEFT);
            } else if (strValue.equalsIgnoreCase("right")) {
                setFolatStyle(FLOAT_RIGHT);
            } else if (strValue.equalsIgnoreCase("none")) {
                setFolatStyle(FLOAT_NONE);
            }
            return;
        } else if (strType.equalsIgnoreCase("border")) {
            parseBorder(strValue);
        }

        if (strType.equalsIgnoreCase("border-bottom")) {
            parseBorderBottom(strValue);
        } else if (strType.equalsIgnoreCase("border-bottom-color")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setBorderBottomColor(colorConversion(nColor[1]));
            }
            return;
        } else if (strType.equalsIgnoreCase("border-bottom-width")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null && size.second.equals("px")) {
                setBorderBottomWidth(size.first);
            }
            return;
        } else if (strType.equalsIgnoreCase("border-color")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                int nValue = colorConversion(nColor[1]);
                setBorderBottomColor(nValue);
                setBorderLeftColor(nValue);
                setBorderRightColor(nValue);
                setBorderTopColor(nValue);
            }
            return;
        }
        if (strType.equalsIgnoreCase("border-left")) {
            parseBorderLeft(strValue);
        } else if (strType.equalsIgnoreCase("border-left-color")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setBorderLeftColor(colorConversion(nColor[1]));
            }
            return;
        } else if (strType.equalsIgnoreCase("border-left-width")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null && size.second.equals("px")) {
                setBorderLeftWidth(size.first);
            }
            return;
        }
        if (strType.equalsIgnoreCase("border-right")) {
            parseBorderRight(strValue);
        } else if (strType.equalsIgnoreCase("border-right-color")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setBorderRightColor(colorConversion(nColor[1]));
            }
            return;
        } else if (strType.equalsIgnoreCase("border-right-width")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null && size.second.equals("px")) {
                setBorderRightWidth(size.first);
            }
            return;
        }
        if (strType.equalsIgnoreCase("border-top")) {
            parseBorderTop(strValue);
        } else if (strType.equalsIgnoreCase("border-top-color")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setBorderTopColor(colorConversion(nColor[1]));
            }
            return;
        } else if (strType.equalsIgnoreCase("border-top-width")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null && size.second.equals("px")) {
                setBorderTopWidth(size.first);
            }
            return;
        } else if (strType.equalsIgnoreCase("border-width")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null && size.second.equals("px")) {
                float tempWidth = size.first;
                setBorderBottomWidth(tempWidth);
                setBorderLeftWidth(tempWidth);
                setBorderRightWidth(tempWidth);
                setBorderTopWidth(tempWidth);
            }
            return;
        }

        if (strType.equalsIgnoreCase("padding")) {
            parsePadding(strValue);
            return;
        } else if (strType.equalsIgnoreCase("padding-bottom")) {
            // Padding sides accept any unit stringToPixel returns, unlike border widths, since the
            // Pair keeps the unit for later use.
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null) {
                setPaddingBottom(size);
            }
            return;
        } else if (strType.equalsIgnoreCase("padding-left")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null) {
                setPaddingLeft(size);
            }
            return;
        } else if (strType.equalsIgnoreCase("padding-right")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null) {
                setPaddingRight(size);
            }
            return;
        } else if (strType.equalsIgnoreCase("padding-top")) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
            if (size != null) {
                setPaddingTop(size);
            }
            return;
        }

        // Each keyword sets only its own flag to true and never clears the other. "sub" after an
        // earlier "super" leaves both mIsSub and mIsSup true. Any other value does nothing.
        if (strType.equalsIgnoreCase("vertical-align")) {
            if (strValue.equalsIgnoreCase("super") || strValue.equalsIgnoreCase("sup")) {
                setTextSup(true);
            } else if (strValue.equalsIgnoreCase("sub")) {
                setTextSub(true);
            }
            return;
        }

        if (strType.equalsIgnoreCase("display")) {
            // The flag is reset first, so a later display declaration with any other value, such
            // as block, undoes an earlier none on the same object.
            mIsSetDisplayNone = false;
            if (strValue.equalsIgnoreCase("none")) {
                setDisplayNone();
            }
            return;
        }

        if (strType.equalsIgnoreCase("link-highlight")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setLinkTextColor(colorConversion(nColor[1]));
            }
            return;
        }

        if (strType.equalsIgnoreCase("link-color")) {
            nColor = HTMLUtil.parseColor(strValue, 16);
            if (nColor[0] == 1) {
                setLinkLineColor(colorConversion(nColor[1]));
            }
            return;
        }

        // Only a first token of dashed is acted on; any other first token leaves the link style
        // unchanged. Example: "dashed 10 5" splits into three values, so the array gets two slots
        // and index walks 1 then 2 to fill them from "10" and "5".
        if (strType.equalsIgnoreCase("link-style")) {
            String[] values = strValue.split(" ");
            if (values[0].equalsIgnoreCase("dashed")) {
                setLinkLineStyle(LINK_STYLE_DASHED);
                if (values.length > 1) {//在指定单位的情况下，以空格隔开，如：10 5 代表 实虚的比例为10：5
                    mLinkLineStyleSet = new float[values.length - 1];
                    int index = 0;
                    for (int i = 0, length = mLinkLineStyleSet.length; i < length; i++) {
                        Pair<Float, String> result = HTMLUtil.stringToPixel(values[++index]);
                        // A token that stringToPixel cannot parse leaves its slot at 0.
                        if (result != null) {
                            mLinkLineStyleSet[i] = result.first.floatValue();
                        }
                    }

                } else {
                    // When no lengths follow dashed, both entries default to 2 passed through
                    // HTMLUtil.convertPx2Dp.
                    float dashWidth = HTMLUtil.convertPx2Dp(2);
                    mLinkLineStyleSet = new float[]{dashWidth, dashWidth};
                }
            }
        }
    }

    /**
     * Walks the space-separated tokens of the font shorthand in order, so later tokens override
     * earlier ones, and normal clears both bold and italic. Every other token goes to
     * parseFontSize, whose false result for an unusable token is ignored. This shorthand never
     * sets the font family.
     */
    private void parseFont(String strValue) {
        String[] values = strValue.split(" ");
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase("normal")) {
                setBold(false);
                setItalic(false);
            } else if (values[i].equalsIgnoreCase("italic")) {
                setItalic(true);
            } else if (values[i].equalsIgnoreCase("bold")) {
                setBold(true);
            } else {
                parseFontSize(values[i]);
            }
        }
    }

    /**
     * Tries the seven absolute-size keywords first, which store a keyword code through
     * setFontSizeStyle. Otherwise it falls back to a parsed length stored as a Pair. Returns true
     * when either path set the size. Null or unusable text returns false with nothing changed.
     */
    private boolean parseFontSize(String strValue) {
        if (strValue == null) {
            return false;
        }

        if (strValue.equalsIgnoreCase("xx-small")) {
            setFontSizeStyle(FONT_SIZE_XX_SMALL);
            return true;
        } else if (strValue.equalsIgnoreCase("x-small")) {
            setFontSizeStyle(FONT_SIZE_X_SMALL);
            return true;
        } else if (strValue.equalsIgnoreCase("small")) {
            setFontSizeStyle(FONT_SIZE_SMALL);
            return true;
        } else if (strValue.equalsIgnoreCase("medium")) {
            setFontSizeStyle(FONT_SIZE_MEDIUM);
            return true;
        } else if (strValue.equalsIgnoreCase("large")) {
            setFontSizeStyle(FONT_SIZE_LARGE);
            return true;
        } else if (strValue.equalsIgnoreCase("x-large")) {
            setFontSizeStyle(FONT_SIZE_X_LARGE);
            return true;
        } else if (strValue.equalsIgnoreCase("xx-large")) {
            setFontSizeStyle(FONT_SIZE_XX_LARGE);
            return true;
        }

        Pair<Float, String> size = HTMLUtil.stringToPixel(strValue);
        if (null != size) {
            setFontSize(size);
            return true;
        }
        return false;
    }

    /**
     * Each comma-separated name has its quote characters replaced, is trimmed and lowercased, and
     * is then stored. Every name overwrites the one before, so the last entry wins. Example:
     * 'Georgia', Serif stores georgia and then serif.
     */
    private void parseFontFamily(String strValue) {
        String[] values = strValue.split(",");
        for (int i = 0; i < values.length; i++) {
            strValue = values[i].replace('"', ' ');
            strValue = strValue.replace('\'', ' ');
            strValue = strValue.trim().toLowerCase();
            setFontFamily(strValue);
        }
    }

    /**
     * Every space-separated token is tried as a color, and the last one parseColor accepts wins.
     * Tokens that are not colors are skipped when parseColor reports failure.
     */
    private void parseBackground(String strValue) {
        String[] values = strValue.split(" ");
        for (int i = 0; i < values.length; i++) {
            int[] color = HTMLUtil.parseColor(values[i], 16);
            if (color[0] == 1) {
                setBackgroundColor(colorConversion(color[1]));
            }
        }
    }

    /**
     * The whole value is compared against single keywords, so a combined value such as "underline
     * overline" matches none of them and leaves the decoration unchanged.
     */
    private void parseTextDecoration(String strValue) {
        if (strValue == null) {
            return;
        }

        if (strValue.equalsIgnoreCase("none")) {
            setTextDecoration(TEXT_DECORATION_NONE);
        } else if (strValue.equalsIgnoreCase("underline")) {
            setTextDecoration(TEXT_DECORATION_UNDERLINE);
        } else if (strValue.equalsIgnoreCase("overline")) {
            setTextDecoration(TEXT_DECORATION_OVERLINE);
        } else if (strValue.equalsIgnoreCase("line-through")) {
            setTextDecoration(TEXT_DECORATION_LINE_THROUGH);
        }
    }


    /**
     * Implements the one-to-four value margin shorthand in the order top, right, bottom, left. The
     * value is split on single spaces, and the token count decides which sides each position sets.
     * A token that does not parse is skipped without shifting the others, and more than four
     * tokens set no side. Example: "5px 10px 15px" sets top to 5px, left and right to 10px, and
     * bottom to 15px.
     */
    private void parseMargin(String strValue) {
        String[] values = strValue.split(" ");
        int amount = values.length;
        for (int i = 0; i < amount; ++i) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[i]);
            if (size != null) {
                // amount counts every token, including ones that fail to parse. If "foo" does not
                // parse, "5px foo" still uses the two-value layout and sets only top and bottom.
                switch (amount) {
                    case 1:
                        setMarginTopSize(size);
                        setMarginRightSize(size);
                        setMarginBottomSize(size);
                        setMarginLeftSize(size);
                        break;
                    case 2:
                        if (i == 0) {
                            setMarginTopSize(size);
                            setMarginBottomSize(size);
                        } else if (i == 1) {
                            setMarginRightSize(size);
                            setMarginLeftSize(size);
                        }
                        break;
                    case 3:
                        if (i == 0) {
                            setMarginTopSize(size);
                        } else if (i == 1) {
                            setMarginRightSize(size);
                            setMarginLeftSize(size);
                        } else if (i == 2) {
                            setMarginBottomSize(size);
                        }
                        break;
                    case 4:
                        if (i == 0) {
                            setMarginTopSize(size);
                        } else if (i == 1) {
                            setMarginRightSize(size);
                        } else if (i == 2) {
                            setMarginBottomSize(size);
                        } else if (i == 3) {
                            setMarginLeftSize(size);
                        }
                        break;
                }
            }
        }

        // auto is recognized alone, or as the second of two or three values such as "0 auto", and
        // it marks horizontal centering. Four-value forms never reach setMarginHorizontalAuto.
        if ((values.length == 1 && values[0].equalsIgnoreCase("auto")) ||
                ((values.length == 2 || values.length == 3)
                        && values[1].equalsIgnoreCase("auto"))) {
            setMarginHorizontalAuto();
        }

    }

    /**
     * Reads the border shorthand token by token in any order and applies each part to all four
     * sides: a px length sets the width, a parsed color sets the color, and a style keyword sets
     * the style. Example: "2px dashed", when parseColor rejects dashed, gives every side width 2
     * and BORDER_STYLE_DASHED. A length in any other unit is tried as a color and then as a
     * keyword, and is ignored if neither matches.
     */
    private void parseBorder(String strValue) {
        String[] values = strValue.split(" ");
        for (int i = 0; i < values.length; i++) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[i]);
            if (size != null && size.second.equals("px")) {
                float tempWidth = size.first;
                setBorderBottomWidth(tempWidth);
                setBorderTopWidth(tempWidth);
                setBorderLeftWidth(tempWidth);
                setBorderRightWidth(tempWidth);
            } else {//颜色
                // The color test runs before the keywords, so a token that parseColor accepts
                // never reaches the style checks.
                int[] color = HTMLUtil.parseColor(values[i], 16);
                if (color[0] == 1) {
                    int nValue = colorConversion(color[1]);
                    setBorderBottomColor(nValue);
                    setBorderTopColor(nValue);
                    setBorderRightColor(nValue);
                    setBorderLeftColor(nValue);
                } else if (values[i].equalsIgnoreCase("none")) {
                    setBorderBottomStyle(BORDER_STYLE_NONE);
                    setBorderTopStyle(BORDER_STYLE_NONE);
                    setBorderLeftStyle(BORDER_STYLE_NONE);
                    setBorderRightStyle(BORDER_STYLE_NONE);
                } else if (values[i].equalsIgnoreCase("hidden")) {
                    setBorderBottomStyle(BORDER_STYLE_HIDDEN);
                    setBorderTopStyle(BORDER_STYLE_HIDDEN);
                    setBorderLeftStyle(BORDER_STYLE_HIDDEN);
                    setBorderRightStyle(BORDER_STYLE_HIDDEN);
                } else if (values[i].equalsIgnoreCase("dotted")) {
                    setBorderBottomStyle(BORDER_STYLE_DOTTED);
                    setBorderTopStyle(BORDER_STYLE_DOTTED);
                    setBorderLeftStyle(BORDER_STYLE_DOTTED);
                    setBorderRightStyle(BORDER_STYLE_DOTTED);
                } else if (values[i].equalsIgnoreCase("dashed")) {
                    setBorderBottomStyle(BORDER_STYLE_DASHED);
                    setBorderTopStyle(BORDER_STYLE_DASHED);
                    setBorderLeftStyle(BORDER_STYLE_DASHED);
                    setBorderRightStyle(BORDER_STYLE_DASHED);
                } else if (values[i].equalsIgnoreCase("solid")) {
                    setBorderBottomStyle(BORDER_STYLE_SOLID);
                    setBorderTopStyle(BORDER_STYLE_SOLID);
                    setBorderLeftStyle(BORDER_STYLE_SOLID);
                    setBorderRightStyle(BORDER_STYLE_SOLID);
                } else if (values[i].equalsIgnoreCase("double")) {
                    setBorderBottomStyle(BORDER_STYLE_DOUBLE);
                    setBorderTopStyle(BORDER_STYLE_DOUBLE);
                    setBorderLeftStyle(BORDER_STYLE_DOUBLE);
                    setBorderRightStyle(BORDER_STYLE_DOUBLE);
                }
            }
        }
    }

    /**
     * Same token rules as parseBorder, limited to the bottom side. parseBorderLeft,
     * parseBorderRight and parseBorderTop repeat these rules for their own sides.
     */
    private void parseBorderBottom(String strValue) {
        String[] values = strValue.split(" ");
        for (int i = 0; i < values.length; i++) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[i]);
            if (size != null && size.second.equals("px")) {
                setBorderBottomWidth(size.first);
            } else {//颜色
                int[] color = HTMLUtil.parseColor(values[i], 16);
                if (color[0] == 1) {
                    int nValue = colorConversion(color[1]);
                    setBorderBottomColor(nValue);
                } else if (values[i].equalsIgnoreCase("none")) {
                    setBorderBottomStyle(BORDER_STYLE_NONE);
                } else if (values[i].equalsIgnoreCase("hidden")) {
                    setBorderBottomStyle(BORDER_STYLE_HIDDEN);
                } else if (values[i].equalsIgnoreCase("dotted")) {
                    setBorderBottomStyle(BORDER_STYLE_DOTTED);
                } else if (values[i].equalsIgnoreCase("dashed")) {
                    setBorderBottomStyle(BORDER_STYLE_DASHED);
                } else if (values[i].equalsIgnoreCase("solid")) {
                    setBorderBottomStyle(BORDER_STYLE_SOLID);
                } else if (values[i].equalsIgnoreCase("double")) {
                    setBorderBottomStyle(BORDER_STYLE_DOUBLE);
                }
            }
        }
    }

    /**
     * Left-side counterpart. The left color, width and style bits it raises are separate from
     * those of the other sides.
     */
    private void parseBorderLeft(String strValue) {
        String[] values = strValue.split(" ");
        for (int i = 0; i < values.length; i++) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[i]);
            if (size != null && size.second.equals("px")) {
                setBorderLeftWidth(size.first);
            } else {//颜色
                int[] color = HTMLUtil.parseColor(values[i], 16);
                if (color[0] == 1) {
                    int nValue = colorConversion(color[1]);
                    setBorderLeftColor(nValue);
                } else if (values[i].equalsIgnoreCase("none")) {
                    setBorderLeftStyle(BORDER_STYLE_NONE);
                } else if (values[i].equalsIgnoreCase("hidden")) {
                    setBorderLeftStyle(BORDER_STYLE_HIDDEN);
                } else if (values[i].equalsIgnoreCase("dotted")) {
                    setBorderLeftStyle(BORDER_STYLE_DOTTED);
                } else if (values[i].equalsIgnoreCase("dashed")) {
                    setBorderLeftStyle(BORDER_STYLE_DASHED);
                } else if (values[i].equalsIgnoreCase("solid")) {
                    setBorderLeftStyle(BORDER_STYLE_SOLID);
                } else if (values[i].equalsIgnoreCase("double")) {
                    setBorderLeftStyle(BORDER_STYLE_DOUBLE);
                }
            }
        }
    }

    /**
     * Right-side counterpart, raising only the right-side bits.
     */
    private void parseBorderRight(String strValue) {
        String[] values = strValue.split(" ");
        for (int i = 0; i < values.length; i++) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[i]);
            if (size != null && size.second.equals("px")) {
                setBorderRightWidth(size.first);
            } else {//颜色
                int[] color = HTMLUtil.parseColor(values[i], 16);
                if (color[0] == 1) {
                    int nValue = colorConversion(color[1]);
                    setBorderRightColor(nValue);
                } else if (values[i].equalsIgnoreCase("none")) {
                    setBorderRightStyle(BORDER_STYLE_NONE);
                } else if (values[i].equalsIgnoreCase("hidden")) {
                    setBorderRightStyle(BORDER_STYLE_HIDDEN);
                } else if (values[i].equalsIgnoreCase("dotted")) {
                    setBorderRightStyle(BORDER_STYLE_DOTTED);
                } else if (values[i].equalsIgnoreCase("dashed")) {
                    setBorderRightStyle(BORDER_STYLE_DASHED);
                } else if (values[i].equalsIgnoreCase("solid")) {
                    setBorderRightStyle(BORDER_STYLE_SOLID);
                } else if (values[i].equalsIgnoreCase("double")) {
                    setBorderRightStyle(BORDER_STYLE_DOUBLE);
                }
            }
        }
    }

    /**
     * Top-side counterpart, raising only the top-side bits.
     */
    private void parseBorderTop(String strValue) {
        String[] values = strValue.split(" ");
        for (int i = 0; i < values.length; i++) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[i]);
            if (size != null && size.second.equals("px")) {
                setBorderTopWidth(size.first);
            } else {//颜色
                int[] color = HTMLUtil.parseColor(values[i], 16);
                if (color[0] == 1) {
                    int nValue = colorConversion(color[1]);
                    setBorderTopColor(nValue);
                } else if (values[i].equalsIgnoreCase("none")) {
                    setBorderTopStyle(BORDER_STYLE_NONE);
                } else if (values[i].equalsIgnoreCase("hidden")) {
                    setBorderTopStyle(BORDER_STYLE_HIDDEN);
                } else if (values[i].equalsIgnoreCase("dotted")) {
                    setBorderTopStyle(BORDER_STYLE_DOTTED);
                } else if (values[i].equalsIgnoreCase("dashed")) {
                    setBorderTopStyle(BORDER_STYLE_DASHED);
                } else if (values[i].equalsIgnoreCase("solid")) {
                    setBorderTopStyle(BORDER_STYLE_SOLID);
                } else if (values[i].equalsIgnoreCase("double")) {
                    setBorderTopStyle(BORDER_STYLE_DOUBLE);
                }
            }
        }
    }

    /**
     * Handles the one-to-four value padding shorthand, rejecting an empty or blank value first.
     * Each position is parsed on its own, so a bad token only leaves its own sides as they were.
     * More than four values set nothing.
     */
    private void parsePadding(String strValue) {
        if (strValue == null || strValue.trim().length() == 0) {
            return;
        }

        String[] values = strValue.split(" ");
        if (values.length == 1) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[0]);
            if (size != null) {
                setPaddingTop(size);
                setPaddingRight(size);
                setPaddingBottom(size);
                setPaddingLeft(size);
            }
            return;
        }

        // Two values: the first sets top and bottom, the second sets left and right. "4px 8px"
        // gives 4px vertically and 8px horizontally.
        if (values.length == 2) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[0]);
            if (size != null) {
                setPaddingTop(size);
                setPaddingBottom(size);
            }

            size = HTMLUtil.stringToPixel(values[1]);
            if (size != null) {
                setPaddingLeft(size);
                setPaddingRight(size);
            }
        }

        // Three values: top, then left and right, then bottom.
        if (values.length == 3) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[0]);
            if (size != null) {
                setPaddingTop(size);
            }

            size = HTMLUtil.stringToPixel(values[1]);
            if (size != null) {
                setPaddingLeft(size);
                setPaddingRight(size);
            }

            size = HTMLUtil.stringToPixel(values[2]);
            if (size != null) {
                setPaddingBottom(size);
            }
        }

        // Four values run clockwise from the top: top, right, bottom, left.
        if (values.length == 4) {
            Pair<Float, String> size = HTMLUtil.stringToPixel(values[0]);
            if (size != null) {
                setPaddingTop(size);
            }

            size = HTMLUtil.stringToPixel(values[1]);
            if (size != null) {
                setPaddingRight(size);
            }

            size = HTMLUtil.stringToPixel(values[2]);
            if (size != null) {
                setPaddingBottom(size);
            }

            size = HTMLUtil.stringToPixel(values[3]);
            if (size != null) {
                setPaddingLeft(size);
            }
        }
    }

    /**
     * Merges two styles one property at a time. style1's value is taken when style1 has the
     * property's set bit, otherwise style2's when style2 has it; otherwise the result keeps its
     * constructor default. If either argument is null, the other argument itself is returned
     * rather than a new object. Example: style1 sets only color and style2 sets color and bold, so
     * the result takes color from style1 and bold from style2. Lengths are read through the Pair
     * getters, so values stored only through the float overloads are not carried over.
     */
    public static CssStyle CombineStyles(CssStyle style1, CssStyle style2) {
        if (style1 == null) {
            return style2;
        }

        if (style2 == null) {
            return style1;
        }

        // The result's tag, and with it its constructor defaults, come from style1 only.
        CssStyle result = new CssStyle(style1.getTag());
        if (style1.isSetTextColor()) {
            result.setTextColor(style1.getTextColor());
        } else if (style2.isSetTextColor()) {
            result.setTextColor(style2.getTextColor());
        }

        if (style1.isSetLineHeight()) {
            result.setLineHeight(style1.getPairLineHeight());
        } else if (style2.isSetLineHeight()) {
            result.setLineHeight(style2.getPairLineHeight());
        }

        if (style1.isSetTextAlign()) {
            result.setTextAlign(style1.getTextAlign());
        } else if (style2.isSetTextAlign()) {
            result.setTextAlign(style2.getTextAlign());
        }

        if (style1.isSetTextDecoration()) {
            result.setTextDecoration(style1.getTextDecoration());
        } else if (style2.isSetTextDecoration()) {
            result.setTextDecoration(style2.getTextDecoration());
        }

        if (style1.isSetTextIndent()) {
            result.setTextIndentSize(style1.getPairTextIndentSize());
        } else if (style2.isSetTextIndent()) {
            result.setTextIndentSize(style2.getPairTextIndentSize());
        }

        if (style1.isSetFontFamily()) {
            result.setFontFamily(style1.getFontFamily());
        } else if (style2.isSetFontFamily()) {
            result.setFontFamily(style2.getFontFamily());
        }

        // A font size is held either as a Pair or as a keyword code. A non-null Pair means a
        // length. Null means the keyword code is the live value, because setFontSizeStyle clears
        // the Pair.
        if (style1.isSetFontSize()) {
            if (style1.getFontSize() != null) {
                result.setFontSize(style1.getFontSize());
            } else {
                result.setFontSizeStyle(style1.getFontSizeStyle());
            }
        } else if (style2.isSetFontSize()) {
            if (style2.getFontSize() != null) {
                result.setFontSize(style2.getFontSize());
            } else {
                result.setFontSizeStyle(style2.getFontSizeStyle());
            }
        }

        if (style1.isSetFontWeight()) {
            result.setBold(style1.isBold());
        } else if (style2.isSetFontWeight()) {
            result.setBold(style2.isBold());
        }

        if (style1.isSetFontStyle()) {
            result.setItalic(style1.isItalic());
        } else if (style2.isSetFontStyle()) {
            result.setItalic(style2.isItalic());
        }

        // Sub and sup share one bit, so both booleans are copied together from whichever style set
        // it.
        if (style1.isSetFontSubOrSup()) {
            result.setTextSub(style1.isTextSub());
            result.setTextSup(style1.isTextSup());
        } else if (style2.isSetFontSubOrSup()) {
            result.setTextSub(style2.isTextSub());
            result.setTextSup(style2.isTextSup());
        }

        if (style1.isSetBackgroundColor()) {
            result.setBackgroundColor(style1.getBackgroundColor());
        } else if (style2.isSetBackgroundColor()) {
            result.setBackgroundColor(style2.getBackgroundColor());
        }

        if (style1.isSetMarginBottom()) {
            result.setMarginBottomSize(style1.getPairMarginBottomSize());
        } else if (style2.isSetMarginBottom()) {
            result.setMarginBottomSize(style2.getPairMarginBottomSize());
        }

        if (style1.isSetMarginLeft()) {
            result.setMarginLeftSize(style1.getPairMarginLeftSize());
        } else if (style2.isSetMarginLeft()) {
            result.setMarginLeftSize(style2.getPairMarginLeftSize());
        }

        if (style1.isSetMarginRight()) {
            result.setMarginRightSize(style1.getPairMarginRightSize());
        } else if (style2.isSetMarginRight()) {
            result.setMarginRightSize(style2.getPairMarginRightSize());
        }

        if (style1.isSetMarginTop()) {
            result.setMarginTopSize(style1.getPairMarginTopSize());
        } else if (style2.isSetMarginTop()) {
            result.setMarginTopSize(style2.getPairMarginTopSize());
        }

        // Horizontal auto has no stored value beyond its bit, so the result gets it when either
        // input has it.
        if (style1.isSetMarginHorizontalAuto()) {
            result.setMarginHorizontalAuto();
        } else if (style2.isSetMarginHorizontalAuto()) {
            result.setMarginHorizontalAuto();
        }
        float height;
        // A positive pixel height is copied as a size. Otherwise the percent is copied, which
        // relies on the setters zeroing the size whenever a percent is set. A pixel height of 0 is
        // therefore carried over as percent 0.
        if (style1.isSetHeight()) {
            height = style1.getHeightSize();
            if (height > 0) {
                result.setHeightSize(height);
            } else {
                result.setHeightPercent(style1.getHeightPercent());
            }
        } else if (style2.isSetHeight()) {
            height = style2.getHeightSize();
            if (height > 0) {
                result.setHeightSize(height);
            } else {
                result.setHeightPercent(style2.getHeightPercent());
            }
        }

        float width;
        // Width follows the same size-or-percent rule as height.
        if (style1.isSetWidth()) {
            width = style1.getWidthSize();
            if (width > 0) {
                result.setWidthSize(width);
            } else {
                result.setWidthPercent(style1.getWidthPercent());
            }
        } else if (style2.isSetWidth()) {
            width = style2.getWidthSize();
            if (width > 0) {
                result.setWidthSize(width);
            } else {
                result.setWidthPercent(style2.getWidthPercent());
            }
        }

        if (style1.isSetFloat()) {
            result.setFolatStyle(style1.getFloatStyle());
        } else if (style2.isSetFloat()) {
            result.setFolatStyle(style2.getFloatStyle());
        }

        if (style1.isSetBorderBottomColor()) {
            result.setBorderBottomColor(style1.getBorderBottomColor());
        } else if (style2.isSetBorderBottomColor()) {
            result.setBorderBottomColor(style2.getBorderBottomColor());
        }

        if (style1.isSetBorderBottomWidth()) {
            result.setBorderBottomWidth(style1.getBorderBottomWidth());
        } else if (style2.isSetBorderBottomWidth()) {
            result.setBorderBottomWidth(style2.getBorderBottomWidth());
        }

        if (style1.isSetBorderBottomStyle()) {
            result.setBorderBottomStyle(style1.getBorderBottomStyle());
        } else if (style2.isSetBorderBottomStyle()) {
            result.setBorderBottomStyle(style2.getBorderBottomStyle());
        }

        if (style1.isSetBorderLeftColor()) {
            result.setBorderLeftColor(style1.getBorderLeftColor());
        } else if (style2.isSetBorderLeftColor()) {
            result.setBorderLeftColor(style2.getBorderLeftColor());
        }

        if (style1.isSetBorderLeftWidth()) {
            result.setBorderLeftWidth(style1.getBorderLeftWidth());
        } else if (style2.isSetBorderLeftWidth()) {
            result.setBorderLeftWidth(style2.getBorderLeftWidth());
        }

        if (style1.isSetBorderLeftStyle()) {
            result.setBorderLeftStyle(style1.getBorderLeftStyle());
        } else if (style2.isSetBorderLeftStyle()) {
            result.setBorderLeftStyle(style2.getBorderLeftStyle());
        }
        if (style1.isSetBorderRightColor()) {
            result.setBorderRightColor(style1.getBorderRightColor());
        } else if (style2.isSetBorderRightColor()) {
            result.setBorderRightColor(style2.getBorderRightColor());
        }

        if (style1.isSetBorderRightWidth()) {
            result.setBorderRightWidth(style1.getBorderRightWidth());
        } else if (style2.isSetBorderRightWidth()) {
            result.setBorderRightWidth(style2.getBorderRightWidth());
        }

        if (style1.isSetBorderRightStyle()) {
            result.setBorderRightStyle(style1.getBorderRightStyle());
        } else if (style2.isSetBorderRightStyle()) {
            result.setBorderRightStyle(style2.getBorderRightStyle());
        }

        if (style1.isSetBorderTopColor()) {
            result.setBorderTopColor(style1.getBorderTopColor());
        } else if (style2.isSetBorderTopColor()) {
            result.setBorderTopColor(style2.getBorderTopColor());
        }

        if (style1.isSetBorderTopWidth()) {
            result.setBorderTopWidth(style1.getBorderTopWidth());
        } else if (style2.isSetBorderTopWidth()) {
            result.setBorderTopWidth(style2.getBorderTopWidth());
        }

        if (style1.isSetBorderTopStyle()) {
            result.setBorderTopStyle(style1.getBorderTopStyle());
        } else if (style2.isSetBorderTopStyle()) {
            result.setBorderTopStyle(style2.getBorderTopStyle());
        }

        if (style1.isSetPaddingBottom()) {
            result.setPaddingBottom(style1.getPairPaddingBottom());
        } else if (style2.isSetPaddingBottom()) {
            result.setPaddingBottom(style2.getPairPaddingBottom());
        }

        if (style1.isSetPaddingLeft()) {
            result.setPaddingLeft(style1.getPairPaddingLeft());
        } else if (style2.isSetPaddingLeft()) {
            result.setPaddingLeft(style2.getPairPaddingLeft());
        }

        if (style1.isSetPaddingRight()) {
            result.setPaddingRight(style1.getPairPaddingRight());
        } else if (style2.isSetPaddingRight()) {
            result.setPaddingRight(style2.getPairPaddingRight());
        }

        if (style1.isSetPaddingTop()) {
            result.setPaddingTop(style1.getPairPaddingTop());
        } else if (style2.isSetPaddingTop()) {
            result.setPaddingTop(style2.getPairPaddingTop());
        }

        // Display none is a plain boolean with no set bit, so the result is hidden when either
        // input is.
        if (style1.isSetDisplayNone()) {
            result.setDisplayNone();
        } else if (style2.isSetDisplayNone()) {
            result.setDisplayNone();
        }

        if (style1.isSetLinkTextColor()) {
            result.setLinkTextColor(style1.getLinkTextColor());
        } else if (style2.isSetLinkTextColor()) {
            result.setLinkTextColor(style2.getLinkTextColor());
        }

        if (style1.isSetLinkLineColor()) {
            result.setLinkLineColor(style1.getLinkLineColor());
        } else if (style2.isSetLinkLineColor()) {
            result.setLinkLineColor(style2.getLinkLineColor());
        }

        // The dash array travels with the line style because setLinkLineStyleSet raises no bit of
        // its own. The same array object ends up held by both styles.
        if (style1.isSetLinkLineStyle()) {
            result.setLinkLineStyle(style1.getLinkLineStyle());
            result.setLinkLineStyleSet(style1.getLinkLineStyleSet());
        } else if (style2.isSetLinkLineStyle()) {
            result.setLinkLineStyle(style2.getLinkLineStyle());
            result.setLinkLineStyleSet(style2.getLinkLineStyleSet());
        }
        return result;
    }

    /**
     * Parses a whole style string. A null string throws on length() before any parsing starts.
     */
    public static CssStyle parseStyleString(String style, byte tag) {
        return parseStyleString(style, 0, style.length(), tag);
    }

    /**
     * Parses the declarations between startPos and endPos into a new style for the given tag, or
     * returns null for an empty range. Declarations are separated by ';' and split at their first
     * ':', so a value that contains ':' keeps everything after the first one. Example: "color:red;
     * font-size:12px" calls AddStyleElement("color", "red") and then AddStyleElement("font-size",
     * "12px").
     */
    public static CssStyle parseStyleString(String style, int startPos,
                                            int endPos, byte tag) {
        if (startPos >= endPos) {
            return null;
        }
        style = style.substring(startPos, endPos);//提取style值
        CssStyle result = new CssStyle(tag);
        // From here on, startPos and style_pos are offsets into the extracted substring.
        int style_pos = startPos = 0;
        while ((style_pos = style.indexOf(';', startPos)) != -1) {
            String str = style.substring(startPos, style_pos);
            int index = str.indexOf(':');
            // A segment without ':' is skipped one character at a time: each pass moves startPos
            // forward by one and finds the same ';' again, until startPos passes it. Example: in
            // "abc;color:red", passes over "abc", "bc", "c" and the empty string step past "abc;".
            if (index == -1) {
                startPos++;
                continue;
            }
            String styleTag = str.substring(0, index).trim();//样式标签，如font-size
            str = str.substring(index + 1).trim();//样式内容，如10px
            result.AddStyleElement(styleTag, str);//根据样式标签，进行相应的处理
            startPos = style_pos + 1;
        }

        // Whatever follows the last ';' is a final declaration with no terminator. It is handled
        // the same way, and dropped without effect if it has no ':'.
        if (startPos < endPos) {
            String str = style.substring(startPos);
            int index = str.indexOf(':');
            if (index != -1) {
                String styleTag = str.substring(0, index).trim();
                str = str.substring(index + 1).trim();
                result.AddStyleElement(styleTag, str);
            }
        }

        return result;
    }

    /**
     * Splits the range between startPos and endPos at commas into trimmed names and drops empty
     * entries; returns null for an empty range. Example: " p, ,h1.title " yields "p" and
     * "h1.title", because the blank piece between the two commas trims to nothing.
     */
    public static Vector<String> parseNameString(String name, int startPos,
                                                 int endPos) {
        if (startPos >= endPos) {
            return null;
        }

        name = name.substring(startPos, endPos);
        Vector<String> names = new Vector<String>();
        startPos = 0;
        int spacePos;
        while ((spacePos = name.indexOf(',', startPos)) != -1) {
            String nameStr = name.substring(startPos, spacePos).trim();
            if (nameStr.length() > 0) {
                names.addElement(nameStr.trim());
            }
            startPos = spacePos + 1;
        }

        if (startPos < endPos) {
            String nameStr = name.substring(startPos).trim();
            if (nameStr.length() > 0) {
                names.addElement(nameStr.trim());
            }
        }

        return names;
    }

    /**
     * Debug text covering only bold, italic, decoration, text color, background and the Pair font
     * size. A size held only as a keyword code prints as an empty string.
     */
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("isBold:").append(isBold())
                .append(" isItalic:").append(isItalic())
                .append(" textDecoration:").append(getTextDecoration())
                .append(" color:").append(getTextColor())
                .append(" backgroundColor:").append(getBackgroundColor())
                .append(" fontSize:")
                .append(getFontSize() != null ? getFontSize().toString() : "");
        return temp.toString();
    }

    /**
     * Keeps the red, green and blue bytes of a parsed color and discards its alpha, so Color.rgb
     * returns a fully opaque color. Example: 0x12345678 gives R 0x34, G 0x56 and B 0x78, and the
     * result is 0xFF345678. Masking before each shift keeps the sign bit out, so every channel
     * stays within 0 to 255.
     */
    private int colorConversion(int originColor) {
        //白色区域:0x00FFFFFF和0xFFFFFFFF
        int R = (originColor & 0x00FF0000) >> 16;
        int G = (originColor & 0x0000FF00) >> 8;
        int B = (originColor & 0x000000FF);
        return Color.rgb(R, G, B);
    }

    /**
     * 粗体
     *
     * @param isBold
     */
    public void setBold(boolean isBold) {
        // Storing the value and OR-ing the group bit is how isSetFontWeight and CombineStyles
        // learn that a weight was given explicitly. setBold(false) counts as set too.
        mIsBold = isBold;
        mStyleSet[STYLE_FONT] |= FONT_WEIGHT;
    }

    /**
     * 斜体
     *
     * @param isItalic
     */
    public void setItalic(boolean isItalic) {
        mIsItalic = isItalic;
        mStyleSet[STYLE_FONT] |= FONT_STYLE;
    }

    /**
     * 行高
     *
     * @param lineHeight
     */
    public void setLineHeight(Pair<Float, String> lineHeight) {
        mPairLineHeight = lineHeight;
        mStyleSet[STYLE_TEXT] |= LINE_HEIGHT;
    }

    /**
     * Float overload: writes mLineHeight, which CombineStyles does not read, but raises the same
     * bit as the Pair overload.
     */
    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        mStyleSet[STYLE_TEXT] |= LINE_HEIGHT;
    }

    /**
     * 文本修饰（下划线，删除线等）
     *
     * @param decoration
     */
    public void setTextDecoration(int decoration) {
        mTextDecorationStyle = decoration;
        mStyleSet[STYLE_TEXT] |= TEXT_DECORATION;
    }

    /**
     * 文本缩进
     *
     * @param textIndent
     */
    public void setTextIndentSize(Pair<Float, String> textIndent) {
        mPairTextIndentSize = textIndent;
        mStyleSet[STYLE_TEXT] |= TEXT_INDENT;
    }

    public void setTextIndentSize(float textIndent) {
        mTextIndentSize = textIndent;
        mStyleSet[STYLE_TEXT] |= TEXT_INDENT;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mStyleSet[STYLE_TEXT] |= COLOR;
    }

    public void setTextAlign(int textAlign) {
        mTextAlign = textAlign;
        mStyleSet[STYLE_TEXT] |= TEXT_ALIGN;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        mStyleSet[STYLE_BACKGROUND] |= BACKGROUND_COLOR;
    }

    public void setFontFamily(String fontFamily) {
        mFontFamilyName = fontFamily;
        mStyleSet[STYLE_FONT] |= FONT_FAMILY;
    }

    /**
     * 字体大小
     *
     * @param size
     */
    public void setFontSize(Pair<Float, String> size) {
        mFontSize = size;
        mStyleSet[STYLE_FONT] |= FONT_SIZE;
    }

    /**
     * Stores a keyword size code and clears the Pair size, so a null getFontSize signals that the
     * keyword is current. setFontSize does not reset the code, but a non-null Pair takes
     * precedence in CombineStyles.
     */
    public void setFontSizeStyle(int sizeStyle) {
        mFontSizeStyle = sizeStyle;
        mFontSize = null;
        mStyleSet[STYLE_FONT] |= FONT_SIZE;
    }

    /**
     * 下边距
     *
     * @param marginBottom
     */
    public void setMarginBottomSize(Pair<Float, String> marginBottom) {
        mPairMarginBottomSize = marginBottom;
        mStyleSet[STYLE_MARGIN] |= MARGIN_BOTTOM;
    }

    public void setMarginBottomSize(float marginBottom) {
        mMarginBottomSize = marginBottom;
        mStyleSet[STYLE_MARGIN] |= MARGIN_BOTTOM;
    }

    /**
     * 上边距
     *
     * @param marginTop
     */
    public void setMarginTopSize(Pair<Float, String> marginTop) {
        mPairMarginTopSize = marginTop;
        mStyleSet[STYLE_MARGIN] |= MARGIN_TOP;
    }

    public void setMarginTopSize(float marginTop) {
        mMarginTopSize = marginTop;
        mStyleSet[STYLE_MARGIN] |= MARGIN_TOP;
    }

    /**
     * 左边距
     *
     * @param marginLeft
     */
    public void setMarginLeftSize(Pair<Float, String> marginLeft) {
        mPairMarginLeftSize = marginLeft;
        mStyleSet[STYLE_MARGIN] |= MARGIN_LEFT;
    }

    public void setMarginLeftSize(float marginLeft) {
        mMarginLeftSize = marginLeft;
        mStyleSet[STYLE_MARGIN] |= MARGIN_LEFT;
    }

    /**
     * 右边距
     *
     * @param marginRight
     */
    public void setMarginRightSize(Pair<Float, String> marginRight) {
        mPairMarginRightSize = marginRight;
        mStyleSet[STYLE_MARGIN] |= MARGIN_RIGHT;
    }

    public void setMarginRightSize(float marginRight) {
        mMarginRightSize = marginRight;
        mStyleSet[STYLE_MARGIN] |= MARGIN_RIGHT;
    }

    /**
     * 左右居中
     */
    public void setMarginHorizontalAuto() {
        // Zeroes only the float left and right margins. The Pair margins set by parsing stay as
        // they were, and the H_CENTER bit alone records the centering.
        mMarginLeftSize = mMarginRightSize = 0;
        mStyleSet[STYLE_MARGIN] |= MARGIN_H_CENTER;
    }

    /**
     * Setting a pixel width zeroes the percent and the percent setter zeroes the size, so at most
     * one of them is nonzero. Both setters raise the same WIDTH bit; the height setters below work
     * the same way with HEIGHT.
     */
    public void setWidthSize(float width) {
        mWidthSize = width;
        mWidthPercent = 0;
        mStyleSet[STYLE_DIMENSION] |= WIDTH;
    }

    public void setWidthPercent(float widthPercent) {
        mWidthSize = 0;
        mWidthPercent = widthPercent;
        mStyleSet[STYLE_DIMENSION] |= WIDTH;
    }

    public void setHeightSize(float height) {
        mHeightSize = height;
        mHeightPercent = 0;
        mStyleSet[STYLE_DIMENSION] |= HEIGHT;
    }

    public void setHeightPercent(float heightPercent) {
        mHeightSize = 0;
        mHeightPercent = heightPercent;
        mStyleSet[STYLE_DIMENSION] |= HEIGHT;
    }

    /**
     * Stores a FLOAT_* code. The default FLOAT_NONE is not marked as set until this runs.
     */
    public void setFolatStyle(int folatStyle) {
        mFloatStyle = folatStyle;
        mStyleSet[STYLE_POSITIONING] |= FLOAT;
    }

    public void setBorderBottomColor(int borderBottomColor) {
        mBorderBottomColor = borderBottomColor;
        mStyleSet[STYLE_BORDER] |= BORDER_BOTTOM_COLOR;
    }

    /**
     * Each border side has separate color, width and style bits. A shorthand that gives only a
     * width leaves color and style unmarked, so CombineStyles can take them from the other style.
     */
    public void setBorderBottomWidth(float width) {
        mBorderBottomWidth = width;
        mStyleSet[STYLE_BORDER] |= BORDER_BOTTOM_WIDTH;
    }

    public void setBorderBottomStyle(int style) {
        mBorderBottomStyle = style;
        mStyleSet[STYLE_BORDER] |= BORDER_BOTTOM_STYLE;
    }

    public void setBorderLeftColor(int borderLeftColor) {
        mBorderLeftColor = borderLeftColor;
        mStyleSet[STYLE_BORDER] |= BORDER_LEFT_COLOR;
    }

    public void setBorderLeftWidth(float width) {
        mBorderLeftWidth = width;
        mStyleSet[STYLE_BORDER] |= BORDER_LEFT_WIDTH;
    }

    public void setBorderLeftStyle(int style) {
        mBorderLeftStyle = style;
        mStyleSet[STYLE_BORDER] |= BORDER_LEFT_STYLE;
    }

    public void setBorderRightColor(int borderRightColor) {
        mBorderRightColor = borderRightColor;
        mStyleSet[STYLE_BORDER] |= BORDER_RIGHT_COLOR;
    }

    public void setBorderRightWidth(float width) {
        mBorderRightWidth = width;
        mStyleSet[STYLE_BORDER] |= BORDER_RIGHT_WIDTH;
    }

    public void setBorderRightStyle(int style) {
        mBorderRightStyle = style;
        mStyleSet[STYLE_BORDER] |= BORDER_RIGHT_STYLE;
    }

    public void setBorderTopColor(int borderTopColor) {
        mBorderTopColor = borderTopColor;
        mStyleSet[STYLE_BORDER] |= BORDER_TOP_COLOR;
    }

    public void setBorderTopWidth(float width) {
        mBorderTopWidth = width;
        mStyleSet[STYLE_BORDER] |= BORDER_TOP_WIDTH;
    }

    public void setBorderTopStyle(int style) {
        mBorderTopStyle = style;
        mStyleSet[STYLE_BORDER] |= BORDER_TOP_STYLE;
    }

    public void setPaddingBottom(Pair<Float, String> paddingBottom) {
        mPairPaddingBottom = paddingBottom;
        mStyleSet[STYLE_PADDING] |= PADDING_BOTTOM;
    }

    public void setPaddingBottom(float paddingBottom) {
        mPaddingBottom = paddingBottom;
        mStyleSet[STYLE_PADDING] |= PADDING_BOTTOM;
    }

    public void setPaddingLeft(Pair<Float, String> paddingLeft) {
        mPairPaddingLeft = paddingLeft;
        mStyleSet[STYLE_PADDING] |= PADDING_LEFT;
    }

    public void setPaddingLeft(float paddingLeft) {
        mPaddingLeft = paddingLeft;
        mStyleSet[STYLE_PADDING] |= PADDING_LEFT;
    }

    public void setPaddingRight(Pair<Float, String> paddingRight) {
        mPairPaddingRight = paddingRight;
        mStyleSet[STYLE_PADDING] |= PADDING_RIGHT;
    }

    public void setPaddingRight(float paddingRight) {
        mPaddingRight = paddingRight;
        mStyleSet[STYLE_PADDING] |= PADDING_RIGHT;
    }

    public void setPaddingTop(Pair<Float, String> paddingTop) {
        mPairPaddingTop = paddingTop;
        mStyleSet[STYLE_PADDING] |= PADDING_TOP;
    }

    public void setPaddingTop(float paddingTop) {
        mPaddingTop = paddingTop;
        mStyleSet[STYLE_PADDING] |= PADDING_TOP;
    }

    public void setTextSub(boolean is) {
        mIsSub = is;
        mStyleSet[STYLE_FONT] |= FONT_SUBSUP;
    }

    public void setTextSup(boolean is) {
        mIsSup = is;
        mStyleSet[STYLE_FONT] |= FONT_SUBSUP;
    }

    public void setLinkTextColor(int color) {
        mLinkTextColor = color;
        mStyleSet[STYLE_LINK] |= LINK_HIGHLIGHT;
    }

    public void setLinkLineColor(int color) {
        mLinkLineColor = color;
        mStyleSet[STYLE_LINK] |= LINK_COLOR;
    }

    public void setLinkLineStyle(int style) {
        mLinkLineStyle = style;
        mStyleSet[STYLE_LINK] |= LINK_LINE_STYLE;
    }

    /**
     * Stores the array reference only and raises no bit, so isSetLinkLineStyle reflects calls to
     * setLinkLineStyle alone.
     */
    public void setLinkLineStyleSet(float[] lineStyleSet) {
        mLinkLineStyleSet = lineStyleSet;
    }

    public boolean isBold() {
        return mIsBold;
    }

    public boolean isItalic() {
        return mIsItalic;
    }

    public Pair<Float, String> getPairLineHeight() {
        return mPairLineHeight;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public int getTextDecoration() {
        return mTextDecorationStyle;
    }

    public Pair<Float, String> getPairTextIndentSize() {
        return mPairTextIndentSize;
    }

    public float getTextIndentSize() {
        return mTextIndentSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextAlign() {
        return mTextAlign;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getFontFamily() {
        return mFontFamilyName;
    }

    /**
     * Null when no length was given or when a keyword size replaced it; the keyword code is then
     * available from getFontSizeStyle.
     */
    public Pair<Float, String> getFontSize() {
        return mFontSize;
    }

    public int getFontSizeStyle() {
        return mFontSizeStyle;
    }

    public Pair<Float, String> getPairMarginBottomSize() {
        return mPairMarginBottomSize;
    }

    public float getMarginBottomSize() {
        return mMarginBottomSize;
    }

    public Pair<Float, String> getPairMarginTopSize() {
        return mPairMarginTopSize;
    }

    public float getMarginTopSize() {
        return mMarginTopSize;
    }

    public Pair<Float, String> getPairMarginLeftSize() {
        return mPairMarginLeftSize;
    }

    public float getMarginLeftSize() {
        return mMarginLeftSize;
    }

    public Pair<Float, String> getPairMarginRightSize() {
        return mPairMarginRightSize;
    }

    public float getMarginRightSize() {
        return mMarginRightSize;
    }

    /**
     * Zero when the width is unset or is held as a percent.
     */
    public float getWidthSize() {
        return mWidthSize;
    }

    public float getWidthPercent() {
        return mWidthPercent;
    }

    public float getHeightSize() {
        return mHeightSize;
    }

    public float getHeightPercent() {
        return mHeightPercent;
    }

    public int getFloatStyle() {
        return mFloatStyle;
    }

    public int getBorderBottomColor() {
        return mBorderBottomColor;
    }

    public int getBorderBottomStyle() {
        return mBorderBottomStyle;
    }

    public float getBorderBottomWidth() {
        return mBorderBottomWidth;
    }

    public int getBorderLeftColor() {
        return mBorderLeftColor;
    }

    public int getBorderLeftStyle() {
        return mBorderLeftStyle;
    }

    public float getBorderLeftWidth() {
        return mBorderLeftWidth;
    }

    public int getBorderRightColor() {
        return mBorderRightColor;
    }

    public int getBorderRightStyle() {
        return mBorderRightStyle;
    }

    public float getBorderRightWidth() {
        return mBorderRightWidth;
    }

    public int getBorderTopColor() {
        return mBorderTopColor;
    }

    public int getBorderTopStyle() {
        return mBorderTopStyle;
    }

    public float getBorderTopWidth() {
        return mBorderTopWidth;
    }

    public Pair<Float, String> getPairPaddingLeft() {
        return mPairPaddingLeft;
    }

    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    public Pair<Float, String> getPairPaddingRight() {
        return mPairPaddingRight;
    }

    public float getPaddingRight() {
        return mPaddingRight;
    }

    public Pair<Float, String> getPairPaddingBottom() {
        return mPairPaddingBottom;
    }

    public float getPaddingBottom() {
        return mPaddingBottom;
    }

    public Pair<Float, String> getPairPaddingTop() {
        return mPairPaddingTop;
    }

    public float getPaddingTop() {
        return mPaddingTop;
    }

    public int getLinkTextColor() {
        return mLinkTextColor;
    }

    public int getLinkLineColor() {
        return mLinkLineColor;
    }

    public int getLinkLineStyle() {
        return mLinkLineStyle;
    }

    public float[] getLinkLineStyleSet() {
        return mLinkLineStyleSet;
    }

    public boolean isTextSub() {
        return mIsSub;
    }

    public boolean isTextSup() {
        return mIsSup;
    }

    /**
     * Each isSet* query tests one bit in one slot of mStyleSet. It reports only whether a setter
     * ran, not whether the value differs from the default.
     */
    public boolean isSetTextColor() {
        return (mStyleSet[STYLE_TEXT] & COLOR) != 0;
    }

    public boolean isSetLineHeight() {
        return (mStyleSet[STYLE_TEXT] & LINE_HEIGHT) != 0;
    }

    public boolean isSetTextAlign() {
        return (mStyleSet[STYLE_TEXT] & TEXT_ALIGN) != 0;
    }

    public boolean isSetTextDecoration() {
        return (mStyleSet[STYLE_TEXT] & TEXT_DECORATION) != 0;
    }

    public boolean isSetTextIndent() {
        return (mStyleSet[STYLE_TEXT] & TEXT_INDENT) != 0;
    }

    public boolean isSetFontFamily() {
        return (mStyleSet[STYLE_FONT] & FONT_FAMILY) != 0;
    }

    public boolean isSetFontSize() {
        return (mStyleSet[STYLE_FONT] & FONT_SIZE) != 0;
    }

    public boolean isSetFontStyle() {
        return (mStyleSet[STYLE_FONT] & FONT_STYLE) != 0;
    }

    public boolean isSetFontWeight() {
        return (mStyleSet[STYLE_FONT] & FONT_WEIGHT) != 0;
    }

    public boolean isSetBackgroundColor() {
        return (mStyleSet[STYLE_BACKGROUND] & BACKGROUND_COLOR) != 0;
    }

    public boolean isSetMarginBottom() {
        return (mStyleSet[STYLE_MARGIN] & MARGIN_BOTTOM) != 0;
    }

    public boolean isSetMarginTop() {
        return (mStyleSet[STYLE_MARGIN] & MARGIN_TOP) != 0;
    }

    public boolean isSetMarginLeft() {
        return (mStyleSet[STYLE_MARGIN] & MARGIN_LEFT) != 0;
    }

    public boolean isSetMarginRight() {
        return (mStyleSet[STYLE_MARGIN] & MARGIN_RIGHT) != 0;
    }

    public boolean isSetMarginHorizontalAuto() {
        return (mStyleSet[STYLE_MARGIN] & MARGIN_H_CENTER) != 0;
    }

    public boolean isSetHeight() {
        return (mStyleSet[STYLE_DIMENSION] & HEIGHT) != 0;
    }

    public boolean isSetWidth() {
        return (mStyleSet[STYLE_DIMENSION] & WIDTH) != 0;
    }

    public boolean isSetFloat() {
        return (mStyleSet[STYLE_POSITIONING] & FLOAT) != 0;
    }

    public boolean isSetBorderBottomColor() {
        return (mStyleSet[STYLE_BORDER] & BORDER_BOTTOM_COLOR) != 0;
    }

    public boolean isSetBorderBottomWidth() {
        return (mStyleSet[STYLE_BORDER] & BORDER_BOTTOM_WIDTH) != 0;
    }

    public boolean isSetBorderBottomStyle() {
        return (mStyleSet[STYLE_BORDER] & BORDER_BOTTOM_STYLE) != 0;
    }

    public boolean isSetBorderLeftColor() {
        return (mStyleSet[STYLE_BORDER] & BORDER_LEFT_COLOR) != 0;
    }

    public boolean isSetBorderLeftWidth() {
        return (mStyleSet[STYLE_BORDER] & BORDER_LEFT_WIDTH) != 0;
    }

    public boolean isSetBorderLeftStyle() {
        return (mStyleSet[STYLE_BORDER] & BORDER_LEFT_STYLE) != 0;
    }

    public boolean isSetBorderRightColor() {
        return (mStyleSet[STYLE_BORDER] & BORDER_RIGHT_COLOR) != 0;
    }

    public boolean isSetBorderRightWidth() {
        return (mStyleSet[STYLE_BORDER] & BORDER_RIGHT_WIDTH) != 0;
    }

    public boolean isSetBorderRightStyle() {
        return (mStyleSet[STYLE_BORDER] & BORDER_RIGHT_STYLE) != 0;
    }

    public boolean isSetBorderTopColor() {
        return (mStyleSet[STYLE_BORDER] & BORDER_TOP_COLOR) != 0;
    }

    public boolean isSetBorderTopWidth() {
        return (mStyleSet[STYLE_BORDER] & BORDER_TOP_WIDTH) != 0;
    }

    public boolean isSetBorderTopStyle() {
        return (mStyleSet[STYLE_BORDER] & BORDER_TOP_STYLE) != 0;
    }

    public boolean isSetPaddingBottom() {
        return (mStyleSet[STYLE_PADDING] & PADDING_BOTTOM) != 0;
    }

    public boolean isSetPaddingLeft() {
        return (mStyleSet[STYLE_PADDING] & PADDING_LEFT) != 0;
    }

    public boolean isSetPaddingRight() {
        return (mStyleSet[STYLE_PADDING] & PADDING_RIGHT) != 0;
    }

    public boolean isSetPaddingTop() {
        return (mStyleSet[STYLE_PADDING] & PADDING_TOP) != 0;
    }

    public boolean isSetFontSubOrSup() {
        return (mStyleSet[STYLE_FONT] & FONT_SUBSUP) != 0;
    }

    /**
     * Only turns hiding on. The display branch of AddStyleElement is what turns it back off.
     */
    public void setDisplayNone() {
        mIsSetDisplayNone = true;
    }

    public boolean isSetDisplayNone() {
        return mIsSetDisplayNone;
    }

    public boolean isSetLinkTextColor() {
        return (mStyleSet[STYLE_LINK] & LINK_HIGHLIGHT) != 0;
    }

    public boolean isSetLinkLineColor() {
        return (mStyleSet[STYLE_LINK] & LINK_COLOR) != 0;
    }

    public boolean isSetLinkLineStyle() {
        return (mStyleSet[STYLE_LINK] & LINK_LINE_STYLE) != 0;
    }

    /**
     * Object.clone copies fields shallowly, so the copy and the original share the mStyleSet
     * array, the Pair values and the dash array. A setter called on either one then raises bits
     * that both see.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Public wrapper that returns the clone as an Object. Because the class implements Cloneable,
     * the catch branch is not expected to run; if it did, null would be returned.
     */
    public Object copy() {
        Object result = null;
        try {
            result = this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Packs three channels as 0xRRGGBB with no alpha byte, unlike colorConversion. Example:
     * RGBColor(255, 128, 0) is 0xFF8000. Inputs are not masked, so a channel above 255 spills into
     * the next channel's bits.
     */
    public static final int RGBColor(int red, int green, int blue) {
        return (red << 16) | (green << 8) | blue;
    }
}
