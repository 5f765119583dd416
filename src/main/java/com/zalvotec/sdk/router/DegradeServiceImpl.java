/*
 * Handles routes that ARouter cannot find, registered at "/service/targetnotfound". A global
 * degrade listener from the router options may claim the miss by returning true. Otherwise the
 * not-found page opens, and the missing path and URI are logged as JSON under the "router" tag.
 */
package com.zalvotec.sdk.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.google.gson.Gson;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.sdk.router.util.WBLoggerHelper;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/service/targetnotfound")
public class DegradeServiceImpl implements DegradeService {

    private final Gson gson = new Gson();

    @Override
    public void init(Context context) {

    }

    @Override
    public void onLost(Context context, Postcard postcard) {
        RouterConfigOptions.RouterDegradeListener globalDegradeListener = WBRouterController.getInstance().getOptions().getRouterDegradeListener();
        if(globalDegradeListener != null){
            // When the listener returns true, neither the not-found page nor the log entry is
            // produced.
            if(globalDegradeListener.onDegrade(context,postcard)){
                return;
            }
        }

        WBRouter.navigate(context,URIProtocol.ROUTE_NOT_FOUND_PAGE);
        Map<String,Object> infoMap = new HashMap<>(2);
        infoMap.put("path",postcard.getPath());
        infoMap.put("uri",postcard.getUri());
        WBLoggerHelper.logWithCodeLevel(2,"router",gson.toJson(infoMap),100);
    }
}
