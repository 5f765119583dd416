/*
 * Fills BattleCollectionActivity's collectionName, gamePopType and gamePopEntranceList from intent
 * extras with the same names. When the int extra is absent, the field keeps its current value;
 * absent string extras become null.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BattleCollectionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BattleCollectionActivity substitute = (BattleCollectionActivity)target;
    substitute.collectionName = substitute.getIntent().getStringExtra("collectionName");
    substitute.gamePopType = substitute.getIntent().getIntExtra("gamePopType", substitute.gamePopType);
    substitute.gamePopEntranceList = substitute.getIntent().getStringExtra("gamePopEntranceList");
  }
}
