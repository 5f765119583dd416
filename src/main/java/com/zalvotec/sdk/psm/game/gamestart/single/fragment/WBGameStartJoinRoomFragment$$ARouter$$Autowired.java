/*
 * Fills WBGameStartJoinRoomFragment's roomId, enterSource, allocatedId and ext from String
 * arguments of the same names in its Bundle, so the fragment's flow can read them.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameStartJoinRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameStartJoinRoomFragment substitute = (WBGameStartJoinRoomFragment)target;
    // Requires a non-null arguments Bundle; absent keys yield null fields, and the fragment treats
    // the string "null" as absent for ext, enterSource and allocatedId.
    substitute.roomId = substitute.getArguments().getString("roomId");
    substitute.enterSource = substitute.getArguments().getString("enterSource");
    substitute.allocatedId = substitute.getArguments().getString("allocatedId");
    substitute.ext = substitute.getArguments().getString("ext");
  }
}
