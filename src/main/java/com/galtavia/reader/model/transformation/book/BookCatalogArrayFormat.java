/*
 * Wrapper pairing a book catalog list with the latest publish time among its entries; both setters
 * return this so values can be set in one chain.
 */
package com.galtavia.reader.model.transformation.book;

import java.util.List;

public class BookCatalogArrayFormat {

    private List<BookCatalogFormat> catalog;
    /**
     * Zero until set, as it is a primitive long.
     */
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
