/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.github.CymChad, not served from
 * Maven Central): an item that tells BaseMultiItemQuickAdapter which of its layouts it takes.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
