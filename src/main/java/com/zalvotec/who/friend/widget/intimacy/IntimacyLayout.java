/*
 * Shows an intimacy indicator made of an IntimacyProgressView ring and a bottom row of five light
 * images, and plays the chained animations that move it from one relation state to the next.
 * setupLayout or bindRelation build the views, and updateRelation then picks one of three flows:
 * the level-up blink, fill-and-light-up, or a plain percent change. It chooses by the isUpLevel
 * flag and by how the new subLevel and percent compare with the current ones. The flows hand
 * control on through animator listeners and the ring's fill and disappear callbacks, sharing
 * subLevel, pendingSubLevel, isUpLevel and relation. They finish by clearing animationRunning and
 * passing relation to allAnimationEnd.
 */
package com.zalvotec.who.friend.widget.intimacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvotec.sdk.psm.common.bean.RelationLabel;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

/**
 * 亲密度整体布局 包含1个圆形进度 + 5个亮度条
 */
public class IntimacyLayout extends RelativeLayout {

    /**
     * setupLayout, showProgress and recreateProgress replace it with a new ring rather than
     * reusing it; clearViews sets it to null, and the animation callbacks check for that null to
     * stop.
     */
    public IntimacyProgressView progressView;
    private LinearLayout lightLayout;
    /**
     * Five lights; light i starts lit when i < subLevel, and lightUpNext uses subLevel as the
     * index of the next light to switch on.
     */
    ImageView[] imageViews;
    AllAnimationEnd allAnimationEnd;
    /**
     * Pop animator of the light that lightUpNext is switching on; each call replaces it, so
     * clearAnimation and clearViews can only cancel the latest one.
     */
    private AnimatorSet animatorSet;

    /**
     * Blink animator from startLightAnimation.
     */
    private ValueAnimator valueAnimator;

    //默认普通类型
    private int relationType = 0;
    //当前 0~5
    int subLevel = 0;
    //即将达到的subLevel
    int pendingSubLevel = 0;

    /**
     * 1 marks a level-up; lightUpNext reads it to decide whether the ring fades out before it
     * refills.
     */
    int isUpLevel = 0;

    /**
     * Handed to allAnimationEnd when a flow finishes.
     */
    RelationLabel.Relation relation;

    /**
     * Set true when updateRelation or showRelation starts a flow, and set false in the flows' end
     * callbacks.
     */
    boolean animationRunning = false;

    public IntimacyLayout(Context context) {
        this(context, null);
    }


