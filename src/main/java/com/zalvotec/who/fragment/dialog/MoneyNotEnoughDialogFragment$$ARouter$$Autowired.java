/*
 * Copies the dialog's route arguments from its arguments Bundle into its fields: msg, code and
 * isCreate are read as strings and isJoinClub as a boolean. A missing string key gives null and a
 * missing boolean key gives false.
 */
package com.zalvotec.who.fragment.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MoneyNotEnoughDialogFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MoneyNotEnoughDialogFragment substitute = (MoneyNotEnoughDialogFragment)target;
    substitute.msgArg = substitute.getArguments().getString("msg");
    substitute.codeArg = substitute.getArguments().getString("code");
    substitute.isCreateArg = substitute.getArguments().getString("isCreate");
    substitute.isJoinClub = substitute.getArguments().getBoolean("isJoinClub");
  }
}
