/*
 * One report image slot, or the add-image placeholder when isAdd is set.
 */
package com.zalvotec.sdk.psm.report.bean;

public class ReportImageInfo{

    /**
     * 是否是添加图片
     */
    public boolean isAdd = false;

    /**
     * 网络缩略图地址
     */
    public String url;

    /**
     * 网络大图url
     */
    public String lagerUrl;

}
