/*
 * Feeds a ViewPager with one page per item, building each page on demand: a black frame with a
 * fitted ImageView whose image the shared image engine loads at display size. The adapter owns the
 * item list. addAll and addItems append without notifying, while replaceItem swaps an item and
 * notifies. Because getItemPosition always answers POSITION_NONE, each notify rebuilds every live
 * page. A click on an image goes to the single-tap listener, if one is set, and is then recorded
 * by the analytics helper.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pager of the preview screen, one full-screen image per item. A tap on an image is reported to
 * the single-tap listener.
 */
public class WanbaPreviewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Item> items = new ArrayList<>();
    /**
     * May be null; clicks are then only tracked.
     */
    private OnImageViewTouchSingleTapListener singleTapListener;

    public WanbaPreviewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The image sits in a FrameLayout page, so its layout params can be FrameLayout ones.
        FrameLayout page = new FrameLayout(context);
        page.setBackgroundColor(Color.BLACK);
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener field is read at click time, so a listener set after the page is built
        // still gets the tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (singleTapListener != null) {
                    singleTapListener.onImageViewSingleTap(imageView);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Item item = items.get(position);
        Uri uri = item.getContentUri();
        // As in the preview fragment, an item with no content uri is loaded from its path as a
        // file.
        if (uri == null) {
            uri = Uri.fromFile(new File(item.getPath()));
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (item.isGif()) {
            SelectionSpec.getInstance().imageEngine.loadGifImage(context, metrics.widthPixels,
                    metrics.heightPixels, imageView, uri);
        } else {
            SelectionSpec.getInstance().imageEngine.loadImage(context, metrics.widthPixels,
                    metrics.heightPixels, imageView, uri);
        }
        // The pager expects the page to be added to the container and returned as its key;
        // destroyItem removes this same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE rebuilds every page on notifyDataSetChanged, so a replaced item shows its new
     * image.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Null for a position outside the items.
     */
    public Item getMediaItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Returns -1 when the item is not in the list; matching uses the item's equals.
     */
    public int positionOf(Item item) {
        return items.indexOf(item);
    }

    public void replaceItem(Item origin, Item replacement) {
        // Every element equal to origin is replaced, not just the first; with no match the list is
        // unchanged, but the pages are still rebuilt.
        Collections.replaceAll(items, origin, replacement);
        notifyDataSetChanged();
    }

    /**
     * Doesn't notify; the caller calls notifyDataSetChanged afterwards.
     */
    public void addAll(List<Item> items) {
        // A null list throws NullPointerException here.
        this.items.addAll(items);
    }

    /**
     * Like addAll, but a null list adds nothing.
     */
    public void addItems(List<Item> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public ArrayList<Item> getItems() {
        // Returns the live list, not a copy, so changes made through it skip the adapter and need
        // a notify from the caller.
        return items;
    }

    public interface OnImageViewTouchSingleTapListener {
        void onImageViewSingleTap(ImageView imageView);
    }
}
