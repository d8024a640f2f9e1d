package com.galtavia.reader.ui.widget.book.menu;

/**
 * What the reader's menu helper sets on the setting sub menu.
 */
public interface ISettingMenuConfig {
    void setFontSize(int fontSizeLevel);

    void setLineSpaceIndex(int lineSpaceIndex);

    void setFlipDirection(int orientationType);

    void setTurnPageByVolumeEnabled(boolean turnPageByVolumeEnabled);

    void setTurnPageOppositeEnabled(boolean turnPageOppositeEnabled);

    /**
     * Changes the user makes in the setting menu are reported to this listener; see
     * OnBookSettingListener.
     */
    void setOnBookSettingListener(OnBookSettingListener listener);

    void setUsingFontFamilyName(String fontFamilyName);
}
