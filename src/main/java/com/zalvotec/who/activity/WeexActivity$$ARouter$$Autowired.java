/*
 * Reads WeexActivity's seven string fields from launch extras whose keys differ from some field
 * names (h5, downgrade, noNavi). Every field is overwritten, with null for an absent extra, so
 * downgradeLevel's "0" default does not survive a launch without the downgrade extra.
 */
package com.zalvotec.who.activity;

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
    substitute.version = substitute.getIntent().getStringExtra("version");
    substitute.downgradeLevel = substitute.getIntent().getStringExtra("downgrade");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.hideNavi = substitute.getIntent().getStringExtra("noNavi");
    substitute.args = substitute.getIntent().getStringExtra("args");
  }
}
