/*
 * ARouter service contract for opening a duel game resource from a url and a uri to open.
 */
package com.zalvotec.sdk.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 对战版本号检测服务
 */
public interface BattleGameVerionCheckService extends IProvider {
    public void openDuelGameResource(Context context, String url, String wodiUri);
}
