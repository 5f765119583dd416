/*
 * Copies the launch Intent's extras into BrowserActivity's @Autowired fields when ARouter's inject
 * is called on it. Three strings are read by key. webFullScreen is read as an int, and it keeps
 * its current field value when that extra is absent.
 */
package com.zalvotec.sdk.psm.hybrid;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BrowserActivity substitute = (BrowserActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url2 = substitute.getIntent().getStringExtra("url");
    substitute.awardShareStr = substitute.getIntent().getStringExtra("awardShareStr");
    substitute.webFullScreen = substitute.getIntent().getIntExtra("webFullScreen", substitute.webFullScreen);
  }
}
