/*
 * Fills CommonPushRouterImpl's launchWebviewService when ARouter.inject runs in its constructor.
 * It navigates to the /service/launchwebview path and casts the result. The SerializationService
 * it looks up is kept only in this class's own field.
 */
package com.zalvotec.who.router;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;

public class CommonPushRouterImpl$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommonPushRouterImpl substitute = (CommonPushRouterImpl)target;
    substitute.launchWebviewService = (LaunchWebviewPageService) ARouter.getInstance().build("/service/launchwebview").navigation();
  }
}
