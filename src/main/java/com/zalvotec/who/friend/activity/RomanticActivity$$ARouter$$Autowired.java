/*
 * Copies the launching intent's "toUid" string extra into RomanticActivity's friendUid when
 * ARouter injects the activity, which RomanticActivity.onCreate requests before any code reads
 * that field.
 */
package com.zalvotec.who.friend.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RomanticActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes target is a RomanticActivity; any other object throws ClassCastException
    // here.
    RomanticActivity substitute = (RomanticActivity)target;
    substitute.friendUid = substitute.getIntent().getStringExtra("toUid");
  }
}
