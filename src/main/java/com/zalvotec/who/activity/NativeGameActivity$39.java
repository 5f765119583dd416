/*
 * The callback for the request that supplies a share image location. An exception, a failure
 * response, or a result that is null or empty all share the bundled img_invite resource. A usable
 * string is instead loaded through ImageLoaderUtils into $39$1, which finishes the share. Every
 * path ends in shareWithBitmap with a bitmap built by createShareBitmap from the same 0.5f, 0.7f
 * and room id.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.who.R;

class NativeGameActivity$39 extends V2ApiResultCallBack<JsonElement> {
    final NativeGameActivity activity;
    final ShareDialogFragment dialogFragment;
    final ShareModel shareModel;

    NativeGameActivity$39(final NativeGameActivity activity1, final ShareDialogFragment dialogFragment1, final ShareModel shareModel1) {
        activity = activity1;
        dialogFragment = dialogFragment1;
        shareModel = shareModel1;
    }

    @Override
    protected void onException(Throwable e) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.img_invite);
        activity.shareWithBitmap(dialogFragment, shareModel, BitmapUtils.createShareBitmap(activity, bitmap, 0.5f, 0.7f, activity.roomId));
    }

    @Override
    protected void onFail(int code, String msg, JsonElement jsonElement) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.img_invite);
        activity.shareWithBitmap(dialogFragment, shareModel, BitmapUtils.createShareBitmap(activity, bitmap, 0.5f, 0.7f, activity.roomId));
    }

    @Override
    protected void onSuccess(JsonElement jsonElement, String msg) {
        // The element's string value is used as the image location; a JSON null or empty string
        // takes the fallback image.
        if (jsonElement.isJsonNull() || TextUtils.isEmpty(jsonElement.getAsString())) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.img_invite);
            activity.shareWithBitmap(dialogFragment, shareModel, BitmapUtils.createShareBitmap(activity, bitmap, 0.5f, 0.7f, activity.roomId));
            return;
        }
        // $39$1 reads the activity, dialog and share model back from this callback's fields.
        ImageLoaderUtils.loadBitmap(activity, jsonElement.getAsString(), new NativeGameActivity$39$1(this));
    }
}
