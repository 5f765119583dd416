/*
 * Drives my profile editor and the screens it opens: the voice recorder, the nickname editor, the
 * custom info editor and the location prompt. Each test logs in as "1001", scripts the profile
 * replies and builds ProfileSettingActivity, then waits on AppRun.await because the profile loads
 * asynchronously. A row tap is followed by AppRun.nextStarted to capture the launched intent. That
 * intent is then either built into the target activity, so it gets exactly the extras the profile
 * sent, or answered through shadowOf(page).receiveResult to simulate a return. Posted requests are
 * checked field by field from the recorded requests.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.widget.ItemView;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** My profile editor loads my profile (photo wall, custom info, voice signature) and a new nickname is posted to /api/v2/user/changeInfo. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ProfileSettingActivityTest {

    @Test
    public void showsMyProfileAndChangesMyNickname() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The price is "0" in both the cache and the reply, and getChangePrice answers
            // needGold 0; with that setup the nickname change is expected to go out with spendType
            // "0".
            UserInfoSPManager.getInstance().setPrice("0");
            // The profile has two photos sorted 1 and 2, one custom entry, and a 7-second voice
            // signature; image and voice URLs point at the local API host through hosts.api.url.
            hosts.api.answer("/v3/user/basic/userInfo", "{\"uid\":\"1001\",\"username\":\"Me\",\"rose_count\":\"3\",\"price\":\"0\","
                    + "\"birthday\":\"1990-05-20\",\"iconImgInfos\":["
                    + "{\"id\":\"11\",\"iconImg\":\"" + hosts.api.url("/a.png") + "\",\"iconImgLarge\":\"\",\"sort\":\"1\"},"
                    + "{\"id\":\"12\",\"iconImg\":\"" + hosts.api.url("/b.png") + "\",\"iconImgLarge\":\"\",\"sort\":\"2\"}],"
                    + "\"customInfo\":[{\"id\":\"c1\",\"key\":\"Hobby\",\"value\":\"Chess\"}],"
                    + "\"voiceSignature\":{\"voiceSignPath\":\"" + hosts.api.url("/v.mp3") + "\",\"voiceSignDuration\":7}}");
            hosts.api.answer("/v3/user/basic/getChangePrice", "{\"needGold\":0}");
            hosts.api.answer("/api/v2/user/changeInfo", "{}");

            ProfileSettingActivity page = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
            LinearLayout custom = page.findViewById(R.id.custom_layout);
            // The custom entry's key and value are expected as consecutive texts in the custom
            // layout.
            AppRun.await("my custom info", () -> AppRun.texts(custom).contains("Hobby|Chess|"));
            // The profile request names the logged-in uid in its uidStr field.
            assertEquals("1001", hosts.api.lastRequest("/v3/user/basic/userInfo").field("uidStr"));
            RecyclerView wall = page.findViewById(R.id.avatar_list);
            // Two photos plus one trailing add tile give 3 adapter items.
            assertEquals("two photos and the add tile", 3, wall.getAdapter().getItemCount());

            // the voice signature row opens the recorder with my stored voice
            AppRun.tap(page.findViewById(R.id.voice_signature));
            Intent recorder = AppRun.nextStarted(page, 2000);
            assertNotNull("no recorder opened", recorder);
            assertEquals(UserRecordAudioActivity.class.getName(), recorder.getComponent().getClassName());
            // The recorder receives the stored voice URL and its 7-second length from the
            // profile's voiceSignature.
            assertEquals(hosts.api.url("/v.mp3"), recorder.getStringExtra("key_voice_path"));
            assertEquals(7, recorder.getIntExtra("key_voice_length", 0));

            // the nickname row opens the nickname editor; saving posts the new name
            AppRun.tap(page.findViewById(R.id.nickname_item));
            Intent editor = AppRun.nextStarted(page, 2000);
            assertNotNull("no nickname editor opened", editor);
            assertEquals(InputNickNameActivity.class.getName(), editor.getComponent().getClassName());
            // The editor is built from the captured intent, so the prefilled "Me" proves the
            // profile passed the current name along.
            InputNickNameActivity input = Robolectric.buildActivity(InputNickNameActivity.class, editor).setup().get();
            EditText name = input.findViewById(R.id.input_et);
            assertEquals("Me", name.getText().toString());
            name.setText("Mona");
            AppRun.tap(input.findViewById(R.id.submit_btn));
            // Polled until at least one changeInfo request is recorded, since the submit posts
            // asynchronously.
            AppRun.await("the new nickname posted", () -> !hosts.api.requests("/api/v2/user/changeInfo").isEmpty());
            ApiServer.Recorded sent = hosts.api.lastRequest("/api/v2/user/changeInfo");
            assertEquals("username", sent.field("key"));
            assertEquals("Mona", sent.field("value"));
            assertEquals("0", sent.field("spendType"));
            // Before saving, the change price is looked up for the same key, "username".
            assertEquals("username", hosts.api.lastRequest("/v3/user/basic/getChangePrice").field("key"));
            ItemView nickname = page.findViewById(R.id.nickname_item);
            // Both must hold: the profile row shows the new name and the nickname editor has
            // finished.
            AppRun.await("the new name on my profile", () -> "Mona".contentEquals(nickname.getValue()) && input.isFinishing());
            // The cached username is updated as well, not only the view.
            assertEquals("Mona", UserInfoSPManager.getInstance().getUsername());
        }
    }

    /** The user removed the last custom entry in its editor: back on my profile, its row is gone too. */
    @Test
    public void theLastRemovedCustomEntryLeavesMyProfile() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setPrice("0");
            // A profile with only one custom entry and no photos or voice.
            hosts.api.answer("/v3/user/basic/userInfo", "{\"uid\":\"1001\",\"username\":\"Me\",\"rose_count\":\"3\",\"price\":\"0\","
                    + "\"customInfo\":[{\"id\":\"c1\",\"key\":\"Hobby\",\"value\":\"Chess\"}]}");
            ProfileSettingActivity page = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
            LinearLayout custom = page.findViewById(R.id.custom_layout);
            AppRun.await("my custom info", () -> AppRun.texts(custom).contains("Hobby|Chess|"));

            // The first child of the custom layout is the single entry's row.
            AppRun.tap(custom.getChildAt(0));
            Intent editor = AppRun.nextStarted(page, 2000);
            assertNotNull("no custom info editor opened", editor);
            assertEquals(AddCustemInfoActivity.class.getName(), editor.getComponent().getClassName());
            // The reply is replaced before the result is delivered, so the reload triggered by the
            // result sees an empty customInfo and rose_count 5.
            hosts.api.answer("/v3/user/basic/userInfo", "{\"uid\":\"1001\",\"username\":\"Me\",\"rose_count\":\"5\",\"price\":\"0\",\"customInfo\":[]}");
            // A RESULT_OK return from the editor is what makes the profile reload.
            shadowOf(page).receiveResult(editor, Activity.RESULT_OK, new Intent());
            ItemView roses = page.findViewById(R.id.rose_item);
            // The rose count changing from 3 to 5 marks that the reload landed; an emptied custom
            // list alone would not show when to stop waiting.
            AppRun.await("my profile reloaded", () -> String.valueOf(roses.getValue()).contains("5"));
            // An empty text means no custom row is left after the reload.
            assertEquals("", AppRun.texts(custom));
        }
    }

    /** The voice signature recorder sends the sync choice the user left in its check box. */
    @Test
    public void voiceSignatureSendsTheSyncChoice() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/user/saveVoiceSignature", "{}");
            // key_sync_square 1 starts with the sync box checked; after the tap below unchecks it,
            // the post is expected to carry syncSquare "2".
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRecordAudioActivity.class)
                    .putExtra("key_voice_path", hosts.api.url("/v.mp3")).putExtra("key_voice_length", 7).putExtra("key_sync_square", 1);
            UserRecordAudioActivity page = Robolectric.buildActivity(UserRecordAudioActivity.class, intent).setup().get();
            AppRun.await("the recorder", () -> page.findViewById(R.id.check_box) != null);
            CheckBox sync = page.findViewById(R.id.check_box);
            assertEquals(true, sync.isChecked());
            AppRun.tap(sync);
            AppRun.tap(page.findViewById(R.id.m_feed_voice_del));
            AppRun.tap(page.findViewById(R.id.publish));
            // AppRun.request returns the recorded save request whose syncSquare field reflects the
            // unchecked box.
            assertEquals("2", AppRun.request(hosts, "/v3/user/saveVoiceSignature").field("syncSquare"));
        }
    }

    /** the user denies the location asked for by the location row: it is not asked for again */
    @Test
    public void aDeniedLocationIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Both location permissions are denied before the screen opens, so the first request
            // from the location row is refused.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            ProfileSettingActivity page = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
            AppRun.tap(page.findViewById(R.id.location_item));
            // Tapping the row again must not raise a second permission prompt;
            // AppRun.deniedIsNotAskedAgain checks this.
            AppRun.deniedIsNotAskedAgain(page, "location");
        }
    }
}
