/*
 * Opened by ARouter navigation, it acts as a relay with no screen of its own, handing gameInfo to
 * RxBus subscribers for AudioGameListBean.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;

/**
 * Route target that posts the injected game info on the bus and dismisses itself.
 */
@Route(path = "/voiceRoom/peSt")
public class VoiceRoomPeRouteFragment extends DialogFragment {

    @Autowired(name = "gameInfo")
    AudioGameListBean gameInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before the null check; with no serialization service registered,
        // gameInfo stays null and nothing is posted.
        ARouter.getInstance().inject(this);
        if(gameInfo != null){
            RxBus.get().post(gameInfo);
        }
        // Dismissal happens whether or not an event was posted, and the state-loss variant avoids
        // an exception if state was already saved.
        dismissAllowingStateLoss();
    }
}
