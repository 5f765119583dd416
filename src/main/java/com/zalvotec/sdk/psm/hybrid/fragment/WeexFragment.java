/*
 * Hosts a Weex page inside a fragment. The static factories store the bundle, JSON args, width and
 * a fits-system-windows flag in the arguments Bundle, parseArguments reads them back during
 * BaseWeexFragment.onCreate, and the base class builds and loads the instance with this fragment
 * as render listener. Render callbacks attach the root view to weexCell, deferring it to onResume
 * while paused, and report failures to a WeexListener found on the parent fragment, target
 * fragment or activity. Bus handlers relay close, title and JS-event requests, each filtered to
 * this fragment, its activity or its instance.
 */
package com.zalvotec.sdk.psm.hybrid.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.bean.JsStatus;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.event.SetWebTitleEvent;
import com.zalvotec.sdk.psm.hybrid.handler.MWeexModule;
import com.zalvotec.sdk.psm.hybrid.handler.WeexPlatformHandler;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.SetTopRightBtnTextModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.WebHandleCloseWebModule;

import de.greenrobot.event.EventBus;

public class WeexFragment extends BaseWeexFragment implements IWXRenderListener {

	private static final String KEY_JS_BUNDLE = "jsBundle";
	private static final String KEY_ARGS = "args";
	private static final String KEY_REAL_WIDTH = "realWidth";
	private static final String KEY_FITS_SYSTEM_WINDOWS = "fitsSystemWindows";

