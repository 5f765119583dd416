/*
 * Fills today's shine board with twelve people, then answers /v3/billboard/shineRank/realtime with
 * an empty list and pulls again. Meanwhile a frame callback scrolls the list as soon as it has no
 * rows. The test passes when the empty view shows and no row text containing User is left.
 */
package com.zalvotec.who.rank.fragment.shine;

import static org.junit.Assert.assertFalse;

import android.view.Choreographer;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** The shine leaderboard of today, refreshed, loads /v3/billboard/shineRank/realtime; a refresh that brings no one back empties the list. */
@RunWith(AppTestRunner.class)
public class ShineTodayFragmentTest {

    @Test
    public void refreshWithNoOneLeftShowsNoRows() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Entry 0 is written here, and the loop adds entries 1 to 11, each with a count of 999
            // minus its index, so User11 has 988.
            StringBuilder people = new StringBuilder("{\"result\":[{\"uid\":\"0\",\"username\":\"User0\",\"count\":999}");
            for (int i = 1; i < 12; i++) {
                people.append(",{\"uid\":\"").append(i).append("\",\"username\":\"User").append(i).append("\",\"count\":").append(999 - i).append('}');
            }
            hosts.api.answer("/v3/billboard/shineRank/realtime", people.append("]}").toString());
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            ShineTodayFragment rank = ShineTodayFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
            RefreshRecyclerView list = rank.requireView().findViewById(R.id.recycler_view);
            RecyclerView rows = list.getRecyclerView();
            list.getRefreshFrame().autoRefresh();
            AppRun.await("the board", () -> AppRun.texts(list).contains("User0|"));

            hosts.api.answer("/v3/billboard/shineRank/realtime", "{\"result\":[]}");
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) { // the user flicks the list in the frame the empty answer lands
                    // The callback reposts itself every frame while the adapter still holds rows.
                    // In the first frame it holds none, it scrolls 3000 pixels, so the scroll
                    // lands on a list that has just been emptied.
                    if (rows.getAdapter().getItemCount() > 0) {
                        Choreographer.getInstance().postFrameCallback(this);
                    } else {
                        rows.scrollBy(0, 3000);
                    }
                }
            });
            list.getRefreshFrame().autoRefresh();
            AppRun.await("the empty board", () -> rank.requireView().findViewById(R.id.empty_view).isShown());
            // The list's texts serve as the failure message, and User matches every one of the
            // twelve names.
            assertFalse(AppRun.texts(list), AppRun.texts(list).contains("User"));
        }
    }
}
