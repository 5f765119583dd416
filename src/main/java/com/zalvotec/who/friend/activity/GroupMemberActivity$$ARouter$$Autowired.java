/*
 * Copies the Serializable "groupInfo" intent extra into GroupMemberActivity.group. If the extra is
 * absent, group is left null.
 */
package com.zalvotec.who.friend.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.storage.db.dao.Group;

public class GroupMemberActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupMemberActivity substitute = (GroupMemberActivity)target;
    substitute.group = (Group) substitute.getIntent().getSerializableExtra("groupInfo");
  }
}
