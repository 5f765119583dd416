/*
 * Hosts one Weex page inside a fragment: the base fragment renders the JS bundle named in the
 * arguments, and this class acts as its render listener. Each rendered root view goes into the
 * weex_cell container, or waits for onResume if it arrives while the fragment is not resumed. A
 * host found among the parent fragment, the target fragment or the activity receives title
 * changes, render errors and close requests through WeexListener. Bus events carry close requests,
 * global events, titles and add-friend results between the app and the Weex instance. EventBus
 * registration lasts from view creation or argument parsing until onDestroyView.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.zalvotec.bean.JsStatus;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.fragment.BaseWeexFragment;
import com.zalvotec.who.R;
import com.zalvotec.who.event.rx.FireEventToJSEvent;
import com.zalvotec.who.event.rx.SetWebTitleEvent;
import com.zalvotec.who.handler.MWeexModule;
import com.zalvotec.who.handler.WeexPlatformHandler;
import com.zalvotec.who.handler.universalcallnative.module.SetTopRightBtnTextModule;
import com.zalvotec.who.handler.universalcallnative.module.WebHandleCloseWebModule;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class WeexFragment extends BaseWeexFragment implements IWXRenderListener {


    /**
     * Argument keys shared by both newInstance factories and parseArguments.
     */
    private static final String JS_BUNDLE_KEY = "jsBundle";
    private static final String ARGS_KEY = "args";
    private static final String REAL_WIDTH_KEY = "realWidth";

    /**
     * Host callbacks resolved in onCreate. This stays null when no candidate implements
     * WeexListener, so every use checks for null first.
     */
    private WeexListener listener;
    private String jsBundle;
    private String args;
    /**
     * Width handed to the base renderer. The argument default of -1 means "not given", and
     * parseArguments replaces it with the screen width.
     */
    private int realWidth;

    @BindView(R.id.weex_cell)
    FrameLayout weexCell;
    private Unbinder unbinder;
    /**
     * Root view that onViewCreated received while the fragment was not resumed, waiting for
     * onResume to attach it. It is null otherwise.
     */
    private View pendingRootView;

    /**
     * Omits the width argument, so parseArguments falls back to the screen width.
     */
    public static WeexFragment newInstance(String jsBundle, String args) {
        WeexFragment fragment = new WeexFragment();
        Bundle bundle = new Bundle();
        bundle.putString(JS_BUNDLE_KEY, jsBundle);
        bundle.putString(ARGS_KEY, args);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WeexFragment newInstance(String jsBundle, String args, int realWidth) {
        WeexFragment fragment = new WeexFragment();
        Bundle bundle = new Bundle();
        bundle.putString(JS_BUNDLE_KEY, jsBundle);
        bundle.putString(ARGS_KEY, args);
        bundle.putInt(REAL_WIDTH_KEY, realWidth);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The first of parent fragment, target fragment and activity that implements WeexListener
        // becomes the host, so the parent wins when several do.
        if (getParentFragment() != null && getParentFragment() instanceof WeexListener) {
            this.listener = (WeexListener) getParentFragment();
        } else if (getTargetFragment() != null && getTargetFragment() instanceof WeexListener) {
            this.listener = (WeexListener) getTargetFragment();
        } else if (getActivity() != null && getActivity() instanceof WeexListener) {
            this.listener = (WeexListener) getActivity();
        } else {
            Timber.e("getTargetFragment or getActivity must implements WeexListener");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // itself.
        View layout = inflater.inflate(R.layout.fragment_weex, container, false);
        this.unbinder = ButterKnife.bind(this, layout);
        // The isRegistered guard is needed because parseArguments may already have registered this
        // fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaches the view deferred by onViewCreated. If weexCell is null because the view is
        // gone, the pending view is kept for a later resume.
        if (pendingRootView != null && weexCell != null) {
            if (weexCell.getChildCount() > 0) {
                weexCell.removeAllViews();
            }
            weexCell.addView(pendingRootView);
            // Cleared so the same view is not added again on the next resume.
            pendingRootView = null;
        }
    }

    @Override
    protected void parseArguments() {
        // Registers here as well as in onCreateView, so bus events arrive even if this runs first.
        // The guard prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            jsBundle = getArguments().getString(JS_BUNDLE_KEY);
            args = getArguments().getString(ARGS_KEY);
            // Example: a fragment made with the two-argument newInstance reads -1 here and takes
            // the screen width instead. If context is still null, the width stays -1.
            realWidth = getArguments().getInt(REAL_WIDTH_KEY, -1);
            if (realWidth == -1 && context != null) {
                realWidth = ScreenUtil.getScreenWidth(context);
            }
        }
    }

    @Override
    protected String getJsBundle() {
        return this.jsBundle;
    }

    @Override
    protected String getArgs() {
        return this.args;
    }

    @Override
    protected IWXRenderListener getRenderListener() {
        return this;
    }

    @Override
    protected int getRealWidth() {
        return this.realWidth;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are removed before unbind, because unbinding sets weexCell to null.
        if (weexCell != null) {
            weexCell.removeAllViews();
        }
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        // Matches the registration made in onCreateView or parseArguments.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the host reference so the destroyed fragment no longer holds it.
        if (this.listener != null) {
            this.listener = null;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        Timber.tag("xx->2").d(System.currentTimeMillis() + "");

        // A view that arrives while the fragment is not resumed is attached in onResume.
        // Otherwise any earlier root view is removed, so weex_cell holds exactly one child.
        if (!resumed) {
            pendingRootView = view;
            return;
        }
        pendingRootView = null;
        if (weexCell.getChildCount() > 0) {
            weexCell.removeAllViews();
        }
        weexCell.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Timber.d("onRenderSuccess ------ width:" + width + " height:" + height);
        String modulesClassName = "";
        // Runs after each successful render and passes a fresh MWeexModule to the instance's
        // module event check.
        weexInstance.checkModuleEventRegistered(modulesClassName, new MWeexModule());
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Timber.d("onRefreshSuccess ------ width:" + width + " height:" + height);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Timber.d("weex onException ------ errCode:" + errCode + " msg:" + msg);
        // Toasts appear only in debug builds. Code "200" gets a different message from every other
        // code.
        if (WBBuildConfig.isDebugBuild()) {
            if (errCode.equals("200")) {
                showToast("Weex 文件下载异常:[code]" + errCode + " [msg]" + msg);
            } else {
                showToast("Weex 渲染异常，降级处理:[code]" + errCode + " [msg]" + msg);
            }
        }
        // Removes this page's params from WebViewArgumentsManager before the host is told of the
        // failure.
        if (this.params != null) {
            WebViewArgumentsManager.getInstance().remove(this.params);
        }
        // The host receives the failed instance id and the bundle that was being rendered.
        if (listener != null) {
            listener.onWeexError(instance.getInstanceId(), jsBundle);
        }
    }

    /**********************************************************Weex协议**********************************************************/

    public void parseArguments(String arguments) {
        // Passes the raw argument string to this fragment's Weex instance through
        // SetTopRightBtnTextModule.
        SetTopRightBtnTextModule.sendToWeex(weexInstance, arguments);
    }

    public void closeWeb() {
        // Sends a close notification to this fragment's Weex instance through
        // WebHandleCloseWebModule.
        WebHandleCloseWebModule.notifyWeexClose(weexInstance);
    }

    @Subscribe
    public void handleCloseWeb(WebHandleCloseWebModule.NotifyCloseEvent event) {
        // Close requests are matched by comparing the host activity's toString with
        // event.contextInfo. Only the fragment in that activity asks its host to close.
        if (getActivity() == null)
            return;
        if (TextUtils.equals(getActivity().toString(), event.contextInfo)) {
            if (listener != null) {
                listener.onCloseRequested(true);
            }
        }
    }

    @Subscribe
    public void handleFireEventToJS(FireEventToJSEvent event) {
        // A sticky event goes only to the fragment whose toString equals eventName. A non-sticky
        // event is fired as a global event in every receiving fragment.
        if (event.sticky && !TextUtils.equals(this.toString(), event.eventName)) {
            Timber.d("checkObj not equals");
            return;
        }
        WeexPlatformHandler.fireGlobalEvent(weexInstance, event.eventData);
    }

    @Subscribe
    public void handleSetWebTitle(SetWebTitleEvent event) {

        // Ignores empty titles and titles whose subtitle is not this instance's id. A title that
        // arrives while the fragment is not resumed is not kept for later.
        if (TextUtils.isEmpty(event.title)) {
            return;
        }
        if (!TextUtils.equals(weexInstance.getInstanceId(), event.subtitle)) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (resumed) {
            this.listener.onSetTitle(event.title);
        }
    }

    //加好友
    public void onEventMainThread(SelfAddFriendEvent event) {
        // EventBus delivers this on the main thread by its onEventMainThread naming convention. It
        // does nothing before the Weex instance exists.
        if (weexInstance == null) {
            return;
        }
        if (Validator.isNotNull(event)) {
            Timber.d("onEventMainThread" + event.uid);
            JsStatus<JsStatus.AddFriendStatu> status;
            // Only successful adds are reported. The page gets an AddFriendCallBack event whose
            // JSON has code 0 and data holding the uid and state 1, and failures send nothing.
            if (event.success) {
                status = new JsStatus<JsStatus.AddFriendStatu>();
                status.code = 0;
                JsStatus.AddFriendStatu aps = new JsStatus.AddFriendStatu();
                aps.uid = event.uid;
                aps.state = 1;
                status.data = aps;
                WeexPlatformHandler.fireIdentifierEvent(weexInstance, "AddFriendCallBack", gson.toJson(status));
            }
        }
    }

    /**
     * Callbacks the host implements; this class always passes true to onCloseRequested.
     */
    public interface WeexListener {
        void onSetTitle(String title);

        void onWeexError(String instanceId, String jsBundle);

        void onCloseRequested(boolean isClose);
    }
}
