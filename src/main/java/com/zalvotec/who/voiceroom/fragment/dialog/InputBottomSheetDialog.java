/*
 * A bottom sheet that lets touches reach only the view passed to setContentView(View), stored as
 * anchorView. dispatchTouchEvent tests each event against the anchor's on-screen rectangle:
 * touches inside go on to the window, all others go to onTouchEvent, which cancels the dialog.
 * Until setContentView(View) is called the anchor is null, so every touch cancels.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 输入底部弹框
 */
public class InputBottomSheetDialog extends BottomSheetDialog {
    private View anchorView;

    public InputBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public InputBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected InputBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (isTouchInsideAnchor(event)) {
            return getWindow().superDispatchTouchEvent(event);
        }
        return onTouchEvent(event);
    }

    /**
     * Both sides use screen coordinates: getLocationOnScreen plus width and height against
     * getRawX/getRawY. For example, a 1080x600 view at (0,1200) contains a touch at (500,1500) but
     * not one at (500,1000).
     */
    public boolean isTouchInsideAnchor(MotionEvent event) {
        if (anchorView != null) {
            Rect rect = new Rect();
            //通过控件的getLocationOnScreen来获取它的具体位置值
            int loc[] = new int[2];
            anchorView.getLocationOnScreen(loc);
            rect.set(loc[0], loc[1], loc[0] + anchorView.getWidth(), loc[1] + anchorView.getHeight());

            //判断过滤的按钮的矩形的区域是否包含当前点击的屏幕坐标
            return rect.contains((int) event.getRawX(), (int) event.getRawY());
        } else {
            return false;
        }
    }

    /**
     * Every event routed here cancels the dialog and is consumed, whatever its action.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        cancel();
        return true;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    /**
     * Only this overload records the anchor.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        anchorView = view;
    }
}
