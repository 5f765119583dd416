/*
 * Shows a floating square preview of an emoji image above a grid cell on a long press, and lets
 * the finger slide over other cells to swap the preview. onItemLongClick records the grid, the
 * pressed cell's size, and the screen position of each visible cell paired with its URL, then
 * shows the window. Once onTouch is attached as a touch listener, it hit-tests each move against
 * those recorded cells and moves and reloads the window through updatePreview. On release it
 * removes the window and drops that state. The preview image's tag holds the URL currently wanted,
 * so a load that finishes for any other URL is ignored.
 */
package com.zalvotec.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * onTouch does nothing until a preview has been shown, because it checks previewView and
 * previewImage first.
 */
public class EmojiPreviewManger implements View.OnTouchListener, AdapterView.OnItemLongClickListener {

    private final Context appContext;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Side of the square preview window in pixels (120dp), used as the window size and for
     * centering it over a cell in updatePosition.
     */
    private int previewSize;
    /**
     * This is negative (-30dp), so adding it lifts the window a further 30dp above the cell.
     */
    private int yOffset;
    private View previewView;
    private GifImageView previewImage;
    private GridView gridView;
    private final int[] parentLocation = new int[2];
    /**
     * Filled once per long press and not refreshed while the finger moves; onTouch hit-tests
     * against these coordinates.
     */
    private final List<Pair<String, Point>> itemPoints = new ArrayList<>();
    private List<FavoriateEmoji> emojiList;
    private int parentWidth;
    /**
     * Width and height of the long-pressed cell, applied to every cell when hit-testing and
     * centering.
     */
    private int itemWidth;
    private int itemHeight;

