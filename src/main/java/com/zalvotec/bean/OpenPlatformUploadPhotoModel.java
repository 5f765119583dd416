/*
 * Public fields: max count, crop type, type, float compression quality, ticket and an isSimple
 * string.
 */
package com.zalvotec.bean;

public class OpenPlatformUploadPhotoModel {
    public int maxCount;
    public int cropType;
    public int type;
    public float compressionQuality;
    public String ticket;
    public String isSimple;
}
