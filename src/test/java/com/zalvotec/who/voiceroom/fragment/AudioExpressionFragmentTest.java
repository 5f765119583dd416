/*
 * One test shows the tease panel in a bare FragmentActivity, recreates that activity, and checks
 * the panel that the fragment manager restores. The restored panel is a new instance, so the test
 * passes only if the user and expressions given to newInstance survive the recreation.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The tease panel pages the room's tease expressions for the user they go to. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioExpressionFragmentTest {

    /** after a rotation the panel the system makes again still names the user and pages the expressions */
    @Test
    public void keepsItsUserAndExpressionsAfterARotation() {
        AudioRoomExpression expression = new AudioRoomExpression();
        expression.setTease(new ArrayList<>());
        // Nine empty tease entries are enough for the view pager to need two pages, as checked at
        // the end.
        for (int i = 0; i < 9; i++) {
            expression.getTease().add(new AudioRoomExpression.TeaseBean());
        }
        UserInfo alice = new UserInfo();
        alice.name = "Alice";
        ActivityController<FragmentActivity> room = Robolectric.buildActivity(FragmentActivity.class).setup();
        AudioExpressionFragment.newInstance(expression, alice).show(room.get().getSupportFragmentManager(), AudioExpressionFragment.TAG);
        // show() commits its transaction asynchronously, so the main looper is idled before the
        // activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate tears down and rebuilds the activity, so afterwards the panel is looked up
        // again by its tag and the old reference is not kept.
        room.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AudioExpressionFragment panel = (AudioExpressionFragment) room.get().getSupportFragmentManager()
                .findFragmentByTag(AudioExpressionFragment.TAG);
        assertEquals("Alice", ((TextView) panel.getView().findViewById(R.id.receive_name)).getText().toString());
        assertEquals(2, panel.binding.audioEmojiViewPager.getAdapter().getCount());
    }
}
