/*
 * Decodes the wrapper's room-manage JSON string into BottomItemBean objects with the shared Gson.
 * The TypeToken preserves the element type, and a null string yields null, which the manager's
 * callers check for.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomDataWrapper;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import java.util.List;

public class RoomManagerFilter implements BottomDataFilter{

    @Override
    public List<BottomItemBean> filter(AudioRoomBottomDataWrapper dataWrapper) {
        List<BottomItemBean> list = WBGson.getGson().fromJson(dataWrapper.getRoomManage(), new TypeToken<List<BottomItemBean>>(){}.getType());
        return list;
    }
}
