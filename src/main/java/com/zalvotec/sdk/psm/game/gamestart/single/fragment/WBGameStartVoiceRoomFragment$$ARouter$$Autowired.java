/*
 * Fills WBGameStartVoiceRoomFragment's seven String fields (roomUid, roomId, gameType, ext,
 * fromFloat, isVoiceMaster, isFormCloseRecommend) from keys of the same names in its arguments
 * Bundle.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameStartVoiceRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameStartVoiceRoomFragment substitute = (WBGameStartVoiceRoomFragment)target;
    // A null arguments Bundle throws here; missing keys give null, which buildParams handles
    // differently from the string "null", so for example a null fromFloat is left as it is.
    substitute.roomUid = substitute.getArguments().getString("roomUid");
    substitute.roomId = substitute.getArguments().getString("roomId");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.ext = substitute.getArguments().getString("ext");
    substitute.fromFloat = substitute.getArguments().getString("fromFloat");
    substitute.isVoiceMaster = substitute.getArguments().getString("isVoiceMaster");
    substitute.isFormCloseRecommend = substitute.getArguments().getString("isFormCloseRecommend");
  }
}
