/*
 * Copies the "title", "url" and "awardShareStr" string extras of the launching intent into a
 * BrowserActivity's titleArg, urlArg and awardShareStr fields when ARouter injects into it.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is not a BrowserActivity; an absent extra sets
    // its field to null.
    BrowserActivity substitute = (BrowserActivity)target;
    substitute.titleArg = substitute.getIntent().getStringExtra("title");
    substitute.urlArg = substitute.getIntent().getStringExtra("url");
    substitute.awardShareStr = substitute.getIntent().getStringExtra("awardShareStr");
  }
}
