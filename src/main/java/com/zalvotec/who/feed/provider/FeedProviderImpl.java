package com.zalvotec.who.feed.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.psm.provider.IFeedProvider;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;

/**
 * The feed module's service to the other modules: its floating feed voice player, which other
 * audio (voice rooms, recording, chat voice messages) pauses, resumes or stops, as the main
 * component's ACTION_SET_FEED_PLAYER_PAUSE / _STOP actions do.
 */
@Route(path = "/feed/provider")
public class FeedProviderImpl implements IFeedProvider {

    @Override
    public void init(Context context) {
    }

    /**
     * Pauses the floating feed player (AudioStateMgr.pauseFeedPlayer, the record panel).
     */
    @Override
    public void openFeedList() {
        FeedFloatManager.getInstance().pauseVoice();
    }

    /**
     * Resumes the floating feed player (AudioStateMgr.resumeFeedPlayer).
     */
    @Override
    public void clearFeedCache() {
        FeedFloatManager.getInstance().resumeVoice();
    }

    /**
     * Stops the floating feed player before a chat voice message plays.
     */
    @Override
    public void refreshFeed() {
        FeedFloatManager.getInstance().stopVoice();
    }
}
