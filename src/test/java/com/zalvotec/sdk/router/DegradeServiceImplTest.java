/*
 * Checks WBRouter navigation under Robolectric. Each test navigates from the application, idles
 * the main looper so the route runs, and takes the next started activity from the shadow
 * application. An unknown path must start TargetNotFoundActivity, whose view tree, searched by
 * shows, must display the not-found string. A link carrying a Base64 "_info" must keep a
 * percent-encoded '&' in its other parameter once rebuilt into ARouter's raw URI extra.
 */
package com.zalvotec.sdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.TargetNotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A route to a path nobody serves degrades (DegradeServiceImpl) to the not-found page, which says so. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class DegradeServiceImplTest {

    @Test
    public void unknownPathOpensNotFoundPage() {
        Application app = RuntimeEnvironment.getApplication();
        WBRouter.navigate(app, "/no/such/page");
        // Idling runs the work posted to the main looper, so the started intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started for an unknown path", next);
        assertEquals(TargetNotFoundActivity.class.getName(), next.getComponent().getClassName());

        // The page is built from the intent that was actually started, so it gets the same extras
        // the router set.
        Activity page = Robolectric.buildActivity(TargetNotFoundActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String text = app.getString(R.string.str_not_found_uri);
        assertTrue("page does not show: " + text, shows(page.getWindow().getDecorView(), text));
    }

    /** a plain parameter beside "_info" keeps its encoded '&' when the link is rebuilt (URIParserUtil.mergeInfoParams) */
    @Test
    public void plainParameterBesideInfoKeepsItsAmpersand() {
        Application app = RuntimeEnvironment.getApplication();
        String info = Base64.encodeToString("{\"uid\":\"1001\"}".getBytes(), Base64.NO_WRAP);
        // title=Tom%26Jerry is one parameter whose value holds '&'; if the link were rebuilt with
        // it decoded, the value would split into title "Tom" and a stray key "Jerry".
        WBRouter.navigate(app, URIProtocol.USER_BADGE + "?_info=" + info + "&title=Tom%26Jerry");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // getQueryParameter decodes %26, so "Tom&Jerry" comes back only if the raw URI still holds
        // the '&' encoded.
        assertEquals("Tom&Jerry", Uri.parse(next.getStringExtra(ARouter.RAW_URI)).getQueryParameter("title"));
    }

    /**
     * Depth-first search for a visible TextView whose text equals text; a view that is not VISIBLE
     * returns false at once, so its whole subtree counts as not shown.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares against any CharSequence, so a styled Spanned text still matches
        // the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
