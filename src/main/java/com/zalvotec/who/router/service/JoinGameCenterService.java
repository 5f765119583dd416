/*
 * ARouter provider contract that sends a game-center or join-game URI to the page it names.
 */
package com.zalvotec.who.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface JoinGameCenterService extends IProvider{

    /**
     * 加入游戏
     * @param context
     * @param uri
     */
    void joinGame(Context context, String uri);

}
