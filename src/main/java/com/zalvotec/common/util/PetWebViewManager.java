package com.zalvotec.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 宠物页（宠物 / 奴隶等 H5 页面）的 WebView 管理。每个持有宠物 WebView 的页面注册为监听者，
 * 按打开顺序排列；页面进入后台（pause）时，只保留最后打开页面的 WebView，更早的页面被通知释放，
 * 回到前台时再重新加载。
 */
public class PetWebViewManager {

    public interface PetWebViewListener {
        /**
         * Destroy the page's web views; the page reloads them when it is shown again.
         */
        void onReleaseWebView();
    }

    private static volatile PetWebViewManager sInstance;

    private final List<PetWebViewListener> listeners = new ArrayList<>();

    private PetWebViewManager() {
    }

    public static PetWebViewManager getInstance() {
        if (sInstance == null) {
            synchronized (PetWebViewManager.class) {
                if (sInstance == null) {
                    sInstance = new PetWebViewManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(PetWebViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PetWebViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * Releases the web views of every registered page except the last opened one.
     */
    public void pause() {
        List<PetWebViewListener> older = new ArrayList<>(listeners);
        if (older.isEmpty()) {
            return;
        }
        older.remove(older.size() - 1);
        for (PetWebViewListener listener : older) {
            listener.onReleaseWebView();
        }
    }
}
