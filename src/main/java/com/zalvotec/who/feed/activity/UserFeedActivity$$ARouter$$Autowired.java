/*
 * Copies the "user_name" and "user_id" string extras and the "is_friend" int extra of the
 * launching intent into a UserFeedActivity. userName and userId become null when their extras are
 * absent, while isFriend keeps its current value; it also looks up a SerializationService through
 * ARouter.
 */
package com.zalvotec.who.feed.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserFeedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserFeedActivity substitute = (UserFeedActivity)target;
    substitute.userName = substitute.getIntent().getStringExtra("user_name");
    substitute.userId = substitute.getIntent().getStringExtra("user_id");
    substitute.isFriend = substitute.getIntent().getIntExtra("is_friend", substitute.isFriend);
  }
}
