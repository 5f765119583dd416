/*
 * A non-focusable popup that holds a horizontal RecyclerView of search results. It is shown across
 * the full screen width with its bottom edge at the anchor's recorded top. attachTo must run
 * before showGifs, because it stores the anchor weakly along with its on-screen y, which showGifs
 * uses to place the window. Scrolling toward the end raises one load-more callback until
 * onLoadMoreFinished re-arms it, and item taps pass from the adapter to this window's listener.
 */
package com.zalvotec.sdk.widget.gif;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.LayoutUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GifSearchPopupWindow extends PopupWindow {

    private WeakReference<View> anchorRef;
    private RecyclerView        recyclerView;
    private GifSearchAdapter    adapter;
    private OnPopupWindowItemClickListener itemClickListener;
    private List<GifsSearchModel>          gifs;
    private LinearLayoutManager layoutManager;
    private int                 itemCount;
    private int                 lastVisiblePosition;
    private Context             context;
    /**
     * Set when load-more fires and cleared only by onLoadMoreFinished, so each near-end stretch of
     * scrolling asks only once.
     */
    private boolean             loadingMore = false;
    private LoadMoreListener   loadMoreListener;
    /**
     * Scratch array for getLocationOnScreen; index 1 is the y used to place the popup.
     */
    private int[]              location = {0, 0};
    /**
     * Last non-zero y seen, substituted when a later read gives 0.
     */
    private int[]              savedLocation = {0,0};

    public GifSearchPopupWindow(Context context, int height) {
        gifs = new ArrayList<>();
        this.context = context;
        recyclerView = new RecyclerView(context);
        recyclerView.setPaddingRelative(DisplayUtil.dip2px(context, 4.0f), 0, DisplayUtil.dip2px(context, 4.0f), 0);
        recyclerView.setBackground(context.getResources().getDrawable(R.drawable.white_rectangle_corner_6));
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this window's own list, so the clear, show and append methods below
        // change what it displays.
        adapter = new GifSearchAdapter(gifs, context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                WBLogger.d("=====x:" + dx + "  y:" + dy);
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Fires while scrolling forward when the last visible item is within two of the
                // end. For example, 10 items with position 8 visible gives 10 <= 10.
                if (itemCount <= (lastVisiblePosition + 2) && dx > 0) {
                    if (!loadingMore) {
                        loadingMore = true;
                        if(loadMoreListener != null){
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new GifSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GifsSearchModel gifsItem) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(gifsItem);
                }
            }
        });
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPaddingRelative(DisplayUtil.dip2px(context, 4.0f), 0, DisplayUtil.dip2px(context, 4.0f), 0);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(recyclerView);
        setContentView(linearLayout);
        setHeight(height);
        // Not focusable, so key input keeps going to the window beneath.
        setFocusable(false);
    }

    public void clearGifs() {
      gifs.clear();
      adapter.notifyDataSetChanged();
    }

    public void onLoadMoreFinished(){
        loadingMore = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setItemClickListener(OnPopupWindowItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public void attachTo(View view) {
        view.getLocationOnScreen(location);
        // fall back to the last known y when the view reports 0
        if(location[1] != 0){
            savedLocation[1] = location[1];
        } else {
            location[1] = savedLocation[1];
        }
        WBLogger.d("==parent view high==:" + location[1]);
        anchorRef = new WeakReference<>(view);
    }

    public void showGifs(final Collection<GifsSearchModel> gifsItems) {
        // Resets the scroll to the start even when the method returns early below.
        recyclerView.scrollToPosition(0);
        if (anchorRef == null) {
            return;
        }
        View view = anchorRef.get();
        if (view == null) {
            return;
        }
        // A popup that is already showing is dismissed, so it is shown again at the current
        // location.
        if (isShowing()) {
            dismiss();
        }
        gifs.clear();
        gifs.addAll(gifsItems);
        setWidth(DisplayUtil.getScreenWidth(context));
        CrashLogUtil.logCallInfo("GifSearchPopupWindow-1");
        // x 0 and y equal to the anchor top minus the popup height put the popup directly above
        // the anchor. For example, a top of 1500 px and a height of 250 px give y 1250.
        showAtLocation(view, LayoutUtils.mirrorGravity(Gravity.NO_GRAVITY), 0, location[1] - getHeight());
        adapter.notifyDataSetChanged();
    }

    public void appendGifs(Collection<GifsSearchModel> gifsItems) {
        // Adds to the end without re-showing the window or scrolling to the start.
        gifs.addAll(gifsItems);
        adapter.notifyDataSetChanged();
    }

    interface OnPopupWindowItemClickListener {
        public void onItemClick(GifsSearchModel item);
    }

    interface LoadMoreListener {
        public void onLoadMore();
    }
}
