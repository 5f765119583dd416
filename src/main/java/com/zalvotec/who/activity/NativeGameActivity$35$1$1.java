/*
 * A listener attached only to the last copy of an expression burst. When that copy's animation
 * ends, it plays the expression's animation on the target player. It then empties the expression
 * layout, but only if no child is still animating.
 */
package com.zalvotec.who.activity;

import com.zalvotec.who.widget.ExpressionView;

class NativeGameActivity$35$1$1 implements ExpressionView.OnAnimationEndListener {
    final NativeGameActivity$35$1 this$2;

    NativeGameActivity$35$1$1(NativeGameActivity$35$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onAnimationEnd() {
        // getToUidSid indexes the players array directly, so it must lie within the array's
        // bounds.
        this.this$2.this$1.activity.players[this.this$2.this$1.expressionBean.getToUidSid()].showAnimation(this.this$2.this$1.expressionBean.getAnimation());
        boolean isClean = true;
        for (int i = 0; i < this.this$2.this$1.activity.expressionViewLayout.getChildCount(); i++) {
            // The cast requires each child of the layout to be an ExpressionView.
            if (((ExpressionView) this.this$2.this$1.activity.expressionViewLayout.getChildAt(i)).animating) {
                isClean = false;
            }
        }
        if (isClean) {
            this.this$2.this$1.activity.expressionViewLayout.removeAllViews();
        }
    }
}
