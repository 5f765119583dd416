/*
 * Registered under the float-manager route path. Showing it asks the shared FeedFloatManager
 * instance to play its current item, and init does nothing.
 */
package com.zalvotec.who.feed.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.psm.voice.recordpanel.provider.IFeedFloatManagerProvider;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;

@Route(path = "/float/manager")
public class FeedFloatManagerProvider implements IFeedFloatManagerProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void showFloatManager() {
        FeedFloatManager.getInstance().playCurrent();
    }
}
