/*
 * Opens the profile fragment on a bare activity against a stubbed my-page endpoint and checks both
 * the views and what the app stored from the answer. The first test reads the level, the name and
 * the stored money, the counts of the entries grid and of the list groups, and the page as
 * ProfileUtil keeps it locally. The second test loads the page once so it is stored, then makes
 * the endpoint fail with status 500 and expects a new profile to show the stored level anyway.
 * setMineOptionHide(0) is set before each fragment opens.
 */
package com.zalvotec.who.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.common.util.ProfileUtil;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** The profile tab loads my page from /v3/user/getMyselfPage and shows header, entries and list; offline it shows the stored page. */
@RunWith(AppTestRunner.class)
public class ProfileFragmentTest {

    /**
     * One page answer shared by both tests: level 7 shows as "Lv7", the two funList entries fill
     * the grid, and list holds one group named Services.
     */
    private static final String PAGE = "{\"myselfInfo\":{\"uid\":\"1001\",\"username\":\"Me\",\"level\":\"7\",\"money\":\"120\",\"diamond\":\"5\",\"douCount\":\"9\"},"
            + "\"funList\":[{\"id\":\"1\",\"text\":\"Wallet\",\"unifyJumpUrl\":\"wanba://wallet\"},{\"id\":\"2\",\"text\":\"Shop\",\"unifyJumpUrl\":\"wanba://shop\"}],"
            + "\"list\":[{\"groupName\":\"Services\",\"items\":[{\"id\":\"3\",\"text\":\"Settings\",\"unifyJumpUrl\":\"wanba://settings\"}]}]}";

    @Test
    public void showsMyPage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/user/getMyselfPage", PAGE);
            AppRun.login("1001", "Me");
            AppInfoSPManager.getInstance().setMineOptionHide(0);
            ProfileFragment profile = openProfile();

            hosts.api.awaitRequest("/v3/user/getMyselfPage", 10000);
            AppRun.await("the level shown", () -> AppRun.texts(profile.requireView()).contains("Lv7|"));
            // assertEquals against true gives a named message on failure, in the same way as
            // assertTrue.
            assertEquals("the name", true, AppRun.texts(profile.requireView()).contains("Me|"));
            assertEquals("120", UserInfoSPManager.getInstance().getMoney());
            assertEquals("the entries grid", 2, ((RecyclerView) profile.requireView().findViewById(R.id.profile_config_view)).getAdapter().getItemCount());
            assertEquals("the list groups", 1, ((RecyclerView) profile.requireView().findViewById(R.id.recycle_view)).getAdapter().getItemCount());
            assertEquals("Services", ProfileUtil.getInstance().getLocalMySelfPage().list.get(0).groupName);
        }
    }

    @Test
    public void offlineShowsTheStoredPage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            AppInfoSPManager.getInstance().setMineOptionHide(0);
            hosts.api.answer("/v3/user/getMyselfPage", PAGE);
            ProfileFragment first = openProfile();
            // Waits until the answer has been written to local storage; without this wait, the
            // failing request later on would find nothing stored.
            AppRun.await("the page stored", () -> ProfileUtil.getInstance().getLocalMySelfPage() != null);
            first.requireActivity().finish();

            // From this point every request for the page fails with status 500, so the level can
            // only come from the stored page.
            hosts.api.fail("/v3/user/getMyselfPage", 500, "down");
            ProfileFragment profile = openProfile();
            hosts.api.awaitRequest("/v3/user/getMyselfPage", 10000);
            AppRun.await("the stored page shown", () -> AppRun.texts(profile.requireView()).contains("Lv7|"));
        }
    }

    /**
     * setupActivity takes the host activity through its lifecycle, and commitNow attaches the
     * fragment synchronously, so its view exists when this method returns.
     */
    private static ProfileFragment openProfile() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ProfileFragment profile = ProfileFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        return profile;
    }
}
