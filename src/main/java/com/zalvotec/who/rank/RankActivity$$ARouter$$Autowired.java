/*
 * Copies RankActivity's intent extras into its fields when ARouter injects it. A missing int extra
 * keeps the field's current value because that value is the default, so an absent rankSubType
 * stays -1. A missing string extra comes back as null and replaces the empty-string default.
 */
package com.zalvotec.who.rank;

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
    substitute.shineBillboard = substitute.getIntent().getStringExtra("shineBillboard");
    substitute.source = substitute.getIntent().getStringExtra("source");
  }
}
