/*
 * Holds the share fields: unifiedJump, title, imagePath, imageUrl, analysisName and an int
 * shareSource.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosShareMiniGameBean {

    public String unifiedJump;
    public String title;
    public String imagePath;
    public String imageUrl;
    public String analysisName;
    public int shareSource;
}
