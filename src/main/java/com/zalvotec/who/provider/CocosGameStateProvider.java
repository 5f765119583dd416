/*
 * Tells the game SDK, through an ARouter provider at /cocos/state, whether a Cocos game is
 * running: only while CocosGameActivity has an instance whose isCleanedUp flag is false. init does
 * nothing.
 */
package com.zalvotec.who.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.psm.game.gamestart.provider.ICocosGameStateProvider;
import com.zalvotec.who.activity.CocosGameActivity;

@Route(path = "/cocos/state")
public class CocosGameStateProvider implements ICocosGameStateProvider {
    @Override
    public boolean isCocosGameRunning() {

        return CocosGameActivity.getActivityInstance() != null && !CocosGameActivity.getActivityInstance().isCleanedUp;
    }

    @Override
    public void init(Context context) {

    }
}
