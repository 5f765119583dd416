/*
 * Copies the gameConfig and from arguments out of the target fragment's bundle. The target must be
 * a WBGameLauncherGameConfFragment with non-null arguments.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameLauncherGameConfFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameLauncherGameConfFragment substitute = (WBGameLauncherGameConfFragment)target;
    substitute.gameConfig = substitute.getArguments().getString("gameConfig");
    // The bundle key from is stored in the source field.
    substitute.source = substitute.getArguments().getString("from");
  }
}
