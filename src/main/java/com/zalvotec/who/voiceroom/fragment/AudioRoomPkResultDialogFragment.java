/*
 * Shows the result of a finished PK for a voice room. It reads a balance bean and the room owner's
 * uid from the fragment arguments, splits the per-uid result map into the owner's side ("mine")
 * and the opposing side, and fills in avatars, names, scores, rank and a score-ratio bar.
 * onViewCreated sizes the card first and then calls initData, which binds the data and starts a
 * TimeHandle countdown that closes the dialog when it runs out. The handler holds the fragment
 * weakly, and onDestroy clears its queue. The cancel and continue buttons show only when the
 * current user is the room owner, and tapping either avatar opens that user's details.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.PkSyBalanceBean;
import com.zalvotec.who.voiceroom.util.IntentManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * pk 结果页
 */
public class AudioRoomPkResultDialogFragment extends FullSceneBaseDialogFragment {

    /**
     * Compared against minePkInfo.pkResult in showResultStyle to choose the title image, crowns
     * and avatar frames; any other value leaves those views as the layout defines them.
     */
    public static final int PK_RESULT_WIN = 1;  //胜利
    public static final int PK_RESULT_LOSE = -1; //失败
    public static final int PK_RESULT_DRAW = 0; //平手

    /**
     * Argument keys read in initData: a parcelable PkSyBalanceBean and the owner uid string.
     */
    public static final String ARG_PK_RESULT = "ROOM_PK_RESULT";
    public static final String ARG_ROOM_OWNER = "ROOM_OWNER";

    @BindView(R2.id.pk_result_layout)
    RelativeLayout pkResultLayout;


    @BindView(R2.id.title_iv)
    ImageView titleIv;  //标题文字

    @BindView(R2.id.mine_crown_icon_iv)
    ImageView mineCrownIconIv; // 我方胜利皇冠

    @BindView(R2.id.mine_user_icon_iv)
    ImageView mineUserIconIv;

    @BindView(R2.id.mine_user_name_tv)
    TextView mineUserNameTv;

    @BindView(R2.id.other_crown_icon_iv)
    ImageView otherCrownIconIv; // 对方胜利皇冠

    @BindView(R2.id.other_user_icon_iv)
    ImageView otherUserIconIv;

    @BindView(R2.id.other_user_name_tv)
    TextView otherUserNameTv;

    @BindView(R2.id.score_progress_layout)
    ProgressBar scoreProgressBar;


    @BindView(R2.id.mine_score_tv)
    TextView mineScoreTv; // 我方分数

    @BindView(R2.id.other_score_tv)
    TextView otherScoreTv; // 对方分数


    @BindView(R2.id.score_tv)
    TextView pkScoreTv; // 前后pk积分对比


    @BindView(R2.id.rank_tv)
    TextView rankTv; // 前后排名对比

    @BindView(R2.id.cancel_tv)
    TextView cancelTv;

    @BindView(R2.id.goon_tv)
    TextView goonTv;

    @BindView(R2.id.time_tv)
    TextView timeTv;   //倒计时

    /**
     * minePkInfo is the entry keyed by ownerUid and otherPkInfo an entry under any other key; both
     * stay null until bindPkResult finds them.
     */
    PkSyBalanceBean pkBalanceBean;
    PkSyBalanceBean.PkBalanceInfo minePkInfo = null;
    PkSyBalanceBean.PkBalanceInfo otherPkInfo = null;
    String ownerUid;
    private int screenWidth;

    /**
     * Created in initData and set back to null in onDestroy.
     */
    private TimeHandle timeHandler;

    /**
     * Runs the once-a-second countdown on the looper of the thread that builds it. For example,
     * the first message at 0 s raises elapsedSeconds to 1 and shows 29; at 29 s the count reaches
     * 30 and the dialog is dismissed, so the text counts from 29 down to 1.
     */
    public static class TimeHandle extends Handler{
        public static final int MSG_COUNTDOWN = 1;
        public static final int TOTAL_SECONDS = 30;
        WeakReference<AudioRoomPkResultDialogFragment> fragmentRef;

