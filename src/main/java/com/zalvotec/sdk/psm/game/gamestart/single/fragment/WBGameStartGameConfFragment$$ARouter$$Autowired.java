/*
 * Copies the route arguments "gameConfig" and "from" from the fragment's Bundle into
 * WBGameStartGameConfFragment's gameConfigJson and sourceFrom fields, which buildParams then
 * reads.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WBGameStartGameConfFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WBGameStartGameConfFragment substitute = (WBGameStartGameConfFragment)target;
    // Requires a non-null arguments Bundle; a missing key leaves the field null instead of
    // throwing.
    substitute.gameConfigJson = substitute.getArguments().getString("gameConfig");
    substitute.sourceFrom = substitute.getArguments().getString("from");
  }
}
