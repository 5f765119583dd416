/*
 * Copies the "gameCenterType" and "type" int extras from the launching intent into the activity's
 * fields. If an extra is absent, the field keeps its current value. The activity runs it through
 * ARouter injection in onCreate.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SecondHomePageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SecondHomePageActivity substitute = (SecondHomePageActivity)target;
    substitute.gameCenterType = substitute.getIntent().getIntExtra("gameCenterType", substitute.gameCenterType);
    substitute.launchType = substitute.getIntent().getIntExtra("type", substitute.launchType);

  }
}
