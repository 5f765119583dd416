/*
 * RelativeLayout that shows one normal gift banner: sender and receiver avatars and names, the
 * gift icon, an "xN" count, and a background view, all inflated from a layout. Data comes from the
 * GiftBarrageBeanExpand passed to the constructor and is bound when the view is attached to a
 * window. start plays the entry animation. For show type 1 only the count pop plays; otherwise a
 * streamer slide triggers the star burst and the count pop. The dismiss listener fires when the
 * count pop ends for type 1, or when the stars' move phase ends for the other path, so it must be
 * set before start.
 */
package com.zalvotec.sdk.widget.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.bean.GiftBarrageBean;
import com.zalvotec.sdk.psm.common.bean.GiftBarrageBeanExpand;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.widget.transformations.CropCircleTransformation;

/**
 * 普通礼物 展示view
 * 背景静止 数字动画 弹出礼物动画 飘星动画 等
 */

public class NormalGiftItemView extends RelativeLayout implements IGiftAnimation {

    /**
     * setDuration on an AnimatorSet applies to each child, so the streamer slide and its fade each
     * take 250 ms, 500 ms in all.
     */
    private int animDuration = 250; //礼物切入、停留时间
    /**
     * Font asset used for the gift count.
     */
    private String fontName = "DINNextW1G-BoldItalic.ttf";
    private Context context;

    private RelativeLayout root;
    private RelativeLayout streamerLayout; //气流容器
    private FrameLayout starLayout; //飘星容器

    private NormalGiftItemBg bgView;
    private TextView sendName; //赠送人昵称
    private ImageView sendHeader; //赠送人头像
    private TextView receiveName; //被赠送人昵称
    private ImageView receiveHeader; //被赠送人头像
    private ImageView giftImage; //礼物图片
    private TextView giftNum; //礼物数量


    private GiftItemDismiss dismissListener;
    private GiftBarrageBeanExpand barrageBean;


    /**
     * Built this way, barrageBean stays null: onAttachedToWindow binds nothing and start always
     * takes the streamer path.
     */
    public NormalGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    /**
     * Programmatic constructor; expand must be set before attach so the data can be bound.
     */
    public NormalGiftItemView(Context context, GiftBarrageBeanExpand expand) {
        super(context);
        barrageBean = expand;
        this.context = context;
        initViews();
    }

