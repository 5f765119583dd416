/*
 * Shows one seat of a game room: the occupant's avatar, name, sex icon, head dress, ready marker,
 * offline marker and score badges, plus a one-shot SVGA animation, or an empty-seat image when
 * nobody sits there. Callers set the game type, fragment manager and listeners, then call
 * setPosition. setPosition stores watch mode and stage and passes the seat's user to
 * setPlayUserInfo, which fills the widgets through updateOffLine and bindUserInfo or resets them
 * through setEmpty. userInfo, gameType, stage and isWatch are shared state that later calls read,
 * so the images chosen depend on the latest setPosition and setGameTypeId.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGACallback;
import com.zalvotec.bean.NativeGameGuessResult;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.dialog.NativeGameUserProfileDialogFragment;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Widget fields stay null until initView binds them in the constructor, and unbinding the binding
 * nulls them again.
 */
public class NativeGamePlayerInfoView extends FrameLayout {

    @BindView(R.id.player_name)
    ShimmerTextView playerName;
    @BindView(R.id.player_icon)
    ImageView playerIcon;
    @BindView(R.id.prepare_image)
    ImageView prepareImage;
    @BindView(R.id.scort_layout)
    RelativeLayout scortLayout;
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.wrong_tag)
    ImageView wrongTag;
    @BindView(R.id.player_off_line)
    ImageView offLine;
    @BindView(R.id.native_game_scort)
    TextView nativeGameScore;
    @BindView(R.id.icon_layout)
    RippleBackground rippleBackground;
    @BindView(R.id.svga_layout)
    FrameLayout svgaPlayerImageViewLayout;
    @BindView(R.id.player_off_line_text)
    TextView playerOffText;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;

    /**
     * Created on the first playSvga call and reused for every later animation.
     */
    SVGAPlayerImageView svgaPlayer;
    /**
     * Null means the seat is empty; the click handler and the avatar load callback both check it
     * to choose their branch.
     */
    public UserInfo userInfo;
    NativeGameRoomInfo.NativeGamePostion position;
    /**
     * Only setEmpty reads this, choosing sit-down images instead of plain empty-seat images when
     * true.
     */
    boolean isWatch = false;
    /**
     * Every check here treats stage values of at most 1, or exactly 6, as one group, and all other
     * values as another.
     */
    int stage;
    FragmentManager fragmentManager;
    /**
     * Compared against "100", "101" and "102"; any other value skips most of the type-specific
     * image and background branches.
     */
    String gameType;
    private NativeGameWatchUsersView.OnUpListener onUpListener;
    private HeaderDressView headDressView;

    private NativeGameOptionListener optionListener;



    public NativeGamePlayerInfoView (Context context) {
        this(context, null);
    }

    public NativeGamePlayerInfoView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initView runs exactly once per instance whichever
     * constructor is used.
     */
    public NativeGamePlayerInfoView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached to this view before ButterKnife.bind, because binding looks up
        // the child ids and would find none without it.
        LayoutInflater.from(getContext()).inflate(R.layout.native_game_player_info, this, true);
        ButterKnife.bind(this);
        // throttleFirst passes only the first tap in each 1000 ms window; taps at 0, 400 and 1200
        // ms handle the first and third.
        RxView.clicks(playerIcon).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // 如果有人，打开玩家资料面板
                if (userInfo != null) {
                    if (optionListener != null && userInfo != null) {
                        optionListener.onOpenPlayerPanel(userInfo.uid);
                    }
                } else {
                    // 无人的话，返回空位
                    if ((stage <= 1  || stage == 6) && onUpListener != null && position != null && position.positionId != null) {
                        onUpListener.onUp(position.positionId);
                    }
                }
            }
        });
    }
    /**
     * Switches to FIT_XY because setEmpty uses CENTER for placeholder images.
     */
    public void loadIcon(String url) {
        setScalType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtils.loadCircleIntoImageTarget(getContext(), url, new ImageViewTarget<Bitmap>(playerIcon) {
            @Override
            protected void setResource(Bitmap resource) {
                // The load is asynchronous, so the seat may have been vacated before the bitmap
                // arrives; the placeholder is shown instead of a stale avatar, and a null bitmap
                // leaves the current image untouched.
                if (userInfo == null) {
                    setEmpty();
                } else if (resource != null) {
                    playerIcon.setImageBitmap(resource);
                }
            }
        });
    }

    public void playSvga(String svgaUrl) {
        // A null or empty url returns at once, keeping any animation already playing.
        if (TextUtils.isEmpty(svgaUrl)) return;

        if(svgaPlayer == null) {
            svgaPlayer = new SVGAPlayerImageView(getContext());
        }

        // Clearing the container before adding keeps only one player in it, even when the reused
        // player is still attached from an earlier call.
        svgaPlayerImageViewLayout.removeAllViews();

        svgaPlayerImageViewLayout.addView(svgaPlayer);
        // One loop only, so onFinished fires after a single pass and detaches the player again.
        svgaPlayer.setLoops(1);
        svgaPlayer.setUrl(svgaUrl).start();
        svgaPlayer.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaPlayer.stopAnimation(true);
                svgaPlayerImageViewLayout.removeAllViews();
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }
        });



    }


    /**
     * Hides the score layout, resets the avatar scale, then chooses the total-score badge and the
     * avatar art from the occupant and gameType. For example, an empty seat with type "101" at
     * stage 3 gets paint_play_empty and paint_circle_no_user_bg, and its total score is hidden.
     */
    public void refreshIconStyle(int stage) {
        // 默认把得分布局隐藏
        scortLayout.setVisibility(View.INVISIBLE);
        setPlayerIconScale(1);
        if (userInfo != null) {
            if ("101".equals(gameType) && !FlavorUtils.isSpecialFlavor()) {
                nativeGameScore.setBackgroundResource(R.drawable.score_circle_orange_bg);
            }
            if (!TextUtils.equals(gameType, "102")) {
                nativeGameScore.setVisibility(View.VISIBLE);
            }
            // The current user's background takes precedence over the per-type backgrounds.
            if (UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid)) {
                // 自己
                setPlayerIconBackgroundResource(R.drawable.native_game_self_icon_bg);
            } else if ("100".equals(gameType)) {
                setPlayerIconBackgroundResource(R.drawable.native_game_player_icon_bg);
            } else if ("101".equals(gameType)) {
                setPlayerIconBackgroundResource(R.drawable.paint_circle_user_bg);
            }
        } else {
            nativeGameScore.setVisibility(View.GONE);
            // 处于准备阶段下，准备
            if ("101".equals(gameType)) {
                if (stage <=1 || stage == 6) {
                    setPlayerIconImageResource(R.drawable.paint_prepar_empty);
                } else {
                    setPlayerIconImageResource(R.drawable.paint_play_empty);
                }
            } else {
                setPlayerIconImageResource(R.drawable.player_emptry);
            }
            if ("100".equals(gameType)) {
                setPlayerIconBackgroundResource(R.drawable.native_game_player_icon_bg);
            } else if ("101".equals(gameType)) {
                setPlayerIconBackgroundResource(R.drawable.paint_circle_no_user_bg);
            } else if (TextUtils.equals(gameType, "102")) {
                setPlayerIconBackgroundResource(R.drawable.story_player_bg);
            }
        }
    }
    /**
     * Requires a non-null userInfo; state 1 shows both offline widgets, and any other value hides
     * both.
     */
    public void updateOffLine() {
        if (userInfo.state == 1) {
            offLine.setVisibility(View.VISIBLE);
            playerOffText.setVisibility(View.VISIBLE);
        } else {
            offLine.setVisibility(View.GONE);
            playerOffText.setVisibility(View.GONE);
        }
    }

    public ImageView getPlayerIcon() {
        return playerIcon;
    }

    /**
     * Starts only when idle, so repeated calls do not restart the ripple.
     */
    public void startRipple() {
        if (!rippleBackground.isRippling()) {
            rippleBackground.startRipple();
        }
    }

    /**
     * Requires userInfo to be set. The self check runs first so that background and padding are
     * settled before the avatar loads at the end.
     */
    public void bindUserInfo() {
        playerName.setVisibility(View.VISIBLE);
        if (UserInfoSPManager.getInstance().getUserId().equals(userInfo.uid)) {
            setSelf();
        } else {
            setNotSelf();
        }
        // An empty name leaves the previous text and shimmer colour in place.
        if (!TextUtils.isEmpty(userInfo.name)) {
            playerName.setText(userInfo.name);
            playerName.setShimmerColorInfo(userInfo.colorfulUsernameInfo);
        }
        // The head dress is attached around the avatar, and the returned view is kept so setEmpty
        // can clear it later.
        headDressView = HeaderDressManager.load(HeaderDressView.builder(getContext())
                .setTargetAt(playerIcon, -1),userInfo.headDressList);
        // Sex 1 gets the man icon; every other value gets the woman icon.
        if (userInfo.sex == 1) {
            setSexCompoundDrawables(getResources().getDrawable(R.drawable.man_small));
        } else {
            setSexCompoundDrawables(getResources().getDrawable(R.drawable.woman_small));
        }
        loadIcon(userInfo.avatarUrl);
    }

    /**
     * Does nothing unless both a fragment manager and an occupant are set; the user is passed in
     * the arguments under "user_info".
     */
    public void showProfileDialog() {
        if (fragmentManager != null && userInfo != null) {
            NativeGameUserProfileDialogFragment nativeGameUserProfileDialogFragment = new NativeGameUserProfileDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", userInfo);
            nativeGameUserProfileDialogFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(nativeGameUserProfileDialogFragment, "nativeGameUserProfileDialogFragment");
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
            // the host has saved its state, but the dialog may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void stopRipple() {
        if (rippleBackground.isRippling()) {
            rippleBackground.stopRipple();
        }
    }

    /**
     * Returning true consumes the long press so it is not handled further; an empty seat or
     * missing listener returns false and lets normal handling continue.
     */
    @OnLongClick(R.id.player_icon)
    public boolean onLongClick() {
        if (onUpListener != null && userInfo != null) {
            onUpListener.onLongClick(userInfo.name);
            return true;
        } else {
            return false;
        }
    }

    public void setDescPlayerImageResource(int resId) {
        // A resId of 0 hides the marker and clears its image.
        prepareImage.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        prepareImage.setImageResource(resId);
    }

    /**
     * Picks the placeholder from stage, isWatch and gameType. At stage 0, not watching, type "102"
     * gives player_emptry; at stage 0, watching, an unknown type leaves the image unchanged; at
     * stage 3, type "100" clears the image.
     */
    public void setEmpty() {
        setScalType(ImageView.ScaleType.CENTER);
        if (stage <= 1 || stage == 6) {
             if (!isWatch){
                if ("101".equals(gameType)) {
                    setPlayerIconImageResource(R.drawable.paint_prepar_empty);
                } else {
                    setPlayerIconImageResource(R.drawable.player_emptry);
                }
            } else {
                 if (TextUtils.equals("101", gameType)) {
                     setPlayerIconImageResource(R.drawable.paint_player_site_down);
                 } else if (TextUtils.equals("100", gameType)) {
                     setPlayerIconImageResource(R.drawable.player_site_down);
                 } else if (TextUtils.equals("102", gameType)) {
                     setPlayerIconImageResource(R.drawable.story_player_site_down);
                 }
             }
        } else {
            if ("101".equals(gameType)) {
                setPlayerIconImageResource(R.drawable.paint_play_empty);
            } else {
                setPlayerIconImageResource(0);
            }
        }
        // setNotSelf resets scale and background so no self highlight survives on an empty seat.
        setNotSelf();
        playerName.setVisibility(View.INVISIBLE);
        vipIcon.setVisibility(View.GONE);
        setOffLine(View.GONE);
        // headDressView exists only after bindUserInfo has run at least once.
        if (headDressView != null) {
            headDressView.setData(null);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setGameTypeId(String gameTypeId) {
        this.gameType = gameTypeId;
        // The score badge is one sixth of the adjusted width with a 37:19 aspect; a width of 1080
        // gives 180 by (int)(3420 / 37F) = 92.
        int width = (int) (AppRuntimeManager.getInstance().getAdjustedWidth() / 6F);
        int height = (int) (19 * width / 37F);
        if ("101".equals(gameTypeId)) {
            playerName.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            ViewUtils.setViewSize(scoreText, getContext(), width, height);
        }
    }

    /**
     * Shows a round's result and the running total. Text size is reset to 11 first so a shrink
     * from an earlier round does not carry over.
     */
    public void setGuessresult(NativeGameGuessResult guessResult, boolean isPaint) {
        scortLayout.setVisibility(View.VISIBLE);
        ViewUtils.dp2px(getContext(), 3);
        ViewUtils.dp2px(getContext(), 3);
        ViewUtils.dp2px(getContext(), 10);
        AnimationUtils.scaleIn(scoreText).start();
        setTotalScore(String.valueOf(guessResult.totalScore));
        scoreText.setTextSize(11);
        scoreText.setVisibility(View.VISIBLE);
        // Result 0 is the wrong-answer branch: it shows the guessed word with a cross, and words
        // longer than 3 characters, such as "apple", drop to 8sp.
        if (guessResult.result == 0) {
            scoreText.setBackgroundResource(R.drawable.paint_game_wrong_bg);
            wrongTag.setImageResource(R.drawable.paint_wrong_flag);
            ((RelativeLayout.LayoutParams)scoreText.getLayoutParams()).setMarginStart(ViewUtils.dp2px(getContext(), 5));
            setWrongTagVisibility(VISIBLE);
            if (guessResult.word != null && guessResult.word.length() > 3) {
                scoreText.setTextSize(8f);
            }
            scoreText.setText(guessResult.word);
            setScortTextCompoundDrawables(null, null, null, null);
            scoreText.setPaddingRelative(0,0,0,ViewUtils.dp2px(getContext(), 2));
        } else {
            setWrongTagVisibility(INVISIBLE);
            scoreText.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)scoreText.getLayoutParams()).setMarginStart(ViewUtils.dp2px(getContext(), 0));
            // setScoreText shrinks long text, so "+120" (4 characters) drops to 8sp while "+20"
            // stays at 11sp.
            setScoreText("+" + guessResult.score);
            // Paint rounds of types "101" and "102" take precedence over the isFirst check when
            // choosing the background.
            if (isPaint && (gameType.equals("101") || TextUtils.equals(gameType, "102"))) {
                setScortTextCompoundDrawables(getContext().getResources().getDrawable(R.drawable.score_7), null, null, null);
                scoreText.setBackgroundResource(R.drawable.paint_self_score_bg);
            } else if(guessResult.isFirst == 1) {
                setScortTextCompoundDrawables(getContext().getResources().getDrawable(R.drawable.score_7), null, null, null);
                scoreText.setBackgroundResource(R.drawable.paint_game_answer_first_bg);
            } else {
                scoreText.setBackgroundResource(R.drawable.paint_game_answer_second_bg);
                setScortTextCompoundDrawables(getContext().getResources().getDrawable(R.drawable.score_7), null, null, null);
            }
            scoreText.setPaddingRelative(ViewUtils.dp2px(getContext(), 10),0,ViewUtils.dp2px(getContext(), 8),ViewUtils.dp2px(getContext(), 2));
        }
    }

    /**
     * The image is set only when showing, so hiding keeps the previous drawable for the next time
     * it becomes visible.
     */
    public void setIsPrepare(boolean isPrepare) {
        WBLogger.d("===setIsPrepare==" + isPrepare);
        prepareImage.setVisibility(isPrepare ? View.VISIBLE : View.GONE);
        if (isPrepare) {
            prepareImage.setImageResource(R.drawable.native_paint_game_prepare);
        }
    }

    /**
     * Resets the avatar to the non-self look for the current gameType. Type "101" also gets 1.5dp
     * padding around the ring so the background shows.
     */
    public void setNotSelf() {
        setPlayerIconScale(1F);
        if ("101".equals(gameType) ) {
            int padding = ViewUtils.dp2px(getContext(), 1.5f);
            playerIcon.setPaddingRelative(padding, padding, padding, padding);
            if (userInfo != null) {
                setPlayerIconBackgroundResource(R.drawable.paint_circle_user_bg);
            }  else {
                setPlayerIconBackgroundResource(R.drawable.paint_circle_no_user_bg);
            }
        } else if ("100".equals(gameType)) {
            setPlayerIconBackgroundResource(R.drawable.native_game_player_icon_bg);
        } else if (TextUtils.equals(gameType, "102")) {
            setPlayerIconBackgroundResource(R.drawable.story_player_bg);
        }
        // Outside the grouped stages the score layout keeps its current visibility, so results
        // stay on screen during play.
        if (stage <= 1 || stage == 6) {
            scortLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setOffLine(int visibility) {
        WBLogger.d("====setOffLine==");
        // The offline icon and its label always share one visibility.
        offLine.setVisibility(visibility);
        playerOffText.setVisibility(visibility);
    }

    public void setOnUpListener(NativeGameWatchUsersView.OnUpListener mOnUpListener) {
        this.onUpListener = mOnUpListener;
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setPlayUserInfo(UserInfo userInfo) {
        // Stored before branching because updateOffLine, bindUserInfo and setEmpty all read the
        // field.
        this.userInfo = userInfo;
        if (userInfo != null) {
            updateOffLine();
            bindUserInfo();
        } else {
            setEmpty();
        }
    }

    public void setPlayerIconBackgroundResource(int resId) {
        playerIcon.setBackgroundResource(resId);
    }

    public void setPlayerIconImageResource(int resId) {
        WBLogger.d("====setPlayerIconImageResource==");
        playerIcon.setImageResource(resId);
    }

    public void setPlayerIconScale(float scale) {
        playerIcon.setScaleX(scale);
        playerIcon.setScaleY(scale);
    }

    /**
     * The position must be non-null. isWatch and stage are assigned before setPlayUserInfo because
     * setEmpty and setNotSelf read them.
     */
    public void setPosition(NativeGameRoomInfo.NativeGamePostion nativeGamePostion, boolean isWatch, int stage) {
        this.isWatch = isWatch;
        this.stage = stage;
        this.position = nativeGamePostion;
        setPlayUserInfo(nativeGamePostion.userInfo);
        // In other stages the ready marker keeps whatever was last set.
        if (stage <= 1 || stage == 6) {
            setIsPrepare(nativeGamePostion.prepared);
        }
    }

    public void setScalType(ImageView.ScaleType scalType) {
        playerIcon.setScaleType(scalType);
    }

    public void setScoreText(String score) {
        // Only shrinks to 8sp for text longer than 3 characters and never enlarges; setGuessresult
        // supplies the 11sp baseline.
        if (!TextUtils.isEmpty(score) && score.length() > 3) {
            scoreText.setTextSize(8f);
        }
        scoreText.setText(score);
    }

    public void setScortTextCompoundDrawables(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        scoreText.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    /**
     * Only type "100" resets the avatar scale here. Type "101" gets the same 1.5dp padding that
     * setNotSelf applies.
     */
    public void setSelf() {
        if ("101".equals(gameType)) {
            int padding = ViewUtils.dp2px(getContext(), 1.5f);
            playerIcon.setPaddingRelative(padding, padding, padding, padding);
            setPlayerIconBackgroundResource(R.drawable.native_paint_self_icon_bg);
        } else if ("100".equals(gameType) ) {
            setPlayerIconScale(1F);
            setPlayerIconBackgroundResource(R.drawable.native_game_self_icon_bg);
        } else if (TextUtils.equals("102", gameType)) {
            setPlayerIconBackgroundResource(R.drawable.native_game_self_icon_bg);
        }
    }

    public void setSexCompoundDrawables(Drawable start) {
        playerName.setCompoundDrawablesRelativeWithIntrinsicBounds(start, null,null,null);
    }

    public void setTotalScore(String totalScore) {
        // Setting the text also makes the badge visible, so setGuessresult shows the total even
        // when refreshIconStyle hid it.
        nativeGameScore.setText(totalScore);
        nativeGameScore.setVisibility(VISIBLE);
    }

    public void setTotalScoreVisibility(int visibility) {
        nativeGameScore.setVisibility(visibility);
    }

    public void setWrongTagVisibility(int visibility) {
        wrongTag.setVisibility(visibility);
    }
}
