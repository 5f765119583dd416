/*
 * Collects the colours and frames a drawing screen can offer, split into normal, special and VIP
 * colour lists, canvas colour lists, and several frame lists. It also holds the selected frame
 * urls and the canvas lock state. canvasState starts at 1 for any instance created with new.
 */
package com.zalvotec.bean;

import java.util.ArrayList;

public class NativePaintColors {

    public ArrayList<PaintColorItem> specialColor;
    public ArrayList<PaintColorItem> nomalColor;
    public ArrayList<PaintColorItem> vipColor;

    public ArrayList<PaintColorItem> nomalCanvasColor;
    public ArrayList<PaintColorItem> vipCanvasColor;

    public ArrayList<PaintFrame> newDrawFrame;
    public ArrayList<PaintFrame> newFeedFrame;
    public ArrayList<PaintFrame> newFeedFrame1;
    public ArrayList<PaintFrame> drawFrame;
    public ArrayList<PaintFrame> feedFrame;

    public String currenDrawFrame;
    public String currenFeedFrame;
    public int canvasState = 1;
    public int canvasLockLevel;
    public String canvasLockDesc;
    public int haveTitleProp;

    /**
     * A frame choice; a state equal to LOCKED (0) marks it locked, and minLevel holds a level
     * number.
     */
    public static class PaintFrame {
        public static final int LOCKED = 0;
        public int id;
        public int state;
        public int minLevel;
        public String url;
    }

}
