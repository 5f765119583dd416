/*
 * Copies the "inbox_type" int extra of the target's launching Intent into InboxActivity.inboxType.
 * When the extra is absent, the field keeps its current value. The target must be an
 * InboxActivity, or the cast throws.
 */
package com.zalvotec.who.friend.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InboxActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InboxActivity substitute = (InboxActivity)target;
    substitute.inboxType = substitute.getIntent().getIntExtra("inbox_type", substitute.inboxType);
  }
}
