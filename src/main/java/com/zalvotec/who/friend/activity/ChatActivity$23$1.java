package com.zalvotec.who.friend.activity;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;

class ChatActivity$23$1 implements SVGAPlayerImageView.SVGAPlayerCallback {
    final ChatActivity$23 this$1;

    ChatActivity$23$1(final ChatActivity$23 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onStep(final int n, final double n2) {
    }

    /**
     * The new level and progress are applied only when the one-loop level-up animation ends. This
     * is the branch where the relation type is unchanged.
     */
    @Override
    public void onFinished() {
        this$1.this$0.intimacyLayout.updateRelation(this$1.val$targetRelation.getIsLevelUp(), this$1.val$targetRelation.getSubScorePercent(), this$1.val$targetRelation.getSubLevel(), this$1.this$0.relationCache);
    }

    @Override
    public void onRepeat() {
    }
}
