package com.zalvotec.who.listener;

import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;

/**
 * Click and long press on a favourite emoji.
 */
public interface OnEmojiSelectListener {

    void onEmojiClick(FavoriateEmoji emoji);

    void onEmojiLongPress(FavoriateEmoji emoji);
}
