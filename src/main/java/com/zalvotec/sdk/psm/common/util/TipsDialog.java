/*
 * Shows one tip dialog at a time through a process-wide instance. Each show method first calls
 * dismissTips, then builds a CustomDialog for the given context, sets text, cancel behavior and an
 * optional timeout, and shows it; errors during construction or display are logged rather than
 * thrown. The instance keeps the context and dialog until the next dismissTips, which clears both.
 * When a timeout is set, CustomDialog starts a Timer in onStart whose task posts to a Handler, so
 * the dismiss runs on the thread that created the dialog, and onStop cancels the timer.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;

import java.util.Timer;
import java.util.TimerTask;

public class TipsDialog {

    /**
     * Show the view for the specified duration.
     */
    public static final int LONG_DURATION = 10000;
    public static final int SHORT_DURATION = 5000;

    /**
     * Created eagerly; getInstance only recreates it if it is null. The stored Context stays
     * reachable until dismissTips clears it.
     */
    private static TipsDialog INSTANCE = new TipsDialog();

    private Context context;
    private CustomDialog dialog;

    private TipsDialog() {
    }

    public static TipsDialog getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TipsDialog();
        }
        return INSTANCE;
    }

    /**
     * Dismisses only while the stored Activity is not finishing, but always drops both references
     * so the next show starts fresh.
     */
    public void dismissTips() {
        if (dialog != null && dialog.isShowing()) {
            if (context != null && !((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        }
        this.context = null;
        this.dialog = null;
    }

    /**
     * Both setters do nothing when no dialog has been created since the last dismissTips.
     */
    public void setTipsResId(int resId) {
        if (dialog != null) {
            dialog.setTipsResId(resId);
        }
    }

    public void setTipsText(String text) {
        if (dialog != null) {
            dialog.setText(text);
        }
    }

    /**
     * This tip can't be cancelled by an outside touch or a back press, because the constructor
     * disables cancel and this method doesn't change it.
     */
    public void showTips(Context context, String text) {
        dismissTips();
        this.context = context;
        try {
            dialog = new CustomDialog(context);
            dialog.setText(text);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            WBLogger.e(ex);
        }
    }

    public void showTipsCancelable(Context context, String text, boolean isCancelable) {
        dismissTips();
        try {
            this.context = context;
            dialog = new CustomDialog(context);
            dialog.setText(text);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(isCancelable);
            dialog.show();
        } catch (Exception ex) {
            WBLogger.e(ex);
        }
    }

    /**
     * The timeout is stored before show, so onStart sees it and schedules the auto-dismiss.
     */
    public void showTipsTimed(Context context, String text, long timeoutMillis) {
        dismissTips();
        try {
            this.context = context;
            dialog = new CustomDialog(context);
            dialog.setText(text);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTimeout(timeoutMillis);
            dialog.show();
        } catch (Exception ex) {
            WBLogger.e(ex);
        }
    }

    /**
     * Uses the alternate theme constructor, which removes the background dim; no text is set here.
     */
    public void showTipsWithTimeout(Context context, long timeoutMillis, boolean isCancelable) {
        dismissTips();
        try {
            this.context = context;
            dialog = new CustomDialog(context, R.style.tips_white_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(isCancelable);
            dialog.setTimeout(timeoutMillis);
            dialog.show();
        } catch (Exception ex) {
            WBLogger.e(ex);
        }
    }

    /**
     * The tips layout is inflated in the constructor, so setText can find the tips view right
     * after construction.
     */
    static class CustomDialog extends Dialog implements View.OnClickListener {
        private long timeoutMillis;
        private Timer timer = null;

        CustomDialog(Context context) {
            super(context, R.style.tips_dialog);
            timeoutMillis = 0;
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view = LayoutInflater.from(context).inflate(R.layout.tips_layout, null);
            setContentView(view);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        CustomDialog(Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            timeoutMillis = 0;
            // Clears the window dim so the screen behind stays undimmed for this theme.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view = LayoutInflater.from(context).inflate(R.layout.tips_layout, null);
            setContentView(view);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        /**
         * Unwraps ContextWrapper layers recursively until an Activity is found; any other context
         * gives null, and the timed dismiss is then skipped.
         */
        Activity getActivity(Context context) {
            if (null == context) {
                return null;
            } else if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                return getActivity(((ContextWrapper) context).getBaseContext());
            } else {
                return null;
            }
        }

        /**
         * 0 means no auto-dismiss; it must be set before show, since onStart reads it.
         */
        void setTimeout(long timeout) {
            timeoutMillis = timeout;
        }

        void setTipsResId(int resId) {

        }

        void setText(String text) {
            TextView txtView = (TextView) findViewById(R.id.tips);
            // Null or empty text hides the view instead of showing a blank line.
            if (!TextUtils.isEmpty(text)) {
                txtView.setText(text);
            } else {
                txtView.setVisibility(View.GONE);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only reports the click to the analytics helper; it neither dismisses nor changes the
            // dialog.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Timer runs its task on a background thread, so the task only posts a message and the
            // Handler performs the dismiss.
            if (timeoutMillis != 0) {
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        Message message = dismissHandler.obtainMessage();
                        dismissHandler.sendMessage(message);
                    }
                };
                timer.schedule(task, timeoutMillis);
            }
        }

        @Override
        public void onStop() {
            super.onStop();

            // Cancelling here stops a pending dismiss from firing after the dialog is already
            // hidden.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Built with the no-argument constructor during dialog construction, so it handles
         * messages on that thread's Looper; the dismiss is skipped when no Activity is found or
         * the Activity is finishing.
         */
        private Handler dismissHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity(getContext()) != null) {
                    if (!getActivity(getContext()).isFinishing()) {
                        dismiss();
                    }
                }
            }

        };
    }
}