    public NormalGiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //底层activity已销毁时不加载图片
        if (barrageBean != null) {
            // The wrapped bean is used without a null check, so the expand must carry one.
            GiftBarrageBean bean = barrageBean.getGiftBarrageBean();

            // Images load only for an Activity context; otherwise the names and count are still
            // set but the image views stay empty.
            if (context instanceof Activity) {
                // Activity.isDestroyed exists from API 17; older versions fall back to
                // isFinishing.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!((Activity) context).isDestroyed()) {
                        // Both avatars are cropped to circles; the gift icon is loaded as is.
                        Glide.with(context).load(bean.getFromAvatar())
                                .transform(new CropCircleTransformation())
                                .into(sendHeader);
                        Glide.with(context).load(bean.getToAvatar())
                                .transform(new CropCircleTransformation())
                                .into(receiveHeader);

                        Glide.with(context).load(bean.getIcon()).into(giftImage);
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        Glide.with(context).load(bean.getFromAvatar())
                                .transform(new CropCircleTransformation())
                                .into(sendHeader);
                        Glide.with(context).load(bean.getToAvatar())
                                .transform(new CropCircleTransformation())
                                .into(receiveHeader);

                        Glide.with(context).load(bean.getIcon()).into(giftImage);
                    }
                }

            }

            sendName.setText(bean.getFromName());
            receiveName.setText(bean.getToName());
            // For example, a count of 5 shows as "x5".
            giftNum.setText("x" + bean.getCount());

            // Show type 2 recolors the background; other types keep the default bgColor of
            // NormalGiftItemBg.
            if (bean.getShowType() == 2) {
                bgView.setBgColor(Color.parseColor("#FFD319"));
            }

        }


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * With attachToRoot true, inflate returns this view itself, so root is this and the layout's
     * children become its children.
     */
    private void initViews() {
        root = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_normal_gift_channel, this, true);
        streamerLayout = (RelativeLayout) root.findViewById(R.id.streamer_layout);
        starLayout = (FrameLayout) root.findViewById(R.id.star);
        giftNum = (TextView) root.findViewById(R.id.gift_num);
        sendHeader = (ImageView) root.findViewById(R.id.send_header);
        receiveHeader = (ImageView) root.findViewById(R.id.receive_header);
        sendName = (TextView) root.findViewById(R.id.send_name);
        receiveName = (TextView) root.findViewById(R.id.receive_name);
        giftImage = (ImageView) root.findViewById(R.id.gift_img);
        // The layout's bg view must be a NormalGiftItemBg, or the cast fails.
        bgView = (NormalGiftItemBg) root.findViewById(R.id.bg);

        // The font is read from assets once per constructed banner.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        giftNum.setTypeface(typeface);


    }

    @Override
    public void start() {

        //数字动画 开始
        ObjectAnimator scaxeXAnim = ObjectAnimator.ofFloat(giftNum, "scaleX", 1f, 3f, 0.8f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(giftNum, "scaleY", 1f, 3f, 0.8f, 1f);
        final AnimatorSet numAnim = new AnimatorSet();
        numAnim.play(scaxeXAnim).with(scaleYAnim);
        numAnim.setDuration(animDuration);

        // Type 1 plays only the count pop and dismisses at its end; the return skips the streamer
        // and stars.
        if (barrageBean != null && barrageBean.getGiftBarrageBean().getShowType() == 1) {
            numAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // dismissListener is called without a null check, so setGiftItemDismiss must
                    // come before start.
                    dismissListener.onDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            numAnim.start();
            return;
        }

        //数字动画 结束


        final ImageView streamerView = new ImageView(context);
        streamerView.setImageResource(R.drawable.streamer);
        RelativeLayout.LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        streamerView.setLayoutParams(lp);
        streamerLayout.addView(streamerView);

        // Read right after creation, before any animation, so this is the fresh view's translation
        // of 0 and the slide ends at its laid-out position.
        float streamMarginValue = streamerView.getTranslationX();


        // A new star manager is made per start; its start clears starLayout before adding stars.
        final StarAnimationManager starManager = new StarAnimationManager(starLayout, context);
        starManager.setOnStarAnimation(new StarAnimationManager.OnStarAnimation() {
            @Override
            public void onStarEnd() {

                // Dismissal follows the end of the stars' move phase; their fade is still running
                // at this point.
                dismissListener.onDismiss();
            }
        });

        //平移动画
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(streamerView, "translationX",
                -ViewUtils.dpToPx(context, 180), streamMarginValue);
        transAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Stars and the count pop start together once the slide finishes.
                starManager.start();
                numAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        //透明度动画
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(streamerView, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Fade follows the slide, so the streamer disappears after arriving, while stars and the
        // count animate.
        animatorSet.play(transAnim).before(alphaAnim);
        animatorSet.setDuration(animDuration);
        animatorSet.start();

        // Added after start; the end callback still arrives because the set finishes on a later
        // frame.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                streamerView.clearAnimation();

                // Removes every view in streamerLayout, not only this streamer.
                streamerLayout.removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


    }

    /**
     * Does nothing; started animations run to the end.
     */
    @Override
    public void stop() {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Fires once per start, when the banner's animation is done enough for the caller to remove
     * it.
     */
    public interface GiftItemDismiss {
        void onDismiss();
    }

    public void setGiftItemDismiss(GiftItemDismiss listener) {
        dismissListener = listener;
    }


}
