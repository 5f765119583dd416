/*
 * Copies the "uid" string extra of the launching intent into BadgeActivity.userId when the router
 * injects the activity. If the extra is absent, userId becomes null.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BadgeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BadgeActivity substitute = (BadgeActivity)target;
    substitute.userId = substitute.getIntent().getStringExtra("uid");
  }
}
