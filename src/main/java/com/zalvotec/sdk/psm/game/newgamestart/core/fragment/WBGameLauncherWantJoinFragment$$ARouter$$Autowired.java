/*
 * Fills the fields of WBGameLauncherWantJoinFragment from its arguments Bundle under ARouter's
 * ISyringe contract. A key that is absent gives a null field.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameLauncherWantJoinFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameLauncherWantJoinFragment substitute = (WBGameLauncherWantJoinFragment)target;
    // getArguments() is dereferenced directly, so the arguments Bundle must be set before inject
    // runs.
    substitute.gameName = substitute.getArguments().getString("gameName");
    substitute.gameType = substitute.getArguments().getString("gameType");
    // The Bundle key is lowercase "gameinfo" while the field is gameInfo, and this mapping must be
    // kept.
    substitute.gameInfo = substitute.getArguments().getString("gameinfo");
    substitute.ext = substitute.getArguments().getString("ext");
  }
}
