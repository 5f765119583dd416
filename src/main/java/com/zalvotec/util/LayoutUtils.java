/*
 * Mirrors gravity flags and rectangles for right-to-left layouts. RTL is judged from a static
 * locale that starts as the default locale and changes only through setCurrentLocale.
 */
package com.zalvotec.util;

import android.graphics.Rect;
import android.view.Gravity;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

public class LayoutUtils {

    private static volatile Locale currentLocale = Locale.getDefault();

    private LayoutUtils() {
    }

    /**
     * In RTL, LEFT and START map to END, RIGHT and END map to START, and TOP and BOTTOM are kept;
     * no other bits are copied. START contains the LEFT bits and END contains the RIGHT bits, so
     * each matches two checks with the same result. Example: START|BOTTOM becomes END|BOTTOM.
     */
    public static int mirrorGravity(int gravity) {
        if (isRtl()) {
            int mirrorHor = 0;
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                mirrorHor = Gravity.END;
            }
            if ((gravity & Gravity.START) == Gravity.START) {
                mirrorHor |= Gravity.END;
            }
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                mirrorHor |= Gravity.TOP;
            }
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                mirrorHor |= Gravity.START;
            }
            if ((gravity & Gravity.END) == Gravity.END) {
                mirrorHor |= Gravity.START;
            }
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                mirrorHor |= Gravity.BOTTOM;
            }
            return mirrorHor;
        }
        return gravity;
    }

    public static boolean isRtl() {
        boolean rtl = TextUtilsCompat.getLayoutDirectionFromLocale(currentLocale) == ViewCompat.LAYOUT_DIRECTION_RTL;
        return rtl;
    }

    public static void flipRect(Rect rect) {
        if (isRtl()) {
            // Swaps left and right in place; top and bottom stay the same.
            rect.set(rect.right, rect.top, rect.left, rect.bottom);
        }
    }

    public static void setCurrentLocale(Locale currentLocale) {
        LayoutUtils.currentLocale = currentLocale;
    }
}
