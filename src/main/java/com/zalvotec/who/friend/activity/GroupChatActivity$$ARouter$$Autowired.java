/*
 * Fills a GroupChatActivity's router-injected fields from its launch intent. groupId keeps its
 * current value when the "groupId" extra is missing. groupName and ownerId are replaced by the
 * string extras and become null when those extras are absent.
 */
package com.zalvotec.who.friend.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupChatActivity substitute = (GroupChatActivity)target;
    substitute.groupId = substitute.getIntent().getLongExtra("groupId", substitute.groupId);

    substitute.groupName = substitute.getIntent().getStringExtra("groupName");

    substitute.ownerId = substitute.getIntent().getStringExtra("ownerId");
  }
}
