package com.zalvotec.sdk.router;

import android.content.Context;

/**
 * Description: 路由模块的上下文入口，取 WBRouter.init 时交给 WBRouterController 的 Application。
 */
public class RouterModule {

    public static Context getContext() {
        return WBRouterController.getInstance().getContext();
    }
}
