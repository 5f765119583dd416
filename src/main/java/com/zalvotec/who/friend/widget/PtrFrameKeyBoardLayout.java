/*
 * Detects the soft keyboard from the layout passes of a pull-to-refresh frame. Every onLayout
 * sends STATE_LAYOUT_CHANGED to the listener and keeps the largest bottom edge seen so far. A
 * bottom above that maximum is reported once as keyboard shown, and a return to exactly the
 * maximum is reported once as hidden. keyboardShowing prevents either state from being sent twice
 * in a row.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 用于监听键盘变化的PtrClassicFrameLayout
 */

public class PtrFrameKeyBoardLayout extends PtrClassicFrameLayout {
    public static final int STATE_LAYOUT_CHANGED = 0;  //布局变化
    public static final int STATE_KEYBOARD_SHOWN = 1;  // 键盘弹出
    public static final int STATE_KEYBOARD_HIDDEN = 2; //键盘收起
    private boolean hasLaidOut;
    /**
     * Largest bottom coordinate from any layout pass, treated as the height with no keyboard.
     */
    private int maxLayoutBottom;
    private boolean keyboardShowing;
    private PtrFrameKeyBoardLayout.OnKeyboardChangedListener keyboardChangedListener;

    public PtrFrameKeyBoardLayout(Context context) {
        super(context);
    }

    public PtrFrameKeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameKeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!hasLaidOut) {
            hasLaidOut = true;
            this.maxLayoutBottom = b;

            if (keyboardChangedListener != null) {
                keyboardChangedListener.onKeyboardStateChanged(STATE_LAYOUT_CHANGED);
            }
        } else {
            if (keyboardChangedListener != null) {
                keyboardChangedListener.onKeyboardStateChanged(STATE_LAYOUT_CHANGED);
            }
            // The maximum only grows. For example, bottoms of 1800 and then 1000 keep 1800, so the
            // second pass counts as keyboard shown.
            this.maxLayoutBottom = maxLayoutBottom < b ? b : maxLayoutBottom;
        }

        if (hasLaidOut && !keyboardShowing && maxLayoutBottom > b) {
            keyboardShowing = true;
            if (keyboardChangedListener != null) {
                keyboardChangedListener.onKeyboardStateChanged(STATE_KEYBOARD_SHOWN);
            }
        }
        // Needs exact equality, so a bottom that comes back to 1790 instead of 1800 leaves the
        // keyboard reported as shown.
        if (hasLaidOut && keyboardShowing && maxLayoutBottom == b) {
            keyboardShowing = false;
            if (keyboardChangedListener != null) {
                keyboardChangedListener.onKeyboardStateChanged(STATE_KEYBOARD_HIDDEN);
            }
        }
    }

    public void setKeyboardChangedListener(PtrFrameKeyBoardLayout.OnKeyboardChangedListener listener) {
        this.keyboardChangedListener = listener;
    }

    public interface OnKeyboardChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
