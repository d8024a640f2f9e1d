/*
 * Callbacks for each kind of change made in the setting sub menu; a font size change passes both
 * the size and its index.
 */
package com.galtavia.reader.ui.widget.book.menu;

/**
 * Changes made in the setting sub menu.
 */
public interface OnBookSettingListener {
    void onFontSizeChanged(int fontSize, int fontSizeIndex);

    void onFlipDirectionChanged(int flipDirection);

    void onLineSpaceChanged(int index);

    void onTurnPageByVolumeSet(boolean turnOn);

    void onPageTurnOppositeChanged(boolean turnOn);

    void onPageTurnOppositeDemoClicked();
}
