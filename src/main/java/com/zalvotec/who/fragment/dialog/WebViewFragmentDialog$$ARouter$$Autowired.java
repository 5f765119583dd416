/*
 * Copies the dialog's arguments bundle into its route fields by key when ARouter injection runs on
 * a `WebViewFragmentDialog`.
 */
package com.zalvotec.who.fragment.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewFragmentDialog$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewFragmentDialog substitute = (WebViewFragmentDialog)target;
    // String arguments that are missing leave url, title, width, height and hwRatio null.
    substitute.url = substitute.getArguments().getString("url");
    substitute.title = substitute.getArguments().getString("title");
    substitute.width = substitute.getArguments().getString("width");
    substitute.height = substitute.getArguments().getString("height");
    // When their keys are missing, noNavi and transitionStyle keep their field defaults of "1" and
    // "0".
    substitute.noNavi = substitute.getArguments().getString("noNavi", substitute.noNavi);
    substitute.hwRatio = substitute.getArguments().getString("hwRatio");
    substitute.transitionStyle = substitute.getArguments().getString("transitionStyle", substitute.transitionStyle);

  }
}
