/*
 * Drives a Weex instance's lifecycle from a fragment: onCreate captures the activity as context,
 * lets the subclass parse its arguments, then builds an MWXSDKInstance from the subclass's bundle,
 * width and render listener and starts loading it. Resume, pause, stop, activity-result and
 * destroy callbacks are forwarded to the instance while it exists, and resumed is true between
 * onResume and onPause. Before building, the JSON arguments are merged with
 * WebViewArgumentsManager's params.
 */
package com.zalvotec.sdk.psm.hybrid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.weex.IWXRenderListener;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.handler.MWXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWeexFragment extends BaseFragment {
	protected boolean resumed;
	protected Context context;
	protected MWXSDKInstance weexInstance;
	protected Map<String, Object> webArgs;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: context must be set before parseArguments, which may use it for the
		// screen width, and parseArguments must run before createWeexInstance, which reads the
		// parsed bundle, args and width through the abstract getters.
		context = getActivity();
		parseArguments();
		createWeexInstance();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WBLogger.w("onActivityResult");
		if (weexInstance != null) weexInstance.onActivityResult(requestCode, resultCode, data);
	}

	protected void createWeexInstance() {
		String args = getArgs();
		initArguments(args);

		weexInstance = new MWXSDKInstance
				.Builder(context)
				.setJsBundle(getJsBundle())
				.setRenderListener(getRenderListener())
				.setWidth(getRealWidth())
				.build();
		weexInstance.loadJsBundle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (weexInstance != null) {
			// The instance is released and nulled here, so the null-guarded callbacks above do
			// nothing afterwards.
			weexInstance.onActivityDestroy();
			weexInstance = null;
		}
		if (context != null) {
			context = null;
		}
		if (webArgs != null) webArgs = null;
	}

	/**
	 * Builds two views of the same data: params keeps the parsed JSON nested under "args", while
	 * webArgs holds its keys at the top level. Example: args {"a":"x"} with manager params
	 * {"b":"y"} gives params {"args":{"a":"x"},"b":"y"} and webArgs {"a":"x","b":"y"}. Invalid
	 * JSON is logged and leaves both maps without JSON entries.
	 */
	private void initArguments(String args) {
		webArgs = new HashMap<>();
		Map<String, Object> params = new HashMap<>();
		if (!TextUtils.isEmpty(args)) {
			try {
				Map<String, Object> paras = WBGson.getGson().fromJson(args, Map.class);
				if (paras != null) {
					params.put("args", paras);
					webArgs.putAll(paras);
				}
			} catch (Exception ex) {
				WBLogger.e(ex);
			}
		}

		// merge with the params already held by the manager, then hand the result back
		HashMap<String, Object> oldMap = WebViewArgumentsManager.getInstance().getParams();
		if (oldMap != null && oldMap.size() > 0) {
			// Manager entries are added last, so on a key collision they override the parsed JSON,
			// including any "args" key already in params.
			params.putAll(oldMap);
			webArgs.putAll(oldMap);
		}
		WebViewArgumentsManager.getInstance().setParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (weexInstance != null)
			weexInstance.onActivityResume();
		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (weexInstance != null)
			weexInstance.onActivityPause();
		resumed = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (weexInstance != null)
			weexInstance.onActivityStop();
	}

	protected abstract void parseArguments();

	protected abstract String getArgs();

	protected abstract String getJsBundle();

	protected abstract int getRealWidth();

	protected abstract IWXRenderListener getRenderListener();
}
