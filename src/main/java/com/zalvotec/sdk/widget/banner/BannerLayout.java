/*
 * Auto-play runs on a main-looper Handler message. Each delivery advances currentIndex by one,
 * smooth-scrolls the snapping RecyclerView to it, redraws the dots and queues the next message, so
 * the chain continues only while playing and with more than one page. A scroll listener adopts the
 * fully visible position as currentIndex once a user swipe settles. Touch, detach and attach
 * cancel or requeue the pending message, and the dot adapter picks its selected dot from
 * currentIndex modulo bannerSize.
 */
package com.zalvotec.sdk.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel: a RecyclerView showing one page at a time, paged by snapping, that moves on
 * by itself every {@link #autoPlayDuration} ms while playing, with a row of dots for the pages.
 * Subclasses make the adapter and layout manager and fill {@link #bannerDataList},
 * {@link #bannerSize} and {@link #currentIndex}; the adapter is expected to repeat the pages, so
 * {@link #currentIndex} starts at a large multiple of the page count and only grows.
 *
 * @param <A> the page adapter
 * @param <L> the layout manager
 */
public abstract class BannerLayout<A extends RecyclerView.Adapter, L extends RecyclerView.LayoutManager> extends FrameLayout {

    /**
     * The one message code in use. The scheduling paths outside the handler remove any pending
     * copy before queuing a new one.
     */
    private static final int WHAT_AUTO_PLAY = 1000;

    protected RecyclerView recyclerView;
    /** The dots, one per page. */
    protected RecyclerView indicatorView;
    protected A adapter;
    protected L layoutManager;
    protected List bannerDataList = new ArrayList<>();
    /** Number of (distinct) pages. */
    protected int bannerSize = 1;
    /** Adapter position shown now. */
    protected int currentIndex;
    protected int orientation = RecyclerView.HORIZONTAL;
    protected boolean showIndicator = true;
    /** Milliseconds between automatic page changes. */
    protected int autoPlayDuration = 4000;
    /** Space around each dot, in pixels. */
    protected int indicatorMargin;

    private int indicatorDotWidth;
    private int indicatorDotHeight;
    private int indicatorSelectedColor = Color.WHITE;
    private int indicatorUnselectedColor = Color.parseColor("#80FFFFFF");
    /**
     * Checked on every delivery and by the touch and attach paths before they requeue a step.
     */
    private boolean playing;
    private final IndicatorAdapter indicatorAdapter = new IndicatorAdapter();

    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // With bannerSize 1, or once playing is false, the chain ends here without requeuing.
            if (msg.what == WHAT_AUTO_PLAY && playing && bannerSize > 1) {
                // currentIndex only grows and never wraps. With bannerSize 4, going from 10 to 11
                // moves the selected dot from 2 to 3.
                currentIndex++;
                recyclerView.smoothScrollToPosition(currentIndex);
                refreshIndicator();
                handler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
            }
            // Every message is treated as handled, whether or not it matched.
            return true;
        }
    });

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorMargin = dp2px(4);
        indicatorDotWidth = dp2px(5);
        indicatorDotHeight = dp2px(5);

        recyclerView = new RecyclerView(context);
        // Snapping settles each fling on a whole page, which is what makes the completely visible
        // position read below meaningful once scrolling is idle.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Only LinearLayoutManager instances are inspected; with another layout manager a
                // swipe never updates currentIndex.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && view.getLayoutManager() instanceof LinearLayoutManager) {
                    int first = ((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // NO_POSITION means no item is fully visible, so the last index is kept. An
                    // unchanged index skips a redundant redraw.
                    if (first != RecyclerView.NO_POSITION && first != currentIndex) {
                        currentIndex = first;
                        refreshIndicator();
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The dots are a second RecyclerView added after the pages, so they draw on top, at bottom
        // centre and 8dp above the edge.
        indicatorView = new RecyclerView(context);
        indicatorView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        indicatorView.setAdapter(indicatorAdapter);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp2px(8);
        addView(indicatorView, indicatorParams);
    }

    protected abstract A createAdapter(Context context, List<String> data);

    protected abstract L createLayoutManager(Context context, int orientation);

    /** Starts or stops the automatic page changes (they run only with more than one page). */
    public synchronized void setPlaying(boolean playing) {
        // A repeated call returns early, so it does not restart the delay countdown.
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        // Any pending step is dropped first; stopping then simply leaves the queue empty.
        handler.removeMessages(WHAT_AUTO_PLAY);
        if (playing && bannerSize > 1) {
            handler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
        }
    }

    /** Seconds between automatic page changes. */
    public void setAutoPlayDuration(int seconds) {
        // For example, 3 becomes 3000 ms. A step already queued keeps its old delay; the new value
        // applies from the next queuing.
        autoPlayDuration = seconds * 1000;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
    }

    public void setIndicatorMargins(int left, int top, int right, int bottom) {
        // The cast holds because indicatorView was added to this FrameLayout with FrameLayout
        // params.
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        indicatorView.setLayoutParams(params);
    }

    /** Size of one dot, in pixels. */
    public void setIndicatorSize(int width, int height) {
        // These are pixels, unlike the dp-derived defaults. Notifying rebinds every dot so each
        // gets new layout params.
        indicatorDotWidth = width;
        indicatorDotHeight = height;
        indicatorAdapter.notifyDataSetChanged();
    }

    /** Colours of the current page's dot and of the others. */
    public void setIndicatorColor(int selectedColor, int unselectedColor) {
        indicatorSelectedColor = selectedColor;
        indicatorUnselectedColor = unselectedColor;
        indicatorAdapter.notifyDataSetChanged();
    }

    /** Redraws the dots for the page count and the page shown. */
    protected void refreshIndicator() {
        // A full rebind is needed because the selection of every dot depends on currentIndex.
        indicatorAdapter.notifyDataSetChanged();
    }

    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** A touch pauses the automatic changes until it ends. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With a single page nothing is scheduled, so touches pass straight through.
        if (bannerSize > 1) {
            int action = ev.getAction();
            // A press removes the pending step so the page does not move under the finger. Release
            // or cancel restarts the full delay, but only while playing.
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeMessages(WHAT_AUTO_PLAY);
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && playing) {
                handler.removeMessages(WHAT_AUTO_PLAY);
                handler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
            }
        }
        // The event is always forwarded; the pause logic never consumes it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No step runs while detached. playing stays set, so reattaching resumes.
        handler.removeMessages(WHAT_AUTO_PLAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts with a full delay rather than firing at once.
        if (playing && bannerSize > 1) {
            handler.removeMessages(WHAT_AUTO_PLAY);
            handler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
        }
    }

    private class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View dot = new View(parent.getContext());
            return new RecyclerView.ViewHolder(dot) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // For example, currentIndex 10 with bannerSize 4 gives 10 % 4 = 2, so the third dot is
            // selected. The bannerSize > 0 check avoids a modulo by zero.
            boolean selected = bannerSize > 0 && currentIndex % bannerSize == position;
            // A fresh drawable is built per bind, so colour changes take effect on the next
            // notify.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(selected ? indicatorSelectedColor : indicatorUnselectedColor);
            holder.itemView.setBackground(dot);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(indicatorDotWidth, indicatorDotHeight);
            params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
            holder.itemView.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            // Fewer than two pages show no dots; bannerSize 1 yields 0 items.
            return bannerSize > 1 ? bannerSize : 0;
        }
    }
}
