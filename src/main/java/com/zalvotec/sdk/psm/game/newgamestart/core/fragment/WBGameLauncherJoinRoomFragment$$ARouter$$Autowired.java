/*
 * Copies the roomId, enterSource, allocatedId and ext arguments from the target fragment's bundle
 * into its fields. The target must be a WBGameLauncherJoinRoomFragment with non-null arguments. A
 * key missing from the bundle leaves its field null.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameLauncherJoinRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameLauncherJoinRoomFragment substitute = (WBGameLauncherJoinRoomFragment)target;
    substitute.roomId = substitute.getArguments().getString("roomId");
    substitute.enterSource = substitute.getArguments().getString("enterSource");
    substitute.allocatedId = substitute.getArguments().getString("allocatedId");
    substitute.ext = substitute.getArguments().getString("ext");
  }
}
