/*
 * A colour choice for painting. Its state starts at 1, so a new item does not equal LOCKED (0)
 * until its state is set to 0.
 */
package com.zalvotec.bean;

public class PaintColorItem {

    public static final int LOCKED = 0;

    public int id;
    public int state = 1;
    public int minLevel;
    public String color;
    public int paintType;
    public String name;
    public String showImageUrl;
    public int bgDrawable;
    public int bgDrawableColor;

    public boolean isChecked;
}
