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
    serializationService = ARouter.i().o(SerializationService.class);
    CoreRouterImpl substitute = (CoreRouterImpl)target;
    substitute.launchWebviewService = ARouter.i().o(LaunchWebviewPageService.class);
    substitute.launchFeedsSquareService = ARouter.i().o(LaunchFeedsSquarePageService.class);
    substitute.battleGameVersionCheckService = ARouter.i().o(BattleGameVerionCheckService.class);
  }
}
