/*
 * Serializable header ad module with public display fields and its small ad items in data; it has
 * no logic.
 */
package com.zalvotec.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeHeaderAdBean implements Serializable {

    public String moduleName;
    public boolean isShow;
    public String mainImg;
    public String markImg;
    public String buttonName;
    public String jumpUrl;
    public String activityCode;
    public ArrayList<HomeSmallAdItemBean> data;

}
