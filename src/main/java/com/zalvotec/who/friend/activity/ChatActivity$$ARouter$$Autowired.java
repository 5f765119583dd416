/*
 * Injects the ChatActivity opened through ARouter by copying the "uid", "uname" and "draft" string
 * extras of its launching intent into userId, userName and cardContent. An absent extra leaves its
 * field null. Each call also looks up the SerializationService through ARouter and keeps it in a
 * field.
 */
package com.zalvotec.who.friend.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatActivity substitute = (ChatActivity)target;
    substitute.userId = substitute.getIntent().getStringExtra("uid");
    substitute.userName = substitute.getIntent().getStringExtra("uname");
    substitute.cardContent = substitute.getIntent().getStringExtra("draft");
  }
}
