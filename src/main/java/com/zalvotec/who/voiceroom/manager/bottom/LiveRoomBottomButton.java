/*
 * Button source for live rooms. initData serializes the four role lists of the result's live
 * section into dataWrapper. filter passes that wrapper to the given filter, which decodes the one
 * list it reads.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import java.util.List;

public class LiveRoomBottomButton extends AbsBottomButton{

    public LiveRoomBottomButton(AudioRoomBottomButtonBean.ResultBean result) {
        super(result);
    }

    @Override
    public List<BottomItemBean> filter(BottomDataFilter filter) {
        return filter.filter(dataWrapper);
    }

    @Override
    void initData() {
        // Runs from the superclass constructor, so a null live section throws while the object is
        // built.
        AudioRoomBottomButtonBean.ResultBean.LiveBean liveBean = result.getLive();
        dataWrapper.setOnPosition(toJson(liveBean.getOnPosition()));
        dataWrapper.setRoomManage(toJson(liveBean.getRoomManage()));
        dataWrapper.setRoomOwner(toJson(liveBean.getRoomOwner()));
        dataWrapper.setVoiceView(toJson(liveBean.getVoiceView()));
    }
}
