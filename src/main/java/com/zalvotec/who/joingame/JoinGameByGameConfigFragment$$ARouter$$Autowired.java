/*
 * Fills JoinGameByGameConfigFragment's gameConfig and from fields from the fragment's arguments
 * bundle when ARouter's inject is called. The SerializationService it looks up is not used for
 * these two String keys.
 */
package com.zalvotec.who.joingame;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JoinGameByGameConfigFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JoinGameByGameConfigFragment substitute = (JoinGameByGameConfigFragment)target;
    // A key missing from the bundle leaves the field null, which the fragment treats like an empty
    // value.
    substitute.gameConfig = substitute.getArguments().getString("gameConfig");
    substitute.from = substitute.getArguments().getString("from");
  }
}
