/*
 * Measures the soft keyboard height and reports changes to a KeyboardHeightObserver, using an
 * invisible, zero-width, full-height popup that resizes with the input method. The constructor
 * inflates the popup and registers a global layout listener. show attaches the popup to the
 * activity's content view, and after that each layout pass calls checkKeyboardHeight. That method
 * compares the root view height with the bottom of the popup's visible frame and notifies the
 * observer only when the difference changes. close clears the observer and the activity and
 * dismisses the popup.
 */
package com.zalvotec.who.voiceroom.util.keyboardheight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.voiceroom.R;

public class KeyboardHeightProvider extends PopupWindow {
    private Activity activity;// 当前界面
    private View popupView;// 弹窗视图
    private View anchorView;// 依赖视图，弹窗显示时使用
    private int keyboardHeight = 0;// 键盘高度
    private int unusedHeight = 0;
    private KeyboardHeightObserver observer; // 键盘高度监听

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);
        // 键盘弹出时调整弹窗大小，用于测量键盘高度
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        anchorView = activity.findViewById(android.R.id.content);// 获取根布局
        // Zero width keeps the popup unseen, while full height lets its visible frame follow the
        // whole window height.
        setWidth(0);// 弹窗的宽度
        setHeight(LayoutParams.MATCH_PARENT);// 弹窗的高度，全屏
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    checkKeyboardHeight();
                }
            }
        });
    }

    /**
     * 获取屏幕方向
     */
    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * 查看监听的键盘的高度
     */
    private void checkKeyboardHeight() {
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int heightDifference = screenHeight - rect.bottom;
        // 高度未变化时不处理
        if (keyboardHeight == heightDifference)
            return;
        // A quarter of the root height is the threshold between keyboard shown and hidden. For
        // example, with a height of 2000 and a frame bottom of 1200, the difference is 800, which
        // is above 500, so the observer gets (800, true). Both branches store the new value, so
        // the next pass with the same difference returns early.
        if (heightDifference > (screenHeight / 4)) {
            keyboardHeight = heightDifference;
            notifyObserver(heightDifference, true);
        } else {
            keyboardHeight = heightDifference;
            notifyObserver(heightDifference, false);
        }
    }

    // 通知监听
    private void notifyObserver(int height, boolean isShowKeyboard) {
        if (observer != null) {
            observer.onHeightChanged(height, isShowKeyboard);
        }
    }

    // 释放资源
    public void close() {
        this.observer = null;
        this.activity = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public void show() {
        // Does nothing when the popup is already showing or the content view has no window token
        // yet, so call it once the activity's window is attached. The transparent background keeps
        // the popup from being seen.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, LayoutUtils.mirrorGravity(Gravity.NO_GRAVITY), 0, 0);
        }
    }
}
