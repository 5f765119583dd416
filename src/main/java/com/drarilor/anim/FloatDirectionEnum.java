package com.drarilor.anim;

/**
 * The way a float object drifts across the view.
 */
public enum FloatDirectionEnum {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
