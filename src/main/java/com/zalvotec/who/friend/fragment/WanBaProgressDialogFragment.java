/*
 * Shows a loading dialog with no background dimming, as a DialogFragment configured only through
 * the arguments Bundle built by the static factory methods. The arguments hold an optional timeout
 * in milliseconds, optional tip text, a fullscreen flag and a back-key flag. onCreateDialog reads
 * them and builds the inner LoadingDialog. onStart starts a Timer whose task posts to uiHandler,
 * which dismisses the fragment on the handler's thread, and onStop cancels that timer. onDestroy
 * drops pending handler messages and fires the DismissListener once.
 */
package com.zalvotec.who.friend.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;
import com.zalvotec.who.friend.R;

import java.util.Timer;
import java.util.TimerTask;

public class WanBaProgressDialogFragment extends DialogFragment {
    private DismissListener dismissListener;
    private boolean isFullscreen;
    private long          timeout  = 0;
    private Timer         timer    = null;
    private boolean       backEnabled;
    // Dismisses the dialog once the timeout timer fires
    private Handler       uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Skips dismissal when the host activity is gone or finishing.
            // dismissAllowingStateLoss is used because the timer can fire after the activity has
            // saved its state, where a plain dismiss would throw.
            if (getActivity() != null && !getActivity().isFinishing()) {
                dismissAllowingStateLoss();
            }
        }

    };

    /**
     * The timeout is in milliseconds because onStart passes it straight to Timer.schedule as the
     * delay. A value of 0 means the dialog never dismisses itself.
     */
    public static WanBaProgressDialogFragment createWithTimeout(int timeout) {
        WanBaProgressDialogFragment f = new WanBaProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("timeout", timeout);
        f.setArguments(args);
        return f;
    }

    public static WanBaProgressDialogFragment createWithTimeoutAndTips(int timeout, String tips) {
        WanBaProgressDialogFragment f = new WanBaProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("timeout", timeout);
        args.putString("tips", tips);
        f.setArguments(args);
        return f;
    }

    public static WanBaProgressDialogFragment createFullscreen(int timeout, boolean fullscreen) {
        WanBaProgressDialogFragment f = new WanBaProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("timeout", timeout);
        args.putBoolean("fullscreen", fullscreen);
        f.setArguments(args);
        return f;
    }

    /**
     * No timeout is stored, so getInt returns 0 and this dialog stays until something else
     * dismisses it.
     */
    public static WanBaProgressDialogFragment createWithTipsAndBack(String tips, boolean enabled) {
        WanBaProgressDialogFragment f = new WanBaProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("tips", tips);
        args.putBoolean("back", enabled);
        f.setArguments(args);
        return f;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is used without a null check here and in onCreateDialog, so instances
        // must be made through one of the factory methods. "back" defaults to false when the
        // factory did not set it.
        backEnabled = getArguments().getBoolean("back", false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key for both the down and up events, so when
                // "back" is true the press never reaches the dialog. When it is false the key
                // falls through to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return backEnabled;
                }
                return false;
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timeout = getArguments().getInt("timeout");
        String tips = getArguments().getString("tips");
        isFullscreen = getArguments().getBoolean("fullscreen");
        // Tips are applied only when non-empty; otherwise the tips view keeps the visibility the
        // inflated layout gives it.
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), isFullscreen);
        if (!TextUtils.isEmpty(tips)) {
            loadingDialog.setTips(tips);
        }
        return loadingDialog;
    }

    @Override
    public void onDestroy() {
        // Clears any message the timer has already posted, so a late tick cannot dismiss a
        // destroyed fragment. The listener is nulled after firing, so it runs once and the
        // fragment drops its reference to the caller. It is not stored in the arguments, so a
        // fragment recreated by the system has no listener.
        uiHandler.removeCallbacksAndMessages(null);
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer is created on every start and cancelled on every stop, so the countdown
        // restarts in full. With timeout 5000, a stop after 3000 ms followed by a later start
        // gives another 5000 ms. A negative timeout makes Timer.schedule throw
        // IllegalArgumentException.
        if (timeout != 0) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = uiHandler.obtainMessage();
                    uiHandler.sendMessage(msg);
                }
            };
            timer.schedule(task, timeout);
        }

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of zero leaves the screen behind the dialog at full brightness.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A commit after the host has saved its state throws IllegalStateException. It is caught
        // and logged, so the dialog is simply not shown and the caller does not crash.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // This override and the three after it call super first, then report the lifecycle change
        // to SensorsDataAutoTrackHelper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    static class LoadingDialog extends Dialog implements View.OnClickListener {

        public LoadingDialog(Context context, boolean isFullscreen) {
            // The transparent window background lets the inflated layout supply the visible shape.
            // The content view is set here so that setTips can find R.id.tips afterwards. In
            // fullscreen mode the decor view is passed to VirtualKeyUtil.hideVirtualKey first.
            super(context, R.style.tips_dialog);

            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (isFullscreen) {
                VirtualKeyUtil.hideVirtualKey(getWindow().getDecorView());
            }
            setContentView(LayoutInflater.from(context).inflate(R.layout.progress_tips_layout, null));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        void setTips(String tips) {
            // This works only after the constructor's setContentView, since findViewById would
            // otherwise return null. Null or empty tips hide the view.
            TextView textView = findViewById(R.id.tips);
            if (!TextUtils.isEmpty(tips)) {
                textView.setText(tips);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
