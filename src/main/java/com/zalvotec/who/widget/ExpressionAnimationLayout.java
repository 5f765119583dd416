package com.zalvotec.who.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;

/**
 * One expression thrown from one player to another in the native game: the image flies from the
 * sender's seat to the receiver's seat (window coordinates), the sound plays on arrival, and the
 * layout removes itself from its parent.
 */
public class ExpressionAnimationLayout extends FrameLayout {

    private static final long FLY_DURATION = 600L;
    private static final long STAY_DURATION = 800L;

    private final ImageView expressionImage;
    private String soundName;

    public ExpressionAnimationLayout(Context context) {
        super(context);
        expressionImage = new ImageView(context);
        addView(expressionImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setExpressionBitmap(Bitmap bitmap) {
        expressionImage.setImageBitmap(bitmap);
    }

    /**
     * @param direction      1 mirrors the image horizontally, any other value keeps it
     * @param expressionBean the expression; its rotate value (degrees) is applied while flying
     * @param fromCoordinate window position of the sender's seat
     * @param toCoordinate   window position of the receiver's seat
     * @param soundPoolHelper plays the sound named by setSoundName on arrival; may be null
     */
    public void setAnimation(int direction, ExpressionBean expressionBean, int[] fromCoordinate, int[] toCoordinate,
                             final SoundPoolHelper soundPoolHelper) {
        if (direction == 1) {
            expressionImage.setScaleX(-1f);
        }
        final int rotate = expressionBean == null ? 0 : expressionBean.getRotate();
        post(new Runnable() {
            @Override
            public void run() {
                int[] self = new int[2];
                getLocationInWindow(self);
                float fromX = fromCoordinate[0] - self[0];
                float fromY = fromCoordinate[1] - self[1];
                float toX = toCoordinate[0] - self[0];
                float toY = toCoordinate[1] - self[1];
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(expressionImage, "translationX", fromX, toX),
                        ObjectAnimator.ofFloat(expressionImage, "translationY", fromY, toY),
                        ObjectAnimator.ofFloat(expressionImage, "rotation", 0f, rotate));
                set.setDuration(FLY_DURATION);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (soundPoolHelper != null && !TextUtils.isEmpty(soundName)) {
                            soundPoolHelper.playRingtone(soundName, false);
                        }
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getParent() instanceof ViewGroup) {
                                    ((ViewGroup) getParent()).removeView(ExpressionAnimationLayout.this);
                                }
                            }
                        }, STAY_DURATION);
                    }
                });
                set.start();
            }
        });
    }
}