    public IntimacyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntimacyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

    }


    /**
     * Stops the ring's animators and this layout's blink and pop animators, removing their
     * listeners first so that no pending step of a flow runs after the cancel.
     */
    @Override
    public void clearAnimation() {
        if (progressView != null) {
            progressView.clearAnimation();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        if (valueAnimator != null) {
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }

    }


    /**
     * @param percent      进度条百分比
     * @param subLevel     已点亮的灯数
     * @param labelBaseUrl 标签图片
     */
    public void setupLayout(Bitmap labelBaseUrl, int percent, int subLevel, String baseColor, RelationLabel.Relation relation) {

        // Any previous ring and light row are removed first, so repeated calls replace the views
        // instead of stacking them.
        this.relation = relation;
        //进度条改动
        if (progressView != null) {
            removeView(progressView);
            progressView = null;
        }

        if (lightLayout != null) {
            lightLayout.removeAllViews();
            removeView(lightLayout);
            lightLayout = null;
            imageViews = null;
        }

        this.subLevel = subLevel;
        // There are always five lights, whatever subLevel is.
        imageViews = new ImageView[5];

        progressView = new IntimacyProgressView(getContext(), null, baseColor);
        progressView.setPercent(percent);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressView.setLayoutParams(progressParams);

        lightLayout = new LinearLayout(getContext());
        lightLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the light row to the bottom edge; the ring is added with no rules, so it sits at
        // the top-left.
        llParams.addRule(ALIGN_PARENT_BOTTOM);
        lightLayout.setLayoutParams(llParams);

        // Each light is 10dp wide and 9dp high.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewUtils.dp2px(getContext(), 10), ViewUtils.dp2px(getContext(), 9));


        for (int i = 0; i < 5; i++) {
            imageViews[i] = new ImageView(getContext());
            imageViews[i].setImageBitmap(labelBaseUrl);
            imageViews[i].setLayoutParams(imageParams);

            // Unlit lights get alpha (int)(0.3 * 255) = 76. For example, subLevel 2 gives two full
            // lights followed by three dim ones.
            if (i < subLevel) {
                imageViews[i].setImageAlpha(0xff);
            } else {
                imageViews[i].setImageAlpha((int) (0.3 * 255));
            }
            lightLayout.addView(imageViews[i]);
        }

        // The ring is added first, so the light row is drawn over it wherever the two overlap.
        addView(progressView);
        addView(lightLayout);

    }

    public ImageView[] getImageViews() {
        return imageViews;
    }

    public int getRelationType() {
        return relationType;
    }

    /**
     * Shows only the ring, filled to percent, without the row of lights.
     */
    public void showProgress(int percent, String baseColor) {
        // Unlike setupLayout, this leaves the light row and imageViews as they are.
        if (progressView != null) {
            removeView(progressView);
        }
        progressView = new IntimacyProgressView(getContext(), null, baseColor);
        progressView.setPercent(percent);
        progressView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressView);
    }

    public int getSubLevel() {
        return subLevel;
    }

    //进度条达到后开始灯亮动画
    public void bindRelation(Bitmap labelBaseUrl, int percent, String baseColor, RelationLabel.Relation relation) {
        // Builds an empty ring and five dim lights, then animates from that zero state. For
        // example, a relation with subLevel 3, no level-up and percent 40 fills the ring to 100,
        // fades it, lights lights 0 to 2, and then fills the ring from 0 to 40.
        setupLayout(labelBaseUrl, 0, 0, baseColor, relation);
        updateRelation(relation.getIsLevelUp(), percent, relation.getSubLevel(), relation);
    }

    public void setRelation(RelationLabel.Relation relation) {

    }

    /**
     * Blinks all five lights from full alpha down to 30% over 1500 ms. At the bottom of the blink
     * it either lights the first pendingSubLevel lights through lightUpNext, or, when
     * pendingSubLevel is 0, fades the ring out, refills it from 0 to percent and reports the end.
     */
    public void startLightAnimation(final int percent, final int subLevel) {
        //灯光闪烁动画
        valueAnimator = ValueAnimator.ofInt(100, 30);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stops touching views once clearViews has dropped the ring.
                if (progressView == null) {
                    return;
                }
                for (ImageView imageView : imageViews) {
                    // Maps the animated value 100..30 to alpha 255..76.
                    imageView.setImageAlpha(((int) animation.getAnimatedValue()) * 255 / 100);
                }
                //一闪一闪
                int valueAnimateTemp = ((int) animation.getAnimatedValue());
                // lightUpNext starts at subLevel, which updateRelation has already reset to 0 for
                // a level-up.
                if (valueAnimateTemp == 30 && pendingSubLevel != 0) {
                    lightUpNext(percent);
                }
                if (valueAnimateTemp == 30 && pendingSubLevel == 0) {
                    // The listener is set before startDisappear, so it is already in place when
                    // the fade ends.
                    progressView.setOnProgressDisappearListener(new IntimacyProgressView.OnProgressDisappearListener() {
                        @Override
                        public void onDisappear() {
                            progressView.reset();
                            progressView.setPercent(percent);
                            progressView.startFill();
                            progressView.setOnAnimationEndListener(new IntimacyProgressView.OnAnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    animationRunning = false;
                                    if (allAnimationEnd != null) {
                                        allAnimationEnd.onAllAnimationEnd(relation);
                                    }
                                }
                            });
                        }
                    });
                    progressView.startDisappear();
                }

            }
        });
        valueAnimator.setDuration(1500);
        valueAnimator.start();
    }

    /**
     * Clamps an opacity percent to 0..100 and turns it into a two-digit uppercase hex alpha. For
     * example, 30 gives round(76.5) = 77 = 4D, 10 gives 1A, and 0 gives 00.
     */
    public String alphaToHex(int persent) {
        if (persent < 0)
            persent = 0;
        if (persent > 100)
            persent = 100;

        int alpha = Math.round(255 * 1.0f * persent / 100);
        String hex = Integer.toHexString(alpha);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }


    /**
     * 重新更新 Relation
     *
     * @param isUpLevel  是否升级
     * @param percent    当前百分比
     * @param subLevel   最新的subLevel 亮度  0~5  不变则不改变
     * @param relation   最新的关系数据
     */
    public void updateRelation(int isUpLevel, final int percent, final int subLevel, RelationLabel.Relation relation) {

        // Nothing runs until setupLayout, showProgress or recreateProgress has created the ring.
        if (progressView == null) {
            return;
        }

        this.relation = relation;
        // pendingSubLevel is the target that the light-up chain counts subLevel toward.
        this.pendingSubLevel = subLevel;
        this.isUpLevel = isUpLevel;
        animationRunning = true;
        //升级了
        if (isUpLevel == 1) {
            // A level-up lights again from the first light. For example, going from old subLevel 4
            // to new subLevel 1 blinks all lights and then lights only light 0.
            this.subLevel = 0;
            startLevelUpAnimation(percent, subLevel);
        } else if (subLevel != this.subLevel) {//未升级
            // Same label but a different light count: the ring fills to 100 first, then lights are
            // added one at a time from subLevel up to pendingSubLevel.
            fillThenLightUp(percent);
        } else if (percent != progressView.getPercent()) {
            //相同标签 百分比又不同
            animateToPercent(percent);
        }
    }


    /**
     * 进度条满额后闪烁后自动到下一个level的进度值
     *
     * @param percent
     */
    private void fillThenLightUp(final int percent) {
        // Chains a full fill, then a fade through the fill-end listener, then lightUpNext through
        // the disappear listener. Both listeners are set right after startFill, before the
        // animator can end.
        if (progressView != null) {
            //先满格
            progressView.setPercent(100);
            progressView.startFill();
            progressView.setOnAnimationEndListener(new IntimacyProgressView.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    progressView.startDisappear();
                }
            });
            progressView.setOnProgressDisappearListener(new IntimacyProgressView.OnProgressDisappearListener() {
                @Override
                public void onDisappear() {
                    //闪烁下一个灯
                    if (pendingSubLevel != 0) {
                        lightUpNext(percent);
                    }
                }
            });
        }
    }

    /**
     * 从当前百分比 正常变化到新的百分比
     *
     * @param percent
     */
    private void animateToPercent(final int percent) {
        // Clears listeners left by earlier flows so that a pending fade does not chain into
        // lightUpNext. It then fills by the difference from the current percent; for example, 30
        // to 55 sweeps about 67 degrees forward, and 55 to 30 sweeps the same amount back.
        progressView.setOnProgressDisappearListener(null);
        progressView.setOnAnimationEndListener(null);
        progressView.setPercent(percent);
        progressView.startFill();
        progressView.setOnAnimationEndListener(new IntimacyProgressView.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                animationRunning = false;
                if (allAnimationEnd != null) {
                    allAnimationEnd.onAllAnimationEnd(relation);
                }
            }
        });
    }

    /**
     * 升级动画 进度条灯光
     *
     * @param percent
     * @param subLevel
     */
    private void startLevelUpAnimation(int percent, int subLevel) {
        startLightAnimation(percent, subLevel);
    }

    /**
     * 点亮下一个灯
     */
    public void lightUpNext(final int percent) {
        // subLevel doubles as the index of the next light, so this guard ends the chain once all
        // five are lit and keeps indexes within 0..4.
        if (subLevel >= 5) {
            return;
        }
        imageViews[subLevel].setImageAlpha(0xff);
        //放大
        animatorSet = new AnimatorSet();
        // Pops the light from scale 0 up past 1.4 and back to 1, using a bounce over 1000 ms.
        ObjectAnimator zoomOutX = ObjectAnimator.ofFloat(imageViews[subLevel], "scaleX", 0, 1.4f, 1f);
        ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(imageViews[subLevel], "scaleY", 0, 1.4f, 1f);


        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ends the chain once clearViews has dropped the ring.
                if (progressView == null) {
                    return;
                }
                // subLevel counts up here by one light per finished pop. For example, going from 1
                // toward 3 pops lights 1 and 2.
                subLevel++;
                if (subLevel == pendingSubLevel) {
                    //重置 重新走之前的动画流程
                    if (isUpLevel == 1) {
                        // After a level-up the ring still shows its old fill, so it fades out
                        // before the reset and refill. Otherwise fillThenLightUp has already faded
                        // it, so it resets and refills at once. Either way the fill runs from 0 to
                        // percent.
                        progressView.setOnProgressDisappearListener(new IntimacyProgressView.OnProgressDisappearListener() {
                            @Override
                            public void onDisappear() {
                                progressView.reset();
                                progressView.setPercent(percent);
                                progressView.startFill();
                            }
                        });
                        progressView.startDisappear();
                    } else {
                        progressView.reset();
                        progressView.setPercent(percent);
                        progressView.startFill();
                    }
                    // This is set after the fade or fill has been started; both run over later
                    // frames, so it is in place when the fill ends.
                    progressView.setOnAnimationEndListener(new IntimacyProgressView.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            subLevel = pendingSubLevel;
                            animationRunning = false;
                            if (allAnimationEnd != null) {
                                allAnimationEnd.onAllAnimationEnd(relation);
                            }
                        }
                    });

                } else {
                    lightUpNext(percent);
                }
            }
        });
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.play(zoomOutX).with(zoomOutY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Drops all animators, the ring and the light row, then adds a fresh ring at percent init with
     * no lights.
     */
    public void recreateProgress(int init, String color) {
        clearViews();
        progressView = new IntimacyProgressView(getContext(), null, color);
        progressView.setPercent(init);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressView.setLayoutParams(progressParams);
        addView(progressView);
    }

    public void clearViews() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
        }
        if (progressView != null) {
            removeView(progressView);
            progressView = null;
        }

        // The light row is removed only when imageViews was set; imageViews itself is kept.
        if (imageViews != null && imageViews.length > 0) {
            removeView(lightLayout);
            lightLayout = null;
        }
    }

    public void showRelation(RelationLabel.Relation relation) {
        this.relation = relation;
        // When both the score and the light count are 0, the ring and light row are first rebuilt
        // through recreateProgress, so the fill starts from a fresh 0. Otherwise the existing ring
        // fills from its current percent to subScorePercent, and the lights are left as they are.
        if (relation.getSubLevel() == 0 && relation.getSubScorePercent() == 0) {
            //有可能打开亲密度界面 分数是0 重新预热
            recreateProgress(0, relation.getLabelProgressColor());
        }
        animationRunning = true;
        progressView.setPercent(relation.getSubScorePercent());
        progressView.startFill();
        progressView.setOnAnimationEndListener(new IntimacyProgressView.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                animationRunning = false;
                if (allAnimationEnd != null) {
                    allAnimationEnd.onAllAnimationEnd(IntimacyLayout.this.relation);
                }
            }
        });
    }

    /**
     * Fired when a flow's last fill ends, with the most recently stored relation.
     */
    public interface AllAnimationEnd {
        public void onAllAnimationEnd(RelationLabel.Relation relation);
    }

    public void setAllAnimationEnd(AllAnimationEnd allAnimationEnd) {
        this.allAnimationEnd = allAnimationEnd;
    }


    public boolean isAnimationRunning() {
        return animationRunning;
    }

    public void setAnimationRunning(boolean animationRunning) {
        this.animationRunning = animationRunning;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public void setSubLevel(int subLevel) {
        this.subLevel = subLevel;
    }
}
