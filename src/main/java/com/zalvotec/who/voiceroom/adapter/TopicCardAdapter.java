/*
 * Binds the topic cards of a voice room, one card per PartyTopicInfo, and routes the card's
 * buttons to the hosting AudioRoomActivity or to a context that implements
 * VoiceRoomOperationListener. Which controls appear is decided at bind time from the canAdd and
 * party fields and from permission checks on the AudioManagerPermissionUtil and AudioRoomManager
 * singletons. Question cards show their question, plus the answer once it is reported, while other
 * cards show plain content. Each card also shows its 1-based position over the card count.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.util.MathUtil;

public class TopicCardAdapter extends BaseAdapter<TopicCardBean.PartyTopicInfo> {

    /**
     * A value of 1 allows adding and managing cards when the user also holds a qualifying role;
     * any other value disables both.
     */
    private int canAdd = 0;

    /**
     * True by default. False switches convert to compact styling: no background, zero margins, a
     * 55dp content area and alternative colors.
     */
    private boolean party = true;

    /**
     * The target of the add button. A null or empty value makes that button do nothing.
     */
    private String addButtonJumpUrl;

    public TopicCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final TopicCardBean.PartyTopicInfo topic, int position) {

        boolean canManage = false;

        // canManage needs canAdd to be 1 and the user to be the owner, an admin allowed to add
        // cards, or a manager while isTopicCarOpen returns true. It decides which of the two
        // progress labels is shown.
        if (canAdd == 1 && (AudioManagerPermissionUtil.getInstance().isOwner() ||
                AudioManagerPermissionUtil.getInstance().canAddTopicCardAsAdmin() ||
                (AudioManagerPermissionUtil.getInstance().isManager() && AudioRoomManager.getInstance().isTopicCarOpen()))) {
           canManage = true;
        }

        TextView topicContentTextView = (TextView) holder.findView(R.id.topic_content_tv);
        // Lets long content scroll inside the fixed height set below instead of growing the card.
        topicContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        RelativeLayout layoutContent = (RelativeLayout) holder.findView(R.id.layout_content);
        if (!party) {
            // Only this non-party branch changes background, margins, text size and colors; the
            // party branch sets just the 73dp height.
            layoutContent.setBackgroundResource(0);
            ViewUtils.setMargins((RelativeLayout.LayoutParams) layoutContent.getLayoutParams(), 0, 0, 0, 0);
            ((RelativeLayout.LayoutParams) topicContentTextView.getLayoutParams()).height = ViewUtils.dp2px(getContext(), 55);
            holder.setTextColor(R.id.topic_content_tv, getContext().getResources().getColor(R.color.color_FFDFE5FF));
            ((TextView)holder.findView(R.id.topic_content_tv)).setTextSize(12);
            holder.setTextColor(R.id.topic_author_tv, getContext().getResources().getColor(R.color.color_FF9692FE))
                    .setTextColor(R.id.like_tv, getContext().getResources().getColor(R.color.color_FF9692FE))
                    .setTextColor(R.id.topic_progress_tv, getContext().getResources().getColor(R.color.color_FF9692FE))
                    .setTextColor(R.id.other_topic_progress_tv, getContext().getResources().getColor(R.color.color_FF9692FE))
                    .setTextColor(R.id.add_tv, getContext().getResources().getColor(R.color.color_FF9692FE))
                    .setBackgroundRes(R.id.add_tv, R.drawable.audio_room_add_topic_bg)
                    .setTextColor(R.id.topic_title_tv, getContext().getResources().getColor(R.color.color_FF8883FF));
        } else {
            ((RelativeLayout.LayoutParams) topicContentTextView.getLayoutParams()).height = ViewUtils.dp2px(getContext(), 73);
        }

        // A liked card drops the like icon and shows the count text set below. An unliked card
        // shows the icon with empty text.
        if (topic.isLiked == 1) {
            holder.clearCompoundDrawables(R.id.like_tv);
        } else {
            holder.setLeftDrawable(R.id.like_tv, R.drawable.like_icon);
        }
        String content = topic.topicCardContent;
        // cardType 2 is handled as a question card. If its qa is null, the plain topicCardContent
        // is shown and show_answer_tv is not touched on this bind.
        if (topic.cardType == 2) {

            if (topic.qa != null) {

                content = topic.qa.question;
                if (topic.qa.answerReport == 1) {
                    content +=" —— " + topic.qa.answer;
                }

                // The show-answer button is hidden once the answer is reported. Otherwise it is
                // shown only when the stored user id belongs to the room owner.
                holder.setVisible(R.id.show_answer_tv, topic.qa.answerReport == 1 ?false :AudioRoomManager.getInstance().isRoomOwner(AppInfoSPManager.getInstance().getUserId()));
            }

            holder.setText(R.id.topic_content_tv, content);
        }else{
            holder.setText(R.id.topic_content_tv, content)
                    .setVisible(R.id.show_answer_tv,false);
        }
        // With a null contributor the author label is empty. Otherwise it is the contributor's
        // name followed by the m_biz_voiceroom_str_auto_1986 string.
        holder.setText(R.id.topic_title_tv, topic.topicCardTitle)
                .setText(R.id.topic_author_tv, topic.contributorInfo == null ? "" : topic.contributorInfo.name +
                        WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1986))
                .setText(R.id.topic_progress_tv, String.valueOf(position + 1 + "/" + getItemCount()))
                .setText(R.id.other_topic_progress_tv, String.valueOf(position + 1 + "/" + getItemCount()))
                .setVisible(R.id.other_topic_progress_tv, !canManage)
                .setVisible(R.id.topic_progress_tv, canManage)
                .setInvisible(R.id.add_tv,  canAdd == 1 && (AudioManagerPermissionUtil.getInstance().isOwner() || AudioManagerPermissionUtil.getInstance().canAddTopicCardAsAdmin() ||
                        (AudioManagerPermissionUtil.getInstance().isManager() && AudioRoomManager.getInstance().isTopicCarOpen())))
                .setVisible(R.id.close_iv, party && (AudioManagerPermissionUtil.getInstance().isOwner() || AudioManagerPermissionUtil.getInstance().canCloseTopicCardAsAdmin()))
                .setText(R.id.like_tv, topic.isLiked == 1 ? MathUtil.formatChineseCount(topic.likeCount)
                        + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1978) : "")
                .setOnClickListener(R.id.add_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Validator.isNotEmpty(addButtonJumpUrl)) {
                            WBRouter.navigate(getContext(), addButtonJumpUrl);
                            SensorsAnalyticsUitl.clickWithSourceAndEventType(getContext(),"add","voice_room","topic_card","click");
                        }
                    }
                })
                .setOnClickListener(R.id.like_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A like is sent only for a card that is not yet liked, and only when the
                        // context is an AudioRoomActivity; otherwise the tap is ignored.
                        if (topic.isLiked !=1) {

                            if (getContext() instanceof AudioRoomActivity) {

                                ((AudioRoomActivity)getContext()).likeTopicCard(topic.cardId);
                            }
                        }
                    }
                })
                .setOnClickListener(R.id.close_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closing is forwarded only when the context itself implements
                        // VoiceRoomOperationListener.
                        if (getContext() instanceof VoiceRoomOperationListener) {

                            ((VoiceRoomOperationListener)getContext()).onTopicCardRemoved(topic.cardId);
                        }
                    }
                })
                .setOnClickListener(R.id.show_answer_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof AudioRoomActivity) {

                            ((AudioRoomActivity)getContext()).useCard(topic.cardId);
                        }
                    }
                })
                .setOnClickListener(R.id.topic_author_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (topic.contributorInfo != null && topic.contributorInfo.uid != null) {
                            // This cast requires the context to be an AudioRoomActivity whenever
                            // the contributor has a uid.
                            IntentManager.openUserDetailWithOptions((AudioRoomActivity) getContext(), topic.contributorInfo.uid,
                                    String.valueOf(GameType.LIVE_ROOM.getValue()), true, 1,
                                    false, false, false);
                        }
                    }
                });

    }

    @Override
    protected int getItemLayoutId(int position, TopicCardBean.PartyTopicInfo data) {
        return R.layout.party_topic_card_item_layout;
    }

    /**
     * Read in convert, so the new value affects only cards bound after this call.
     */
    public void setCanAdd(int canAdd) {
        this.canAdd = canAdd;
    }

    public void setAddButtonJumpUrl(String addButtonJumpUrl) {
        this.addButtonJumpUrl = addButtonJumpUrl;
    }

    public void setParty(boolean party) {
        this.party = party;
    }

}
