/*
 * Copies the gameName, gameType, ceateOrJoinRoom and gameinfo strings from the arguments bundle
 * into JoinGameByGameTypeFragment when its onCreate calls ARouter's inject. The
 * SerializationService lookup is not used for these keys.
 */
package com.zalvotec.who.joingame;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JoinGameByGameTypeFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JoinGameByGameTypeFragment substitute = (JoinGameByGameTypeFragment)target;
    substitute.gameName = substitute.getArguments().getString("gameName");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.ceateOrJoinRoom = substitute.getArguments().getString("ceateOrJoinRoom");
    // gameinfo is kept as raw JSON here; the fragment parses it into a string map later.
    substitute.gameinfo = substitute.getArguments().getString("gameinfo");
  }
}
