/*
 * Fills the four @Autowired service fields of CustomStandardProtocolRouterImpl when ARouter.inject
 * is called from its constructor. Each service is looked up by its interface type rather than by a
 * path. The router still checks each field for null before use and retries by path, so a failed
 * type lookup here is recovered at the moment of use.
 */
package com.zalvotec.who.router;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.service.BattleGameVerionCheckService;
import com.zalvotec.who.router.service.JoinGameCenterService;
import com.zalvotec.sdk.router.service.LaunchFeedsSquarePageService;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;

public class CustomStandardProtocolRouterImpl$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CustomStandardProtocolRouterImpl substitute = (CustomStandardProtocolRouterImpl)target;
    substitute.joinGameService = ARouter.getInstance().navigation(JoinGameCenterService.class);
    substitute.launchWebviewService = ARouter.getInstance().navigation(LaunchWebviewPageService.class);
    substitute.launchFeedsSquarePageService = ARouter.getInstance().navigation(LaunchFeedsSquarePageService.class);
    substitute.battleGameVerionCheckService = ARouter.getInstance().navigation(BattleGameVerionCheckService.class);
  }
}
