/*
 * ARouter service contract to open, refresh and clear the cached feed.
 */
package com.zalvotec.sdk.psm.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFeedProvider extends IProvider {
    void openFeedList();
    void clearFeedCache();
    void refreshFeed();
}
