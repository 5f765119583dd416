/*
 * Copies the string extras sourceOwnerId, sourceId and sourceType from the launching Intent into
 * the matching fields of BroadCastDetailActivity when ARouter injects it.
 */
package com.zalvotec.who.feed.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BroadCastDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails if target is any other class, and an absent extra leaves its field null.
    BroadCastDetailActivity substitute = (BroadCastDetailActivity)target;
    substitute.sourceOwnerId = substitute.getIntent().getStringExtra("sourceOwnerId");
    substitute.sourceId = substitute.getIntent().getStringExtra("sourceId");
    substitute.sourceType = substitute.getIntent().getStringExtra("sourceType");
  }
}
