/*
 * Fills the three service fields of a CoreRouterImpl passed to inject, looking each one up by its
 * interface type. CoreRouterImpl looks a field up again by path when it is still null at the point
 * of use.
 */
package com.zalvotec.sdk.router;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.service.BattleGameVerionCheckService;
import com.zalvotec.sdk.router.service.LaunchFeedsSquarePageService;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;

public class CoreRouterImpl$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CoreRouterImpl substitute = (CoreRouterImpl)target;
    substitute.launchWebviewService = ARouter.getInstance().navigation(LaunchWebviewPageService.class);
    substitute.launchFeedsSquareService = ARouter.getInstance().navigation(LaunchFeedsSquarePageService.class);
    substitute.battleGameVersionCheckService = ARouter.getInstance().navigation(BattleGameVerionCheckService.class);
  }
}
