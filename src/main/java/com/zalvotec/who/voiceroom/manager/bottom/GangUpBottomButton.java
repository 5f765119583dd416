/*
 * Button source for gang-up rooms. initData serializes the four role lists of the result's gang-up
 * section into dataWrapper. filter hands that wrapper to the given filter, which decodes only the
 * list it needs.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import java.util.List;

public class GangUpBottomButton extends AbsBottomButton{

    public GangUpBottomButton(AudioRoomBottomButtonBean.ResultBean result) {
        super(result);
    }

    @Override
    public List<BottomItemBean> filter(BottomDataFilter filter) {
        return filter.filter(dataWrapper);
    }

    @Override
    void initData() {
        // This runs inside the superclass constructor, so a null gang-up section throws during
        // construction.
        AudioRoomBottomButtonBean.ResultBean.GangUpBean partyBean = result.getGangUp();
        dataWrapper.setOnPosition(toJson(partyBean.getOnPosition()));
        dataWrapper.setRoomManage(toJson(partyBean.getRoomManage()));
        dataWrapper.setRoomOwner(toJson(partyBean.getRoomOwner()));
        dataWrapper.setVoiceView(toJson(partyBean.getVoiceView()));
    }
}
