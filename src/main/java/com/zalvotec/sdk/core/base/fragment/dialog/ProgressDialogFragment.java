/*
 * Shows a non-cancelable loading dialog with optional tips text and an optional auto-dismiss
 * timeout. The factory methods store timeout, tips, fullscreen and back flags in the arguments,
 * and onCreateDialog builds a LoadingDialog from them. onStart starts a Timer, and when it fires
 * it posts a message to a Handler, which dismisses the fragment only while its activity is alive.
 * onStop cancels the Timer, and onDestroy removes pending messages and calls the dismiss listener
 * once. show() commits a plain transaction and catches the IllegalStateException that a commit can
 * throw.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * The delay in milliseconds before auto-dismiss; 0 disables the timer.
     */
    private long timeout = 0;
    private Timer timer = null;

    private boolean cancelableBack;
    private boolean fullscreen;
    private DismissListener dismissListener;
    /**
     * The Handler uses the looper of the thread that creates the fragment, so the dismiss runs
     * there and not on the Timer thread.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the dismiss once the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                dismissAllowingStateLoss();
            }
        }
    };

    /**
     * Timeout only: no tips are shown, and the "back" flag is absent, so it reads as false.
     */
    public static ProgressDialogFragment newInstanceWithTimeout(int timeout) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("timeout", timeout);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ProgressDialogFragment newInstanceWithTimeoutTips(int timeout, String tips) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("timeout", timeout);
        bundle.putString("tips", tips);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Fullscreen hides the virtual keys on the dialog window.
     */
    public static ProgressDialogFragment newInstanceFullscreen(int timeout, boolean isFullscreen) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("timeout", timeout);
        bundle.putBoolean("fullscreen", isFullscreen);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * No timeout is stored, so getInt returns 0 and this dialog stays until dismissed in code.
     */
    public static ProgressDialogFragment newInstanceWithTips(String tips, boolean cancelableBack) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        bundle.putBoolean("back", cancelableBack);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The listener is called from onDestroy, not on each dismiss call.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults to false when the factory did not store "back".
        cancelableBack = getArguments().getBoolean("back", false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; when cancelableBack is false the key is
                // passed on as unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return cancelableBack ? true : false;
                }
                return false;
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateDialog runs before onStart, so the timer below sees this value.
        timeout = getArguments().getInt("timeout");
        String tips = getArguments().getString("tips");
        this.fullscreen = getArguments().getBoolean("fullscreen");

        LoadingDialog dialog = new LoadingDialog(getActivity(), fullscreen);
        if (!TextUtils.isEmpty(tips)) {
            dialog.showTips(tips);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Drops any dismiss message already posted by the timer so it cannot run after destroy.
        dismissHandler.removeCallbacksAndMessages(null);
        if (dismissListener != null) {
            dismissListener.onDismiss();
            // Cleared so the listener fires once even if onDestroy ran again.
            dismissListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer is made on each start. Because onStop cancels it, a 3000 ms dialog stopped
        // after 2 s and then restarted waits a full 3000 ms again.
        if (timeout != 0) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = dismissHandler.obtainMessage();
                    // TimerTask runs on the Timer's own thread, so it hands the dismiss to the
                    // Handler instead of touching the fragment.
                    dismissHandler.sendMessage(msg);
                }
            };
            timer.schedule(task, timeout);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending auto-dismiss while the dialog is not started.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Adds the fragment with a plain transaction. If commit throws IllegalStateException, such as
     * after the state is saved, the trace is printed and the dialog is not shown.
     */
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

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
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

    /**
     * Builds the loading window: tips_dialog style, a transparent background and the tips layout.
     * It cannot be canceled by an outside touch or by the dialog's own cancel.
     */
    static class LoadingDialog extends Dialog implements View.OnClickListener {

        public LoadingDialog(@NonNull Context context, boolean fullscreen) {
            super(context, R.style.tips_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (fullscreen) {
                VirtualKeyUtil.hideVirtualKey(getWindow().getDecorView());
            }
            setContentView(LayoutInflater.from(context).inflate(R.layout.tips_layout, null));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        /**
         * Empty tips hide the text view instead of showing an empty line.
         */
        void showTips(String tips) {
            TextView view = findViewById(R.id.tips);
            if (!TextUtils.isEmpty(tips)) {
                view.setText(tips);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * The click only reports to the analytics helper; it takes no other action.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
