package com.zalvotec.sdk.support.push.topsnackbar;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalvotec.business.base.R;

/**
 * Banner that slides in from the top: a title with gender mark and icon, a message and an action
 * button, laid out by {@link SnackbarLayout}. It does not attach itself: the caller adds
 * {@link #getView()} where it should show (e.g. an overlay window) and removes it in
 * {@link Callback#onDismissed}. It dismisses itself after its duration, on the action, or when
 * swiped away.
 */
public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;
    private static final int ANIMATION_DURATION = 250;

    /**
     * Hears when the banner has shown and when it has gone, with the reason.
     */
    public abstract static class Callback {
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;

        public void onDismissed(TSnackbar snackbar, int event) {
        }

        public void onShown(TSnackbar snackbar) {
        }
    }

    private final SnackbarLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int duration;
    private Callback callback;
    private boolean shown;
    private boolean dismissed;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss(Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    private TSnackbar(View anchor, int duration) {
        this.duration = duration;
        view = new SnackbarLayout(anchor.getContext());
        view.setOnTouchIntercept(true);
        view.setOnTouchEventDismissListener(new SnackbarLayout.OnTouchEventDismissListener() {
            @Override
            public void onDismissLeft() {
                dismiss(Callback.DISMISS_EVENT_SWIPE);
            }

            @Override
            public void onDismissRight() {
                dismiss(Callback.DISMISS_EVENT_SWIPE);
            }

            @Override
            public void onDismissUp() {
                dismiss(Callback.DISMISS_EVENT_SWIPE);
            }
        });
    }

    /**
     * A banner with the message text; the anchor view gives only the context.
     *
     * @param duration {@link #LENGTH_SHORT}, {@link #LENGTH_LONG}, {@link #LENGTH_INDEFINITE} or
     *                 a time in milliseconds
     */
    @NonNull
    public static TSnackbar make(@NonNull View anchor, @NonNull CharSequence text, int duration) {
        TSnackbar snackbar = new TSnackbar(anchor, duration);
        snackbar.setText(text);
        return snackbar;
    }

    public TSnackbar setText(CharSequence message) {
        view.getMessageView().setText(message);
        return this;
    }

    public TSnackbar setTitle(CharSequence title) {
        view.getTitleTextView().setText(title);
        return this;
    }

    /**
     * Shows the action button; a tap runs the listener and then dismisses the banner.
     */
    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            view.getActionView().setVisibility(View.GONE);
            view.getActionView().setOnClickListener(null);
        } else {
            view.getActionView().setVisibility(View.VISIBLE);
            view.getActionView().setText(text);
            view.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss(Callback.DISMISS_EVENT_ACTION);
                }
            });
        }
        return this;
    }

    public TSnackbar hideAction() {
        view.getActionView().setVisibility(View.GONE);
        return this;
    }

    /**
     * "f" shows the female mark, any other value the male one; empty hides it.
     */
    public TSnackbar setGender(String gender) {
        ImageView genderView = view.getGenderView();
        if (TextUtils.isEmpty(gender)) {
            genderView.setVisibility(View.GONE);
        } else {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(TextUtils.equals("f", gender) ? R.drawable.push_female : R.drawable.push_male);
        }
        return this;
    }

    public TSnackbar setTitleTextColor(int color) {
        view.getTitleTextView().setTextColor(color);
        return this;
    }

    public TSnackbar setMessageTextColor(int color) {
        view.getMessageView().setTextColor(color);
        return this;
    }

    /** Small icon before the title. */
    public TSnackbar setIcon(Drawable drawable) {
        view.getTitleTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /** Shows or hides the round big icon on the left. */
    public TSnackbar setBigIconVisibility(int visibility) {
        view.getBigIconRoot().setVisibility(visibility);
        return this;
    }

    public ImageView getBigIcon() {
        return view.getBigIcon();
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    public View getView() {
        return view;
    }

    /**
     * Slides the banner in once it is laid out and starts the dismiss timer.
     */
    public void show() {
        shown = true;
        view.setVisibility(View.INVISIBLE);
        view.post(new Runnable() {
            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                view.setTranslationY(-view.getHeight());
                view.setVisibility(View.VISIBLE);
                view.animate().translationY(0).setInterpolator(AnimationUtils.SLIDE_IN_INTERPOLATOR)
                        .setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onShown(TSnackbar.this);
                                }
                            }
                        }).start();
            }
        });
        if (duration != LENGTH_INDEFINITE) {
            int millis = duration == LENGTH_SHORT ? SHORT_DURATION_MS : duration == LENGTH_LONG ? LONG_DURATION_MS : duration;
            handler.postDelayed(timeoutRunnable, millis);
        }
    }

    public void dismiss() {
        dismiss(Callback.DISMISS_EVENT_MANUAL);
    }

    /** Shown (or sliding in) and not yet dismissed. */
    public boolean isShown() {
        return shown && !dismissed;
    }

    /**
     * Slides the banner out and then tells the callback; a second dismiss does nothing.
     */
    private void dismiss(final int event) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(timeoutRunnable);
        view.animate().cancel();
        view.animate().translationY(-view.getHeight()).setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDismissed(TSnackbar.this, event);
                        }
                    }
                }).start();
    }
}
