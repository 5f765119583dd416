/*
 * Fills the fragment's three routed fields when ARouter injects it, reading gameName, gameType and
 * uri as strings under the same keys from its arguments bundle. The serialization service is
 * looked up but not needed for these string fields. The fragment's arguments must be non-null, or
 * the first getString call fails.
 */
package com.zalvotec.who.joingame;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JoinBattleGameWaitingFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JoinBattleGameWaitingFragment substitute = (JoinBattleGameWaitingFragment)target;
    substitute.gameName = substitute.getArguments().getString("gameName");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.uri = substitute.getArguments().getString("uri");
  }
}
