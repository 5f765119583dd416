/*
 * Hides the soft keyboard through the input method service, using the window token of the given
 * view; hideSoftInput is only another name that delegates to hideKeyboard.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard opened for a view.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void hideKeyboard(View view, Context context) {
        // A null view or context makes the call do nothing.
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view, Context context) {
        hideKeyboard(view, context);
    }
}
