/*
 * A serializable record of an uploaded image's url, width and height.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.io.Serializable;

public class UploadImageModel implements Serializable {
    public String url;
    public int width;
    public int height;
}
