/*
 * Groups the pages shown under one tab: a list of pages plus the tab's icon uri. PageSetAdapter
 * walks these sets in order to map pager positions to pages.
 */
package com.zalvotec.sdk.widget.emoji.data;

import java.util.LinkedList;

/** A set of keyboard pages shown under one tab icon. */
public class PageSetEntity<T extends PageEntity> {

    protected final LinkedList<T> pageEntityList;
    protected final String iconUri;

    public PageSetEntity(LinkedList<T> pageEntityList, String iconUri) {
        this.pageEntityList = pageEntityList;
        this.iconUri = iconUri;
    }

    public String getIconUri() {
        return iconUri;
    }

    /**
     * A null page list counts as zero pages.
     */
    public int getPageCount() {
        return pageEntityList == null ? 0 : pageEntityList.size();
    }

    public LinkedList<T> getPageEntityList() {
        return pageEntityList;
    }
}
