package com.zalvotec.sdk.widget.emoji.data;

import java.util.List;

/** One grid page of emojis: rows x columns cells, one of them possibly the delete button. */
public class EmojiPageEntity extends PageEntity<EmojiPageEntity> {

    private List<?> emojiList;
    private int rows;
    private int columns;
    private DelBtnStatus delBtnStatus = DelBtnStatus.GONE;

    public List<?> getEmojiList() {
        return emojiList;
    }

    public void setEmojiList(List<?> emojiList) {
        this.emojiList = emojiList;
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

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public void setDelBtnStatus(DelBtnStatus delBtnStatus) {
        this.delBtnStatus = delBtnStatus;
    }

    /** Where the delete button goes: nowhere, right after the last emoji, or in the last cell. */
    public enum DelBtnStatus {
        GONE, FOLLOW, LAST;

        public boolean isShow() {
            return !GONE.equals(this);
        }
    }
}
