/*
 * Button source for recorded rooms. initData serializes the four role lists of the result's record
 * section into dataWrapper, and filter passes the wrapper to the given filter to decode one list.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import java.util.List;

public class RecordRoomBottomButton extends AbsBottomButton{

    public RecordRoomBottomButton(AudioRoomBottomButtonBean.ResultBean result) {
        super(result);
    }

    @Override
    public List<BottomItemBean> filter(BottomDataFilter filter) {
        return filter.filter(dataWrapper);
    }

    @Override
    void initData() {
        // Called from the superclass constructor, so a null record section throws during
        // construction.
        AudioRoomBottomButtonBean.ResultBean.RecordBean recordBean = result.getRecord();
        dataWrapper.setOnPosition(toJson(recordBean.getOnPosition()));
        dataWrapper.setRoomManage(toJson(recordBean.getRoomManage()));
        dataWrapper.setRoomOwner(toJson(recordBean.getRoomOwner()));
        dataWrapper.setVoiceView(toJson(recordBean.getVoiceView()));
    }
}
