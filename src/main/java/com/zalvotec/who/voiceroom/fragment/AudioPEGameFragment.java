/*
 * Hosts a web-based voice-room game inside a fragment. The command bean passed to newInstance is
 * read back in onCreate. onActivityCreated then builds a JSBridgeWebView inside the container that
 * onCreateView inflated, loads the game URL and hands the game config to PEGameManager. RxBus
 * subscriptions forward native events to the page and switch the web view between a 1x1 hidden
 * size and a configured size. Resize and pause/resume changes reach the page as JSON state strings
 * through the open-platform handler, and onDestroy tears the web view down.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.event.AudioPeGameContainerEvent;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.widget.JSBridgeWebView;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPEGameFragment extends BaseFragment {

    private static final String CONFIG_KEY = "config";

    private FrameLayout webContainer;

    private JSBridgeWebView webView;

    private String gameUrl;

    /**
     * Set in onPause and cleared only when onResume actually sends the "shown" state, so the first
     * onResume after creation sends nothing.
     */
    private boolean paused;

    /**
     * Read from the arguments in onCreate and used as the size config by every
     * applyContainerLayout call in this class.
     */
    private AudioPeGameCmdBean gameCmd;

    /**
     * Sets 1x1 when isMini and otherwise fills the parent; unlike applyContainerLayout, it sends
     * no state to the page and ignores the configured size.
     */
    private void applyMiniLayout(boolean isMini) {
        if (webView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = isMini ? 1 : ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = isMini ? 1 : ViewGroup.LayoutParams.MATCH_PARENT;

        webView.setLayoutParams(layoutParams);
    }

    /**
     * 按照后台配置设置尺寸
     */
    private void applyContainerLayout(boolean isMini, AudioPeGameCmdBean config) {
        if (webView == null || config == null || getContext() == null) {
            return;
        }

        // The cast relies on the web view having been added to webContainer, a FrameLayout, in
        // onActivityCreated.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        if (isMini) {
            lp.width = 1;
            lp.height = 1;

            sendPlatformState("{\"code\":\"0\", \"state\":\"4\"}");            //语音游戏 游戏缩小状态
        } else {
            int width = ScreenUtil.getScreenWidth(getContext());
            String widthStr = config.peGameContainerConfig.getWidth();
            //相对屏幕宽度 1 是全屏宽度，0.8是80%宽度
            if ("1".equals(widthStr)) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                float widthWeight = parseFloatOrDefault(widthStr, 1);
                lp.width = (int) (widthWeight * width);
            }

            // Height is a ratio of the width rather than a fraction of the screen.
            float hwr = parseFloatOrDefault(config.peGameContainerConfig.getHeight(), 1);
            // MATCH_PARENT is negative, so the full-width case multiplies the screen width
            // instead: 1080 px with height "1.5" gives 1620 px.
            lp.height = (int) (lp.width > 0 ? lp.width * hwr : width * hwr);

            sendPlatformState("{\"code\":\"0\", \"state\":\"5\"}");            //语音游戏 游戏放大状态
        }
        webView.setLayoutParams(lp);
    }

    /**
     * Catches every exception, so a null string (which throws NullPointerException) and malformed
     * text both yield the default.
     */
    private float parseFloatOrDefault(String mValue, float defaultValue) {
        try {
            return Float.parseFloat(mValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * The bean travels as a Serializable under CONFIG_KEY so onCreate can restore it.
     */
    public static AudioPEGameFragment newInstance(AudioPeGameCmdBean config) {
        Bundle args = new Bundle();
        args.putSerializable(CONFIG_KEY, config);
        AudioPEGameFragment fragment = new AudioPEGameFragment();

        fragment.setArguments(args);
        return fragment;
    }

    public void loadGame(AudioPeGameCmdBean config) {
        // The config is stored before the page loads, whether or not the web view exists yet.
        PEGameManager.getInstance().setGameConfig(WBGson.getGson().toJson(config.cocosGameConfig));
        if (webView != null) {
            webView.loadPageWithLogin(config.peGameContainerConfig.getUrl());
            // Expanding here also sends state "5" to the page.
            applyContainerLayout(false, gameCmd);
        }
    }

    @Subscribe
    public void handleFireEventToJS(FireEventToJSEvent event) {
        // With checkObj set, only the instance whose host activity's toString equals objId handles
        // the event; the others ignore it.
        if (event.checkObj) {
            if (getActivity() == null) {
                return;
            }
            if (!TextUtils.equals(getActivity().toString(), event.objId)) {
                return;
            }
        }
        if (null == webView) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // Each map entry is copied into one JSON object, and a JSONException from any put
            // skips sending the whole batch.
            Set<Map.Entry<String, Object>> entries = event.events.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                obj.put(entry.getKey(), entry.getValue());
            }
            webView.callHandler("WebInteractiveWithNative", obj.toString(), null);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void handleNarrowPeGameContainer(AudioPeGameContainerEvent event) {
        // Type 1 resizes, type 2 opens a user profile if the host activity implements
        // VoiceRoomOperationListener, and any other type is ignored.
        if (1 == event.getEventType()) {
            applyContainerLayout(event.isMini(), gameCmd);
        } else if (2 == event.getEventType()) {
            if (getActivity() instanceof VoiceRoomOperationListener) {
                ((VoiceRoomOperationListener) getActivity()).showUserInfo(event.getUid());
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WBLogger.d("url:" + gameUrl);
        // Runs after onCreateView, so webContainer is already set when the web view is added.
        webView = new JSBridgeWebView(getActivity());
        CookieConstant.configureWebSettings(webView.getSettings());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP; only that error hides the container, and
                // other errors leave it visible.
                if (errorCode == -2) {
                    webContainer.setVisibility(View.GONE);
                }
            }
        });
        webContainer.addView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.initOpenPlatform(getActivity(), gameUrl);

        if (!TextUtils.isEmpty(gameUrl)) {
            webView.loadPageWithLogin(gameUrl);
        }
        // Also stores the game config and applies the expanded layout.
        loadGame(gameCmd);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gameCmd = (AudioPeGameCmdBean) getArguments().getSerializable(CONFIG_KEY);
            // The URL comes from the container config of the same bean.
            gameUrl = gameCmd.peGameContainerConfig.getUrl();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.audio_pe_game_fragment, container, false);

        webContainer = rootView.findViewById(R.id.webview_layout);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Teardown order: release, blank the page, clear history, detach from the parent,
            // destroy. Nulling the field makes every later handler's null check return early.
            webView.release();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        // Sent even when no web view was ever created.
        WebViewArgumentsManager.getInstance().notifyH5Closed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null && webView.getOpenPlatformHandler() != null) {
            // State "2" tells the page it is hidden; onResume answers with state "0".
            webView.getOpenPlatformHandler().notifyAppStateChanged("{\"code\":\"0\", \"state\":\"2\"}");     //语音游戏 游戏隐藏状态
        }

        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && webView.getOpenPlatformHandler() != null && paused) {
            webView.getOpenPlatformHandler().notifyAppStateChanged("{\"code\":\"0\", \"state\":\"0\"}");      //语音游戏 游戏显示状态
            paused = false;
        }
    }

    /**
     * Drops the state silently when there is no web view or no open-platform handler.
     */
    private void sendPlatformState(String param) {
        if (webView != null && webView.getOpenPlatformHandler() != null) {
            webView.getOpenPlatformHandler().notifyAppStateChanged(param);
        }
    }
}
