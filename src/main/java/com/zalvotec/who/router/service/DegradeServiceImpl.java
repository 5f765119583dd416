/*
 * ARouter fallback for unresolved routes: whatever postcard was lost, the user is sent to the
 * not-found target URI.
 */
package com.zalvotec.who.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIProtocol;

@Route(path = "/service/targetnotfound")
public class DegradeServiceImpl implements DegradeService {
    /**
     * Ignores the postcard's path and extras; every lost route lands on the same page.
     */
    @Override
    public void onLost(Context context, Postcard postcard) {
        WanbaEntryRouter.router(context, URIProtocol.WANBA_TARGET_NOTFOUND);
    }

    @Override
    public void init(Context context) {

    }




}
