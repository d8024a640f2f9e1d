package com.galtavia.reader.ui.widget.book.menu;

/**
 * What the reader's menu helper sets on the font list: the status of a font (1: in use).
 */
public interface IFontManageConfig {
    /**
     * Sets the status of the single font named by fontId.
     */
    void setFontStatus(long fontId, int status);
}
