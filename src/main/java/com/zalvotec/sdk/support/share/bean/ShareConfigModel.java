/*
 * Gson target for share configuration that maps the JSON "shareInfo" array onto a list of
 * ShareModel entries.
 */
package com.zalvotec.sdk.support.share.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareConfigModel {

    @SerializedName("shareInfo")
    public ArrayList<ShareModel> shareList;
}
