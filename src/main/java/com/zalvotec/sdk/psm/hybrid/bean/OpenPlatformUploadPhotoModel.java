package com.zalvotec.sdk.psm.hybrid.bean;

public class OpenPlatformUploadPhotoModel {


    /**
     * type : xxxx
     * ticket : xxxx
     * compressionQuality : 3.02
     * cropType : 1
     * isSimple : 1
     * maxCount : 7
     */
    public String ticket;
    public int type;
    /**
     * compressionQuality is a float, e.g. 3.02 in the example above. isSimple is a String even
     * though the example shows 1.
     */
    public float compressionQuality;
    public int cropType;
    public String isSimple;
    public int maxCount;
}
