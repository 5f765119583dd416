package com.zalvotec.who.voiceroom.manager.bottom;

import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomDataWrapper;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import java.util.List;

/**
 * Decodes the wrapper's room-owner JSON string back into BottomItemBean objects with the shared
 * Gson. The TypeToken keeps elements typed as beans, and a null string yields null.
 */
public class RoomOwnerFilter implements BottomDataFilter{

    @Override
    public List<BottomItemBean> filter(AudioRoomBottomDataWrapper dataWrapper) {
        return WBGson.getGson().fromJson(dataWrapper.getRoomOwner(), new TypeToken<List<BottomItemBean>>(){}.getType());
    }
}