        /**
         * Counts handled ticks and is never reset, so sending MSG_COUNTDOWN again to the same
         * handler continues from where it stopped.
         */
        int elapsedSeconds = 0;
        public TimeHandle(AudioRoomPkResultDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioRoomPkResultDialogFragment fragment = fragmentRef.get();
            // Once the fragment has been collected, a tick returns here and sends no further
            // message, which ends the chain.
            if (fragment == null) return;

            if(msg.what == TimeHandle.MSG_COUNTDOWN){
                elapsedSeconds += 1;
                if(elapsedSeconds < TOTAL_SECONDS){
                    fragment.updateCountdown(TOTAL_SECONDS - elapsedSeconds);
                    sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                }else{
                    // dismissAllowingStateLoss still dismisses after the state has been saved,
                    // where a plain dismiss would throw.
                    fragment.dismissAllowingStateLoss();
                }
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.audio_pk_result_dialog_layout;
    }

    /**
     * Writes to bound views, so it must run after binding. If the arguments or the bean's result
     * are missing, the views keep their layout defaults, but the countdown still starts and the
     * dialog still closes itself.
     */
    public void initData() {
       Bundle args = getArguments();
       if(args != null){
           pkBalanceBean = args.getParcelable(ARG_PK_RESULT);
           ownerUid = args.getString(ARG_ROOM_OWNER);


           if(pkBalanceBean != null && pkBalanceBean.result != null){
               bindPkResult(pkBalanceBean.result);
           }
       }

        cancelTv.setVisibility(isOwner() ? View.VISIBLE:View.GONE);
        goonTv.setVisibility(isOwner() ? View.VISIBLE:View.GONE);


        timeHandler = new TimeHandle(this);
        // Sent without delay, so 29 appears at once rather than one second later.
        timeHandler.sendEmptyMessage(TimeHandle.MSG_COUNTDOWN);
    }



    /**
     * Sets the card and the title image to four fifths of the screen width, with height wrapping
     * content; for example, a 1080 px screen gives (1080*4)/5.0 = 864 px.
     */
    public void adjustLayoutWidth() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        int layoutWidth = (int) ((screenWidth * 4) / 5.0f);

       ViewUtils.setViewSize(pkResultLayout,getActivity(),layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

       ViewUtils.setViewSize(titleIv,getActivity(),layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * True only when an owner uid was passed and UserInfoSPManager reports it as the current user.
     */
    public boolean isOwner(){
        return ownerUid != null && UserInfoSPManager.getInstance().isCurrentUser(ownerUid);
    }


    /**
     * Puts the drawable on the text's end side, sized to its minimum width and height because a
     * compound drawable without bounds is not drawn. The nulls clear the start, top and bottom
     * drawables.
     */
    public void setRightDrawable(TextView textView,int drabableId){
        Drawable d = getResources().getDrawable(drabableId);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        textView.setCompoundDrawablesRelative(null,null,d,null);
    }


    /**
     * The owner's entry becomes the "mine" side even when the viewer is not the owner. Each chosen
     * info gets its uid field from its map key, which the avatar clicks rely on. Nothing is filled
     * unless both sides are found; for example, a map holding only the owner's key shows nothing.
     */
    public void bindPkResult(HashMap<String, PkSyBalanceBean.PkBalanceInfo> result){
        if(result == null) return;

        // Without an owner uid neither side can be chosen, so both stay null.
        if(ownerUid != null){
            if(result.containsKey(ownerUid)){
                minePkInfo = result.get(ownerUid);
                minePkInfo.uid = ownerUid;
            }

            // Every key other than the owner's overwrites otherPkInfo, so with three or more
            // entries the last one in HashMap iteration order is kept.
            for(Map.Entry<String ,PkSyBalanceBean.PkBalanceInfo> entry : result.entrySet()){
                if(!TextUtils.equals(ownerUid,entry.getKey())){
                    otherPkInfo = entry.getValue();
                    otherPkInfo.uid = entry.getKey();
                }
            }
        }

        if(minePkInfo != null && otherPkInfo != null){
            fillPkInfo(minePkInfo,otherPkInfo);
        }
    }




    /**
     * Progress is the owner's share of the combined score, clamped to 10..90. For example, 30 vs
     * 70 gives 30, 5 vs 95 gives 5 and is raised to 10, and a total of zero or less gives 50. It
     * reads minePkInfo, which is non-null only when reached through bindPkResult.
     */
    public void showResultStyle(int myScore,int otherScore){
        int percent;
        int myTotalScore = myScore + otherScore;
        if(myTotalScore > 0){
            float percentFloat = (myScore / (float)(myTotalScore)) * 100;
            percent = (int) percentFloat;
            if(percent < 10){
                percent = 10;
            }
            if(percent > 90){
                percent = 90;
            }
        }else{
            percent = 50;
        }


        scoreProgressBar.setProgress(percent);


        // The winner's avatar gets the pk_user_bg frame with 2 dp padding and the other avatar
        // pk_user_icon_bg with 0.5 dp; a draw gives both the smaller style.
        int smallSpacing = ViewUtils.dp2px(getActivity(), .5f);
        int bigSpacing = ViewUtils.dp2px(getActivity(), 2f);
        if(minePkInfo.pkResult == PK_RESULT_WIN){
            titleIv.setImageResource(R.drawable.pk_vctor_icon);
            mineCrownIconIv.setVisibility(View.VISIBLE);
            otherCrownIconIv.setVisibility(View.INVISIBLE);

            otherUserIconIv.setBackground(getResources().getDrawable(R.drawable.pk_user_icon_bg));
            mineUserIconIv.setBackground(getResources().getDrawable(R.drawable.pk_user_bg));
            otherUserIconIv.setPaddingRelative(smallSpacing,smallSpacing,smallSpacing,smallSpacing);
            mineUserIconIv.setPaddingRelative(bigSpacing,bigSpacing,bigSpacing,bigSpacing);
        }else if(minePkInfo.pkResult == PK_RESULT_DRAW){
            titleIv.setImageResource(R.drawable.equite_pk_icon);
            mineCrownIconIv.setVisibility(View.INVISIBLE);
            otherCrownIconIv.setVisibility(View.INVISIBLE);

            mineUserIconIv.setBackground(getResources().getDrawable(R.drawable.pk_user_icon_bg));
            otherUserIconIv.setBackground(getResources().getDrawable(R.drawable.pk_user_icon_bg));
            mineUserIconIv.setPaddingRelative(smallSpacing,smallSpacing,smallSpacing,smallSpacing);
            otherUserIconIv.setPaddingRelative(smallSpacing,smallSpacing,smallSpacing,smallSpacing);
        }else if(minePkInfo.pkResult == PK_RESULT_LOSE){
            titleIv.setImageResource(R.drawable.failed_pk_icon);
            mineCrownIconIv.setVisibility(View.INVISIBLE);
            otherCrownIconIv.setVisibility(View.VISIBLE);

            mineUserIconIv.setBackground(getResources().getDrawable(R.drawable.pk_user_icon_bg));
            mineUserIconIv.setPaddingRelative(smallSpacing,smallSpacing,smallSpacing,smallSpacing);

            otherUserIconIv.setBackground(getResources().getDrawable(R.drawable.pk_user_bg));
            otherUserIconIv.setPaddingRelative(bigSpacing,bigSpacing,bigSpacing,bigSpacing);
        }
    }

    /**
     * Formats the remaining seconds into the audio_pk_end_close_time string.
     */
    public void updateCountdown(int remainSeconds){
        timeTv.setText(getResources().getString(R.string.audio_pk_end_close_time,remainSeconds));
    }


    public void fillPkInfo(PkSyBalanceBean.PkBalanceInfo minePkBalanceInfo,PkSyBalanceBean.PkBalanceInfo otherPkBalanceInfo){

        //我方数据
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(),minePkBalanceInfo.avatarUrl,mineUserIconIv);
        mineUserNameTv.setText(minePkBalanceInfo.name);
        // A sex of 1 picks the male icon; any other value picks the female one.
        setRightDrawable(mineUserNameTv,minePkBalanceInfo.sex == 1 ? R.drawable.voce_man : R.drawable.voice_woman);
        mineScoreTv.setText(String.valueOf(minePkBalanceInfo.score));
        // The score change and the ranking are shown for the owner's side only.
        pkScoreTv.setText(getResources().getString(R.string.room_pk_score_change,minePkBalanceInfo.integralChange));
        rankTv.setText(getResources().getString(R.string.room_pk_rank_change,minePkBalanceInfo.ranking));
        // A positive rankingChange adds the up arrow and a negative one the down arrow; zero
        // leaves rankTv's drawables untouched.
        if(minePkBalanceInfo.rankingChange != 0){
            int imgId = minePkBalanceInfo.rankingChange > 0 ? R.drawable.pk_rank_up_icon:R.drawable.pk_rank_down;
            setRightDrawable(rankTv,imgId);
        }


        //对方数据
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(),otherPkBalanceInfo.avatarUrl,otherUserIconIv);
        otherUserNameTv.setText(otherPkBalanceInfo.name);
        setRightDrawable(otherUserNameTv,otherPkBalanceInfo.sex == 1 ? R.drawable.voce_man : R.drawable.voice_woman);
        otherScoreTv.setText(String.valueOf(otherPkBalanceInfo.score));
        // Runs last, so the bar and the result styling use the same scores just written to the
        // text views.
        showResultStyle(minePkBalanceInfo.score,otherPkBalanceInfo.score);
    }

    /**
     * Reached from the four views wired in the view binding. The tracking call at the end runs
     * after every branch, including those that dismiss.
     */
    @OnClick({R2.id.cancel_tv, R2.id.goon_tv,R2.id.other_user_icon_iv,R2.id.mine_user_icon_iv})
    @SensorsDataInstrumented
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.cancel_tv) {
            dismissAllowingStateLoss();

        } else if (i == R.id.goon_tv) {
            // With no registration URL, continue just closes the dialog.
            if(minePkInfo != null && minePkInfo.registrationUrl != null){
                WBRouter.navigate(getActivity(),minePkInfo.registrationUrl);
            }
            dismissAllowingStateLoss();

        } else if (i == R.id.mine_user_icon_iv) {
            if(minePkInfo != null){
                // The uid is the map key that bindPkResult copied into the info.
                IntentManager.openUserDetailWithOptions(getActivity(), minePkInfo.uid,String.valueOf(GameType.LIVE_ROOM.getValue()),true,1,false,false,false);
            }

        } else if (i == R.id.other_user_icon_iv) {
            if(otherPkInfo != null){
                IntentManager.openUserDetailWithOptions(getActivity(), otherPkInfo.uid,String.valueOf(GameType.LIVE_ROOM.getValue()),true,1,false,false,false);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so the countdown stops even if it has not reached zero.
        if(timeHandler != null){
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The width is set before initData fills the views and starts the countdown.
        adjustLayoutWidth();
        initData();
    }

}
