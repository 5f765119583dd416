/*
 * Callback interface that receives the loaded list of share platform entries as ShareModel
 * objects.
 */
package com.zalvotec.sdk.support.share.callback;

import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.util.ArrayList;

public interface OnLoadGameSharePlatformListCallback {

    void onSharePlatformListLoaded(ArrayList<ShareModel> shareModels);
}
