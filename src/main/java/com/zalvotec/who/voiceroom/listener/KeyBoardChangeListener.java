/*
 * Detects the soft keyboard showing or hiding on every global layout pass by comparing the
 * window's visible frame with the root view height, and reports changes to a KeyBoardListener. The
 * constructor registers itself on the decor view's tree observer, and detachLayoutListener
 * unregisters it. onGlobalLayout calls the listener directly, so setKeyBoardListener is expected
 * before the first layout pass.
 */
package com.zalvotec.who.voiceroom.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyBoardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "KeyBoardChangeListener";
    private Activity activity;
    private int lastKeyboardHeight;
    private View rootView;

    private KeyBoardListener keyBoardListener;

    public KeyBoardChangeListener(Activity activity) {
        // With a null activity the constructor returns early, leaving rootView null and no
        // observer attached.
        if (activity == null) return;
        this.activity = activity;
        rootView = activity.getWindow().getDecorView().getRootView();
        if (rootView != null) {
            attachLayoutListener();
        }
    }

    private void attachLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void detachLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {

        Rect rect = new Rect();

        rootView.getWindowVisibleDisplayFrame(rect);

        // The height not covered by the visible frame is taken as the keyboard height; for
        // example, 2400 minus 1500 gives 900.
        int keyboardHeight = rootView.getRootView().getHeight() - rect.height();

        // Only a gap above a quarter of the root height counts as a keyboard: with a 2400 root the
        // threshold is 600, so 900 reports shown and a smaller gap does not.
        if (keyboardHeight > rootView.getRootView().getHeight() / 4) {
            keyBoardListener.onKeyboardChanged(true, keyboardHeight);
            lastKeyboardHeight = keyboardHeight;
        } else {
            // A hide is reported once, and only when the last recorded height was above the
            // threshold; resetting to 0 stops repeated hide calls on later layouts.
            if (lastKeyboardHeight > rootView.getRootView().getHeight() / 4) {
                keyBoardListener.onKeyboardChanged(false, 0);
                lastKeyboardHeight = 0;
            }
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChanged(boolean isShow, int keyboardHeight);
    }

}
