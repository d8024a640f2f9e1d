/*
 * Pairs a list of catalog entries with a latestPublishTime long; both setters return this, so the
 * two values can be set in one chained call.
 */
package com.galtavia.reader.module.transformation.book;

import java.util.List;

public class BookCatalogArrayFormat {
    private List<BookCatalogFormat> catalog;
    private long latestPublishTime;

    public List<BookCatalogFormat> getCatalog() {
        return catalog;
    }

    public BookCatalogArrayFormat setCatalog(List<BookCatalogFormat> catalog) {
        this.catalog = catalog;
        return this;
    }

    public long getLatestPublishTime() {
        return latestPublishTime;
    }

    public BookCatalogArrayFormat setLatestPublishTime(long latestPublishTime) {
        this.latestPublishTime = latestPublishTime;
        return this;
    }
}
