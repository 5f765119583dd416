/*
 * Builds MusicAnimView with a line_width attribute of "6", lays it out at 50 by 20, and draws it
 * onto a Canvas subclass whose drawLine records each paint's stroke width instead of drawing.
 * Exactly three lines must be drawn, the first at width 6.
 */
package com.zalvotec.sdk.widget.voice;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.business.base.R;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The playing-music bars draw with the line width their layout gives. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MusicAnimViewTest {

    @Test
    public void drawsWithTheLineWidthOfItsLayout() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicAnimView bars = new MusicAnimView(screen,
                Robolectric.buildAttributeSet().addAttribute(R.attr.line_width, "6").build());
        bars.layout(0, 0, 50, 20);
        List<Float> widths = new ArrayList<>();
        // A bitmap-less canvas; only drawLine is overridden, so any other draw call goes to Canvas
        // itself.
        bars.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                widths.add(paint.getStrokeWidth());
            }
        });
        // One draw pass must make exactly three drawLine calls.
        assertEquals(3, widths.size());
        assertEquals(6f, widths.get(0), 0f);
    }
}
