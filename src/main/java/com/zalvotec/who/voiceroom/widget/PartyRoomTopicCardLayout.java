/*
 * Inflates a topic card and fills it from a TopicCardBean.TopicInfo. bindData applies one of two
 * styles chosen by isParty and decides whether the viewer may add cards. It then shows the liked
 * or unliked state, picks the card text, and attaches the add, author, like and show-answer click
 * handlers. playLikeAnimation changes the bound topicInfo in place and animates the like label, so
 * bindData must run before it. setParty only stores a flag, so it must be called before bindData
 * for the style to change.
 */
package com.zalvotec.who.voiceroom.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.util.MathUtil;

/**
 * A FrameLayout that hosts the inflated card; its view fields are filled by ButterKnife.bind in
 * initView through PartyRoomTopicCardLayout_ViewBinding.
 */
public class PartyRoomTopicCardLayout extends FrameLayout {
    @BindView(5919)
    TextView topicAuthorTv;
    @BindView(5922)
    TextView topicContentTv;
    @BindView(4302)
    TextView addTv;
    @BindView(5055)
    TextView likeTv;
    @BindView(5725)
    TextView showAnswerTv;
    @BindView(5926)
    TextView topicProgressTv;
    @BindView(5274)
    TextView otherTopicProgressTv;
    @BindView(5927)
    TextView topicTitleTv;
    @BindView(4995)
    RelativeLayout relativeLayout;
    /**
     * Defaults to the party style, which keeps the layout's own colors and sets the content height
     * to 73dp. False switches bindData to the alternate background, colors, zero margins and a
     * 55dp content height.
     */
    private boolean isParty = true;
    /**
     * The card most recently passed to bindData; null until then, and playLikeAnimation
     * dereferences it without a check.
     */
    TopicCardBean.TopicInfo topicInfo;
    public PartyRoomTopicCardLayout(@NonNull Context context) {
        this(context,null);
    }

