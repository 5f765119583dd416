package com.zalvotec.sdk.psm.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.HashMap;

/**
 * A Handler front that does not keep its owner alive: the queued messages and runnables reach the
 * callback and the runnables only through weak references, while this object holds them strongly.
 * Once the owner (and with it this handler) is gone, pending work is dropped instead of leaking it.
 */
public class WeakHandler {

    private final Handler.Callback callback;
    private final ExecHandler handler;
    /** Strong references to the posted runnables, keyed by them; the queue holds only wrappers. */
    private final Map<Runnable, WeakRunnable> runnables = new HashMap<>();

    public WeakHandler() {
        this((Handler.Callback) null);
    }

    public WeakHandler(@Nullable Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(this, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(@NonNull Looper looper) {
        this(looper, null);
    }

    public WeakHandler(@NonNull Looper looper, @Nullable Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(this, looper);
    }

    /** Handles a message when no callback was given (or it did not handle it). */
    public void handleMessage(@NonNull Message msg) {
    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean postDelayed(@NonNull Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        WeakRunnable weak;
        synchronized (runnables) {
            weak = runnables.remove(r);
        }
        if (weak != null) {
            handler.removeCallbacks(weak);
        }
    }

    public final boolean sendMessage(@NonNull Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(@NonNull Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    /** With a null token removes every message and runnable. */
    public final void removeCallbacksAndMessages(@Nullable Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            synchronized (runnables) {
                runnables.clear();
            }
        }
    }

    public final Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    private WeakRunnable wrap(Runnable r) {
        synchronized (runnables) {
            WeakRunnable weak = runnables.get(r);
            if (weak == null) {
                weak = new WeakRunnable(r, this);
                runnables.put(r, weak);
            }
            weak.pending++;
            return weak;
        }
    }

    private void dispatch(Message msg) {
        if (callback != null && callback.handleMessage(msg)) {
            return;
        }
        handleMessage(msg);
    }

    private static final class ExecHandler extends Handler {
        private final WeakReference<WeakHandler> owner;

        ExecHandler(WeakHandler owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            WeakHandler weakHandler = owner.get();
            if (weakHandler != null) {
                weakHandler.dispatch(msg);
            }
        }
    }

    private static final class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> delegate;
        private final WeakReference<WeakHandler> owner;
        /** Queued copies of this wrapper; guarded by the owner's runnables map. */
        private int pending;

        WeakRunnable(Runnable delegate, WeakHandler owner) {
            this.delegate = new WeakReference<>(delegate);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            WeakHandler weakHandler = owner.get();
            if (weakHandler != null && r != null) {
                synchronized (weakHandler.runnables) {
                    if (--pending <= 0) {
                        weakHandler.runnables.remove(r);
                    }
                }
            }
            if (r != null) {
                r.run();
            }
        }
    }
}
