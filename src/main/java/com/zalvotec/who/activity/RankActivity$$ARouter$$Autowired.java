/*
 * Copies launch extras into RankActivity's fields when ARouter injection runs. rankType and
 * rankSubType fall back to their current values when absent, while source takes getStringExtra's
 * result, which is null when the extra is missing.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RankActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RankActivity substitute = (RankActivity)target;
    substitute.rankType = substitute.getIntent().getIntExtra("rankType", substitute.rankType);
    substitute.rankSubType = substitute.getIntent().getIntExtra("rankSubType", substitute.rankSubType);
    substitute.source = substitute.getIntent().getStringExtra("source");
  }
}
