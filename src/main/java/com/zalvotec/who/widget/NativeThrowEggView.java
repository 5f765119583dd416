/*
 * Throws an egg image from a random spot inside this layout toward a target view, then plays a
 * frame-by-frame breaking animation and removes the egg. Each throwEgg call adds its own
 * ImageView, so several eggs can be on screen at once. AnimUtils supplies the target's screen
 * position and runs the translate-rotate animation. When that animation ends, the frames are
 * decoded and played, and a delayed task removes the egg one second later.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldavia.tools.AnimUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;

import java.util.Random;

public class NativeThrowEggView extends RelativeLayout {

    /**
     * Frames play in this order, each for 100 ms, so the ten frames take about the 1000 ms that
     * pass before the egg is removed.
     */
    int[] eggDrawables = {R.drawable.egg0, R.drawable.egg1, R.drawable.egg2, R.drawable.egg3,
            R.drawable.egg4, R.drawable.egg5, R.drawable.egg6, R.drawable.egg7, R.drawable.egg8
            , R.drawable.egg9};

    /**
     * Both values are read once when the view is created, so later changes to them are not seen by
     * this instance.
     */
    private int screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
    private float scale = UserInfoSPManager.sScale;

    AnimUtils animUtils;

    public NativeThrowEggView(Context context) {
        this(context, null);
    }

    public NativeThrowEggView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeThrowEggView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimUtils();
    }

    public void initAnimUtils() {
        animUtils = new AnimUtils();
    }

    public void throwEgg(View targetView) {
        int leftMarginMin;
        int leftMarginMax;
        int heightMin;
        int heightMax;
        int leftMargin;
        int height;
        // The ranges are scaled by scale and clamp the egg away from the edges: 10 on the left,
        // and 10 plus 30 on the right.
        leftMarginMin = (int) (scale * 10);
        leftMarginMax = screenWidth - (int) (scale * 10) - (int) (scale * 30);
        heightMin = (int) (scale * 50);
        // The vertical upper bound is also taken from screenWidth.
        heightMax = screenWidth - (int) (scale * 50);
        // nextInt(max) gives 0..max-1, modulo (max-min+1), then plus min. With scale 2 and width
        // 1080 the bounds are 20 and 1000: 0..999 mod 981 is 0..980, plus 20 gives 20..1000.
        // nextInt throws if its bound is not positive.
        leftMargin = (new Random().nextInt(leftMarginMax) % (leftMarginMax - leftMarginMin + 1)) + leftMarginMin;
        height = (new Random().nextInt(heightMax) % (heightMax - heightMin + 1)) + heightMin;

        final ImageView eggView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ViewUtils.setMargins(params, leftMargin, height, 0, 0);
        eggView.setLayoutParams(params);

        // The getDrawable overload that takes a theme exists only from API 21, so older devices
        // use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            eggView.setImageDrawable(getResources().getDrawable(R.drawable.egg, null));
        } else {
            eggView.setImageDrawable(getResources().getDrawable(R.drawable.egg));
        }
        eggView.setScaleType(ImageView.ScaleType.CENTER);
        addView(eggView);

        // location[0] and location[1] are the target's x and y on screen.
        int[] location = animUtils.getLocationOnScreen(targetView);

        int translationX = 0;
        // In RTL the offset is taken between right edges. For example, with screen 1080, target x
        // 800, width 100 and margin 200, the result is -(1080-800-100-200) = 20.
        if (LayoutUtils.isRtl()) {
            translationX = -(screenWidth - location[0] - targetView.getWidth() - leftMargin);
        } else {
            translationX = location[0] - leftMargin;
        }
        animUtils.startTranslateRotateAnimation(eggView, translationX, 0, location[1] - height, 0, 50, 300, 500, 0, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the decoding out of the animation callback. Each frame is
                // downsampled to about 200x200 to limit memory.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AnimationDrawable eggAnimationDrawable = new AnimationDrawable();
                            for (Integer eggResId : eggDrawables) {
                                Bitmap egg = BitmapUtils.decodeSampledBitmap(getResources(), eggResId, 200, 200);
                                // A frame that fails to decode is skipped, so the animation may
                                // have fewer frames.
                                if (egg == null) {
                                    continue;
                                }
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), egg);
                                eggAnimationDrawable.addFrame(bitmapDrawable, 100);
                            }
                            eggAnimationDrawable.setOneShot(true);
                            eggView.setImageDrawable(eggAnimationDrawable);
                            eggAnimationDrawable.start();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                });

                // This runs whether or not the frames decoded. The drawable is cleared first so
                // the view no longer holds the frame bitmaps.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eggView.setImageDrawable(null);
                        removeView(eggView);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
