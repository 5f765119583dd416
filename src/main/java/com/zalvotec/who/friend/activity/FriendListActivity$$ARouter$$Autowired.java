/*
 * Copies the launching intent's "tabIndex" int extra into FriendListActivity.tabIndex when the
 * activity is injected through ARouter.
 */
package com.zalvotec.who.friend.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FriendListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FriendListActivity substitute = (FriendListActivity)target;
    // The field's current value is the fallback, so a missing extra leaves tabIndex unchanged (0
    // unless set earlier).
    substitute.tabIndex = substitute.getIntent().getIntExtra("tabIndex", substitute.tabIndex);
  }
}
