/*
 * Copies launch extras from the Intent of a ShoppingActivity into its fields when ARouter injects
 * it. Int and boolean fields keep their current values when an extra is absent, while the two
 * string fields become null.
 */
package com.zalvotec.who.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShoppingActivity$$ARouter$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShoppingActivity substitute = (ShoppingActivity)target;
    substitute.parameStr = substitute.getIntent().getStringExtra("parameStr");
    substitute.tradeType = substitute.getIntent().getIntExtra("tradeType", substitute.tradeType);
    substitute.isBroadCast = substitute.getIntent().getBooleanExtra("isBroadCast", substitute.isBroadCast);
    substitute.isProp = substitute.getIntent().getBooleanExtra("isProp", substitute.isProp);
    // The isFromJs field is read from the key "isFromJS" and purchaseJson from "mPurchaseJson", so
    // callers must use these key spellings.
    substitute.isFromJs = substitute.getIntent().getBooleanExtra("isFromJS", substitute.isFromJs);
    substitute.jumpSource = substitute.getIntent().getIntExtra("jumpSource", substitute.jumpSource);
    substitute.purchaseJson = substitute.getIntent().getStringExtra("mPurchaseJson");
  }
}
