/*
 * A Glide target for an expression's bitmap. On load it posts getCount() copies, built by $35$1,
 * to the activity's handler at 150 ms steps, so three copies start at 0, 150 and 300 ms. The
 * positions, width and sound name are fixed at construction and shared by every copy.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;

class NativeGameActivity$35 extends CustomTarget<Bitmap> {
    final NativeGameActivity activity;
    final ExpressionBean expressionBean;
    final String name;
    final int[] pos;
    final int[] pos2;
    final int width;

    NativeGameActivity$35(final NativeGameActivity activity1, final ExpressionBean expressionBean1, final int width1, final int[] pos1, final int[] pos22, final String name1) {
        activity = activity1;
        expressionBean = expressionBean1;
        width = width1;
        pos = pos1;
        pos2 = pos22;
        name = name1;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        for (int i = 0; i < expressionBean.getCount(); i++) {
            activity.expreesionHandle.postDelayed(new NativeGameActivity$35$1(this, resource, i), (long) (i * 150));
            // This check sits inside the loop, but a count of 1 makes the loop run once, so the
            // 100 ms sound is scheduled exactly once.
            if (expressionBean.getCount() == 1) {
                activity.expreesionHandle.postDelayed(new NativeGameActivity$35$2(this), 100);
            }
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
