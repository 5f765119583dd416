/*
 * Fills the dialog's routed string fields from its argument bundle, reading each under its route
 * key after looking up the router's serialization service. It must run after the arguments are
 * attached, since every read goes through getArguments().
 */
package com.zalvotec.who.fragment.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WeexFragmentDialog$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WeexFragmentDialog substitute = (WeexFragmentDialog)target;
    // Bundle.getString returns null for an absent key, so a missing key replaces field defaults
    // such as downgrade "0" or noNavi "1" with null.
    substitute.jsBundle = substitute.getArguments().getString("jsBundle");
    substitute.h5Url = substitute.getArguments().getString("h5");
    substitute.version = substitute.getArguments().getString("version");
    substitute.downgrade = substitute.getArguments().getString("downgrade");
    substitute.title = substitute.getArguments().getString("title");
    substitute.noNavi = substitute.getArguments().getString("noNavi");
    substitute.args = substitute.getArguments().getString("args");
    substitute.width = substitute.getArguments().getString("width");
    substitute.height = substitute.getArguments().getString("height");
    substitute.hwRatio = substitute.getArguments().getString("hwRatio");
    substitute.transitionStyle = substitute.getArguments().getString("transitionStyle");
    substitute.autoClose = substitute.getArguments().getString("autoClose");
  }
}
