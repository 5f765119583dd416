/*
 * Checks that the publish screen posts typed text to publishStatus with isPublic 1 and then closes
 * with a success result. The test logs in, builds the activity under Robolectric, types the text,
 * taps publish and reads the recorded request fields.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The publish screen (/feed/publish) posts a typed text feed and closes with success. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PostFeedActivityTest {

    @Test
    public void publishesATextFeed() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The answer's id is all the publish call is given back; its arrival is what lets the
            // result intent be set.
            hosts.api.answer("/v3/feed/publishStatus", "{\"id\":\"90\"}");
            PostFeedActivity activity = Robolectric.buildActivity(PostFeedActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class)).setup().get();
            // The publish button must exist before typing and tapping, since the page content may
            // not be in place right after setup.
            AppRun.await("the publish page", () -> activity.findViewById(R.id.publish) != null);
            ((EditText) activity.findViewById(R.id.forward_content)).setText("My first post");
            AppRun.tap(activity.findViewById(R.id.publish));

            // awaitRequest waits up to 10000 for the publish call and returns its recorded form
            // fields.
            ApiServer.Recorded sent = hosts.api.awaitRequest("/v3/feed/publishStatus", 10000);
            assertEquals("My first post", sent.field("status"));
            assertEquals("1", sent.field("isPublic"));
            AppRun.await("the page closes", activity::isFinishing);
            // the page closes as soon as the post is handed over (PublishFeedFragment.submitPost); its result comes with the answer
            AppRun.await("the result", () -> shadowOf(activity).getResultIntent() != null);
            // Success is checked twice: RESULT_OK as the result code and is_success true in the
            // result intent.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_success", false));
        }
    }
}
