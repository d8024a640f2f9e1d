/*
 * Reads and writes reader display and behavior settings in the app's default shared preferences,
 * and maps stored indexes to text dimensions and theme styles. Theme, mask alpha and font size are
 * kept as strings and parsed back to int, while the other settings use typed int, long and boolean
 * entries. getFontSize feeds getTextSizeAndLineSpace and getContentTheme feeds getThemeResId, so
 * their defaults line up: font index 2 picks the size-2 dimensions and theme 2 falls to the day
 * style.
 */
package com.galtavia.reader.framework.book.var;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.cydanex.commonreader.preference.PreferenceUtils;
import com.galtavia.reader.R;

public class BookSettings {
    /**
     * The application context is kept instead of the given one, so a long-lived instance does not
     * hold on to an activity.
     */
    private Context mContext;
    public BookSettings(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 上下午/日夜间主题
     */
    public int getContentTheme() {
        String theme = getValue("system_setting_content_theme");
        // getValue returns an empty string for a missing key, so the length test yields the
        // default 2; a stored value that is not a number makes parseInt throw
        // NumberFormatException.
        if (theme == null || theme.length() == 0)
            return 2;
        return Integer.parseInt(theme);
    }

    public void setContentTheme(int theme) {
        setValue("system_setting_content_theme", String.valueOf(theme));
    }


    /**
     * 阅读设置中的 透明度设置
     */
    public int getMaskAlphaForBrightness() {
        // Defaults to 100 and follows the same string parsing rule as the theme.
        String value = getValue("system_setting_mask_alpha");
        if (value == null || value.length() == 0)
            return 100;
        return Integer.parseInt(value);
    }

    public void setMaskAlphaForBrightness(int alpha) {
        setValue("system_setting_mask_alpha", String.valueOf(alpha));
    }

    /**
     * 正文字号
     */
    public int getFontSize() {
        String fontSize = getValue("system_setting_font_size");
        if (fontSize == null || fontSize.length() == 0)
            return 2;
        return Integer.parseInt(fontSize);
    }

    public void setFontSize(int fontSize) {
        setValue("system_setting_font_size", String.valueOf(fontSize));
    }


    /**
     * 阅读时保持屏幕常亮
     */
    public boolean isLightAlwaysOnWhenReading() {
        return getBooleanValue("book_reading_lightness_key", true);
    }

    /*
     * 阅读设置的行间距
     */
    public int getLineSpaceFactor() {
        // Stored as an int, unlike the string-backed theme and font size; reading a key with a
        // getter of another type makes SharedPreferences throw ClassCastException, so each key
        // must keep one type.
        return getIntValue("book_line_space", 120);
    }

    public void setLineSpaceFactor(int lineSpaceFactor) {
        setIntValue("book_line_space", lineSpaceFactor);
    }


    /**
     * 阅读时音量键翻页
     */
    public boolean isTurnPageByVolumeEnabled() {
        return getBooleanValue("book_turn_by_volume", true);
    }

    public void setTurnPageByVolumeEnabled(boolean enable) {
        setBooleanValue("book_turn_by_volume", enable);
    }

    /**
     * 翻页方向
     */
    public boolean isTurnPageOpposite() {
        return getBooleanValue("book_turn_page_opposite", false);
    }

    public void setTurnPageOpposite(boolean opposite) {
        setBooleanValue("book_turn_page_opposite", opposite);
    }

    public int getFlipDirection() {
        return getIntValue("book_flip_direction", 1);
    }

    public void setFlipDirection(int flipDirection) {
        setIntValue("book_flip_direction", flipDirection);
    }

    public long getFontFamilyId() {
        return getLongValue("book_font_family", -2);
    }

    public boolean isEyeProtectModeEnabled() {
        return getBooleanValue("book_eye_protect_mode", false);
    }

    /**
     * These tip flags start false and are only ever set to true by the matching setShowed method,
     * so each tip is marked as shown once.
     */
    public boolean hasShowRoleTip() {
        return getBooleanValue("book_show_role_tip", false);
    }

    public void setShowedRoleTip() {
        setBooleanValue("book_show_role_tip", true);
    }

    public boolean hasShowFavTip() {
        return getBooleanValue("book_show_fav_tip", false);
    }
    public void setShowedFavTip() {
        setBooleanValue("book_show_fav_tip", true);
    }

    public boolean hasShowShareTip() {
        return getBooleanValue("book_show_share_tip", false);
    }

    public void setShowedShareTip() {
        setBooleanValue("book_show_share_tip", true);
    }


    /**
     * Each setter opens a new editor on the default preferences, writes one key and hands the
     * editor to PreferenceUtils.apply.
     */
    protected void setValue(String key, String value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        edit.putString(key, value);
        PreferenceUtils.apply(edit);
    }

    /**
     * A missing key comes back as an empty string, which the string-backed getters treat as unset.
     */
    protected String getValue(String key) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, "");
    }

    protected void setIntValue(String key, int value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        edit.putInt(key, value);
        PreferenceUtils.apply(edit);
    }

    protected int getIntValue(String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(key, defaultValue);
    }

    protected void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        edit.putBoolean(key, value);
        PreferenceUtils.apply(edit);
    }

    protected boolean getBooleanValue(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, defaultValue);
    }

    protected long getLongValue(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(key, defaultValue);
    }

    /**
     * Returns a two-element array, text size first and line space second, both read from dimension
     * resources in pixels; indexes 0 to 6 pick the matching pair and any other index, such as -1
     * or 7, falls back to pair 1.
     */
    public static float[] getTextSizeAndLineSpace(int index, Resources resources) {
        float textSize;
        float lineSpace;
        switch (index) {
            case 0: {
                textSize = resources.getDimension(R.dimen.book_text_size_0);
                lineSpace = resources.getDimension(R.dimen.line_space_size_0);
            }
            break;
            case 1: {
                textSize = resources.getDimension(R.dimen.book_text_size_1);
                lineSpace = resources.getDimension(R.dimen.line_space_size_1);
            }
            break;
            case 2: {
                textSize = resources.getDimension(R.dimen.book_text_size_2);
                lineSpace = resources.getDimension(R.dimen.line_space_size_2);
            }
            break;
            case 3: {
                textSize = resources.getDimension(R.dimen.book_text_size_3);
                lineSpace = resources.getDimension(R.dimen.line_space_size_3);
            }
            break;
            case 4: {
                textSize = resources.getDimension(R.dimen.book_text_size_4);
                lineSpace = resources.getDimension(R.dimen.line_space_size_4);
            }
            break;
            case 5: {
                textSize = resources.getDimension(R.dimen.book_text_size_5);
                lineSpace = resources.getDimension(R.dimen.line_space_size_5);
            }
            break;
            case 6: {
                textSize = resources.getDimension(R.dimen.book_text_size_6);
                lineSpace = resources.getDimension(R.dimen.line_space_size_6);
            }
            break;
            default: {
                textSize = resources.getDimension(R.dimen.book_text_size_1);
                lineSpace = resources.getDimension(R.dimen.line_space_size_1);
            }
        }
        return (new float[]{textSize, lineSpace});
    }

    //Theme
    public int getThemeResId(int theme) {
        int resId = R.style.dayTheme;
        switch (theme) {
            default:
                resId = R.style.dayTheme;
                break;

            case 4:
                resId = R.style.nightTheme;
                break;
            case 0:
                resId = R.style.yellowTheme;
                break;
            case 1:
                resId = R.style.greenTheme;
                break;
            case 3:
                resId = R.style.grayTheme;
                break;
        }
        return resId;
    }
}
