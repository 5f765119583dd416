/*
 * Defines the negative failure codes and the three hooks that ShareDialogFragment invokes:
 * success, failure (its boolean result decides whether the dialog drops its callback and context),
 * and a pre-share data check.
 */
package com.zalvotec.sdk.support.share.callback;

import androidx.fragment.app.DialogFragment;

import com.zalvotec.sdk.support.share.bean.ShareModel;

public interface ShareCallback {

    int CODE_CONTENT_EMPTY = -1;
    int CODE_CANCELLED = -2;
    int CODE_DATA_ERROR = -3;
    int CODE_NOT_INSTALLED = -4;
    int CODE_RETRY_FAILED = -5;

    void onShareSuccess(ShareModel shareModel, DialogFragment dialog);

    boolean onShareFailed(int code, String msg, ShareModel shareModel, DialogFragment dialog);

    boolean checkShareData(ShareModel shareModel, DialogFragment dialog);
}
