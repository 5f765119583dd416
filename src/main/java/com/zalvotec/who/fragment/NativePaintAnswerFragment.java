/*
 * Shows the result panel after a drawing round: the answer as a title, the drawer's name, avatar
 * and optional VIP badge, and the last painted bitmap with rounded corners. It also offers
 * controls to rate the word, save, share, send a rose, like or close. Arguments are read in
 * initView and pushed into the views through refreshUserInfo, which updateAnswer repeats for a
 * later answer. Taps go out through two listeners set by the host. updateLike comes back in to
 * play the like animation, turn the like control into a count and fade in the liker's card. The
 * host activity is cast to NativeGameActivity to read its watcher and drawer flags, bitmap and
 * like config.
 */
package com.zalvotec.who.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.GameLikeConfig;
import com.zalvotec.bean.UserLikeInfo;
import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NativePaintAnswerFragment extends AbstractBaseFragment {

    /**
     * Bundle keys read by readArguments; the caller must use these exact strings, plus the literal
     * "toUid" key, which has no constant.
     */
    public static final String KEY_ANSWER = "answer";
    public static final String KEY_DRAW_FRAME_URL = "drawFrameUrl";
    public static final String KEY_USER_INFO = "user_info";

    @BindView(R.id.paint_answer_bg_iv)
    ImageView paintAnswerIv;

    @BindView(R.id.paint_answer_layout)
    FrameLayout paintAnswerLayout;

    @BindView(R.id.user_name)
    ShimmerTextView userName;

    @BindView(R.id.user_icon)
    ImageView userIcon;

    @BindView(R.id.vip_svga)
    ImageView vipSvga;

    @BindView(R.id.answer_layout)
    RelativeLayout answerLayout;

    @BindView(R.id.paint_answer_image)
    ImageView answerImage;

    @BindView(R.id.paint_bad_word)
    ImageView paintBadWordIv;

    @BindView(R.id.paint_good_word)
    ImageView paintGoodWordIv;

    @BindView(R.id.share_paint)
    ImageView sharePaint;

    @BindView(R.id.save_paint)
    ImageView savePaint;

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.like_animation)
    SVGAPlayerImageView svgaPlayerImageView;

    @BindView(R.id.title)
    TextView dialogTile;

    @BindView(R.id.rose_paint)
    ImageView rosePaint;

    @BindView(R.id.paint_like_user_layout)
    RelativeLayout likeUserLayout;

    @BindView(R.id.like_user_icon)
    ImageView likeUserIcon;

    @BindView(R.id.vip_icon)
    ImageView vipIcon;

    @BindView(R.id.like_for_sb)
    TextView likeForSb;

    @BindView(R.id.like_layout)
    RelativeLayout likeLayout;

    @BindView(R.id.add_one)
    ImageView addOneImage;

    @BindView(R.id.sub_one)
    ImageView subOneImage;

    @BindView(R.id.like_text)
    TextView likeText;

    /**
     * Created in onCreate, before initView runs, so every image load here is tied to this
     * fragment's lifecycle.
     */
    private RequestManager requestManager;
    private NativeGameOptionListener optionListener;
    private NativeGameWatchUsersView.OnUpListener onUpListener;

    /**
     * Pixel width cached in initView before layoutViews scales the panel from it.
     */
    int screenWidth;
    GameLikeConfig gameLikeConfig;
    UserInfo userInfo;
    String answer;
    String drawFrameUrl;
    /**
     * Set once the word is rated either way, so later good or bad taps do nothing; reset in
     * initView when the view is rebuilt.
     */
    boolean evaluated = false;
    /**
     * Cleared on every animation step and set again on finish, so isSvgaFinished reports false
     * only while a like animation is playing, and true before any has run.
     */
    boolean svgaFinished = true;
    boolean pendingRefresh = false;
    /**
     * Uid that a like is sent to; a like is blocked when it equals the current user's id.
     */
    private String toUid;
    /**
     * Set to 1 by the like click before the listener is called, so a later click cannot send a
     * second like; setLikeState lets the host restore it.
     */
    private int likeState = 0;//是否点过like ,0:没有 ，1：点过了
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.paint_answer_layout;
    }

    /**
     * Hides share and save only when the stored switch equals 1 and both views are bound; any
     * other value leaves them as laid out.
     */
    private void hideShareAndSaveIfNeeded() {
        if (1 == AppInfoSPManager.getInstance().getHideShareSwitch()) {
            if (sharePaint != null && savePaint != null) {
                sharePaint.setVisibility(View.GONE);
                savePaint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        // Binding must come first, because every step below touches bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        // Giving the root a listener makes it clickable, so taps on empty areas are consumed here;
        // the body only records the click for analytics.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //为了阻止点击透传。。。
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Screen width must be set before layoutViews. readArguments already writes the title and
        // user views, so it must run after binding.
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        evaluated = false;
        readArguments();
        // On large screens the whole content is pushed down by 130 dp.
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            rootView.setPaddingRelative(0, ViewUtils.dp2px(getActivity(), 130), 0, 0);
        }
        layoutViews();

        // The frame image is shown only when a URL arrived; otherwise the view keeps its inflated
        // visibility.
        if (Validator.isNotEmpty(drawFrameUrl)) {
            paintAnswerIv.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrlWithManager(getActivity(), requestManager, drawFrameUrl, paintAnswerIv);
        }

        // The drawing comes from the host activity, not from the arguments; a null bitmap leaves
        // the image view as inflated.
        if (getActivity() instanceof NativeGameActivity) {
            Bitmap lastPaintBitmap = ((NativeGameActivity) getActivity()).getLastPaintBitmap();
            if (lastPaintBitmap != null) {
                RoundedBitmapDrawable roundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), lastPaintBitmap);
                roundedBitmapDrawable.setCornerRadius(ViewUtils.dipToPixels(10));
                answerImage.setImageDrawable(roundedBitmapDrawable);
            }
        }

        // Each control uses throttleFirst: the first click in a 2000 ms window passes and the rest
        // are dropped. For example, taps at 0, 500 and 2100 ms fire twice.
        RxView.clicks(savePaint).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (optionListener != null) {
                    optionListener.onSaveTimeLine(true);
                }
            }
        });

        RxView.clicks(sharePaint).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (optionListener != null) {
                    optionListener.onShare();
                }
            }
        });

        // A rose needs both a listener and user info, and it goes to the drawer's uid, not to
        // toUid.
        RxView.clicks(rosePaint).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (onUpListener != null && Validator.isNotNull(userInfo)) {
                    onUpListener.onSendRoseClick(userInfo.uid, true);
                }
            }
        });


        RxView.clicks(likeLayout).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A like goes out only when none was sent from this panel, the current user is
                // neither watching nor drawing, and the target is not the current user.
                if (onUpListener != null && likeState == 0
                        && !((NativeGameActivity) getActivity()).selfIsWatch
                        && !((NativeGameActivity) getActivity()).selfIsDraw
                        && !TextUtils.equals(toUid, UserInfoSPManager.getInstance().getUserId())) {
                    likeState = 1;
                    // The friend lookup becomes the flag sent with the like: 1 for a friend, 0
                    // otherwise.
                    Boolean isFriend = FriendService.getInstance().isFriend(toUid);
                    int fri = 0;
                    if (isFriend == true) {
                        fri = 1;
                    }
                    onUpListener.onLike(toUid, fri);
                }
            }
        });

        RxView.clicks(close).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (onUpListener != null) {
                    onUpListener.onLikeClose();
                }
            }
        });

        // The animation callbacks only drive svgaFinished; pause and repeat are ignored.
        svgaPlayerImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaFinished = true;
            }

            @Override
            public void onStep(int i, double v) {
                svgaFinished = false;
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }
        });

        //如果自己是观察者：将like都设成统计数
        if (((NativeGameActivity) getActivity()).selfIsWatch
                || ((NativeGameActivity) getActivity()).selfIsDraw) {
            // Watchers and drawers get a count starting at "0" instead of the liker card, which
            // matches what updateLike later shows them.
            likeUserLayout.setVisibility(View.GONE);
            likeText.setVisibility(View.VISIBLE);
            likeLayout.setBackgroundResource(R.drawable.paint_like_number_bg);
            likeText.setText("0");
        }

        // Runs last, so the share and save switch applies after all other view setup.
        hideShareAndSaveIfNeeded();
    }

    /**
     * Called for each incoming like. It returns at once when the info is null or the views are
     * unbound. Otherwise it plays one animation, updates the count, then loads the liker's avatar
     * and fades in their card.
     */
    public void updateLike(final UserLikeInfo likeInfo) {
        if (likeInfo == null || svgaPlayerImageView == null || likeText == null) {
            return;
        }
        // The like config is taken from the host on the first like and kept for later likes.
        if (gameLikeConfig == null && getActivity() != null) {
            gameLikeConfig = ((NativeGameActivity) getActivity()).gameLikeConfig;
        }
        // getIsFullLike equal to 1 picks the full-like animation; any other value picks the normal
        // one. An empty URL skips the animation and leaves svgaFinished unchanged.
        if (likeInfo.getIsFullLike() == 1) {
            if (!TextUtils.isEmpty(gameLikeConfig.getFullLikeAnimationUrl())) {
                svgaPlayerImageView.setVisibility(View.VISIBLE);
                // A single loop lets onFinished fire and set svgaFinished back to true.
                svgaPlayerImageView.setLoops(1);
                svgaPlayerImageView.setUrl(gameLikeConfig.getFullLikeAnimationUrl()).start();//全满 动画不同
            }
        } else {
            if (!TextUtils.isEmpty(gameLikeConfig.getAnimationUrl())) {
                svgaPlayerImageView.setVisibility(View.VISIBLE);
                svgaPlayerImageView.setLoops(1);
                svgaPlayerImageView.setUrl(gameLikeConfig.getAnimationUrl()).start();
            }
        }

        // 如果自己是观察者，则 like的气泡 和avatar都隐藏掉
        if ((getActivity() != null && ((NativeGameActivity) getActivity()).selfIsWatch)
                || ((NativeGameActivity) getActivity()).selfIsDraw) {
            likeUserLayout.setVisibility(View.GONE);
            likeText.setVisibility(View.VISIBLE);
            likeLayout.setBackgroundResource(R.drawable.paint_like_number_bg);
            likeText.setText("" + likeInfo.getLikeCount());
        } else {
            //点过之后就改成了文字统计，非点过的保留小心心
            if (likeState == 1) {
                // For an active player the count replaces the heart only after they liked; with
                // likeState 0 the text stays as it was.
                likeText.setVisibility(View.VISIBLE);
                likeLayout.setBackgroundResource(R.drawable.paint_like_number_bg);
                likeText.setText("" + likeInfo.getLikeCount());
            }
        }
        // Returns before the image request when the activity can no longer be used for loading;
        // the count is already updated.
        if (ImageLoaderUtils.isInvalidContext(getActivity())) {
            return;
        }
        // The avatar is circle-cropped as a bitmap. Because the result can arrive after the views
        // are unbound, the card is filled only if its views are still bound.
        requestManager.asBitmap()
                .load(likeInfo.getAvatarUrl())
                .transform(new CropCircleTransformation())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (likeUserLayout != null && likeUserIcon != null) {
                            likeUserLayout.setVisibility(View.VISIBLE);
                            likeUserLayout.setBackgroundResource(R.drawable.bg_paint_like_user_info);
                            likeUserIcon.setImageBitmap(bitmap);
                            HeaderDressManager.load(HeaderDressView.builder(getContext())
                                    .setTargetAt(likeUserIcon, -1).setTag("likeUser"), likeInfo.getHeadDressList());
                            likeForSb.setText(likeInfo.getMsg());

                            // The VIP icon shows only when the global switch is 1 and the member
                            // level is above 0; otherwise it is hidden.
                            if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
                                if (likeInfo.getMemberLevel() > 0) {
                                    vipIcon.setVisibility(View.VISIBLE);
                                    String vipIconUrl = VipIconUrlUtils.getSmallIconUrl(likeInfo.getMemberLevel());
                                    if (getContext() != null) {
                                        ImageLoaderUtils.loadUrlWithManager(getContext(), requestManager, vipIconUrl, vipIcon);// vip 和 svga显示不同
                                    }
                                } else {
                                    vipIcon.setVisibility(View.GONE);
                                }
                            } else {
                                vipIcon.setVisibility(View.GONE);
                            }

                            // Alpha goes 0, 1, 0 over 3000 ms, so the card fades in, peaks near
                            // the middle and ends fully transparent while still VISIBLE.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(likeUserLayout, "alpha", 0.0F, 1.0F, 0.0F);
                            animator.setDuration(3000);
                            animator.start();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide is scoped to this fragment, so pending loads stop with it.
        requestManager = Glide.with(this);
    }

    /**
     * Returns the answer panel's bounds in its parent's coordinates, from its position and current
     * size. For x 40, y 100 and a 400x600 size it returns (40, 100, 440, 700); before layout the
     * width and height are 0.
     */
    public Rect getAnswerRect() {
        int x = (int) answerLayout.getX();
        int y = (int) answerLayout.getY();
        return new Rect(x, y, x + answerLayout.getWidth(), y + answerLayout.getHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the host's last drawing once the fragment is gone, since initView reads it from
        // there.
        if (getActivity() instanceof NativeGameActivity) {
            ((NativeGameActivity) getActivity()).recycleLastPaintBitmap();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions from unbinding are printed, not thrown, so teardown continues.
        try {
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * INVISIBLE keeps the icons' space, so the layout does not shift after rating.
     */
    public void hideWordFeedback() {
        paintBadWordIv.setVisibility(View.INVISIBLE);
        paintGoodWordIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the two rating ids have cases here; the other listed ids fall through to the analytics
     * call.
     */
    @OnClick({R.id.paint_bad_word, R.id.paint_good_word, R.id.close, R.id.share_paint, R.id.save_paint})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paint_bad_word: {
                // A bad rating swaps the icon to the success image and reports -1 with the answer,
                // with no toast and no animation.
                if (!evaluated) {
                    evaluated = true;
                    paintBadWordIv.setImageResource(R.drawable.feedback_sucess);
                    if (optionListener != null) {
                        optionListener.onEvaluateWord(-1, answer);
                    }
                }
                break;
            }
            case R.id.paint_good_word: {
                // A good rating shows a thank-you toast, reports +1, then bounces the icon; the
                // animation's end hides both rating icons.
                if (!evaluated) {
                    ToastManager.show(getResources().getString(R.string.suggestion_thanks));
                    evaluated = true;
                    if (optionListener != null) {
                        optionListener.onEvaluateWord(1, answer);
                    }

                    AnimationUtils.scaleBounceIn(paintGoodWordIv, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            hideWordFeedback();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
                }

                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Expects arguments to be set. Missing keys leave the fields null, and refreshUserInfo and the
     * click handlers skip null values.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        answer = bundle.getString(KEY_ANSWER);
        drawFrameUrl = bundle.getString(KEY_DRAW_FRAME_URL);
        userInfo = (UserInfo) bundle.getSerializable(KEY_USER_INFO);
        toUid = bundle.getString("toUid");
        refreshUserInfo();
    }

    /**
     * Lets the host show a new answer and drawer without recreating the fragment; the title and
     * user views are redrawn at once.
     */
    public void updateAnswer(String answer, UserInfo userInfo) {
        this.answer = answer;
        this.userInfo = userInfo;
        refreshUserInfo();
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setOptionListener(NativeGameOptionListener nativeGameOptionListener) {
        this.optionListener = nativeGameOptionListener;
    }

    public void setOnUpListener(NativeGameWatchUsersView.OnUpListener mOnUpListener) {
        this.onUpListener = mOnUpListener;
    }

    /**
     * Puts the drawable at the end side of the text, scaled to a 12 dp square.
     */
    public void setRelativeDrawable(TextView textView, int drawableRes) {
        int padding = ViewUtils.dp2px(getContext(), 12);
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, padding, padding);
        textView.setCompoundDrawablesRelative(null, null, drawable, null);
    }

    /**
     * Unlike hideShareAndSaveIfNeeded, this hides both controls regardless of the switch and
     * expects the views to be bound.
     */
    public void hideShareAndSave() {
        sharePaint.setVisibility(View.GONE);
        savePaint.setVisibility(View.GONE);
    }

    public boolean isSvgaFinished() {
        return svgaFinished;
    }

    /**
     * The title changes only for a non-empty answer, so an empty one keeps the previous title.
     * Null user info leaves all user views untouched.
     */
    public void refreshUserInfo() {
        if (Validator.isNotEmpty(answer)) {
            dialogTile.setText(getResources().getString(R.string.paint_answer_title_ans, answer));
        }

        if (Validator.isNotNull(userInfo)) {
            if (Validator.isNotEmpty(userInfo.name)) {
                userName.setText(userInfo.name);
                userName.setShimmerColorInfo(userInfo.colorfulUsernameInfo);
            }

            if (Validator.isNotEmpty(userInfo.avatarUrl)) {
                ImageLoaderUtils.loadCircleWithDiskCache(getActivity(), requestManager, userInfo.avatarUrl, userIcon);
                HeaderDressManager.load(HeaderDressView.builder(getContext()).setTargetAt(userIcon, -1),
                        userInfo.headDressList);
            }

            // A sex of 1 picks the male icon; any other value, including 0, picks the female icon.
            setRelativeDrawable(userName, userInfo.sex == 1 ? R.drawable.man_small : R.drawable.woman_small);

            if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
                if (userInfo.memberLevel > 0) {
                    String vipIconUrl = VipIconUrlUtils.getSmallIconUrl(userInfo.memberLevel);
                    ImageLoaderUtils.loadSvgaImage(getContext(), vipIconUrl, vipSvga);
                    vipSvga.setVisibility(View.VISIBLE);
                    // Returning here keeps the badge visible; every other path reaches the line
                    // below and hides it.
                    return;
                }
            }
            vipSvga.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the panel from screen width. With a 1000 px width on a normal screen, the panel is 800
     * wide, the image square is about 650 plus 4 dp, and the frame is about 650 plus 44 dp. The
     * margin is 600 * 234 / 884, which gives 158, so topMargin is 79. On a large screen the panel
     * is 600 wide, the square is about 450, and the margin 105 gives a topMargin of 52. The
     * alternate flavor keeps the layout's own top margin.
     */
    public void layoutViews() {

        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            ViewUtils.setViewSize(answerLayout, getActivity(), (int) (screenWidth * 0.6f), ViewGroup.LayoutParams.WRAP_CONTENT);
            int verticalMargin = (int) ((int) (screenWidth * 0.4f) * 234 / 884f);
            int ivHeightWidth = (int) (0.45f * screenWidth);
            ViewUtils.setViewSize(answerImage, getActivity(), ivHeightWidth, ivHeightWidth);
            ViewUtils.setViewSize(paintAnswerLayout, getActivity(), ivHeightWidth + ViewUtils.dp2px(getActivity(), 50),
                    ivHeightWidth + ViewUtils.dp2px(getActivity(), 50));
            ViewUtils.setViewSize(paintAnswerIv, getActivity(), ivHeightWidth + ViewUtils.dp2px(getActivity(), 50),
                    ivHeightWidth + ViewUtils.dp2px(getActivity(), 50));
            if (!FlavorUtils.isAlternateFlavor()) {
                ViewGroup.LayoutParams lp = answerLayout.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lp).topMargin = (int) (verticalMargin / 2f);
                }
            }
        } else {
            ViewUtils.setViewSize(answerLayout, getActivity(), (int) (screenWidth * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            int verticalMargin = (int) ((int) (screenWidth * 0.6f) * 234 / 884f);
            int ivHeightWidth = (int) (0.65f * screenWidth);
            ViewUtils.setViewSize(answerImage, getActivity(),
                    ViewUtils.dp2px(getActivity(), 4) + ivHeightWidth, ViewUtils.dp2px(getActivity(), 4) + ivHeightWidth);
            ViewUtils.setViewSize(paintAnswerLayout, getActivity(), ivHeightWidth + ViewUtils.dp2px(getActivity(), 44),
                    ivHeightWidth + ViewUtils.dp2px(getActivity(), 44));
            if (!FlavorUtils.isAlternateFlavor()) {
                ViewGroup.LayoutParams lp = answerLayout.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lp).topMargin = (int) (verticalMargin / 2f);
                }
            }
        }
    }

}
