/*
 * Sets an EmptyView as an activity's content, calls addContentView, and requires the view to then
 * hold exactly one child with a descendant of id empty_content.
 */
package com.zalvotec.sdk.widget.empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.business.base.R;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The empty view of a list: its template (icon, texts, retry) fills it. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class EmptyViewTest {

    @Test
    public void addContentViewKeepsTheTemplateInside() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmptyView empty = new EmptyView(screen);
        screen.setContentView(empty);
        empty.addContentView();
        // One child means the template sits inside the view once rather than being added beside
        // other content.
        assertEquals(1, empty.getChildCount());
        assertNotNull(empty.findViewById(R.id.empty_content));
    }
}
