/*
 * Builds the banner's view tree in code. A white card with rounded corners holds the big icon, a
 * text column with a title row (title and gender mark) and the message, and the action button.
 * Optional parts start GONE, and callers such as TSnackbar fill and show them through the getters.
 * Once touch interception is on, onInterceptTouchEvent takes the gesture away from the children
 * after a sideways or upward drag past the touch slop. onTouchEvent then moves the view with the
 * finger, and on release it either reports a dismiss direction or snaps back and clicks. The two
 * methods share downX, downY and dragging.
 */
package com.zalvotec.sdk.support.push.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Body of the in-app push banner shown at the top of the screen: an optional round big icon, a
 * title row with a gender mark, the message and an action button. Swiping it left, right or up
 * reports to {@link OnTouchEventDismissListener} (only while touch interception is on).
 */
public class SnackbarLayout extends FrameLayout {

    /**
     * Called at most once per gesture, on release, and only when a listener is set; the layout
     * keeps the translation from the release, so the listener animates from there.
     */
    public interface OnTouchEventDismissListener {
        void onDismissLeft();

        void onDismissRight();

        void onDismissUp();
    }

    private final LinearLayout snackBarLlRoot;
    private final FrameLayout bigIconRoot;
    private final ImageView bigIcon;
    private final TextView titleTextView;
    private final ImageView genderView;
    private final TextView messageView;
    private final TextView actionView;

    /**
     * Distance in pixels below which movement counts as a tap, not a drag.
     */
    private final int touchSlop;
    /**
     * False by default, so both touch methods defer to FrameLayout until setOnTouchIntercept(true)
     * is called.
     */
    private boolean touchIntercept;
    private OnTouchEventDismissListener dismissListener;
    /**
     * Raw screen coordinates: this view moves during the drag, so view-relative coordinates would
     * shift the reference point.
     */
    private float downX;
    private float downY;
    /**
     * Set once movement passes the slop; a release after a drag does not click.
     */
    private boolean dragging;

    public SnackbarLayout(Context context) {
        this(context, null);
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnackbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = dp(12);

        snackBarLlRoot = new LinearLayout(context);
        snackBarLlRoot.setOrientation(LinearLayout.HORIZONTAL);
        snackBarLlRoot.setGravity(Gravity.CENTER_VERTICAL);
        snackBarLlRoot.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        snackBarLlRoot.setBackground(bg);
        LayoutParams rootLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLp.leftMargin = rootLp.rightMargin = dp(10);
        addView(snackBarLlRoot, rootLp);

        bigIconRoot = new FrameLayout(context);
        bigIcon = new ImageView(context);
        bigIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bigIconRoot.addView(bigIcon, new LayoutParams(dp(44), dp(44)));
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.rightMargin = dp(10);
        // GONE takes no space, so the text column starts at the left padding until the icon is
        // shown.
        bigIconRoot.setVisibility(GONE);
        snackBarLlRoot.addView(bigIconRoot, iconLp);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the text column all the space left by the icon and the
        // button, so long text is ellipsized instead of pushing the button out.
        snackBarLlRoot.addView(textColumn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        textColumn.addView(titleRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Gap for a drawable placed before the title, as TSnackbar.setIcon does.
        titleTextView.setCompoundDrawablePadding(dp(4));
        titleRow.addView(titleTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        genderView = new ImageView(context);
        LinearLayout.LayoutParams genderLp = new LinearLayout.LayoutParams(dp(14), dp(14));
        genderLp.leftMargin = dp(4);
        genderView.setVisibility(GONE);
        titleRow.addView(genderView, genderLp);

        messageView = new TextView(context);
        messageView.setTextColor(0xFF666666);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Messages longer than two lines are cut with an ellipsis.
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgLp.topMargin = dp(2);
        textColumn.addView(messageView, msgLp);

        actionView = new TextView(context);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        actionView.setTextColor(Color.WHITE);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(dp(12), dp(5), dp(12), dp(5));
        GradientDrawable actionBg = new GradientDrawable();
        actionBg.setColor(0xFFFF5A7E);
        actionBg.setCornerRadius(dp(14));
        actionView.setBackground(actionBg);
        actionView.setVisibility(GONE);
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionLp.leftMargin = dp(8);
        snackBarLlRoot.addView(actionView, actionLp);
    }

    private int dp(float value) {
        // Converts with the display density and truncates toward zero: at density 2.75, dp(12) =
        // 33 px, and at 1.5, dp(14) = 21 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public View getSnackBarLlRoot() {
        return snackBarLlRoot;
    }

    public View getBigIconRoot() {
        return bigIconRoot;
    }

    public ImageView getBigIcon() {
        return bigIcon;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getGenderView() {
        return genderView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getActionView() {
        return actionView;
    }

    public void setOnTouchIntercept(boolean intercept) {
        this.touchIntercept = intercept;
    }

    public void setOnTouchEventDismissListener(OnTouchEventDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchIntercept) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only records the start and returns false, so a tap still reaches children such
                // as the action button.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Sideways in either direction, or upward only. With a slop of 16 px, a finger
                // moving from y 300 to 280 gives 20 > 16 and intercepts, while a move to 330 never
                // does. Returning true sends the rest of the gesture to onTouchEvent.
                if (Math.abs(ev.getRawX() - downX) > touchSlop || downY - ev.getRawY() > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchIntercept) {
            return super.onTouchEvent(event);
        }
        // Computed before the switch; the DOWN branch returns without using them. After an
        // interception, downX and downY still hold the point recorded in onInterceptTouchEvent.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Returning true on DOWN is what makes the following events of a tap on a
                // non-clickable child come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > touchSlop || -dy > touchSlop) {
                    dragging = true;
                }
                // The dominant axis decides the direction: sideways follows the finger both ways,
                // vertical only upward, and a downward pull leaves the view in place.
                if (Math.abs(dx) > Math.abs(dy)) {
                    setTranslationX(dx);
                } else if (dy < 0) {
                    setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with a width of 1000 px the threshold is 250, so a release at dx =
                // -300, dy = 40 reports left. A release at dx = 100, dy = -150 with a height of
                // 240 fails the sideways test, and 150 > 80 reports up.
                int threshold = getWidth() / 4;
                if (dismissListener != null && Math.abs(dx) > threshold && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        dismissListener.onDismissLeft();
                    } else {
                        dismissListener.onDismissRight();
                    }
                } else if (dismissListener != null && -dy > getHeight() / 3f) {
                    dismissListener.onDismissUp();
                } else {
                    // Neither test passed, so the view animates back to where it started over 150
                    // ms.
                    animate().translationX(0).translationY(0).setDuration(150).start();
                    // CANCEL and any drag past the slop never count as a click.
                    if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                dragging = false;
                return true;
            default:
                // Other actions, such as an extra pointer, are consumed so they do not reach the
                // parent.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
