/*
 * Copies the launching Intent's extras into the matching fields of a WeexActivity when ARouter
 * injects it. Some keys differ from the field names: "h5" fills h5Url and "noNavi" fills
 * hideNavigation.
 */
package com.zalvotec.sdk.psm.hybrid;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WeexActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WeexActivity substitute = (WeexActivity)target;
    substitute.jsBundle = substitute.getIntent().getStringExtra("jsBundle");
    substitute.h5Url = substitute.getIntent().getStringExtra("h5");
    substitute.versionJson = substitute.getIntent().getStringExtra("version");
    // getStringExtra returns null for a missing key, so the field's "0" initializer is replaced by
    // null; isDowngrade treats an empty or null flag as not forced.
    substitute.downgradeFlag = substitute.getIntent().getStringExtra("downgrade");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
    substitute.hideNavigation = substitute.getIntent().getStringExtra("noNavi");
    substitute.weexArgs = substitute.getIntent().getStringExtra("args");
    // Passing the current value as the default leaves webFullScreen unchanged (0 unless set
    // earlier) when the extra is absent.
    substitute.webFullScreen = substitute.getIntent().getIntExtra("webFullScreen", substitute.webFullScreen);
  }
}
