/*
 * Shows a retained, non-cancelable loading dialog that sends one POST request described by a
 * router URI and then reports the outcome. newInstance stores the URI and type in the arguments.
 * onCreateDialog builds a LoadingDialog, and onActivityCreated installs the back-key handler and,
 * when nothing is in flight, decodes the URI and subscribes through requestApi. Every callback
 * dismisses the dialog, and only success sets responseCode. onDestroy then unsubscribes and posts
 * a UnityMsgApiInvokeResultEvent carrying that code and the type.
 */
package com.zalvotec.who.friend.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.UnifyMsgApiParamsBean;
import com.zalvotec.who.friend.event.UnityMsgApiInvokeResultEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class ApiInvokeFragment extends DialogFragment {

    public static final String TAG = ApiInvokeFragment.class.getName();
    public static final int TYPE_DEFAULT = 0;

    private boolean fullscreen;
    private boolean backEnabled;
    /**
     * Holds the single request subscription; it stays non-empty once the request is added, which
     * stops onActivityCreated from sending again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Only onSuccess writes this, and the value "0" equals
     * UnityMsgApiInvokeResultEvent.SUCCESS_CODE.
     */
    private String responseCode;
    /**
     * onCreateDialog reads this from the "type" key, the same key as ARG_TYPE, so it matches what
     * newInstance stored.
     */
    private int type;

    /**
     * Composes the request with RxUtil.ioToMainTransformer. Each callback uses
     * dismissAllowingStateLoss because the response can arrive after the activity has saved its
     * state.
     */
    private void requestApi(String path, Map<String, Object> map) throws UnsupportedEncodingException {
        subscriptions.add(FriendApiServiceProvider.getFriendApiService()
                .postUrl(path, map)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement result) {
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onSuccess(JsonElement result, String message) {
                        responseCode = "0";
                        dismissAllowingStateLoss();
                    }
                }));

    }

    private static final String ARG_ROUTER_URI = "router_uri";
    private static final String ARG_TYPE = "type";

    public static ApiInvokeFragment newInstance(String routerUri, int type) {
        ApiInvokeFragment fragment = new ApiInvokeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROUTER_URI, routerUri);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        // Kept across a rotation, so the request in flight goes on and its result is posted once.
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * URIParserUtil decodes the URI's info parameter, and Gson turns it into the path and params
     * passed to requestApi. Without a router_uri argument nothing is sent, and nothing here
     * dismisses the dialog.
     */
    private void requestFromArguments() {
        final Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_ROUTER_URI)) {
            String routerUri = args.getString(ARG_ROUTER_URI);
            String query = URIParserUtil.decodeInfoParam(Uri.parse(routerUri));
            UnifyMsgApiParamsBean params = WBGson.getGson().fromJson(query, UnifyMsgApiParamsBean.class);
            try {
                requestApi(params.getPath(), params.getParams());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // newInstance never puts "back", so it is false by default: the listener returns false for
        // BACK, leaving the key to the dialog, which setCancelable(false) keeps open. With back
        // set to true, BACK is consumed here instead.
        backEnabled = getArguments().getBoolean("back", false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return backEnabled;
                }
                return false;
            }
        });
        // The request starts only after the dialog and key listener exist, so even a fast response
        // has a dialog to dismiss. The instance kept across a rotation has sent it already.
        if (!subscriptions.hasSubscriptions()) {
            requestFromArguments();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance never puts "tips" or "fullscreen", so by default no tip text is set and
        // fullscreen is false.
        String tips = getArguments().getString("tips");
        fullscreen = getArguments().getBoolean("fullscreen");
        type = getArguments().getInt("type");
        LoadingDialog dialog = new LoadingDialog(getActivity(), fullscreen);
        if (!TextUtils.isEmpty(tips)) {
            dialog.setTips(tips);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // Posted once, when the dialog goes (not on a rotation, which keeps the instance), after
        // unsubscribing, so a late callback cannot change the code; a null responseCode means no
        // success.
        RxBus.get().post(new UnityMsgApiInvokeResultEvent(responseCode, type));
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dimAmount of 0 keeps the screen behind the loading dialog from darkening.
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with a transparent background and the api-invoke layout; when fullscreen is
     * set, it hides the virtual keys on its decor view.
     */
    static class LoadingDialog extends Dialog implements View.OnClickListener {

        LoadingDialog(Context context, boolean fullscreen) {
            super(context, R.style.tips_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (fullscreen) {
                VirtualKeyUtil.hideVirtualKey(getWindow().getDecorView());
            }
            // The content view is set here so that the tips view already exists when setTips looks
            // it up.
            setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_fragment_api_invoke, null));
            setCanceledOnTouchOutside(false);
            // Neither outside touches nor BACK can close this dialog, so in the code shown it ends
            // only through dismissAllowingStateLoss in requestApi's callbacks.
            setCancelable(false);
        }

        void setTips(String tips) {
            TextView plz = (TextView) findViewById(R.id.tips);
            if (!TextUtils.isEmpty(tips)) {
                plz.setText(tips);
                plz.setVisibility(View.VISIBLE);
            } else {
                plz.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    public static final int TYPE_LOADING = 1;

}
