/*
 * Reports app analytics when activities are created. The first activity created while
 * App.attachTimeMillis is set reports the cold start duration once, then resets the field to -1 so
 * later creations skip it. When an activity is recreated from saved state, a stored timestamp is
 * restored into WBContext, and a restored MainActivity is also reported as a system recycle.
 */
package com.zalvotec.common.util.applife;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.who.App;

import java.util.HashMap;

public class ReportObserver extends AppLifecycleHandler.IObserver.Adapter {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        reportColdStartTime(activity.getApplicationContext());
        String pageName = activity.getClass().getSimpleName();
        if (savedInstanceState != null) {
            String timeStamp = savedInstanceState.getString("timestamp");
            if (! TextUtils.isEmpty(timeStamp)) {
                WBContext.getInstance().setTimestamp(timeStamp);
            }
            if (TextUtils.equals(pageName,"MainActivity")){
                SensorsAnalyticsUitl.appSystemRecycle(activity.getApplicationContext());
            }
        }
    }

    private void reportColdStartTime(Context context) {
        // -1 means the duration is already reported or was never set. For example, attach at 1000
        // ms and a first creation at 2500 ms reports 1500.
        if (App.attachTimeMillis != -1) {
            long coldStartTimeSpent = System.currentTimeMillis() - App.attachTimeMillis;
            App.attachTimeMillis = -1;
            WBLogger.d("app cold start time spent:%d", coldStartTimeSpent);
            HashMap<String, Object> kv = new HashMap<>();
            kv.put("time_spent", coldStartTimeSpent);
            SensorsAnalyticsUitl.track(context, "appColdStart", kv);
        }

    }

}