    @SuppressLint("WrongConstant")
    public EmojiPreviewManger(Context context, List<FavoriateEmoji> emojis) {
        this.appContext = context;
        this.emojiList = emojis;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = 0x18;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        previewSize = DensityUtil.dp2px(context, 120.0F);
        yOffset = DensityUtil.dp2px(context, -30.0F);
        layoutParams.width = previewSize;
        layoutParams.height = previewSize;
        // With top-left gravity, layoutParams.x and y act as offsets from the top-left, and
        // updatePosition fills them from on-screen cell coordinates.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Drops every view reference after removing the window, so the next showPreview inflates a
     * fresh layout and onTouch stays inactive until then.
     */
    private void dismissPreview() {
        if (previewView != null && previewView.getParent() != null) {
            windowManager.removeView(previewView);
        }
        previewImage = null;
        previewView = null;
        gridView = null;
    }

    /**
     * Hides the window when the finger is over no cell but keeps the inflated view, so
     * updatePreview can add it again. Clearing the tag makes pending loads discard their result
     * and makes re-entering the same cell count as a change.
     */
    private void clearPreviewTag(){
        if (previewView != null && previewView.getParent() != null) {
            windowManager.removeView(previewView);
        }
        if(previewImage != null){
            previewImage.setTag(null);
        }
    }

    private LayoutInflater layoutInflater;

    /**
     * An empty URI shows nothing and leaves previewView null, which keeps onTouch inactive for the
     * gesture. The window is positioned before addView because addView takes layoutParams at that
     * call.
     */
    @SuppressLint("InflateParams")
    private void showPreview(String uri, int[] location) {
        if(TextUtils.isEmpty(uri)){
            return;
        }
        if (previewView == null) {
            previewView = layoutInflater.inflate(R.layout.emoji_preview_layout, null);
            previewImage = previewView.findViewById(R.id.gif_image);
        }
        updatePosition(location);
        windowManager.addView(previewView, layoutParams);
        if(previewImage != null){
            // The tag is set before the load starts so the callback can tell whether its URI is
            // still the one wanted.
            previewImage.setTag(uri);
        }
        ImageLoaderUtils.downloadFileToTarget(appContext, uri, new CustomTarget<File>(){

            @Override
            public void onResourceReady(@androidx.annotation.NonNull File resource, @Nullable Transition<? super File> transition) {
                if (previewImage != null && uri.equals(previewImage.getTag())) {
                    previewImage.setImageURI(Uri.fromFile(resource));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Sets the tag first, then either re-adds the window if clearPreviewTag removed it or
     * relayouts it in place. Nothing loads while previewView is null.
     */
    private void updatePreview(String uri, int[] location) {
        if(TextUtils.isEmpty(uri)){
            return;
        }
        if(previewImage != null){
            previewImage.setTag(uri);
        }
        updatePosition(location);
        if (previewView != null) {
            if (previewView.getParent() == null) {
                windowManager.addView(previewView, layoutParams);
            } else {
                windowManager.updateViewLayout(previewView, layoutParams);
            }
            ImageLoaderUtils.downloadFileToTarget(appContext, uri, new CustomTarget<File>(){
                @Override
                public void onResourceReady(@androidx.annotation.NonNull File resource, @Nullable Transition<? super File> transition) {
                    if (previewImage != null && uri.equals(previewImage.getTag())) {
                        previewImage.setImageURI(Uri.fromFile(resource));
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Example with previewSize 240, yOffset -60, itemWidth 100 and a cell at (50, 400): y = 400 -
     * 240 - 60 = 100, and x = 50 + 50 - 120 = -20, which is clamped to 0. x is also capped at
     * parentWidth minus half the preview, e.g. 1080 - 120 = 960.
     */
    private void updatePosition(int[] location) {
        layoutParams.y = location[1] - previewSize + yOffset;
        layoutParams.x = location[0] + itemWidth / 2 - previewSize / 2;
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if(layoutParams.x > parentWidth - previewSize / 2){
            layoutParams.x = parentWidth - previewSize / 2;
        }
    }

    /**
     * The parent is cast to GridView, so it must be one. Child i of the grid is paired with list
     * position firstVisiblePos + i. Returning true reports the long click as handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String url = emojiList.get(position).getUrl();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        gridView = (GridView) parent;
        parent.getLocationOnScreen(parentLocation);
        parentWidth = parent.getWidth();
        itemWidth = view.getWidth();
        itemHeight = view.getHeight();

        // showPreview reads location before the loop below reuses the same array for each cell.
        showPreview(url, location);

        int firstVisiblePos = parent.getFirstVisiblePosition();
        int lastVisiblePos = parent.getLastVisiblePosition();
        // Cleared before refilling so cells from an earlier long press can't be hit.
        itemPoints.clear();
        for (int i = 0; i <= lastVisiblePos - firstVisiblePos; i++) {
            View item = parent.getChildAt(i);
            if (item != null) {
                item.getLocationOnScreen(location);
                String imgPath = emojiList.get(firstVisiblePos + i).getUrl();
                Point itemPoint = new Point(location[0], location[1]);
                Pair<String, Point> itemPair = new Pair<>(imgPath, itemPoint);
                itemPoints.add(itemPair);
            }
        }
        return true;
    }

    /**
     * Returns false while no preview exists, so the view handles the touch normally. On release or
     * cancel it lets the grid's parent intercept again and tears the preview down.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (previewView != null && previewImage != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (gridView != null) {
                    gridView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                dismissPreview();
                itemPoints.clear();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (gridView != null) {
                    // Stops the grid's parent from intercepting, so the drag stays with the
                    // preview while it follows the finger.
                    gridView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                final int len = itemPoints.size();
                boolean isInView = false;
                for (int i = 0; i < len; i++) {
                    Pair<String, Point> itemPair = itemPoints.get(i);
                    Point itemPoint = itemPair.second;
                    // Left and right edges count as inside, top and bottom do not; the first
                    // matching cell wins.
                    if (rawX >= itemPoint.x && rawX <= itemPoint.x + itemWidth
                            && rawY > itemPoint.y && rawY < itemPoint.y + itemHeight) {
                        isInView = true;
                        // The finger is still on the cell already shown, so nothing changes and
                        // the event is returned unconsumed.
                        if (itemPair.first != null && itemPair.first.equals(previewImage.getTag())) {
                            return false;
                        }
                        updatePreview(itemPair.first, new int[]{itemPair.second.x, itemPair.second.y});
                        break;
                    }
                }
                if(!isInView){
                    clearPreviewTag();
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
