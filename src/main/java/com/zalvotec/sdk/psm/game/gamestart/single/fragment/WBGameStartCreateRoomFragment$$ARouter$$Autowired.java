/*
 * Injector for the create-room fragment that ARouter.inject uses. It copies three strings from the
 * fragment's arguments bundle into its @Autowired fields. The game info is read from the lowercase
 * key gameinfo, and the other two keys match their field names.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameStartCreateRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameStartCreateRoomFragment substitute = (WBGameStartCreateRoomFragment)target;
    substitute.gameName = substitute.getArguments().getString("gameName");
    substitute.gameType = substitute.getArguments().getString("gameType");
    substitute.gameInfo = substitute.getArguments().getString("gameinfo");
  }
}
