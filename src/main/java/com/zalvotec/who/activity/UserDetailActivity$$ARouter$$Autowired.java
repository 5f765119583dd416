/*
 * Copies the launch Intent's extras into UserDetailActivity fields when ARouter injects that
 * activity, so it needs the activity's Intent to be set. Int and boolean extras fall back to the
 * field's current value, so a missing key leaves that field unchanged. String extras become null
 * when their key is absent.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserDetailActivity substitute = (UserDetailActivity)target;
    substitute.protoType = substitute.getIntent().getIntExtra("protoType", substitute.protoType);
    substitute.uid = substitute.getIntent().getStringExtra("uid");
    // The key "isOwner" sets isKickFree.
    substitute.isKickFree = substitute.getIntent().getBooleanExtra("isOwner", substitute.isKickFree);
    // The key "friendContext" fills extraParam; the friendContext field reads "firendContext"
    // further down.
    substitute.extraParam = substitute.getIntent().getStringExtra("friendContext");
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.showKick = substitute.getIntent().getBooleanExtra("showKick", substitute.showKick);
    substitute.showAt = substitute.getIntent().getBooleanExtra("showAt", substitute.showAt);
    substitute.friendContext = substitute.getIntent().getStringExtra("firendContext");
    substitute.entry = substitute.getIntent().getStringExtra("entry");
    substitute.gameType = substitute.getIntent().getStringExtra("gameType");
    substitute.isGame = substitute.getIntent().getBooleanExtra("isGame", substitute.isGame);
    substitute.checkOrder = substitute.getIntent().getIntExtra("checkOrder", substitute.checkOrder);
  }
}
