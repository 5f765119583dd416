/*
 * Strategy that picks one role's button list out of the wrapper's JSON strings and decodes it into
 * beans.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import com.zalvotec.who.voiceroom.bean.AudioRoomBottomDataWrapper;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import java.util.List;

public interface BottomDataFilter {

    List<BottomItemBean> filter(AudioRoomBottomDataWrapper dataWrapper);
}
