/*
 * Intercepts every touch on the window before normal dispatch, to decide whether the soft keyboard
 * or the send panel should close. A few views are looked up by id on each event, and a touch on
 * any of them passes through without hiding anything. On a press elsewhere, a focused EditText
 * loses the keyboard if the press falls outside it. If the focused view is not an EditText, an
 * open send panel is hidden when the press lands outside the panel. On release over the send view
 * or the name view, the keyboard is hidden as well. Subclasses assign sendPanel and can override
 * onInputHidden.
 */
package com.zalvotec.who.voiceroom.activity;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.who.voiceroom.R;

public class AudioRoomKeyboardActivity extends BaseActivity {

    private static final String TAG = AudioRoomKeyboardActivity.class.getSimpleName();

    protected ViewGroup rootLayout;
    /**
     * May stay null; dispatchTouchEvent checks it before each use.
     */
    protected SendPanel sendPanel;

    /**
     * Compares the event's raw screen coordinates with the rect from ViewUtils, so the result does
     * not depend on which view the event is relative to.
     */
    private boolean isInViewRect(View targetView, MotionEvent event) {
        RectF rect = ViewUtils.getViewRect(targetView);
        return rect.contains(event.getRawX(), event.getRawY());
    }

    /**
     * Returns true when the touch is outside the view's box, built from its window location plus
     * its width and height. The comparisons are strict, so a touch exactly on an edge counts as
     * outside. For example, a view at (0,100) of size 200x50 gives false for (50,120) and true for
     * (50,150).
     */
    private boolean shouldHideInput(View view, MotionEvent ev) {
        int[] leftTop = { 0, 0 };
        view.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }

    /**
     * Hides the keyboard first and only then runs the onInputHidden hook.
     */
    public void hideInput() {
        hideKeyboard();
        onInputHidden();
    }

    /**
     * Empty hook that subclasses override to react after the keyboard is hidden.
     */
    public void onInputHidden() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // These lookups run on every event, and any of them returns null when the current layout
        // lacks that id, so each use is null-checked.
        View v = findViewById(R.id.send);
        View danmuView = findViewById(R.id.danmu_switch);//弹幕
        View savePosition = findViewById(R.id.send_img_iv);
        View savePositionName = findViewById(R.id.save_position_name_tv);
        View packetRl = findViewById(R.id.rl_redpacket_password_container);
        // The danmu and packet container checks apply to every action, not only to presses, so no
        // touch on them ever triggers hiding.
        if (danmuView != null && isInViewRect(danmuView, ev)) {
            return super.dispatchTouchEvent(ev);
        }
        if (packetRl != null && isInViewRect(packetRl, ev)) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (v != null && isInViewRect(v, ev)) {
                return super.dispatchTouchEvent(ev);
            }
            if (savePosition != null && isInViewRect(savePosition, ev)) {
                return super.dispatchTouchEvent(ev);
            }
            if (savePositionName != null && isInViewRect(savePositionName, ev)) {
                return super.dispatchTouchEvent(ev);
            }
            // When nothing has focus, neither the keyboard nor the panel is touched.
            View currentFocusView = getCurrentFocus();
            if (currentFocusView != null) {
                if (currentFocusView instanceof EditText) {
                    if (shouldHideInput(currentFocusView, ev)) {
                        hideInput();
                    }
                } else {

                    if (sendPanel != null && shouldHideInput(sendPanel, ev) && sendPanel.isPanelShown()) {
                        sendPanel.hidePanels();
                    }
                }
            }
        }
        // A press on these views passed through above, so their own click still fires and the
        // keyboard closes on release.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (v != null && isInViewRect(v, ev)) {
                hideInput();
            }
            if (savePositionName != null && isInViewRect(savePositionName, ev)) {
                hideInput();
            }
        }
        // Always delegates to the normal dispatch, so this method never consumes an event itself.
        return super.dispatchTouchEvent(ev);
    }
}
