/*
 * Copies the launch intent's extras onto a FeedDetailActivity's @Autowired fields when ARouter
 * injects it. "fid" fills feedId, and sourceId, sourceType, source and feedOwnerId come from keys
 * of the same name, becoming null when absent.
 */
package com.zalvotec.who.feed.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedDetailActivity substitute = (FeedDetailActivity)target;
    substitute.feedId = substitute.getIntent().getStringExtra("fid");
    substitute.sourceId = substitute.getIntent().getStringExtra("sourceId");
    substitute.sourceType = substitute.getIntent().getStringExtra("sourceType");
    substitute.source = substitute.getIntent().getStringExtra("source");
    substitute.feedOwnerId = substitute.getIntent().getStringExtra("feedOwnerId");
    // The field's own value is the default, so without this extra feedLocation keeps what it
    // already held.
    substitute.feedLocation = substitute.getIntent().getIntExtra("feedLocation", substitute.feedLocation);
  }
}
