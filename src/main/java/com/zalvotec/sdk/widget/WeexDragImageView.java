/*
 * Lets a finger drag a separate target view around the screen by rewriting that view's start and
 * top margins from raw touch coordinates. Movement becomes a drag once it leaves a small slop
 * around the down point. Each move shifts the margins by the change since the last event, clamped
 * to keep the target inside screen-edge insets. The final position is stored through
 * UserInfoSPManager when a drag ends. A release before the slop is exceeded and within the click
 * timeout is reported as a click.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

public class WeexDragImageView extends AppCompatImageView {
    /**
     * Multiplied by the rounded pixel size of 1dp in onTouchEvent.
     */
    private static final int DRAG_SLOP_DP = 4;
    private static final int CLICK_TIMEOUT_MS = 1000;
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    /**
     * Becomes true once movement leaves the slop and stays true until the finger lifts, so small
     * later movements keep dragging.
     */
    private boolean dragging = false;
    /**
     * May be a different view from this one; its layout params must be MarginLayoutParams or the
     * casts below throw. While it is null, touches are tracked but nothing moves or is saved.
     */
    private View targetView;

    public WeexDragImageView(Context context) {
        this(context,null);
    }

    public WeexDragImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WeexDragImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the same start and top margins that the move handler writes, as the X and Y position.
     */
    private void saveMargins() {
        if(targetView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
            UserInfoSPManager.getInstance().setAudioAdWeexPositionX(layoutParams.getMarginStart());
            UserInfoSPManager.getInstance().setAudioAdWeexPositionY(layoutParams.topMargin);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: at density 3, 1dp rounds to 3px, so the slop is 12px.
        int dragSlopPx = ViewUtils.dpToPx(getContext(), 1) * DRAG_SLOP_DP;
        // Raw screen coordinates are used so the values do not shift as the target moves under the
        // finger.
        float eventX = event.getRawX();
        float eventY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both the last point and the down point start here; downX/downY stay fixed for
                // the slop test.
                lastX = (int) eventX;
                lastY = (int) eventY;
                downX = lastX;
                downY = lastY;
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                // Fire click event in case dragging didn't happen
            {
                // Measured from the gesture's down time; a still press held 1000ms or longer is
                // neither a click nor a drag.
                if (!dragging && (event.getEventTime() - event.getDownTime()) < CLICK_TIMEOUT_MS) {
                    performClick();
                }

                if (dragging) {
                    saveMargins();
                }
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaXFromDown = Math.abs(eventX - downX);
                float deltaYFromDown = Math.abs(eventY - downY);

                // Until dragging starts, moves within the slop on both axes are ignored; once
                // dragging is set this test no longer applies.
                if ((deltaXFromDown < dragSlopPx && deltaYFromDown < dragSlopPx) && !dragging) {
                    break;
                }

                dragging = true;
                // Measured from the previous move, not the down point, so the first drag step
                // includes the slop distance already travelled.
                int deltaX = (int) (eventX - lastX);
                int deltaY = (int) (eventY - lastY);

                if(targetView != null){
                    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                    int marginX;
                    // In right-to-left layouts the start margin is measured from the right edge,
                    // so moving right shrinks it.
                    if(LayoutUtils.isRtl()){
                        marginX = layoutParams.getMarginStart() - deltaX;
                    }else {
                        marginX = layoutParams.getMarginStart() + deltaX;
                    }

                    // Keeps the target 12dp from both sides. Example: screen width 1080, target
                    // width 200, density 3: the margin is clamped to 36..844.
                    if(marginX <= ViewUtils.dpToPx(getContext(),12)){
                        marginX = ViewUtils.dpToPx(getContext(),12);
                    }else if (marginX >= ((ScreenUtil.getScreenWidth(getContext()) - targetView.getMeasuredWidth() - ViewUtils.dpToPx(getContext(),12)))){
                        marginX = (ScreenUtil.getScreenWidth(getContext()) - targetView.getMeasuredWidth() - ViewUtils.dpToPx(getContext(),12));
                    }

                    int marginY = layoutParams.topMargin + deltaY;

                    // The top limit is the status bar height plus 100dp; the bottom limit keeps
                    // 60dp below the target.
                    if(marginY <= ( ThemeUtil.getStatusBarHeightFromContext(getContext()) + ViewUtils.dpToPx(getContext(),100))){
                        marginY = (ThemeUtil.getStatusBarHeightFromContext(getContext()) + ViewUtils.dpToPx(getContext(),100));
                    }else if (marginY >= (ScreenUtil.getScreenHeight(getContext()) - targetView.getMeasuredHeight() - ViewUtils.dpToPx(getContext(),60))){
                        marginY = (ScreenUtil.getScreenHeight(getContext()) - targetView.getMeasuredHeight() - ViewUtils.dpToPx(getContext(),60));
                    }

                    layoutParams.setMarginStart(marginX);
                    layoutParams.topMargin = marginY;
                    targetView.setLayoutParams(layoutParams);
                }
                // Updated only after a real drag step, so the next delta is taken from this point.
                lastX = (int) eventX;
                lastY = (int) eventY;
                break;
            }
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the
        // following MOVE and UP events.
        return true;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
