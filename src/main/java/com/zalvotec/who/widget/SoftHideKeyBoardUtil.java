/*
 * Resizes an activity's content view when the soft keyboard covers part of the window. attach
 * installs a global layout listener on the first child of android.R.id.content. The listener holds
 * the helper instance, so attach keeps no reference. The height seen at the first layout is
 * recorded as the full height, restored when the keyboard goes away.
 */
package com.zalvotec.who.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftHideKeyBoardUtil {
    private View contentView;
    private int lastVisibleHeight;
    private int fullHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int statusBarOffset;
    private boolean firstLayout = true;

    public static void attach(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayoutForKeyboard();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void adjustLayoutForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // Skipping unchanged heights stops the requestLayout below from re-entering this listener
        // endlessly; lastVisibleHeight starts at 0, so the first pass always runs.
        if (visibleHeight == lastVisibleHeight) return;
        int rootViewHeight = contentView.getRootView().getHeight();
        int heightChange = rootViewHeight - visibleHeight;
        // With a root of 2000 px and 1200 visible, the change of 800 exceeds 500, so the keyboard
        // counts as shown and the content gets 1200 px plus statusBarOffset on KitKat and later;
        // with 1900 visible it falls back to fullHeight.
        boolean isKeyboardShown = heightChange > rootViewHeight / 4;
        if (isKeyboardShown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentLayoutParams.height = rootViewHeight - heightChange + statusBarOffset;
            } else {
                contentLayoutParams.height = rootViewHeight - heightChange;
            }
        } else {
            contentLayoutParams.height = fullHeight;
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }
}
