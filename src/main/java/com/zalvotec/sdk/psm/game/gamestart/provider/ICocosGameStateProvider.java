/*
 * ARouter provider with one query: whether a Cocos game is running.
 */
package com.zalvotec.sdk.psm.game.gamestart.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICocosGameStateProvider extends IProvider {

    boolean isCocosGameRunning();
}
