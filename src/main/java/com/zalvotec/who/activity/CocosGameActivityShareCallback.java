/*
 * Handles the server reply for a share from CocosGameActivity. Every path that completes ends in
 * activity.shareImage with a bitmap built by composeShareBitmap. An exception, a failure, or a
 * null or empty success value falls back to the bundled img_invite image. Any other success value
 * is passed to ImageLoaderUtils with a CocosGameActivityShareCallbackTarget, which composes and
 * shares once the bitmap arrives. The fields are package-visible so that the target can reach the
 * activity, dialog and share model.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.R;

import org.cocos2dx.lib.Cocos2dxActivity;

class CocosGameActivityShareCallback extends V2ApiResultCallBack<JsonElement> {
    final CocosGameActivity activity;
    
    final DialogFragment dialogFragment;
    
    final ShareModel shareModel;
    
    CocosGameActivityShareCallback(final CocosGameActivity activity, final DialogFragment dialogFragment, final ShareModel shareModel) {
        super();
        this.activity = activity;
        this.dialogFragment = dialogFragment;
        this.shareModel = shareModel;
    }
    
    @Override
    protected void onException(Throwable throwable) {
        // Uses the same composition arguments as the success path, including the activity's
        // roomId, so a fallback share is laid out the same way as a loaded one.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.img_invite);
        activity.shareImage(dialogFragment, shareModel, BitmapUtils.composeShareBitmap(Cocos2dxActivity.getContext(), bmp, (float) 0.5, (float) 0.7, activity.roomId));
    }
    
    @Override
    protected void onFail(int code, String msg, JsonElement data) {
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.img_invite);
        // A failure code is handled the same way as an exception, and the code and message are not
        // used.
        activity.shareImage(dialogFragment, shareModel, BitmapUtils.composeShareBitmap(Cocos2dxActivity.getContext(), bmp, (float) 0.5, (float) 0.7, activity.roomId));
    }
    
    @Override
    protected void onSuccess(JsonElement data, String msg) {
        // A null or empty string value falls back to the bundled bitmap; any other content is handed
        // to the image loader.
        String source = data.isJsonNull() ? null : (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        if (TextUtils.isEmpty(source)) {
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.img_invite);
            activity.shareImage(dialogFragment, shareModel, BitmapUtils.composeShareBitmap(Cocos2dxActivity.getContext(), bmp, (float) 0.5, (float) 0.7, activity.roomId));
        } else {
            // Passing this callback lets the target read the activity, dialog and share model
            // after the load completes.
            ImageLoaderUtils.loadBitmapIntoCustomTarget(Cocos2dxActivity.getContext(), source, new CocosGameActivityShareCallbackTarget(this));
        }
    }
}
