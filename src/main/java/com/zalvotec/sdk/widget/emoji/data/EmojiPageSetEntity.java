/*
 * Splits a flat emoji list into EmojiPageEntity pages of one grid size and wraps them as a page
 * set with a tab icon. Callers configure the Builder and then call build. build slices the list,
 * gives every page the same grid, delete-button mode and view listener, and passes the pages to
 * the private constructor.
 */
package com.zalvotec.sdk.widget.emoji.data;

import com.zalvotec.sdk.widget.emoji.listener.PageViewInstantiateListener;

import java.util.ArrayList;
import java.util.LinkedList;

/** The emoji pages of one emoji set, cut from its list by the grid size. */
public class EmojiPageSetEntity<T> extends PageSetEntity<EmojiPageEntity> {

    /**
     * Private, so instances come only from the Builder.
     */
    private EmojiPageSetEntity(LinkedList<EmojiPageEntity> pageEntityList, String iconUri) {
        super(pageEntityList, iconUri);
    }

    public static class Builder<T> {
        private int rows;
        private int columns;
        private EmojiPageEntity.DelBtnStatus delBtnStatus = EmojiPageEntity.DelBtnStatus.GONE;
        private ArrayList<T> dataList;
        private PageViewInstantiateListener<EmojiPageEntity> pageViewInstantiateListener;
        private String iconUri;

        public Builder<T> setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public Builder<T> setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder<T> setDelBtnStatus(EmojiPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        public Builder<T> setDataList(ArrayList<? extends T> dataList) {
            // The list is copied here, so later changes to the caller's list do not reach the
            // pages.
            this.dataList = new ArrayList<T>(dataList);
            return this;
        }

        public Builder<T> setPageViewInstantiateListener(PageViewInstantiateListener<EmojiPageEntity> listener) {
            this.pageViewInstantiateListener = listener;
            return this;
        }

        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        /**
         * Each page holds rows * columns cells, one fewer when the delete button shows. E.g. 50
         * emojis on a 3 x 7 grid with a delete button give pages of 20, 20 and 10.
         */
        public EmojiPageSetEntity<T> build() {
            LinkedList<EmojiPageEntity> pages = new LinkedList<>();
            // An unset or empty list gives a set with no pages.
            int sum = dataList == null ? 0 : dataList.size();
            // For example, 3 x 7 with FOLLOW or LAST gives 21 - 1 = 20 emojis per page, while GONE
            // gives all 21. Rows or columns left at 0 make perPage zero or less, and then no page
            // is built.
            int perPage = rows * columns - (delBtnStatus.isShow() ? 1 : 0);
            if (perPage > 0) {
                for (int start = 0; start < sum; start += perPage) {
                    EmojiPageEntity page = new EmojiPageEntity();
                    page.setRows(rows);
                    page.setColumns(columns);
                    page.setDelBtnStatus(delBtnStatus);
                    // Pages hold subList views of the builder's copy, not lists of their own. The
                    // last slice may be shorter than perPage.
                    page.setEmojiList(dataList.subList(start, Math.min(start + perPage, sum)));
                    page.setPageViewInstantiateListener(pageViewInstantiateListener);
                    pages.add(page);
                }
            }
            return new EmojiPageSetEntity<>(pages, iconUri);
        }
    }
}
