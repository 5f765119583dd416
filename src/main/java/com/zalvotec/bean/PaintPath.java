/*
 * A saved drawing with author details, stroke data, image and share urls, and a hint.
 */
package com.zalvotec.bean;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class PaintPath {

    public String uid;
    public String iconImg;
    public String username;
    public List<Path> pathList;
    public String pathArr;
    public String pathArrUrl;
    public String imgUrl;
    public String shareUrl;
    public String hint;
    public int pathType;


    /**
     * This nested Path hides android.graphics.Path inside the class; a stroke is stored as a list
     * of float lists plus a list of Points.
     */
    public static class Path {
        public String color;
        public int linewidth;
        public int width;
        public ArrayList<ArrayList<Float>> path;
        public ArrayList<Point> pointArrayList;

    }

    /**
     * Returns imgUrl, not iconImg.
     */
    public String getIconImgLarge(){
        return imgUrl;
    }

    public static class PathInfo{
        public String color;
        public int linewidth;
        /**
         * Written with its full name because the bare name Path here means the nested class.
         */
        public android.graphics.Path path;
    }



}
