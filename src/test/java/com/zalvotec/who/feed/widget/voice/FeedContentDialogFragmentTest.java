/*
 * Builds a feed in memory with two picture entries, shows it in the feed content dialog over a
 * bare host activity and waits until the dialog's picture list has two child views. No stub hosts
 * are opened, because the feed is handed straight to the dialog's factory. Only the number of rows
 * is checked, not the images they load.
 */
package com.zalvotec.who.feed.widget.voice;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.MultiImage;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The feed content dialog shows each picture of a feed with several. */
@RunWith(AppTestRunner.class)
public class FeedContentDialogFragmentTest {

    @Test
    public void showsEachPictureOfAFeed() throws Exception {
        FeedModel feed = new FeedModel();
        feed.multiImage = new MultiImage();
        feed.multiImage.imageList = new ArrayList<>();
        for (String url : new String[] {"http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg"}) {
            ImageModel image = new ImageModel();
            image.iconImg = url;
            feed.multiImage.imageList.add(image);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedContentDialogFragment dialog = FeedContentDialogFragment.newInstance(feed);
        dialog.show(host.getSupportFragmentManager(), "content");
        // show() goes through a fragment transaction, so getDialog() can still be null right after
        // it returns; the wait covers that gap.
        AppRun.await("the dialog", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        RecyclerView pictures = dialog.getDialog().findViewById(R.id.m_feed_content_iv);
        AppRun.await("both pictures", () -> pictures.getChildCount() == 2);
    }
}
