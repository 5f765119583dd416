// Stand-in for SVGAPlayer-Android (not served here): an ImageView that plays the SVGADrawable it holds. Play
// time runs on a ValueAnimator over the movie's frames (fps and frame count from the parsed header, loops
// as set), telling the SVGACallback each step, repeat, pause and finish; nothing is drawn on the JVM.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward,
        Clear
    }

    private boolean isAnimating = false;
    private int loops = 0;
    private boolean clearsAfterStop = true;
    private boolean clearsAfterDetached = true;
    private FillMode fillMode = FillMode.Forward;
    private SVGACallback callback;
    private SVGAClickAreaListener clickListener;
    private ValueAnimator animator;
    private int startFrame = 0;
    private int endFrame = 0;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * The listener is only stored, and this view has no touch handling, unlike the library's view,
     * which hit-tests touches against the dynamic click areas and calls the listener with the
     * clicked key.
     */
    public void setOnAnimKeyClickListener(SVGAClickAreaListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        if (videoItem == null) {
            setImageDrawable(null);
            return;
        }
        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem == null ? new SVGADynamicEntity() : dynamicItem);
        drawable.setCleared(true);
        setImageDrawable(drawable);
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    public void startAnimation(SVGARange range, boolean reverse) {
        stopAnimation(false);
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        drawable.setCleared(false);
        SVGAVideoEntity videoItem = drawable.getVideoItem();
        int frames = Math.max(1, videoItem.getFrames());
        startFrame = range == null ? 0 : Math.max(0, range.getLocation());
        endFrame = range == null ? frames - 1 : Math.min(frames - 1, range.getLocation() + range.getLength() - 1);
        if (endFrame < startFrame) {
            endFrame = startFrame;
        }
        int fps = videoItem.getFPS() > 0 ? videoItem.getFPS() : 20;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startFrame, endFrame);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration((long) ((endFrame - startFrame + 1) * (1000.0 / fps)));
        valueAnimator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        final int total = frames;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) total);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                isAnimating = false;
                stopAnimation();
                if (!clearsAfterStop) {
                    if (fillMode == FillMode.Backward) {
                        drawable.setCurrentFrame(startFrame);
                    } else if (fillMode == FillMode.Forward) {
                        drawable.setCurrentFrame(endFrame);
                    } else {
                        drawable.setCleared(true);
                    }
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }
        });
        animator = valueAnimator;
        isAnimating = true;
        if (reverse) {
            valueAnimator.reverse();
        } else {
            valueAnimator.start();
        }
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
            running.removeAllListeners();
            running.removeAllUpdateListeners();
        }
        isAnimating = false;
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(clear);
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        drawable.setCleared(false);
        drawable.setCurrentFrame(frame);
        if (andPlay) {
            int frames = drawable.getVideoItem().getFrames();
            startAnimation(new SVGARange(Math.max(0, frame), Math.max(1, frames - frame)), false);
        }
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int frames = drawable.getVideoItem().getFrames();
        int frame = (int) (frames * percentage);
        if (frame >= frames && frame > 0) {
            frame = frames - 1;
        }
        stepToFrame(frame, andPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterDetached);
        if (clearsAfterDetached) {
            SVGADrawable drawable = svgaDrawable();
            if (drawable != null) {
                drawable.setCleared(true);
            }
        }
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }
}
