package com.zalvotec.sdk.psm.voice.recordpanel.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Shows the feed's floating voice player (served by the feed module under "/float/manager").
 */
public interface IFeedFloatManagerProvider extends IProvider {

    void showFloatManager();
}