    public PartyRoomTopicCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PartyRoomTopicCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){
        // attachToRoot is true, so the inflated views become children of this layout; this must
        // come before ButterKnife.bind, which looks the views up among this view's descendants.
        LayoutInflater.from(getContext()).inflate(R.layout.party_topic_card_item_layout,this, true);
        ButterKnife.bind(this);
        // Lets long topic text scroll inside the fixed content height that bindData sets.
        topicContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());



    }


    /**
     * Updates the card locally before any server reply: for example, likeCount 9 becomes 10,
     * like_click_icon is shown during a 300 ms overshoot scale, and the label then reads
     * formatChineseCount(10) plus the suffix string.
     */
    public void playLikeAnimation(){
        topicInfo.isLiked=1;
        topicInfo.likeCount++;
        Drawable drawable= getContext().getResources().getDrawable(R.drawable.like_click_icon);
        // setCompoundDrawablesRelative uses the drawable's current bounds, so they are set to its
        // minimum size first or it would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        likeTv.setCompoundDrawablesRelative(drawable,null, null, null);
        AnimationUtils.scaleOvershoot(likeTv, 300, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends in the same look as the liked branch of bindData (no icon, count text), so
                // a later rebind does not visibly change the label.
                likeTv.setCompoundDrawablesRelative(null,null, null, null);
                likeTv.setText(MathUtil.formatChineseCount(topicInfo.likeCount) + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1978));

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

    }
    /**
     * A null card is ignored and leaves the previous content and listeners in place; each non-null
     * bind replaces all four click listeners.
     */
    public void bindData(TopicCardBean.TopicInfo topicInfo){
        if(topicInfo==null){
            return;
        }
        this.topicInfo=topicInfo;
        boolean isOwner=false;
        // isOwner is true only when the card allows adding (canAdd 1) and the viewer is the owner,
        // an admin allowed to add, or broadcasting while adding on mic is allowed.
        if(topicInfo.canAdd==1&&(AudioManagerPermissionUtil.getInstance().isOwner()||AudioManagerPermissionUtil.getInstance().canAddTopicCardAsAdmin()||(AudioManagerPermissionUtil.getInstance().isAddTopicCardOnMicAllowed()&& AudioRoomManager.getInstance().isBroadcasting()))){
            isOwner=true;
        }
        // Only this branch changes the background, margins and colors; the party branch resets
        // just the height, so these settings stay on later binds of the same view.
        if(!isParty){
            relativeLayout.setBackgroundResource(R.drawable.topic_card_bg);
            // The cast requires relativeLayout's parent to be a RelativeLayout, otherwise it
            // throws ClassCastException.
            ViewUtils.setMargins((RelativeLayout.LayoutParams) relativeLayout.getLayoutParams(), 0, 0, 0, 0);
            ((RelativeLayout.LayoutParams) topicContentTv.getLayoutParams()).height=ViewUtils.dp2px(getContext(),55);
            topicContentTv.setTextColor(getResources().getColor(R.color.color_FFDFE5FF));
            // The plain setTextSize overload takes scaled pixels, so this is 12sp.
            topicContentTv.setTextSize(12);
            topicTitleTv.setTextColor(getResources().getColor(R.color.color_FF8883FF));
            topicAuthorTv.setTextColor(getContext().getResources().getColor(R.color.color_FF9692FE));
            likeTv.setTextColor(getContext().getResources().getColor(R.color.color_FF9692FE));
            topicProgressTv.setTextColor(getContext().getResources().getColor(R.color.color_FF9692FE));
            otherTopicProgressTv.setTextColor(getContext().getResources().getColor(R.color.color_FF9692FE));
            addTv.setTextColor(getContext().getResources().getColor(R.color.color_FF9692FE));
            topicTitleTv.setTextColor(getContext().getResources().getColor(R.color.color_FF8883FF));

        }else {
            ((RelativeLayout.LayoutParams) topicContentTv.getLayoutParams()).height=ViewUtils.dp2px(getContext(),73);

        }
        // Liked cards show the count with no icon; unliked cards show only like_icon with empty
        // text, so the count is hidden until the user likes the card.
        if(topicInfo.isLiked==1){
            likeTv.setCompoundDrawablesRelative(null,null, null, null);
            likeTv.setText(MathUtil.formatChineseCount(topicInfo.likeCount) + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1978));
        }else {
            likeTv.setText("");
            Drawable drawable= getContext().getResources().getDrawable(R.drawable.like_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            likeTv.setCompoundDrawablesRelative(drawable,null, null, null);
        }

            // Card type 2 shows the question instead of the content, with the answer appended once
            // answerReport is 1: question "Q" and answer "A" give "Q —— A". If qa is null, the
            // plain content is used and showAnswerTv keeps its visibility from the previous bind.
            if(topicInfo.cardType==2){
                String topicContent = topicInfo.topicCardContent;
                if(topicInfo.qa!=null){
                    topicContent  = topicInfo.qa.question;
                    /*
                       answerReport 为1时表示已公布
                       显示公布答案
                    */
                    if (topicInfo.qa.answerReport == 1) {
                        topicContent = topicInfo.qa.question + " —— " + topicInfo.qa.answer;


                    }
                    /*
                      答案未公布且当前用户为房主时显示公布答案按钮
                     */
                     showAnswerTv.setVisibility((topicInfo.qa.answerReport != 1 && AudioRoomManager.getInstance().isRoomOwner(AppInfoSPManager.getInstance().getUserId())) ? VISIBLE : GONE);
                }
                topicContentTv.setText(topicContent);

        }else {
            // Every other card type hides the show-answer button.
            showAnswerTv.setVisibility(GONE);
            topicContentTv.setText(topicInfo.topicCardContent);

        }
        topicTitleTv.setText(topicInfo.topicCardTitle);
        // The author label is the contributor's name followed by a string resource, or empty when
        // there is no contributor.
        topicAuthorTv.setText(topicInfo.contributorInfo != null ? topicInfo.contributorInfo.name+ WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1986) : "");
        // Both progress views read nowPage/totalPage, for example "3/10". Viewers who may add see
        // it in topicProgressTv next to the add button; everyone else sees otherTopicProgressTv.
        // INVISIBLE keeps the hidden views' space in the layout.
        otherTopicProgressTv.setVisibility(isOwner?GONE:VISIBLE);
        otherTopicProgressTv.setText(topicInfo.nowPage+"/"+topicInfo.totalPage);
        topicProgressTv.setText(topicInfo.nowPage+"/"+topicInfo.totalPage);
        addTv.setVisibility(isOwner?VISIBLE:View.INVISIBLE);
        topicProgressTv.setVisibility(isOwner?VISIBLE:View.INVISIBLE);
        // The listeners capture the topicInfo parameter, which at bind time is the same object as
        // the field.
        addTv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Navigation and the "add" analytics event happen only when a jump URL is present;
                // the click is tracked in every case.
                if(Validator.isNotEmpty(topicInfo.addButtonJumpUrl)){
                    WBRouter.navigate(getContext(),topicInfo.addButtonJumpUrl);
                    SensorsAnalyticsUitl.clickWithSourceAndEventType(getContext(), "add", "voice_room", "topic_card", "click");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topicAuthorTv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                    if(topicInfo.contributorInfo!=null&&topicInfo.contributorInfo.uid!=null){
                        // Unlike the like and show-answer handlers, this casts the context without
                        // an instanceof check, so the view must be hosted directly by an
                        // AudioRoomActivity.
                        IntentManager.openUserDetailWithOptions((AudioRoomActivity) getContext(), topicInfo.contributorInfo.uid, String.valueOf(GameType.LIVE_ROOM.getValue()), true,1, false,false,false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        likeTv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An already-liked card sends no request; only the click is tracked.
                if(topicInfo.isLiked==1){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only sends the like request. The local count and icon are left alone here and
                // change through playLikeAnimation or a rebind.
                if(getContext() instanceof AudioRoomActivity){
                    ((AudioRoomActivity)getContext()).likeTopicCard(topicInfo.cardId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);


            }
        });
        showAnswerTv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Asks the hosting activity to use this card by id; nothing happens when the
                // context is not an AudioRoomActivity.
                if(getContext() instanceof AudioRoomActivity){
                    ((AudioRoomActivity)getContext()).useCard(topicInfo.cardId);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });



    }

    /**
     * Only stores the flag; it takes effect on the next bindData call.
     */
    public void setParty(boolean party) {
        isParty = party;
    }
}
