/*
 * Copies the gameName, gameType and gameinfo arguments into WBGameStartWantJoinFragment's fields;
 * gameinfo holds a JSON object that buildParams merges with the other two.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameStartWantJoinFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameStartWantJoinFragment substitute = (WBGameStartWantJoinFragment)target;
    // Requires a non-null arguments Bundle; a missing key leaves its field null.
    substitute.gameName = substitute.getArguments().getString("gameName");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.gameinfo = substitute.getArguments().getString("gameinfo");
  }
}
