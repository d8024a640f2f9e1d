package com.galtavia.reader.ui.widget.category;

/**
 * A tab of a CategoryLayout.
 */
public interface TabEntity {
    /**
     * Text shown on the tab; CategoryLayout passes it to setText.
     */
    String getTitle();
}
