// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): where the floating view sits in its activity.
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum Direction {
    LEFT_OR_TOP(Gravity.START | Gravity.TOP),
    RIGHT_OR_TOP(Gravity.END | Gravity.TOP),
    LEFT_OR_CENTER(Gravity.START | Gravity.CENTER_VERTICAL),
    RIGHT_OR_CENTER(Gravity.END | Gravity.CENTER_VERTICAL),
    LEFT_OR_BOTTOM(Gravity.START | Gravity.BOTTOM),
    RIGHT_OR_BOTTOM(Gravity.END | Gravity.BOTTOM),
    TOP_OR_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    BOTTOM_OR_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
    CENTER(Gravity.CENTER);

    private final int value;

    Direction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
