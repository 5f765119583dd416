/*
 * Checks that tapping the prepare button on the story-chain prepare panel reaches the game option
 * listener. The test attaches the fragment to a bare activity, replaces its listener with a
 * recording proxy, taps the button and then compares what the proxy recorded.
 */
package com.zalvotec.who.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The story chain's prepare panel hands the user's taps to its game screen. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class StoryChainPrepareFragmentTest {

    /** a first tap on the prepare button prepares */
    @Test
    public void prepareTapReachesTheListener() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryChainPrepareFragment prepare = new StoryChainPrepareFragment();
        List<Object> prepared = new ArrayList<>();
        // The dynamic proxy implements the listener interface and handles every call with the
        // lambda. It records the first argument of each onPrepare call, ignores every other method
        // and returns null from all of them.
        prepare.setOptionListener((NativeGameOptionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NativeGameOptionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPrepare")) {
                        prepared.add(args[0]);
                    }
                    return null;
                }));
        // commitNow attaches the fragment synchronously, so its view exists on the next line,
        // where the button is looked up.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, prepare).commitNow();
        AppRun.tap(prepare.getView().findViewById(R.id.prepare_but_layout));
        // A list holding exactly one true passes only if onPrepare ran once, with true as its
        // argument. A second call, or a call with false, fails the test.
        assertEquals(Collections.singletonList(true), prepared);
    }
}
