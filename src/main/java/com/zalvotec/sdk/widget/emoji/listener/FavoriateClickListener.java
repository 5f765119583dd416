package com.zalvotec.sdk.widget.emoji.listener;

import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;

/** A tap on a favourite (collected) emoji. */
public interface FavoriateClickListener {

    void onFavoriateClick(FavoriateEmoji favoriateEmoji);
}
