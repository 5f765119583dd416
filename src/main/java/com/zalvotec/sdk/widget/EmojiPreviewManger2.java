/*
 * Shows the same floating emoji preview as the GridView version, but over a RecyclerView. Callers
 * invoke startPreview with the pressed item; it records each visible item's URL and screen
 * position and shows the window. Once onTouch is attached as a touch listener, it swaps, hides or
 * dismisses the preview as the finger moves and lifts. startPreview also puts a listener on the
 * pressed item that dismisses the preview when the finger lifts close to where it pressed.
 * setEmojiList refreshes the shared list in place, and the image tag holds the URL currently
 * wanted so loads for any other URL are dropped.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * 表情预览组件
 */
public class EmojiPreviewManger2 implements View.OnTouchListener {

    private final Context appContext;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Square window side in pixels (120dp), used for the window size and for centering the window
     * over an item.
     */
    private int previewSize;
    /**
     * At -30dp, this places the window 30dp further above the item than its own height.
     */
    private int yOffset;
    private View previewView;
    private GifImageView previewImage;
    private RecyclerView recyclerView;
    private final int[] parentLocation = new int[2];
    /**
     * Captured by startPreview and not refreshed while the finger moves.
     */
    private final List<Pair<String, Point>> itemPoints = new ArrayList<>();
    private List<FavoriateEmoji> emojiList;
    private int parentWidth;
    /**
     * Size of the pressed item, applied to every item for hit-testing and centering.
     */
    private int itemWidth;
    private int itemHeight;

    // 允许响应预览的 View 的触摸范围 tolerance
    private int touchSlop=50;

    @SuppressLint("WrongConstant")
    public EmojiPreviewManger2(Context context, List<FavoriateEmoji> emojis) {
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
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removing the window and nulling the views makes onTouch inactive and forces a fresh inflate
     * on the next startPreview.
     */
    private void dismissPreview() {
        if (previewView != null && previewView.getParent() != null) {
            windowManager.removeView(previewView);
        }
        previewImage = null;
        previewView = null;
        recyclerView = null;
    }

    /**
     * Hides the window without discarding it, so updatePreview can re-add it. Clearing the tag
     * drops pending loads and makes the same item count as new when the finger returns.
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
     * An empty URI leaves previewView null, so onTouch stays inactive. The position is computed
     * before addView, which reads layoutParams.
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
            previewImage.setTag(uri);
        }
        ImageLoaderUtils.downloadFileToTarget(appContext, uri, new CustomTarget<File>() {
            @Override
            public void onResourceReady(File file, Transition<? super File> glideAnimation) {
                // The load can finish after dismissPreview has nulled previewImage, or after the
                // preview has moved on to another uri.
                if (previewImage != null && uri.equals(previewImage.getTag())) {
                    previewImage.setImageURI(Uri.fromFile(file));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * previewImage is used without a null check; the only caller, onTouch, has already checked it.
     * The tag is set after repositioning but before the load starts.
     */
    private void updatePreview(String uri, int[] location) {
        if(TextUtils.isEmpty(uri)){
            return;
        }
        updatePosition(location);
        if (previewView != null) {
            // A window hidden by clearPreviewTag is detached and must be added again; an attached
            // one is only moved.
            if (previewView.getParent() == null) {
                windowManager.addView(previewView, layoutParams);
            } else {
                windowManager.updateViewLayout(previewView, layoutParams);
            }

            previewImage.setTag(uri);
            ImageLoaderUtils.downloadFileToTarget(appContext, uri, new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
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
     * With previewSize 240, yOffset -60 and itemWidth 100, an item at (700, 300) gives y = 300 -
     * 240 - 60 = 0 and x = 700 + 50 - 120 = 630. Negative values clamp to 0, and x never exceeds
     * parentWidth - 120.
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
     * Public entry point; nothing shows until this runs. The pressed item's position is read into
     * location and used by showPreview before the loop reuses the array.
     */
    public void startPreview(RecyclerView parent,View view,int position) {
        String url = emojiList.get(position).getUrl();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Cleared first so items from an earlier press can't be hit.
        itemPoints.clear();
        recyclerView = parent;
        parent.getLocationOnScreen(parentLocation);
        parentWidth = parent.getWidth();
        itemWidth = view.getWidth();
        itemHeight = view.getHeight();

        showPreview(url, location);

        int firstVisiblePos = 0;
        int lastVisiblePos = 1;
        // GridLayoutManager is a subclass of LinearLayoutManager, so both branches call the same
        // methods. Any other layout manager leaves the range at 0 to 1, so at most the first two
        // children are recorded.
        if (parent.getLayoutManager() instanceof GridLayoutManager){
            firstVisiblePos = ((GridLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisiblePos = ((GridLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager){
            firstVisiblePos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisiblePos = ((LinearLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
        }

        // Child i is paired with list entry firstVisiblePos + i; null children are skipped.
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

        // 手指抬起时若离按下位置不超过 touchSlop，则关闭预览
        view.setOnTouchListener(new View.OnTouchListener() {
            // This listener is set during the long press, after its ACTION_DOWN, so the first
            // event it receives stands in for the press point.
            boolean pressed = false;
            // Press point in raw screen coordinates. pressed is never reset, so on later gestures
            // ACTION_DOWN supplies it.
            int downX = 0;
            int downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!pressed) {
                    pressed = true;
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        int currentX = (int) event.getRawX();
                        int currentY = (int) event.getRawY();
                        // With touchSlop 50, a press at (300, 800) lifted at (340, 830) is within
                        // both limits and dismisses. Lifted at (360, 800), the x distance is 60,
                        // and the preview is left to onTouch.
                        if (Math.abs(currentX - downX) <= touchSlop && Math.abs(currentY - downY) <= touchSlop) {
                            dismissPreview();
                            itemPoints.clear();
                        }
                        break;
                }
                // Returning false leaves the event to the item's own handling. This listener
                // replaces any touch listener already set on the item and stays after the preview
                // ends.
                return false;
            }
        });
    }

    /**
     * Copies into the list passed to the constructor instead of swapping the reference, so that
     * list's holder sees the new contents too. With a null list nothing happens.
     */
    public void setEmojiList(List<FavoriateEmoji> emoji) {
        if(emojiList != null) {
            emojiList.clear();
            emojiList.addAll(emoji);
        }
    }

    /**
     * Returns false while no preview exists. On release it lets the RecyclerView's parent
     * intercept again and tears down the preview; on move it blocks interception so the drag stays
     * with the preview.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (previewView != null && previewImage != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (recyclerView != null) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                dismissPreview();
                itemPoints.clear();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (recyclerView != null) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                final int len = itemPoints.size();
                boolean isInView = false;
                for (int i = 0; i < len; i++) {
                    Pair<String, Point> itemPair = itemPoints.get(i);
                    Point itemPoint = itemPair.second;
                    // Horizontal edges are inclusive and vertical ones exclusive; the first
                    // matching item wins.
                    if (rawX >= itemPoint.x && rawX <= itemPoint.x + itemWidth
                            && rawY > itemPoint.y && rawY < itemPoint.y + itemHeight) {
                        isInView = true;
                        // Same item as already shown: returns unconsumed without reloading.
                        if (itemPair.first != null && itemPair.first.equals(previewImage.getTag())) {
                            return false;
                        }
                        updatePreview(itemPair.first, new int[]{itemPair.second.x, itemPair.second.y});
                        break;
                    }
                }
                // Over no item: hide the window but keep it for re-adding.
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
