/*
 * A Glide target for the share image loaded from the location the server returned. It wraps the
 * bitmap with createShareBitmap, using 0.5f, 0.7f and the room id, and passes the result together
 * with the dialog and share model to shareWithBitmap. Both the success and the failure callbacks
 * end in that same call.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.who.R;

class NativeGameActivity$39$1 extends CustomTarget<Bitmap> {
    final NativeGameActivity$39 this$1;

    NativeGameActivity$39$1(NativeGameActivity$39 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The dialog, share model and activity are read back from the enclosing callback's fields.
        this.this$1.activity.shareWithBitmap(this.this$1.dialogFragment, this.this$1.shareModel, BitmapUtils.createShareBitmap(this.this$1.activity, resource, 0.5f, 0.7f, this.this$1.activity.roomId));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A failed load shares the bundled invite image, as the other fallback paths do.
        Bitmap bitmap = BitmapFactory.decodeResource(this.this$1.activity.getResources(), R.mipmap.img_invite);
        this.this$1.activity.shareWithBitmap(this.this$1.dialogFragment, this.this$1.shareModel, BitmapUtils.createShareBitmap(this.this$1.activity, bitmap, 0.5f, 0.7f, this.this$1.activity.roomId));
    }

    /**
     * Nothing is kept here, because the loaded bitmap is passed straight on in onResourceReady.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