	/**
	 * Omits the width, so parseArguments sees the -1 default and substitutes the screen width.
	 */
	public static WeexFragment newInstance(String jsBundle, String args) {
		WeexFragment fragment = new WeexFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_JS_BUNDLE, jsBundle);
		bundle.putString(KEY_ARGS, args);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static WeexFragment newInstanceWithWidth(String jsBundle, String args, int realWidth) {
		WeexFragment fragment = new WeexFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_JS_BUNDLE, jsBundle);
		bundle.putString(KEY_ARGS, args);
		bundle.putInt(KEY_REAL_WIDTH, realWidth);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static WeexFragment newInstanceWithWidthAndFit(String jsBundle, String args, int realWidth, boolean fitsSystemWindows) {
		WeexFragment fragment = new WeexFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_JS_BUNDLE, jsBundle);
		bundle.putString(KEY_ARGS, args);
		bundle.putInt(KEY_REAL_WIDTH, realWidth);
		bundle.putBoolean(KEY_FITS_SYSTEM_WINDOWS, fitsSystemWindows);
		fragment.setArguments(bundle);
		return fragment;
	}

	@BindView(R2.id.weex_cell)
	FrameLayout weexCell;
	private Unbinder unbinder;
	/**
	 * Root view produced while the fragment was not resumed; onResume attaches it to weexCell and
	 * clears it.
	 */
	private View pendingRootView;

	public interface WeexListener {
		void onWebTitleChanged(String title);

		void onWeexException(String instanceId, String jsBundle);

		void onCloseRequested(boolean success);
	}

	private WeexListener listener;

	private String jsBundle;
	private String args;
	private int realWidth;
	/**
	 * Defaults to true, so a fragment created without this key, or without arguments at all,
	 * inflates fragment_weex.
	 */
	private boolean fitsSystemWindows = true;

	@Subscribe
	public void handleCloseWeb(WebHandleCloseWebModule.NotifyCloseEvent event) {
		if (getActivity() == null) return;
		// Only the fragment whose activity's toString() equals the event's contextInfo reports the
		// close, so pages in other activities ignore it.
		if (TextUtils.equals(getActivity().toString(), event.contextInfo)) {
			if (listener != null) {
				listener.onCloseRequested(true);
			}
		}
	}

	@Subscribe
	public void handleFireEventToJS(FireEventToJSEvent event) {
		// When checkObj is set, the events reach JS only if objId equals this fragment's
		// toString(); events built with the single-argument constructor clear checkObj and go to
		// every registered fragment's instance.
		if (event.checkObj && !TextUtils.equals(toString(), event.objId)) {
			WBLogger.w("checkObj not equals");
			return;
		}
		WeexPlatformHandler.fireGlobalEvent(weexInstance, event.events);
	}

	@Subscribe
	public void handleSetWebTitle(SetWebTitleEvent event) {
		if (event.title == null) return;
		// A title-only event has a null instanceId, so it passes here only if this instance's id
		// is also null.
		if (!TextUtils.equals(weexInstance.getInstanceId(), event.instanceId)) return;
		if (listener == null) return;
		// The title is forwarded only between onResume and onPause; a paused fragment drops it
		// rather than queueing it.
		if (resumed) {
			listener.onWebTitleChanged(event.title);
		}

	}

	public void setTopRightBtnText(String text) {
		SetTopRightBtnTextModule.sendTopRightBtnToWeex(weexInstance, text);
	}

	public void closeWeb() {
		WebHandleCloseWebModule.notifyClickCloseWeex(weexInstance);
	}

	@Override
	protected void parseArguments() {
		// This runs from BaseWeexFragment.onCreate, so these EventBus.getDefault() calls happen before the
		// instance exists; onDestroyView makes the matching G call under the same k check.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		if (getArguments() != null) {
			jsBundle = getArguments().getString(KEY_JS_BUNDLE);
			args = getArguments().getString(KEY_ARGS);
			realWidth = getArguments().getInt(KEY_REAL_WIDTH, -1);
			fitsSystemWindows = getArguments().getBoolean(KEY_FITS_SYSTEM_WINDOWS, true);
			// context was assigned in BaseWeexFragment.onCreate before this runs; if it were null,
			// the width would stay -1 and be passed to the builder unchanged.
			if (realWidth == -1 && context != null) {
				realWidth = ScreenUtil.getScreenWidth(context);
			}
		}
	}

	@Override
	protected String getArgs() {
		return args;
	}

	@Override
	protected String getJsBundle() {
		return jsBundle;
	}

	@Override
	protected int getRealWidth() {
		return realWidth;
	}

	@Override
	protected IWXRenderListener getRenderListener() {
		return this;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Lookup order is parent fragment, then target fragment, then activity; the first one
		// implementing WeexListener wins, and if none does, listener stays null and every listener
		// call below is skipped.
		if (getParentFragment() != null && getParentFragment() instanceof WeexListener) {
			listener = (WeexListener) getParentFragment();
		} else if (getTargetFragment() != null && getTargetFragment() instanceof WeexListener) {
			listener = (WeexListener) getTargetFragment();
		} else if (getActivity() != null && getActivity() instanceof WeexListener) {
			listener = (WeexListener) getActivity();
		} else {
			WBLogger.e("getTargetFragment or getActivity must implements WeexListener");
		}
		// The listener is resolved before super.onCreate, so it is already set when the base class
		// parses arguments and starts loading the bundle whose render callbacks report to it.
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int resId = R.layout.fragment_weex;
		if (!fitsSystemWindows) {
			resId = R.layout.fragment_weex_not_fits;
		}
		View view = inflater.inflate(resId, container, false);
		unbinder = ButterKnife.bind(this, view);
		// onDestroyView unregisters, so a view recreated for the same fragment instance needs this
		// second registration to receive events again.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// super.onResume has already set resumed to true, so any onViewCreated arriving from now
		// on attaches directly instead of stashing.
		if (pendingRootView != null && weexCell != null) {
			if (weexCell.getChildCount() > 0) weexCell.removeAllViews();
			weexCell.addView(pendingRootView);
			pendingRootView = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (weexCell != null) weexCell.removeAllViews();
		if (unbinder != null) unbinder.unbind();
		// Unregistering here rather than in onDestroy stops bus events from touching weexCell once
		// the view is gone.
		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		WBLogger.w("weex onException ------ errCode:" + errCode + " msg:" + msg);
		if (WBBuildConfig.isDebugBuild()) {
			// Toasts appear only in debug builds; errCode "200" gets its own message, and every
			// other code shares the second one.
			if(errCode.equals("200")){
				showToast("Weex 文件下载异常:[code]" + errCode + " [msg]" + msg);
			}else{
				showToast("Weex 渲染异常，降级处理:[code]" + errCode + " [msg]" + msg);
			}
		}
		// Replaces the manager's params with the flattened webArgs, so the manager holds top-level
		// argument keys without the "args" wrapper when onWeexException runs.
		if (webArgs != null) WebViewArgumentsManager.getInstance().setParams(webArgs);
		if (listener != null) {
			listener.onWeexException(instance.getInstanceId(), jsBundle);
		}
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
		WBLogger.w("onRefreshSuccess ------ width:" + width + " height:" + height);
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		WBLogger.w("onRenderSuccess ------ width:" + width + " height:" + height);
		weexInstance.checkModuleEventRegistered("", new MWeexModule());
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		WBLogger.tag("xx->2").w(System.currentTimeMillis() + "");
		// Views created while the fragment is not resumed are attached in onResume.
		if (!resumed) {
			pendingRootView = view;
			return;
		}
		pendingRootView = null;
		// Clearing first keeps weexCell holding a single root view even when Weex delivers a new
		// one.
		if (weexCell.getChildCount() > 0) weexCell.removeAllViews();
		weexCell.addView(view);
	}

	/**
	 * The name follows greenrobot EventBus conventions, so registration routes SelfAddFriendEvent
	 * here on the main thread. Only a successful add fires AddFriendCallBack to JS, with code 0,
	 * the friend's uid and state 1; a failed add sends nothing.
	 */
	public void onEventMainThread(SelfAddFriendEvent event) {
		if(weexInstance == null){
			return;
		}
		if (Validator.isNotNull(event)) {
			WBLogger.d("onEventMainThread" + event.uid);
			JsStatus<JsStatus.AddFriendStatu> statu = new JsStatus<>();
			if (event.success) {
				statu.code = 0;
				JsStatus.AddFriendStatu data = new JsStatus.AddFriendStatu();
				data.uid = event.uid;
				data.state = 1;
				statu.data = data;
				WeexPlatformHandler.fireInteractiveEvent(weexInstance, "AddFriendCallBack", gson.toJson(statu));
			}
		}
	}
}
