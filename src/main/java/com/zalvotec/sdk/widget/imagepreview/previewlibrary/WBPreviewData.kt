package com.zalvotec.sdk.widget.imagepreview.previewlibrary

import com.google.gson.reflect.TypeToken
import com.zalvotec.sdk.core.base.WBContext
import com.zalvotec.sdk.core.base.WBGson
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager
import com.zalvotec.sdk.psm.common.util.ProcessUtils
import com.zalvotec.sdk.support.share.bean.ImageModelNew

object WBPreviewData {

    private var cachedImages: List<ImageModelNew>? = null

    public fun getImgUrlList(): List<ImageModelNew> {
        // A cached list, even an empty one, is returned as is; otherwise the stored JSON is read.
        // If parsing yields null, an empty list is returned.
        if (cachedImages != null) {
            return cachedImages!!
        }
        return WBGson.getGson().fromJson(AppInfoSPManager.getInstance().getWBPreviewData(), object : TypeToken<List<ImageModelNew>>() {}.type)
            ?: emptyList()
    }

    public fun clear() {
        cachedImages = null
        AppInfoSPManager.getInstance().setWBPreviewData(null)
    }

    /**
     * In the main process the list is kept only in memory. Other processes write it as JSON to
     * shared preferences, because object fields are not shared between processes.
     */
    public fun saveImageList(data: List<ImageModelNew>) {
        if (ProcessUtils.isMainProcess(WBContext.getAppContext())) {
            cachedImages = data
        } else {
            AppInfoSPManager.getInstance().setWBPreviewData(WBGson.getGson().toJson(data))
        }
    }
}
