/*
 * Every public entry point ends in showInternal. It drops calls that have no context or no text,
 * switches to the application context and, off the main thread, posts the work to the main looper.
 * makeAndShow then cancels the toast kept in currentToast and stores and shows the new one, so at
 * most one toast from here is on screen. Resource ids are turned into text on the calling thread
 * before any posting, and an id of 0 ends as null text, so nothing is shown.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zalvotec.sdk.core.base.WBContext;

/**
 * Shows toasts from any thread with the application context. A new toast replaces the one still on
 * screen. Empty texts are not shown.
 */
public class ToastManager {

    /**
     * Bound to the main looper, so toasts requested from background threads are built there. That
     * keeps all work on currentToast on one thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Below this many milliseconds a duration counts as short. */
    private static final int LONG_DURATION_MS = 2000;

    /**
     * Only makeAndShow reads and writes this, and that method runs only on the main thread
     * (directly or through MAIN_HANDLER), so no locking is used.
     */
    private static Toast currentToast;

    private ToastManager() {
    }

    public static void show(CharSequence text) {
        // A gravity of -1 means no setGravity call, so the toast keeps its default position and
        // the yOffset of 0 is unused.
        showInternal(WBContext.getAppContext(), text, Toast.LENGTH_SHORT, -1, 0);
    }

    public static void show(int resId) {
        // The text is resolved here on the caller's thread; getText returns null for a null
        // context or id 0, and showInternal then drops the call.
        showInternal(WBContext.getAppContext(), getText(WBContext.getAppContext(), resId), Toast.LENGTH_SHORT, -1, 0);
    }

    public static void show(Context context, int resId) {
        showInternal(context, getText(context, resId), Toast.LENGTH_SHORT, -1, 0);
    }

    public static void show(Context context, CharSequence text) {
        showInternal(context, text, Toast.LENGTH_SHORT, -1, 0);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showLong(CharSequence text) {
        // The only plain-text entry point that asks for Toast.LENGTH_LONG directly; the others use
        // a short toast or go through toToastDuration.
        showInternal(WBContext.getAppContext(), text, Toast.LENGTH_LONG, -1, 0);
    }

    public static void showTip(CharSequence text) {
        show(text);
    }

    public static void showInfo(CharSequence text) {
        show(text);
    }

    public static void showError(CharSequence text) {
        show(text);
    }

    public static void showWarning(CharSequence text) {
        show(text);
    }

    public static void showNotice(CharSequence text) {
        show(text);
    }

    public static void showFailure(CharSequence text) {
        show(text);
    }

    public static void showToastMessage(CharSequence text) {
        show(text);
    }

    /** Debug notices (environment switches and the like) are shown like any other toast. */
    public static void showDebug(CharSequence text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId, int durationMs) {
        showWithDuration(resId, durationMs);
    }

    public static void showById(int resId) {
        show(resId);
    }

    public static void showToastById(int resId) {
        show(resId);
    }

    public static void showResId(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showWithContext(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Android toasts know only a short and a long duration: durations of {@link #LONG_DURATION_MS}
     * and more are shown long.
     */
    public static void showWithDuration(int resId, int durationMs) {
        Context context = WBContext.getAppContext();
        // For example, 1500 ms maps to a short toast and 2500 ms to a long one; the exact length
        // in milliseconds is never passed to the toast.
        showInternal(context, getText(context, resId), toToastDuration(durationMs), -1, 0);
    }

    public static void showWithDuration(CharSequence text, int durationMs) {
        showInternal(WBContext.getAppContext(), text, toToastDuration(durationMs), -1, 0);
    }

    /**
     * @param gravity a {@link Gravity} value, e.g. {@link Gravity#CENTER_VERTICAL}
     * @param yOffset the offset in pixels from the gravity edge
     */
    public static void showAtGravity(CharSequence text, int gravity, int yOffset) {
        // Passing -1 as gravity is read as no gravity and leaves the default position.
        showInternal(WBContext.getAppContext(), text, Toast.LENGTH_SHORT, gravity, yOffset);
    }

    private static int toToastDuration(int durationMs) {
        // The boundary is inclusive: 1999 is short and 2000 is long; zero and negative values are
        // short.
        return durationMs >= LONG_DURATION_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static CharSequence getText(Context context, int resId) {
        // A resource id of 0 never names a resource, so null is returned instead of letting
        // context.getText throw.
        if (context == null || resId == 0) {
            return null;
        }
        return context.getText(resId);
    }

    private static void showInternal(Context context, final CharSequence text, final int duration,
                                     final int gravity, final int yOffset) {
        // Null, "" or an empty CharSequence is silently ignored, with no toast and no cancel of
        // the current one.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used so that a posted or cached toast keeps no reference to
        // an Activity that may have finished; if it is null, the given context is used.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast appears at once; from other threads it appears after
        // whatever is already queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeAndShow(appContext, text, duration, gravity, yOffset);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    makeAndShow(appContext, text, duration, gravity, yOffset);
                }
            });
        }
    }

    private static void makeAndShow(Context context, CharSequence text, int duration, int gravity, int yOffset) {
        // Cancelling first makes a quick run of calls replace the visible toast instead of
        // queueing behind it.
        if (currentToast != null) {
            currentToast.cancel();
        }
        Toast toast = Toast.makeText(context, text, duration);
        if (gravity != -1) {
            // The horizontal offset is always 0; only the vertical offset can be set.
            toast.setGravity(gravity, 0, yOffset);
        }
        // Stored before show so the next call can cancel this toast even while it is still queued
        // to appear.
        currentToast = toast;
        toast.show();
    }
}
