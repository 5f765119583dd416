package com.zalvotec.sdk.widget.emoji.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows and hides the soft keyboard for the emoji input, and measures text for emoji sizes.
 */
public class EmojiKeyboardUtils {

    private EmojiKeyboardUtils() {
    }

    /** Hides the keyboard of the activity the context belongs to; other contexts are ignored. */
    public static void hideKeyboard(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context) {
        hideKeyboard(context);
    }

    public static void hideSoftInputFromActivity(Context context) {
        hideKeyboard(context);
    }

    public static void hideSoftKeyboard(Context context) {
        hideKeyboard(context);
    }

    /** Hides the keyboard (the emoji panel is closed by its owner). */
    public static void hideEmoticonsKeyBoard(Context context) {
        hideKeyboard(context);
    }

    /** Focuses the field and opens the keyboard for it. */
    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Height in pixels of a line of the view's text (descent minus ascent). */
    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics metrics = textView.getPaint().getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
