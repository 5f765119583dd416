/*
 * Serializable photo URL with a view height and width and a long-image flag.
 */
package com.zalvotec.who.feed.bean;

import java.io.Serializable;

/**
 * 图片info
 */

public class PhotoInfoModel  implements Serializable {

    public String photoUrl;

    public int viewHeight;

    public int viewWidth;

    public boolean isShowLong;
}
