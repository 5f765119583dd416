/*
 * Drives a GIF search popup. A caller runs initPopup, attach and setEnabled(true), then each
 * search call resets paging, bumps a request counter and asks the shared request helper for the
 * first page, which the popup shows above the anchor view. Scrolling near the end of the list
 * calls back for one further page, which is appended. Each reply is checked against the counter
 * value captured when its request started, so replies to an older search are dropped. release
 * cancels the pending request, dismisses the popup and drops the activity, view and listener
 * references.
 */
package com.zalvotec.sdk.widget.gif;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;

import java.util.List;

public class GifManager {

    private boolean               enabled;
    private Context               context;
    private OnGifItemClickListener itemClickListener;
    private View                  anchorView;
    private Activity              activity;
    private GifSearchPopupWindow  popupWindow;
    /**
     * Next page to request. search resets it to 1 and each successful reply increments it, so once
     * the first page arrives it is 2.
     */
    private int                   page     = 1;
    private int                   pageSize = 10;
    private String                keyword;
    /**
     * Blocks a second request while one is in flight. Either callback clears it, and so do search,
     * attach and release.
     */
    private volatile boolean      loading;
    /**
     * Generation counter bumped by each search. Callbacks compare it with the value captured when
     * their request started.
     */
    private volatile int          requestId;

    private static volatile GifManager instance;

    /**
     * Double-checked locking on the volatile field creates one shared instance on first use.
     */
    public static GifManager getInstance() {
        if (instance == null) {
            synchronized (GifManager.class) {
                if (instance == null) {
                    instance = new GifManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports false when no activity is attached, when it is finishing, or on API 17+ (where
     * isDestroyed exists) when it has been destroyed. Popup updates are skipped in those cases.
     */
    private boolean isActivityAlive(){
        if(activity == null || activity.isFinishing()){
            return false;
        }
        if(Build.VERSION.SDK_INT >= 17){
          if (activity.isDestroyed()) {
              return false;
          }
        }
       return true;
    }

    /**
     * Returns at once if a request is already in flight, so a scroll during loading does not start
     * a second one.
     */
    private void requestGifs() {
        if (loading) {
            return;
        }
        loading = true;
        final int id = requestId;
        GifsSearchRequestUtil.getInstance().search(keyword, page, pageSize, new GifsSearchRequestUtil.GifsSearchCallBack() {
            @Override
            public void onSuccess(List<GifsSearchModel> gifs) {
                // The reply belongs to an older search because requestId was bumped since, so
                // page, loading and the popup are left untouched.
                if (id != requestId) {
                    return;
                }
                if (isActivityAlive()){
                    // Page 1 replaces the list and shows the popup; later pages are appended.
                    if (page == 1){
                        popupWindow.showGifs(gifs);
                    } else {
                        popupWindow.appendGifs(gifs);
                    }
                }
                // The page advances even if the activity is gone, and the popup's load-more flag
                // is cleared so the next near-end scroll can fire again.
                page++;
                popupWindow.onLoadMoreFinished();
                loading = false;
            }

            @Override
            public void onFail(String message) {
                if (id != requestId) {
                    return;
                }
                popupWindow.onLoadMoreFinished();
                loading = false;
            }
        });
    }

    /**
     * popupWindow, its listeners and the stored application context stay in place, so a later
     * attach and search can reuse them. Only the activity-bound references, the listener and the
     * pending request are dropped.
     */
    public void release() {
        loading = false;
        dismissPopup();
        GifsSearchRequestUtil.getInstance().cancel();
        anchorView = null;
        activity = null;
        if (context != null) {
            Glide.get(context).clearMemory();
        }
        if(itemClickListener != null){
            itemClickListener = null;
        }
    }

    /**
     * Dismisses only while the activity is alive, emptying the list first. An
     * IllegalArgumentException from dismiss is printed and not propagated.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (isActivityAlive()){
                popupWindow.clearGifs();
                try{
                    popupWindow.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Ignored when disabled, before initPopup, for a null or empty keyword, or before attach.
     */
    public void search(String keyword) {
        if (!enabled || popupWindow == null) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        page = 1;
        // Bumping the id orphans any reply still on the way. loading is cleared so the new
        // first-page request is not blocked by that older one.
        requestId++;
        loading = false;
        this.keyword = keyword;
        popupWindow.clearGifs();
        // Records the anchor's screen position now, before the reply arrives, because showGifs
        // places the popup from it.
        popupWindow.attachTo(anchorView);
        requestGifs();
    }


    /**
     * Creates the popup only once, 95 dp tall converted to pixels, and keeps only the application
     * context. The listeners are re-installed on every call.
     */
    public void initPopup(Context context) {
        if (popupWindow == null) {
            popupWindow = new GifSearchPopupWindow(context.getApplicationContext(), DisplayUtil.dip2px(context, 95.0F));
        }
        this.context = context.getApplicationContext();
        popupWindow.setLoadMoreListener(new GifSearchPopupWindow.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // only the second page is loaded on scroll
                if(page > 1 && page <= 2){
                    // With page at 2 this fetches the second page. On success page becomes 3, so
                    // later scrolls take the else branch.
                    requestGifs();
                } else {
                    // No request is made, but the popup's load-more flag must still be cleared, or
                    // its scroll listener would never call back again.
                    popupWindow.onLoadMoreFinished();
                }
            }
        });
        popupWindow.setItemClickListener(new GifSearchPopupWindow.OnPopupWindowItemClickListener() {
            @Override
            public void onItemClick(GifsSearchModel model) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(model);
                }
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnGifItemClickListener(OnGifItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Resets loading so that a request left pending from an earlier anchor does not block the next
     * search.
     */
    public void attach(View anchorView, Activity activity) {
        this.anchorView = anchorView;
        this.loading = false;
        this.activity = activity;
    }

    public interface OnGifItemClickListener {
        public void onItemClick(GifsSearchModel gifsItem);
    }
}
