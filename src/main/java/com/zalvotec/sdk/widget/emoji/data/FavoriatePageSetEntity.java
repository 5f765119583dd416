/*
 * Cuts the favourite records into FavoriatePageEntity pages of rows * columns each and wraps them
 * as a page set with a tab icon. Unlike the emoji builder, it reserves no delete cell and always
 * yields at least one page. The builder keeps the caller's list itself, so the pages are subList
 * views of that list.
 */
package com.zalvotec.sdk.widget.emoji.data;

import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.widget.emoji.listener.PageViewInstantiateListener;

import java.util.ArrayList;
import java.util.LinkedList;

/** The pages of the favourite emojis, rows x columns per page. */
public class FavoriatePageSetEntity<T> extends PageSetEntity<FavoriatePageEntity> {

    private FavoriatePageSetEntity(LinkedList<FavoriatePageEntity> pageEntityList, String iconUri) {
        super(pageEntityList, iconUri);
    }

    public static class Builder<T> {
        private int rows;
        private int columns;
        private ArrayList<FavoriateEmoji> dataList;
        private PageViewInstantiateListener<FavoriatePageEntity> pageViewInstantiateListener;
        private String iconUri;

        public Builder<T> setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public Builder<T> setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder<T> setDataList(ArrayList<FavoriateEmoji> dataList) {
            // Kept without copying, so the pages' subList views read through to the caller's list.
            this.dataList = dataList;
            return this;
        }

        public Builder<T> setPageViewInstantiateListener(PageViewInstantiateListener<FavoriatePageEntity> listener) {
            this.pageViewInstantiateListener = listener;
            return this;
        }

        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        /**
         * No favourites still give one (empty) page, so the set keeps its tab.
         */
        public FavoriatePageSetEntity<T> build() {
            LinkedList<FavoriatePageEntity> pages = new LinkedList<>();
            int sum = dataList == null ? 0 : dataList.size();
            // Rows or columns of 0 still give one record per page, so the loop always moves
            // forward. For example, 10 favourites on a 2 x 4 grid give pages of 8 and 2.
            int perPage = Math.max(rows * columns, 1);
            int start = 0;
            // A do-while loop, so at least one page is made even when sum is 0.
            do {
                FavoriatePageEntity page = new FavoriatePageEntity();
                page.setRows(rows);
                page.setColumns(columns);
                // With no favourites, the page gets a fresh empty list. This also covers a null
                // dataList.
                page.setFavoriateList(sum == 0 ? new ArrayList<FavoriateEmoji>()
                        : dataList.subList(start, Math.min(start + perPage, sum)));
                page.setPageViewInstantiateListener(pageViewInstantiateListener);
                pages.add(page);
                start += perPage;
            } while (start < sum);
            return new FavoriatePageSetEntity<>(pages, iconUri);
        }
    }
}
