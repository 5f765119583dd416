/*
 * Shows a round's answer in a centred, transparent dialog. It shows the answering player's avatar,
 * sex icon, name and optional member badge, and lets the local player rate the word or like that
 * player. initView binds the views, sizes them from the adjusted screen width and then reads the
 * arguments bundle (answer, "toUid", serialized "user_info"). Clicks go out through a
 * NativeGameOptionListener the host sets, and the host pushes like results back through
 * showLikeInfo. likeState is shared by the like click and showLikeInfo: it turns 1 when a like is
 * sent, and that decides whether a playing user sees the like count.
 */
package com.zalvotec.who.fragment.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.GameLikeConfig;
import com.zalvotec.bean.UserLikeInfo;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Must be hosted by NativeGameActivity, because loadArguments, onClick and showLikeInfo cast
 * getActivity() to it to read selfIsWatch, isGuessDescrobe and gameLikeConfig.
 */
public class NativeGameAnswerDialogFragment extends BaseDialogFragment {

    @BindView(R.id.result_layout)
    RelativeLayout resultLayout;
    @BindView(R.id.answer_text)
    TextView answerText;
    @BindView(R.id.sub_one)
    ImageView subOneImage;
    @BindView(R.id.add_one)
    ImageView addOneImage;
    @BindView(R.id.good)
    ImageView goodIv;
    @BindView(R.id.lower)
    ImageView lowerIv;
    @BindView(R.id.title)
    ImageView titleImage;
    //点赞文字
    @BindView(R.id.like_text)
    TextView likeText;
    //点赞动画
    @BindView(R.id.like_animation)
    SVGAPlayerImageView svgaPlayerImageView;
    //点赞布局
    @BindView(R.id.like_layout)
    RelativeLayout likeLayout;
    //点赞的对话框头像
    @BindView(R.id.like_user_icon)
    ImageView likeUserIcon;
    //点赞的对话语
    @BindView(R.id.like_for_sb)
    TextView likeForSb;
    //点赞的对话框
    @BindView(R.id.like_user_layout)
    RelativeLayout likeUserLayout;

    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.user_sex)
    ImageView userSex;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.vip_svga)
    ImageView vipSvga;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    /**
     * Reset to false on every initView.
     */
    boolean answerSubmitted = false;
    /**
     * 对话框关闭时置为 false
     */
    public boolean dismissed = false;

    /**
     * Scores passed to onEvaluateWord: this one for the good button, EVALUATE_BAD for the lower
     * button.
     */
    public final static int EVALUATE_GOOD = 1;
    public final static int EVALUATE_BAD = -1;
    /**
     * Only the answer has a named key; "toUid" and "user_info" are literal keys in loadArguments.
     */
    public static final String KEY_ANSWER = "answer";
    /**
     * Read in initView before adjustLayoutSizes uses it, so the sizes depend on this order.
     */
    int screenWidth;
    String answer;
    //配置信息
    GameLikeConfig gameLikeConfig;
    UserInfo userInfo;
    //点赞的此人
    String toUid;
    //本人是否点赞
    //0：本人未点赞，1：本人已点赞
    int likeState = 0;

    /**
     * While null, the clicks only change local UI: nothing is reported, and a like tap does
     * nothing at all.
     */
    private NativeGameOptionListener optionListener;

    @Override
    protected void initView(View rootView) {
        // Binding must come first, since adjustLayoutSizes, loadArguments and the close
        // subscription all use bound views.
        ButterKnife.bind(this, rootView);
        screenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();

        answerSubmitted = false;
        adjustLayoutSizes();
        loadArguments();
        // throttleFirst lets the first tap through and drops further taps for 2000 ms; the close
        // button only notifies the listener and does not dismiss the dialog here.
        RxView.clicks(close).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (optionListener != null) {
                    optionListener.onGuessLikeCloes();
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Transparency and centre gravity are set on the dialog before the base class builds the
        // content view.
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Expects arguments to be set, since the bundle is used without a null check; an empty or
     * missing answer leaves answer_text with its layout text.
     */
    public void loadArguments() {
        Bundle bundle = getArguments();
        answer = bundle.getString(KEY_ANSWER);
        toUid = bundle.getString("toUid");
        if (!TextUtils.isEmpty(answer)) {
            answerText.setText(answer);
        }
        userInfo = (UserInfo) bundle.getSerializable("user_info");
        // Watchers and describers get the counter style at once, starting at "0", instead of the
        // like-bubble area.
        if (((NativeGameActivity) getActivity()).selfIsWatch || ((NativeGameActivity) getActivity()).isGuessDescrobe) {
            likeUserLayout.setVisibility(View.GONE);
            likeText.setVisibility(View.VISIBLE);
            likeLayout.setBackgroundResource(R.drawable.guess_like_number_bg);
            likeText.setText("0");
        }
        // Without user info, the avatar, sex, name and badge views keep their layout defaults.
        if (userInfo != null) {
            if (getContext() != null) {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(), userInfo.avatarUrl, userIcon);
            }
            // A sex of 1 shows the man icon; any other value, 0 included, shows the woman icon.
            userSex.setImageResource(userInfo.sex == 1 ? R.drawable.man : R.drawable.woman);
            userName.setText(userInfo.name);
            //会员显示
            if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
                int memberLevel = userInfo.memberLevel;
                if (memberLevel > 0) {
                    String smallIconUrl = VipIconUrlUtils.getSmallIconUrl(memberLevel);
                    ImageLoaderUtils.loadUrl(getContext(), smallIconUrl, vipSvga);
                    vipSvga.setVisibility(View.VISIBLE);
                } else {
                    vipSvga.setVisibility(View.GONE);
                }
            } else {
                vipSvga.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Lets the host preset the state. For example, 1 for a player who already liked blocks further
     * like taps and makes showLikeInfo show the count.
     */
    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * The good and lower buttons both report to the listener. Good also shows a thank-you toast
     * and bounces the icon, then hides both icons when the animation ends; lower only swaps its
     * own icon and leaves both visible.
     */
    @OnClick({R.id.good, R.id.lower, R.id.like_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.good:
                if (optionListener != null) {
                    optionListener.onEvaluateWord(EVALUATE_GOOD, answer);
                }
                ToastManager.show(getResources().getString(R.string.suggestion_thanks));
                AnimationUtils.scaleBounceIn(goodIv, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideFeedbackIcons();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

                break;
            case R.id.lower:
                // The icon swaps even when no listener is set to receive the rating.
                lowerIv.setImageResource(R.drawable.guess_feedback_sucess);
                if (optionListener != null) {
                    optionListener.onEvaluateWord(EVALUATE_BAD, answer);
                }
                break;
            case R.id.like_layout:
                //本人未点赞且非话人则发送点赞请求
                if (optionListener != null &&
                        !((NativeGameActivity) getActivity()).selfIsWatch &&
                        !((NativeGameActivity) getActivity()).isGuessDescrobe &&
                        likeState == 0 &&
                        !TextUtils.equals(toUid, UserInfoSPManager.getInstance().getUserId())) {
                    // Set before the request goes out, so a second tap is ignored even before the
                    // host answers; outside setLikeState, nothing in this class sets it back to 0.
                    likeState = 1;
                    // The second argument is 1 when toUid is a friend and 0 otherwise.
                    boolean isFriend = FriendService.getInstance().isFriend(toUid);
                    optionListener.onGuessLike(toUid, (isFriend ? 1 : 0));

                }
                break;
        }
    }

    /**
     * 显示点赞信息
     */
    public void showLikeInfo(UserLikeInfo userLikeInfo) {
        // Returns quietly for null info, or once unbind has nulled the views, so the host may call
        // it late without a crash.
        if (userLikeInfo == null || svgaPlayerImageView == null || likeText == null) {
            return;
        } else {
            // Caches the activity's config so later calls skip the lookup; if the activity is
            // gone, the value stays null and the full-like animation is skipped.
            if (gameLikeConfig == null && getActivity() != null) {
                gameLikeConfig = ((NativeGameActivity) getActivity()).gameLikeConfig;
            }
            //如果是满赞字样
            if (userLikeInfo.getIsFullLike() == 1) {
                // The full-like animation plays one loop, and only when the config has a non-empty
                // URL.
                if (gameLikeConfig != null && !TextUtils.isEmpty(gameLikeConfig.getFullLikeAnimationUrl())) {
                    svgaPlayerImageView.setVisibility(View.VISIBLE);
                    svgaPlayerImageView.setLoops(1);
                    svgaPlayerImageView.setUrl(gameLikeConfig.getFullLikeAnimationUrl()).start();
                }
            }
            // Watchers and describers always see the updated count. A playing user sees it only
            // after their own like (likeState 1), otherwise the counter keeps its previous state.
            if (getActivity() != null) {
                if (((NativeGameActivity) getActivity()).selfIsWatch ||
                        ((NativeGameActivity) getActivity()).isGuessDescrobe) {
                    likeUserLayout.setVisibility(View.GONE);
                    likeText.setVisibility(View.VISIBLE);
                    likeLayout.setBackgroundResource(R.drawable.guess_like_number_bg);
                    likeText.setText(userLikeInfo.getLikeCount() + "");
                } else {
                    //即点赞人为本人  toUid
                    if (likeState == 1) {
                        likeText.setVisibility(View.VISIBLE);
                        likeLayout.setBackgroundResource(R.drawable.guess_like_number_bg);
                        likeText.setText(userLikeInfo.getLikeCount() + "");
                    }
                }
            }
            // The liker's avatar loads as a circular bitmap in the background; only when it is
            // ready is the bubble filled with the avatar, message and badge.
            ImageLoaderUtils.loadCircleBitmapToTargetDefault(getContext(),
                    userLikeInfo.getAvatarUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            likeUserLayout.setVisibility(View.VISIBLE);
                            likeUserLayout.setBackgroundResource(R.drawable.bg_guess_paint_like_channel);
                            likeUserIcon.setImageBitmap(resource);
                            likeForSb.setText(userLikeInfo.getMsg());

                            if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
                                if (userLikeInfo.getMemberLevel() > 0) {
                                    vipIcon.setVisibility(View.VISIBLE);
                                    String smallIconUrl = VipIconUrlUtils.getSmallIconUrl(userLikeInfo.getMemberLevel());
                                    if (getContext() != null) {
                                        ImageLoaderUtils.loadUrl(getContext(), smallIconUrl, vipIcon);
                                    }
                                } else {
                                    vipIcon.setVisibility(View.GONE);
                                }
                            } else {
                                vipIcon.setVisibility(View.GONE);
                            }

                            // Alpha keyframes 0, 1, 0 over 3000 ms fade the bubble in for about
                            // 1.5 s and out for about 1.5 s; it stays VISIBLE but at alpha 0
                            // afterwards.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(likeUserLayout, "alpha", 0, 1, 0);
                            animator.setDuration(3000);
                            animator.start();

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                    });
        }
    }

    /**
     * -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so only the widths are fixed. For
     * example, a width of 720 gives a 432-wide result layout and a 360-wide title.
     */
    public void adjustLayoutSizes() {
        ViewUtils.setViewSize(resultLayout, getActivity(), (int) (screenWidth * 0.6F), -2);
        ViewUtils.setViewSize(titleImage, getActivity(), (int) (screenWidth * 0.5F), -2);
    }

    public void hideFeedbackIcons() {
        // INVISIBLE rather than GONE keeps the icons' space, so the layout does not shift after a
        // rating.
        goodIv.setVisibility(View.INVISIBLE);
        lowerIv.setVisibility(View.INVISIBLE);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss.
        dismissed = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        dismissed = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also covers closes that bypass dismiss(), such as back press or outside touch when the
        // dialog allows them.
        dismissed = false;
    }


    @Override
    protected int getRootViewId() {
        return R.layout.native_answer_dialog_layout;
    }


}
