/*
 * Receives the loaded image for CocosGameActivityShareCallback and shares it, composed with the
 * same factors and room id as the fallback image.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

class CocosGameActivityShareCallbackTarget extends CustomTarget<Bitmap> {
    final CocosGameActivityShareCallback callback;
    
    CocosGameActivityShareCallbackTarget(final CocosGameActivityShareCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public void onResourceReady( @NonNull Bitmap bmp, @Nullable Transition<? super Bitmap> transition) {
        callback.activity.shareImage(this.callback.dialogFragment, this.callback.shareModel, BitmapUtils.composeShareBitmap(Cocos2dxActivity.getContext(), bmp, (float) 0.5, (float) 0.7, this.callback.activity.roomId));
    }
    
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    
    }
}
