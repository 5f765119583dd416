/*
 * Posted once for each copy of an expression. It builds an ExpressionView from the loaded bitmap,
 * positions it, adds it to the expression layout, and attaches the cleanup listener to the last
 * copy.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.widget.ExpressionView;

class NativeGameActivity$35$1 implements Runnable {
    final NativeGameActivity$35 this$1;
    final Bitmap val$resource;
    final int val$index;

    NativeGameActivity$35$1(final NativeGameActivity$35 this$1, final Bitmap bitmap, final int i) {
        this.this$1 = this$1;
        this.val$resource = bitmap;
        this.val$index = i;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.this$1.width, this.this$1.activity.expressionHeight);
        if (LayoutUtils.isRtl()) {
            // In RTL, margin start counts from the right edge, so each x becomes screenWidth - x -
            // playerWidth. For example, screen 1080, pos 100, pos2 800 and player 120 give
            // min(860, 160) = 160.
            lp.setMarginStart(Math.min(DisplayUtil.getScreenWidth(this.this$1.activity) - this.this$1.pos[0] - this.this$1.activity.players[0].getWidth(), DisplayUtil.getScreenWidth(this.this$1.activity) - this.this$1.pos2[0] - this.this$1.activity.players[0].getWidth()));
        } else {
            // In LTR the smaller x is used, so 100 and 800 give 100.
            lp.setMarginStart(Math.min(this.this$1.pos[0], this.this$1.pos2[0]));
        }
        NativeGameActivity activity = this.this$1.activity;
        NativeGameActivity context = this.this$1.activity;
        // isRight is true when the second position lies to the right of the first on screen.
        boolean isRight = this.this$1.pos2[0] > this.this$1.pos[0];
        // The activity's expressionView field is overwritten for each copy, and the following
        // lines use the view just created.
        activity.expressionView = new ExpressionView(context, this.this$1.width, this.this$1.activity.expressionHeight, this.val$resource, this.this$1.activity.players[0].getWidth(), isRight, this.this$1.expressionBean.getRotate());
        this.this$1.activity.expressionView.setLayoutParams(lp);
        // Only index count - 1 gets the listener, so cleanup runs once per burst.
        if (this.val$index == this.this$1.expressionBean.getCount() - 1) {
            this.this$1.activity.expressionView.setOnAnimationEndListener(new NativeGameActivity$35$1$1(this));
        }
        // Each copy plays the sound only when count is above one. A single copy gets its sound
        // from $35$2 instead.
        if (!(this.this$1.activity.soundPoolHelper == null || this.this$1.expressionBean.getCount() == 1)) {
            this.this$1.activity.soundPoolHelper.playRingtone(this.this$1.name, false);
        }
        this.this$1.activity.expressionViewLayout.addView(this.this$1.activity.expressionView);
    }
}
