/*
 * When ARouter injects a SelectProtectActivity, copies the "isFromH5" boolean intent extra into
 * its fromH5 field. A missing extra leaves the field's current value unchanged.
 */
package com.zalvotec.who.friend.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectProtectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectProtectActivity substitute = (SelectProtectActivity)target;
    substitute.fromH5 = substitute.getIntent().getBooleanExtra("isFromH5", substitute.fromH5);
  }
}
