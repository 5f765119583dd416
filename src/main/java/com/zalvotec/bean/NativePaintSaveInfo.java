/*
 * Result of saving a drawing: ids, time cost and share texts, all stored as strings.
 */
package com.zalvotec.bean;


public class NativePaintSaveInfo {

    public String paintId;
    public String paintUid;
    public String timeCost;
    public String localId;
    public String shareUrl;
    public String shareTitle;
    public String shareDesc;

}
