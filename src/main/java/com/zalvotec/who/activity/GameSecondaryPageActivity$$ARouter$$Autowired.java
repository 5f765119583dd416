/*
 * Copies routed intent extras into a GameSecondaryPageActivity: gameCenterType and type are read
 * as ints, and each field keeps its current value when its extra is absent.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GameSecondaryPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be a GameSecondaryPageActivity; any other object throws
    // ClassCastException.
    GameSecondaryPageActivity substitute = (GameSecondaryPageActivity)target;
    substitute.gameCenterType = substitute.getIntent().getIntExtra("gameCenterType", substitute.gameCenterType);
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
