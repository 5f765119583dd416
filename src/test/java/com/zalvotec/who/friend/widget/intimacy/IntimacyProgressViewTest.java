/*
 * Measures two rings of the same colour in the same 300-pixel room, one AT_MOST (as wrap_content
 * gives) and one EXACTLY (a fixed size). It checks that both get the same measuredSize and
 * viewWidth, so a fixed size lays the ring out as a wrapped one does.
 */
package com.zalvotec.who.friend.widget.intimacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A ring given a fixed size is centred in it, as one that wraps its content in the same room. */
@RunWith(AppTestRunner.class)
public class IntimacyProgressViewTest {

    @Test
    public void fixedSizeRingIsSizedAsAWrappedOne() {
        // The ring is built from a running activity's Context, with null attributes and only a
        // colour string.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        IntimacyProgressView wrapped = new IntimacyProgressView(screen, null, "#FF3366");
        wrapped.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        IntimacyProgressView fixed = new IntimacyProgressView(screen, null, "#FF3366");
        fixed.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));

        // The wrapped ring takes the whole 300 it is allowed; the fixed one must then match it
        // field by field, not merely end at 300 itself.
        assertEquals(300, wrapped.measuredSize);
        assertEquals(wrapped.measuredSize, fixed.measuredSize);
        assertEquals(wrapped.viewWidth, fixed.viewWidth);
    }
}
