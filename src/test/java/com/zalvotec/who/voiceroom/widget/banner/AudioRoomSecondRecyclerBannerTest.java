/*
 * Puts the banner in a bare activity at a fixed height, gives it a rank with no banners and then
 * nothing at all, and counts the child views of its inner RecyclerView after each update.
 */
package com.zalvotec.who.voiceroom.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** A banner that shows only the rank, updated with no banners and no rank, shows nothing. */
@RunWith(AppTestRunner.class)
public class AudioRoomSecondRecyclerBannerTest {

    @Test
    public void rankOnlyUpdatedWithNothingShowsNothing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRoomSecondRecyclerBanner banner = new AudioRoomSecondRecyclerBanner(screen);
        // The fixed 300 px height gives the banner a real size, so its pages can be laid out and
        // counted.
        screen.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // The banner's first child is taken as its page list; the cast throws ClassCastException
        // if the banner ever puts some other view first.
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank rank = new AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank();
        rank.text = "Top rooms";
        // Every field the rank carries is set, so none of them is null when the banner binds it.
        rank.backImg = "";
        rank.userInfo = new ArrayList<>();
        banner.setBannerData(null, rank);
        // Idling the main looper runs the layout and adapter work that setBannerData posted, so
        // the child count read next reflects the new data.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the rank shown", 1, pages.getChildCount());

        banner.setBannerData(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Passing null for both the banners and the rank must clear the page list down to zero
        // children.
        assertEquals("the rank gone", 0, pages.getChildCount());
    }
}
