/*
 * Converts CSS-style value strings into numbers: colors into packed RGB ints, lengths into a size
 * plus a unit, and percentages into fractions, while convertPx2Dp scales values using the display
 * metrics from ContextUtil. The three parsers report failure through a flag in the returned array
 * or a null Pair, and they catch their own parse errors.
 */
package com.cydanex.commonreader.book.formats.html;

import android.util.Pair;
import android.util.TypedValue;

import com.cydanex.commonreader.book.util.ContextUtil;

import java.util.Hashtable;

public class HTMLUtil {
    /**
     * Lowercase color names filled by the static block; parseColor lowercases its input before
     * looking here, so "Red" matches.
     */
    static Hashtable<String, Integer> colorTable = new Hashtable<>();

    public HTMLUtil() {
    }

    /**
     * Returns {1, value} on success and {-1, 0} on failure. It accepts rgb( or RGB( with three
     * comma-separated integers, # followed by digits, #x or #X followed by hex digits, or a name
     * in colorTable; radix 16 makes plain # digits hex, and any other radix reads them as decimal.
     */
    public static int[] parseColor(String color, int radix) {
        if (color == null) {
            return new int[]{-1, 0};
        } else {
            color = color.trim();
            boolean isLowerRgb = color.startsWith("rgb(");
            String prefix = null;
            if (isLowerRgb) {
                prefix = "rgb(";
            }

            boolean isUpperRgb = color.startsWith("RGB(");
            if (isUpperRgb) {
                prefix = "RGB(";
            }

            int start;
            int end;
            int red;
            int green;
            if (!isLowerRgb && !isUpperRgb) {
                if (color.startsWith("#")) {
                    try {
                        boolean isHex = color.startsWith("#x") | color.startsWith("#X");
                        int index;

                        // Counts leading digits valid for the mode and stops at the first other
                        // character, so trailing text is ignored: "#ff0000;" yields the six digits
                        // "ff0000".
                        for(index = isHex ? 2 : 1; index < color.length(); ++index) {
                            char c = color.charAt(index);
                            if (c < '0' || c > '9') {
                                if (!isHex && radix != 16 || c < 'a' || c > 'f') {
                                    if (!isHex && radix != 16 || c < 'A' || c > 'F') {
                                        break;
                                    }
                                }
                            }
                        }

                        int digitEnd = index - (isHex ? 2 : 1);
                        // Needs 2 to 7 digits, so "#f" and eight-digit values are rejected; with
                        // seven digits at most, parseInt stays within int range in either radix.
                        if (digitEnd <= 1 || digitEnd >= 8) {
                            return new int[]{-1, 0};
                        }

                        String digits;
                        if (isHex) {
                            digits = color.substring("#x".length() + 0, digitEnd + "#x".length());
                        } else {
                            digits = color.substring("#".length() + 0, digitEnd + "#".length());
                        }

                        // In decimal mode "#255" returns {1, 255}, with no shorthand expansion.
                        if (!isHex && radix != 16) {
                            return new int[]{1, Integer.parseInt(digits, 10)};
                        } else {
                            //三位简写展开为六位
                            if (digits.length() == 3) {
                                // For example, "#abc" becomes "aabbcc", which parses to 11189196.
                                digits = new StringBuffer().append(digits.charAt(0)).append(digits.charAt(0)).append(digits.charAt(1)).append(digits.charAt(1)).append(digits.charAt(2)).append(digits.charAt(2)).toString();
                            }

                            return new int[]{1, Integer.parseInt(digits, 16)};
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new int[]{-1, 0};
                    }
                } else if (colorTable.containsKey(color.toLowerCase())) {
                    return new int[]{1, colorTable.get(color.toLowerCase())};
                } else {
                    return new int[]{-1, 0};
                }
            } else {
                // indexOf(prefix) is 0 here, so start points just past the prefix; red ends at the
                // first comma, green at the next comma, and blue at the next closing parenthesis.
                // A mixed-case prefix such as "Rgb(" never reaches this branch and fails in the
                // name lookup.
                start = color.indexOf(prefix) + prefix.length();
                end = color.indexOf(",");
                if (end == -1) {
                    return new int[]{-1, 0};
                } else {
                    try {
                        red = Integer.parseInt(color.substring(start, end).trim());
                        start = end + ",".length();
                        end = color.indexOf(",", start);
                        if (end == -1) {
                            return new int[]{-1, 0};
                        } else {
                            green = Integer.parseInt(color.substring(start, end).trim());
                            start = end + ",".length();
                            end = color.indexOf(")", start);
                            if (end == -1) {
                                return new int[]{-1, 0};
                            } else {
                                int blue = Integer.parseInt(color.substring(start, end).trim());
                                // For example, "rgb(255, 128, 0)" gives 255<<16 | 128<<8 | 0 =
                                // 16744448; spaces around each number are trimmed before parsing.
                                return new int[]{1, red << 16 | green << 8 | blue};
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new int[]{-1, 0};
                    }
                }
            }
        }
    }

    /**
     * Returns null for null, blank or non-numeric input. The input is lowercased first, so "12PX"
     * counts as px, and negative numbers clamp to 0.
     */
    public static Pair<Float, String> stringToPixel(String value) {
        if (value != null && value.trim().length() != 0) {
            value = value.toLowerCase();

            try {
                //value.indexOf("px")表示px的开始index
                //px 类似于相对像素
                if (value.endsWith("px")) {
                    // px values are scaled by display density: "10px" at density 2.0 gives 20,
                    // returned with the unit "px".
                    float pixel = Float.parseFloat(value.substring(0, value.indexOf("px"))) * ContextUtil.getContext().getResources().getDisplayMetrics().density;
                    pixel = pixel < 0.0F ? 0.0F : pixel;
                    return new Pair(Float.valueOf(pixel), "px");
                    //pt按 72pt=1英寸 换算成px
                }else if (value.endsWith("pt")) {
                    // Converts with pt × densityDpi / 72. At 320 dpi, "9pt" gives 40.
                    float pixel = Float.parseFloat(value.substring(0, value.indexOf("pt"))) * (float)ContextUtil.getContext().getResources().getDisplayMetrics().densityDpi / 72.0F;
                    pixel = pixel < 0.0F ? 0.0F : pixel;
                    return new Pair(Float.valueOf(pixel), "px");
                }else if (value.endsWith("rem")) {//rem
                    float em = Float.parseFloat(value.substring(0, value.indexOf("rem")));
                    em = em < 0.0F ? 0.0F : em;
                    return new Pair(Float.valueOf(em), "em");
                }else if (value.endsWith("em")) {//em单位，原值返回
                    float em = Float.parseFloat(value.substring(0, value.indexOf("em")));
                    em = em < 0.0F ? 0.0F : em;
                    return new Pair(Float.valueOf(em), "em");
                }else {
                    // A bare number such as "1.5" is treated as em.
                    float number = Float.parseFloat(value);
                    number = number < 0.0F ? 0.0F : number;
                    return new Pair(Float.valueOf(number), "em");
                }
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns {1, fraction} or {-1, 0}: the text before the first % is parsed, so "12.5%" gives
     * {1, 0.125}, while "12.5" and "abc%" both fail.
     */
    public static float[] percentStringToFloat(String value) {
        if (value != null && value.trim().length() != 0) {
            int percentIndex = value.indexOf("%");
            if (percentIndex == -1) {
                return new float[]{-1.0F, 0.0F};
            } else {
                value = value.substring(0, percentIndex);

                try {
                    float percent = Float.parseFloat(value);
                    return new float[]{1.0F, percent / 100.0F};
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return new float[]{-1.0F, 0.0F};
                }
            }
        } else {
            return new float[]{-1.0F, 0.0F};
        }
    }

    public static float convertPx2Dp(float value) {
        int unit = 1;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is read as dp and multiplied by
        // density: 10 at density 2.0 gives 20 pixels.
        return TypedValue.applyDimension(unit, value, ContextUtil.getContext().getResources().getDisplayMetrics());
    }

    static {
        // Keys must stay lowercase, because parseColor looks up the lowercased input.
        colorTable.put("red", 16711680);
        colorTable.put("green", 65280);
        colorTable.put("blue", 255);
        colorTable.put("yellow", 16776960);
        colorTable.put("black", 0);
        colorTable.put("white", 16777215);
        colorTable.put("gray", 8947848);
    }
}
