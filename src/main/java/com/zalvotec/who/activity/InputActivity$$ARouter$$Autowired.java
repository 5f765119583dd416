/*
 * Fills an InputActivity's rightTitle from the launching intent's "right_title" string extra when
 * inject receives that activity. The field is left null when the extra is absent.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InputActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InputActivity substitute = (InputActivity)target;
    substitute.rightTitle = substitute.getIntent().getStringExtra("right_title");
  }
}
