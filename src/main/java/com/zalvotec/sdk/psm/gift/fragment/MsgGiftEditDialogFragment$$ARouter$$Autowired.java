/*
 * Copies the giftId argument from the fragment's arguments into MsgGiftEditDialogFragment through
 * ARouter's ISyringe hook, so inject must run after the arguments are set.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MsgGiftEditDialogFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast is unchecked, so any other target type throws ClassCastException.
    MsgGiftEditDialogFragment substitute = (MsgGiftEditDialogFragment)target;
    // Requires the fragment to have arguments. A missing key keeps the default "0".
    substitute.giftId = substitute.getArguments().getString("giftId", substitute.giftId);
  }
}
