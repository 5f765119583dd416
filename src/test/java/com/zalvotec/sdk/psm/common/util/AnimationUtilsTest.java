package com.zalvotec.sdk.psm.common.util;

import static org.junit.Assert.assertEquals;

import android.animation.ObjectAnimator;
import android.view.View;

import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The hint animations move a view from where its layout put it. */
@RunWith(AppTestRunner.class)
public class AnimationUtilsTest {

    @Test
    public void bounceVerticallyBouncesTheViewWhereItStands() {
        View finger = new View(RuntimeEnvironment.getApplication());
        finger.layout(0, 100, 20, 120); // laid out 100 px below its parent's top

        ObjectAnimator bounce = AnimationUtils.bounceVertically(finger);
        bounce.setCurrentPlayTime(0);
        assertEquals(100f, finger.getY(), 0.01f);
        bounce.setCurrentPlayTime(500); // half way: the lowest point
        assertEquals(110f, finger.getY(), 0.01f);
    }
}
