/*
 * Result of one move: open, bomb and mark flags, a mine count and money changes keyed by string.
 */
package com.zalvotec.bean;

import java.util.HashMap;

public class OptResult {
    public int isOpen;
    public int isBomb;
    public int isMark;
    public int mineCount;

    public HashMap<String, Integer> moneyChange;

}
