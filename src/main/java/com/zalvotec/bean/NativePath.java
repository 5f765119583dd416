/*
 * One stroke being drawn: its points, colour, type, width and an Android Path.
 */
package com.zalvotec.bean;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class NativePath {

    /**
     * Starts empty, so points can be added without a null check.
     */
    public ArrayList<PointF> points = new ArrayList<>();

    public int color;
    public int type;
    public Path path;

    public int paintType;
    public float lineWidth;

}
