/*
 * Fills VideoActivity's videoUrl from the launching intent's "videoUrl" string extra when ARouter
 * injects the activity. The object passed in must be a VideoActivity, or the cast throws
 * ClassCastException.
 */
package com.zalvotec.who.feed.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoActivity t = (VideoActivity)target;
    t.videoUrl = t.getIntent().getStringExtra("videoUrl");
  }
}
