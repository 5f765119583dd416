/*
 * Copies the launching intent's "uid" extra into SlaveActivity.ownerUid when ARouter injects the
 * activity, which SlaveActivity.onCreate triggers first.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SlaveActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SlaveActivity substitute = (SlaveActivity)target;
    // A missing extra leaves ownerUid null, and initOwnerUid then falls back to another source.
    substitute.ownerUid = substitute.getIntent().getStringExtra("uid");
  }
}
