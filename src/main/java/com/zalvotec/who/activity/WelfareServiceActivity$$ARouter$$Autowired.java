/*
 * Copies the routed "type" intent extra into WelfareServiceActivity.entryType when ARouter injects
 * that activity.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WelfareServiceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WelfareServiceActivity substitute = (WelfareServiceActivity)target;
    // A missing extra keeps the field's current value, which starts at -1, as the default.
    substitute.entryType = substitute.getIntent().getIntExtra("type", substitute.entryType);
  }
}
