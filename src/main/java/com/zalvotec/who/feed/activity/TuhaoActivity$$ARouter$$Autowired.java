/*
 * Fills the isProp field of a TuhaoActivity from its launching intent's "isProp" boolean extra,
 * keeping the field's current value when that extra is absent; it also looks up a
 * SerializationService through ARouter.
 */
package com.zalvotec.who.feed.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TuhaoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TuhaoActivity substitute = (TuhaoActivity)target;
    substitute.isProp = substitute.getIntent().getBooleanExtra("isProp", substitute.isProp);
  }
}
