/*
 * Handles the result of the image upload. On success it turns the returned token into a file URL
 * and opens the share dialog with the stored save info. On failure it hides the loading indicator
 * and shows a toast.
 */
package com.zalvotec.who.activity;

import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;

class NativeGameActivity$18$1 implements QiniuUtils.ResultHandler {
    final NativeGameActivity$18 this$1;

    NativeGameActivity$18$1(NativeGameActivity$18 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onSuccess(String token) {
        this.this$1.activity.createShareDialog(this.this$1.paintSaveInfo, QiniuUtils.getFileUrl(token));
    }

    @Override
    public void onFailure(ResponseInfo resInfo) {
        this.this$1.activity.dismissLoading();
        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2167));
    }
}
