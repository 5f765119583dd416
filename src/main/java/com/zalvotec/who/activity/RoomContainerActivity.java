package com.zalvotec.who.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Game screen for a Cocos game that is played inside a native room (game conf noNativeRoom != 1),
 * started by IntentManager.startRoomContainer with the config under "com.zalvotec.who.gameConfigStr".
 * The game, the room chat and the send panel are those of CocosGameActivity; this screen keeps
 * references to the room chat list and the send panel container.
 */
public class RoomContainerActivity extends CocosGameActivity {

    RecyclerView chatView;
    FrameLayout mSendPanelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chat overlay is added to the decor view by CocosGameActivity.setupViews.
        chatView = getWindow().getDecorView().findViewById(com.zalvotec.who.R.id.chat_view);
    }
}
