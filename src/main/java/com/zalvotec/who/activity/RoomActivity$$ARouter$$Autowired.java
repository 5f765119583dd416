/*
 * Copies the int extra clickToBuyRoom from the Intent that started a RoomActivity into that
 * activity's field when ARouter injects it.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RoomActivity substitute = (RoomActivity)target;
    // The field's current value is the fallback, so a missing extra leaves it unchanged.
    substitute.clickToBuyRoom = substitute.getIntent().getIntExtra("clickToBuyRoom", substitute.clickToBuyRoom);
  }
}
