/*
 * Base for the room-type button sources. The constructor stores the server result and then calls
 * initData, which each subclass uses to write one section's role lists into dataWrapper as JSON
 * strings that filters later decode.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomDataWrapper;

import java.util.List;

public abstract class AbsBottomButton implements IBottomButton{

    public AudioRoomBottomDataWrapper dataWrapper = new AudioRoomBottomDataWrapper();

    AudioRoomBottomButtonBean.ResultBean result;

    public AbsBottomButton(AudioRoomBottomButtonBean.ResultBean result) {
        // Assigned before initData runs, because every subclass reads result inside initData.
        this.result = result;
        initData();
    }

    protected String toJson(List<?> list) {
        Gson gson = WBGson.getGson();
        return gson.toJson(list);
    }

    abstract void initData();
}
