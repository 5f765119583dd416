/*
 * Stroke widths and the items that show them. The number in each constant's name is not its value;
 * for example, WIDTH_6 is 8.0f.
 */
package com.zalvotec.bean;

public class NativePaintWidthItem {

    public static final float WIDTH_2 = 1.0f;
    public static final float WIDTH_4 = 3.0f;
    public static final float WIDTH_6 = 8.0f;
    public static final float WIDTH_14 = 12.0f;
    public static final float WIDTH_18 = 20.0f;
    public static final float WIDTH_20 = 28.0f;
    public static final float WIDTH_24 = 34.0f;

    /**
     * Seven widths in ascending order, from 1.0f at index 0 to 34.0f at index 6.
     */
    public static final float[] WIDTH = {
            WIDTH_2,
            WIDTH_4,
            WIDTH_6,
            WIDTH_14,
            WIDTH_18,
            WIDTH_20,
            WIDTH_24,
    };

    public int bgDrawable;
    public boolean isChecked;
    public int type;
    public float width;
    public int widthName;

}
