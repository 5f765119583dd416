/*
 * Fills the route arguments into ChoiceSecondGameDialogFragment's autowired fields when ARouter
 * injects it, reading three strings from the fragment's argument bundle.
 */
package com.zalvotec.who.fragment.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChoiceSecondGameDialogFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChoiceSecondGameDialogFragment substitute = (ChoiceSecondGameDialogFragment)target;
    // The argument key secondGameList fills the field secondGameListJson, so callers must use the
    // key exactly as written here.
    substitute.secondGameListJson = substitute.getArguments().getString("secondGameList");
    substitute.type = substitute.getArguments().getString("type");
    substitute.gameCenterType = substitute.getArguments().getString("gameCenterType");
  }
}
