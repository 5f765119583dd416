/*
 * Fills VoiceRoomPeRouteFragment.gameInfo by parsing its "gameInfo" string argument into an
 * AudioGameListBean through ARouter's SerializationService. The service is fetched on every
 * inject; when none is registered, the field keeps its prior value and only an error is logged.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;

public class VoiceRoomPeRouteFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VoiceRoomPeRouteFragment substitute = (VoiceRoomPeRouteFragment)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass carries the full target type to the parser.
      substitute.gameInfo = serializationService.parseObject(substitute.getArguments().getString("gameInfo"), new TypeWrapper<AudioGameListBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'gameInfo' in class 'VoiceRoomPeRouteFragment' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
