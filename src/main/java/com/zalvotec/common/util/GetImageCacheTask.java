/*
 * Looks up the first url in Glide's disk cache on a background thread and returns the url on a hit
 * or null otherwise. onPostExecute, on the main thread, then gives the adapter a one-entry list
 * that uses the url for both the small and the large icon, and attaches the adapter to the pager
 * or refreshes it.
 */
package com.zalvotec.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.adapter.HeadImageItemAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Without network: looks the avatar url up in Glide's disk cache and, when it is there, shows it
 * as the only page of the avatar pager.
 */
public class GetImageCacheTask extends AsyncTask<String, Void, String> {

    /**
     * Weak references let the context and pager be collected while the task is still running; the
     * adapter is held strongly.
     */
    private final WeakReference<Context> contextRef;
    private final HeadImageItemAdapter adapter;
    private final WeakReference<ViewPager2> pagerRef;

    public GetImageCacheTask(Context context, HeadImageItemAdapter adapter, ViewPager2 viewPager) {
        this.contextRef = new WeakReference<>(context);
        this.adapter = adapter;
        this.pagerRef = new WeakReference<>(viewPager);
    }

    @Override
    protected String doInBackground(String... urls) {
        Context context = contextRef.get();
        if (context == null || urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            return null;
        }
        try {
            // onlyRetrieveFromCache makes the load fail rather than download, and the failure
            // lands in the catch; get() blocks, which is fine off the main thread.
            File file = Glide.with(context).downloadOnly().load(urls[0]).onlyRetrieveFromCache(true).submit().get();
            return file != null && file.exists() ? urls[0] : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        ViewPager2 pager = pagerRef.get();
        if (url == null || pager == null || adapter == null || isCancelled()) {
            return;
        }
        UserInfo.IconImgInfos info = new UserInfo.IconImgInfos();
        info.setIconImg(url);
        info.setIconImgLarge(url);
        ArrayList<UserInfo.IconImgInfos> list = new ArrayList<>();
        list.add(info);
        adapter.setIconImgInfos(list);
        // On first use the adapter is attached; after that it only needs a refresh.
        if (pager.getAdapter() == null) {
            pager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
