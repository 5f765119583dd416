package com.zalvotec.who.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider, registered in this package at "/service/duelgameresource".
 */
public interface BattleGameVerionCheckService extends IProvider {
    /**
     * 检测游戏版本
     * @param context
     * @param uri
     * @param routerUri
     */
    void checkBattleGameVersion(Context context, String uri, String routerUri);
}
