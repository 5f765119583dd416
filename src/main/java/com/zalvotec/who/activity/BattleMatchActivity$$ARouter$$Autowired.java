/*
 * Copies the "gameInfo" and "index" extras of the launching Intent into BattleMatchActivity's
 * fields when ARouter injection runs, so those fields only hold extras after
 * ARouter.getInstance().inject is called.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BattleMatchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BattleMatchActivity substitute = (BattleMatchActivity)target;
    // getStringExtra gives null when the extra is absent, which sends
    // BattleMatchActivity.handleIntent to its Bundle branch.
    substitute.gameInfo = substitute.getIntent().getStringExtra("gameInfo");
    // The field's current value is the default, so a missing "index" extra leaves 0, which
    // handleIntent treats as BATTLE_TYPE_TEAM.
    substitute.index = substitute.getIntent().getIntExtra("index", substitute.index);

  }
}
