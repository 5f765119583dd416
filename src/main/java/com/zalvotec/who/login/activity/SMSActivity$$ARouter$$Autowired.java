/*
 * Fills SMSActivity's loginType from the int extra "type" of the intent that started it. When that
 * extra is missing, the field's current value is used as the default. ARouter's inject call in
 * onCreate runs it with the activity as target.
 */
package com.zalvotec.who.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SMSActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SMSActivity substitute = (SMSActivity)target;
    substitute.loginType = substitute.getIntent().getIntExtra("type", substitute.loginType);
  }
}
