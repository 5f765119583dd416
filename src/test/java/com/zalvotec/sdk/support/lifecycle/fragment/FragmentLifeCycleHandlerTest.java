/*
 * Registers a Recorder on the FragmentLifeCycleHandler singleton, adds a bare Fragment tagged
 * "plain" to a set-up TargetNotFoundActivity, and compares the logged event names with the
 * expected order. commitNow runs the transaction at once, so the attach-to-resume events are in
 * the list before the first assert. Pausing and stopping the activity then drives the fragment's
 * pause and stop. The observer is removed in a finally block, so a failed assert does not leave it
 * registered on the singleton for later tests.
 */
package com.zalvotec.sdk.support.lifecycle.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.support.lifecycle.fragment.observer.IFragmentAllLifeCycleObserver;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.TargetNotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Hosts;

/** A screen's fragments report their lifecycle to the registered observers, each event under its own name. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class FragmentLifeCycleHandlerTest {

    @Test
    public void observersHearEachEventByItsName() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            ActivityController<TargetNotFoundActivity> screen = Robolectric.buildActivity(TargetNotFoundActivity.class).setup();
            List<String> heard = new ArrayList<>();
            IFragmentAllLifeCycleObserver observer = new Recorder(heard);
            FragmentLifeCycleHandler.getInstance().addObserver(observer);
            try {
                screen.get().getSupportFragmentManager().beginTransaction().add(new Fragment(), "plain").commitNow();
                // The fragment has no view, so no "view created" entry appears between created and
                // started.
                assertEquals("[attached, created, started, resumed]", heard.toString());
                // The list is cleared so the next assert sees only what pause and stop produce.
                heard.clear();
                screen.pause();
                screen.stop();
                // No "saved" entry is expected, so the stop here must not save instance state.
                assertEquals("[paused, stopped]", heard.toString());
            } finally {
                FragmentLifeCycleHandler.getInstance().removeObserver(observer);
            }
        }
    }

    /**
     * Maps each callback to a short event name through hear, so the test compares one plain list.
     */
    private static final class Recorder implements IFragmentAllLifeCycleObserver {
        /**
         * The list is shared with the test, which reads and clears it between steps.
         */
        private final List<String> heard;

        Recorder(List<String> heard) {
            this.heard = heard;
        }

        /** only the test's fragment (the screen may hold others, e.g. an image loader's) */
        private void hear(Fragment f, String event) {
            if ("plain".equals(f.getTag())) {
                heard.add(event);
            }
        }

        @Override public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) { hear(f, "attached"); }
        @Override public void onFragmentCreated(FragmentManager fm, Fragment f) { hear(f, "created"); }
        @Override public void onFragmentStarted(FragmentManager fm, Fragment f) { hear(f, "started"); }
        @Override public void onFragmentResumed(FragmentManager fm, Fragment f) { hear(f, "resumed"); }
        @Override public void onFragmentPaused(FragmentManager fm, Fragment f) { hear(f, "paused"); }
        @Override public void onFragmentStopped(FragmentManager fm, Fragment f) { hear(f, "stopped"); }
        @Override public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) { hear(f, "saved"); }
        @Override public void onFragmentDestroyed(FragmentManager fm, Fragment f) { hear(f, "destroyed"); }
        @Override public void onFragmentViewCreated(FragmentManager fm, Fragment f, View view, Bundle savedInstanceState) { hear(f, "view created"); }
        @Override public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) { hear(f, "view destroyed"); }
    }
}
