/*
 * Fills roomId, gameType, gameName and ext of WBGameLauncherSimpleSceneFragment from its arguments
 * Bundle under ARouter's ISyringe contract. Keys match the field names, and a key that is absent
 * leaves its field null.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameLauncherSimpleSceneFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameLauncherSimpleSceneFragment substitute = (WBGameLauncherSimpleSceneFragment)target;
    // The arguments Bundle must be set before inject runs, since getArguments() is dereferenced
    // directly.
    substitute.roomId = substitute.getArguments().getString("roomId");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.gameName = substitute.getArguments().getString("gameName");
    substitute.ext = substitute.getArguments().getString("ext");
  }
}
