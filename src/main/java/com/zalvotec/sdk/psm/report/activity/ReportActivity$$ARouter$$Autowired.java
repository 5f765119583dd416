/*
 * Fills ReportActivity's targetUid from the launching intent's string extra "uid"; ARouter.inject
 * in onCreate reaches this, so it has to run before anything reads targetUid.
 */
package com.zalvotec.sdk.psm.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReportActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReportActivity substitute = (ReportActivity)target;
    substitute.targetUid = substitute.getIntent().getStringExtra("uid");
  }
}
