/*
 * A serializable stroke: a list of float lists, colour string, widths, types and an optional
 * point.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NativePathInfo implements Serializable{
    public ArrayList<ArrayList<Float>> path;
    public String color;
    public float linewidth;
    public int width;
    public int type;
    /**
     * Starts at 0 unless set.
     */
    public int strokeType = 0;
    public NativePoint nativePoint;
    public int paintType;
    /**
     * Has only a two-argument constructor, so each instance is built with both coordinates.
     */
    public static class NativePoint implements Serializable {
        public float x;
        public float y;

        public NativePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
