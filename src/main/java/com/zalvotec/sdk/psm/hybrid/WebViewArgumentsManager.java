/*
 * Singleton holding navigation parameters for the next page opened. appendParams adds them to a
 * URL as a query string, and putParamsInto copies them into a map. Both clear the store
 * afterwards, so each set is used once. notifyH5Closed tells the Cocos2d-x side that a cached jump
 * page closed, but only while the app is flagged as in the background.
 */
package com.zalvotec.sdk.psm.hybrid;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在页面跳转的时候带过来的参数
 * 不可滥用，如果有些参数可以直接写死，则建议直接写入URL中（拼接等方式）。
 */
public class WebViewArgumentsManager {
    public static final String UID = "uid";
    public static final String GROUP_ID = "groupId";
    public static final String FEED_ID = "feedId";
    public static final String TO_ID = "toId";
    public static final String ROOM_ID = "roomId";
    public static final String ROOM_ID_ALIAS = "roomId";

    private static volatile WebViewArgumentsManager instance = null;

    /**
     * Jump target remembered for notifyH5Closed. It is cleared there after use.
     */
    private String cachedUnifyJump;

    private WebViewArgumentsManager() {
        params = new HashMap<>();
    }

    private HashMap<String, Object> params;

    public static String appendParams(String url) {
        WebViewArgumentsManager manager = getInstance();
        // With no parameters or an empty URL, the URL is returned unchanged and the stored
        // parameters are not cleared.
        if (manager.getParams().size() == 0) {
            return url;
        } else if (TextUtils.isEmpty(url)) {
            return url;
        }

        boolean isFirstParam = true;
        boolean hasQue = !url.contains("?");

        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, Object> entry : manager.getParams().entrySet()) {
            if (hasQue && isFirstParam) {
                builder.append("?");
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
            } else {
                builder.append("&");
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
            }

            if (isFirstParam) {
                isFirstParam = false;
            }
        }

        //加完之后，清理
        manager.clearParams();

        return builder.toString();
    }

    public static void putParamsInto(Map<String, Object> map) {
        WebViewArgumentsManager manager = getInstance();
        if (manager.getParams().size() == 0) {
            return;
        }
        // Stored entries overwrite keys already in the given map.
        map.putAll(manager.getParams());
        //加完之后，清理
        manager.clearParams();
    }

    public static WebViewArgumentsManager getInstance() {
        // Double-checked locking on the volatile field creates only one instance even when first
        // called from several threads.
        if (instance == null) {
            synchronized (WebViewArgumentsManager.class) {
                if (instance == null) {
                    instance = new WebViewArgumentsManager();
                }
            }
        }
        return instance;
    }

    public static boolean isWebJump(String unifyJump) {
        if (TextUtils.isEmpty(unifyJump))
            return false;
        // Case-insensitive: a web jump contains "webview" or "weex", or starts with "http".
        return unifyJump.toLowerCase().contains("webview")
                || unifyJump.toLowerCase().startsWith("http")
                || unifyJump.toLowerCase().contains("weex");
    }

    public void clearParams() {
        params.clear();
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setCachedUnifyJump(String cachedUnifyJump) {
        this.cachedUnifyJump = cachedUnifyJump;
    }

    public void putParam(String key, String value) {
        HashMap<String, Object> param = new HashMap<>(1);
        param.put(key, value);
        // Overwrites any existing value for the same key.
        this.params.putAll(param);
    }

    public void setParams(Map<String, Object> params) {
        // Passing the store's own map is a no-op, since clearing first would empty the source
        // before copying. params must be non-null.
        if (params != this.params) {
            this.params.clear();

            if (params.size() > 0) {
                this.params.putAll(params);
            }
        }
    }

    public void notifyH5Closed() {
        if (!TextUtils.isEmpty(cachedUnifyJump)) {
            // The event is sent only when the global background flag is set, but the cached jump
            // is cleared whenever it was non-empty.
            if (GlobalParamsManager.isInBackground) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("url", cachedUnifyJump);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Payload is a JSON object whose "url" field holds the cached jump.
                Cocos2dxActivity.notificationJs("H5_CLOSED_IN_GAME", obj.toString());
            }
            cachedUnifyJump = null;
        }
    }
}
