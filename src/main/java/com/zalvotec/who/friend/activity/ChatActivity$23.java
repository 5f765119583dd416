package com.zalvotec.who.friend.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.psm.common.bean.RelationLabel;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

/**
 * Glide target for the relation label bitmap. Once the image loads, it decides how to show the
 * relation change. The relation type is recorded last, so each branch compares against the type
 * shown before this load.
 */
class ChatActivity$23 extends CustomTarget<Bitmap> {
    final int val$color;
    final RelationLabel.Relation val$targetRelation;
    final ChatActivity this$0;

    ChatActivity$23(final ChatActivity this$0, final RelationLabel.Relation val$targetRelation, final int val$color) {
        this.this$0 = this$0;
        this.val$targetRelation = val$targetRelation;
        this.val$color = val$color;
    }

    @Override
    public void onResourceReady(final Bitmap bitmap, @Nullable final Transition<? super Bitmap> transition) {
        final int relationType = this.this$0.intimacyLayout.getRelationType();
        final RelationLabel.Relation val$targetRelation = this.val$targetRelation;
        // Same relation type as on screen: the wave is set up, then the label either animates the
        // level up once or updates at once.
        if (relationType == val$targetRelation.relationType) {
            // The wave grows from 10dp to 30dp over 2 seconds, filled with the passed color.
            this.this$0.mWaveView.setInitialRadius(ViewUtils.dpToPx(this.this$0, 10.0f));
            this.this$0.mWaveView.setMaxRadius(ViewUtils.dpToPx(this.this$0, 30.0f));
            this.this$0.mWaveView.setDuration(2000L);
            this.this$0.mWaveView.setStyle(Paint.Style.FILL);
            this.this$0.mWaveView.setInterpolator(new LinearInterpolator());
            this.this$0.mWaveView.setColor(this.val$color);
            // 1 marks a level up. The layout stays flagged as animating until the callback applies
            // the update.
            if (this.val$targetRelation.getIsLevelUp() == 1) {
                this.this$0.intimacyLayout.setAnimationRunning(true);
                this.this$0.upLevelAnimation.setUrl(this.val$targetRelation.getLabelMaxLevelShowUrl());
                this.this$0.upLevelAnimation.setLoops(1);
                this.this$0.upLevelAnimation.setPlayerCallback(new ChatActivity$23$1(this));
                this.this$0.upLevelAnimation.start();
            }
            else {
                this.this$0.intimacyLayout.updateRelation(this.val$targetRelation.getIsLevelUp(), this.val$targetRelation.getSubScorePercent(), this.val$targetRelation.getSubLevel(), this.this$0.relationCache);
            }
        }
        else if (this.val$targetRelation.getIsMaxLevel() == 1) {
            this.this$0.upLevelAnimation.setUrl(this.val$targetRelation.getLabelMaxLevelShowUrl()).start();
        }
        else if (this.this$0.relationCache.getIsLevelUp() == 1) {
            this.this$0.intimacyLayout.setupLayout(bitmap, 0, 0, this.this$0.relationCache.getLabelProgressColor(), this.this$0.relationCache);
            this.this$0.intimacyLayout.setAnimationRunning(true);
            this.this$0.upLevelAnimation.setUrl(this.val$targetRelation.getLabelMaxLevelShowUrl());
            this.this$0.upLevelAnimation.setLoops(1);
            this.this$0.upLevelAnimation.setPlayerCallback(new ChatActivity$23$2(this));
            this.this$0.upLevelAnimation.start();
        }
        else {
            this.this$0.intimacyLayout.setupLayout(bitmap, this.val$targetRelation.getSubScorePercent(), this.val$targetRelation.getSubLevel(), this.val$targetRelation.getLabelProgressColor(), this.this$0.relationCache);
        }
        // Runs after every branch, so the next load compares against this type.
        this.this$0.intimacyLayout.setRelationType(this.val$targetRelation.relationType);
    }

    @Override
    public void onLoadCleared(@Nullable final Drawable drawable) {
    }
}
