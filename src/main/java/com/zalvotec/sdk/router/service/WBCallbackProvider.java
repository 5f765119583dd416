package com.zalvotec.sdk.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider registered at "/game/callback": the link from the main process to the game process.
 */
public interface WBCallbackProvider extends IProvider {

    /**
     * Whether the binder to the game process is still alive.
     */
    boolean isBinderAlive();

}
