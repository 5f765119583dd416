/*
 * Holds the favourite records of one page together with the grid size they were cut for.
 * FavoriatePageSetEntity's builder fills it, and FavoriateEmojiAdapter reads the list; building
 * the view is inherited from PageEntity.
 */
package com.zalvotec.sdk.widget.emoji.data;

import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;

import java.util.List;

/** One grid page of favourite (collected) emojis. */
public class FavoriatePageEntity extends PageEntity<FavoriatePageEntity> {

    /**
     * Null unless set. The builder always sets a list, which is empty when there are no
     * favourites.
     */
    private List<FavoriateEmoji> favoriateList;
    private int rows;
    private int columns;

    public List<FavoriateEmoji> getFavoriateList() {
        return favoriateList;
    }

    public void setFavoriateList(List<FavoriateEmoji> favoriateList) {
        this.favoriateList = favoriateList;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
