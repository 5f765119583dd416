/*
 * Detects the soft keyboard showing and hiding by watching the decor view's visible frame height
 * on every global layout. A drop or rise of more than 200px is reported to the listener registered
 * through register. The first measurement only sets the baseline, and smaller changes leave the
 * baseline untouched.
 */
package com.zalvotec.who.feed.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

public class SoftKeyBoardListener {
    private View decorView;
    private OnSoftKeyBoardChangeListener changeListener;
    /**
     * Holds the last visible frame height that was accepted. It starts at 0, and 0 means no
     * baseline yet.
     */
    int previousHeight;

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int nowHeight = rect.height();
                System.out.println(nowHeight + "");
                if (previousHeight == 0) {
                    previousHeight = nowHeight;
                    return;
                }
                if (previousHeight == nowHeight) {
                    return;
                }
                // A threshold of 200px filters out small layout shifts, such as bar changes. For
                // example, going from 2000 to 1200 reports onKeyboardShown(800) and stores 1200 as
                // the new baseline.
                if (previousHeight - nowHeight > 200) {
                    if (changeListener != null) {
                        changeListener.onKeyboardShown(previousHeight - nowHeight);
                    }
                    previousHeight = nowHeight;
                } else if (nowHeight - previousHeight > 200) {
                    if (changeListener != null) {
                        changeListener.onKeyboardHidden(nowHeight - previousHeight);
                    }
                    previousHeight = nowHeight;
                }

            }
        });
    }

    private void setChangeListener(OnSoftKeyBoardChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int targetHeight);

        void onKeyboardHidden(int hiddenHeight);
    }

    /**
     * The listener can only be set through this path, because setChangeListener is private. The
     * created object stays alive through the observer callback that holds it.
     */
    public static void register(FragmentActivity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setChangeListener(onSoftKeyBoardChangeListener);
    }
}
