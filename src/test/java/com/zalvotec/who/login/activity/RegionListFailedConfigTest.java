/*
 * Stores a one-region list but leaves /api/v2/remoteConfigBasic unanswered, then clicks that
 * region and waits for the region screen to finish. Exactly two recorded config requests show a
 * single retry after the first failure and none after the second.
 */
package com.zalvotec.who.login.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** Picking a region while /api/v2/remoteConfigBasic fails, and fails again on its retry, closes the region screen. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RegionListFailedConfigTest {

    @Test
    public void pickingRegionWhileTheConfigFailsClosesTheScreen() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            // /api/v2/remoteConfigBasic is not answered (HTTP 404)
            AppHosts.point(hosts);
            AppInfoSPManager.getInstance().setRegionList("{\"data\":{\"recommend\":[{\"id\":\"r8\",\"country\":\"TW\",\"region\":\"tw\","
                    + "\"language\":\"zh-TW\",\"domainApi\":\"" + hosts.apiDomain() + "\"}]}}");
            RegionListActivity screen = Robolectric.buildActivity(RegionListActivity.class).setup().get();

            RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
            RecyclerView.Adapter adapter = list.getAdapter();
            // Position 1 is the region row, after the recommended header at 0.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(row, 1);
            row.itemView.performClick();
            // The outcome here is the screen finishing, not a new screen starting; AppRun.await
            // polls until it holds.
            AppRun.await("the region screen closing", screen::isFinishing);
            // Exactly two requests: one would mean no retry, and three would mean a further retry.
            assertEquals(2, hosts.api.requests("/api/v2/remoteConfigBasic").size());
        }
    }

    /**
     * Depth-first search where the given view itself can match; a tree without the type gives
     * null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
