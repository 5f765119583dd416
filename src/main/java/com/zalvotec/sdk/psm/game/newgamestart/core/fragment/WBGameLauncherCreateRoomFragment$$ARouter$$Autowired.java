/*
 * Copies the string arguments gameName, gameType, gameinfo, isPrivate and ext from the target
 * fragment's argument bundle into its fields. The target must be a
 * WBGameLauncherCreateRoomFragment with a non-null arguments bundle.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameLauncherCreateRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameLauncherCreateRoomFragment substitute = (WBGameLauncherCreateRoomFragment)target;
    substitute.gameName = substitute.getArguments().getString("gameName");
    substitute.gameType = substitute.getArguments().getString("gameType");
    // The bundle key is lowercase gameinfo, matching the query parameter startByGameType builds.
    substitute.gameInfo = substitute.getArguments().getString("gameinfo");
    substitute.isPrivate = substitute.getArguments().getString("isPrivate");
    substitute.ext = substitute.getArguments().getString("ext");
  }
}
