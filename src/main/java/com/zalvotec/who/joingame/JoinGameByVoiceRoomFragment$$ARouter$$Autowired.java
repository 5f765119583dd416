/*
 * Copies the route arguments of a JoinGameByVoiceRoomFragment into its seven String fields. Each
 * field is read from getArguments() under a key equal to the field's name. The fragment runs this
 * through ARouter.getInstance().inject(this) in its onCreate.
 */
package com.zalvotec.who.joingame;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JoinGameByVoiceRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is fetched again on every inject call. Each field below is read
    // with Bundle.getString, so an argument key that is absent leaves that field null.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JoinGameByVoiceRoomFragment substitute = (JoinGameByVoiceRoomFragment)target;
    substitute.roomUid = substitute.getArguments().getString("roomUid");
    substitute.roomId = substitute.getArguments().getString("roomId");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.ext = substitute.getArguments().getString("ext");
    substitute.fromFloat = substitute.getArguments().getString("fromFloat");
    substitute.isVoiceMaster = substitute.getArguments().getString("isVoiceMaster");
    substitute.isFormCloseRecommend = substitute.getArguments().getString("isFormCloseRecommend");
  }
}
