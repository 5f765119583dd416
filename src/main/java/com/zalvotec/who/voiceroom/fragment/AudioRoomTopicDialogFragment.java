/*
 * Shows the room's topic cards in one of two modes. Owners, and admins allowed to cut topic cards,
 * get a horizontal one-card-per-page RecyclerView; everyone else gets a single
 * PartyRoomTopicCardLayout. initView binds the views, builds the recycler, reads TopicInfo from
 * the arguments and routes it through setTopicInfo into updateTopicCards or the card layout. A
 * page selection or an MQTT reconnect reports the current card id and topic book id to the host
 * AudioRoomActivity's room fragment, with currentPage as the shared position. Like animations
 * update the adapter's data in place and animate the card's like label. closeTopic and leaveTopic
 * send room requests tracked by compositeSubscription.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.TopicCardAdapter;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.listener.RecyclerViewPageChangeListenerHelper;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.MathUtil;
import com.zalvotec.who.voiceroom.widget.PartyRoomTopicCardLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AudioRoomTopicDialogFragment extends AbstractBaseFragment {

    /**
     * Bundle key under which initTopicData expects the TopicCardBean.TopicInfo parcelable.
     */
    public static final String TOPIC_CARD_BEAN_KEY = "TOPIC_CARD_BEAN";
    @BindView(R.id.party_topic_card_layout)
    PartyRoomTopicCardLayout partyTopicCardLayout;
    @BindView(R.id.topic_card_recycler)
    RecyclerView topicCardRecycler;
    TopicCardBean.TopicInfo topicInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_topic_fragment;
    }

    @Override
    protected void initView(View rootView) {
        // The guard keeps a repeated initView from registering twice, which EventBus rejects.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding must come before initTopicData, because setupRecycler and setTopicInfo use both
        // bound views.
        ButterKnife.bind(this,rootView);
        initTopicData();
        // The listener only reports the click to analytics. Attaching it also makes the root
        // clickable, so taps on empty areas stop at this view.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 关闭话题卡片
     */
    public void closeTopic() {
        // Asks the server to close the topic card for the room uid and id held by
        // AudioRoomManager. The callbacks run on the main thread; success does nothing. An
        // exception toasts its message, or its toString() when the message is null.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().closeRoomTopicCard(AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement data, String msg) {
            }

            @Override
            protected void onException(Throwable throwable) {
                ToastManager.showToast(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
            }

            @Override
            protected void onFail(int code, String msg, JsonElement data) {
                ToastManager.showToast(msg);
            }
        }));
    }

    /**
     * 点赞话题，返回卡片位置，未找到返回 -1
     */
    public int markCardLiked(long cardId) {
        // Mutates the adapter's own items without notifying it; playLikeAnimation redraws the
        // label itself. Only the first matching card changes. For example, a match at index 2 with
        // likeCount 9 becomes isLiked 1 and likeCount 10, and 2 is returned.
        ArrayList<TopicCardBean.PartyTopicInfo> list = (ArrayList) topicCardAdapter.getData();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (cardId == list.get(i).cardId) {
                    list.get(i).isLiked = 1;
                    list.get(i).likeCount++;
                    return i;
                }
            }
        }
        return -1;
    }

    public void initTopicData() {
        // The adapter and pageChangeHelper must exist before setTopicInfo runs, since
        // updateTopicCards checks the adapter and sets the helper's previous position.
        setupRecycler();
        Bundle args = getArguments();
        // With no arguments, topicInfo keeps its current value, null on first use, and is still
        // passed on.
        if (args != null) {
            topicInfo = (TopicCardBean.TopicInfo) args.getParcelable(TOPIC_CARD_BEAN_KEY);
        }
        setTopicInfo(topicInfo);
    }

    private TopicCardAdapter topicCardAdapter;
    private RecyclerViewPageChangeListenerHelper pageChangeHelper;

    public void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicCardRecycler.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) topicCardRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // PagerSnapHelper makes each swipe settle on one card. The same instance goes to the
        // page-change helper.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(topicCardRecycler);

        topicCardAdapter = new TopicCardAdapter(getContext());
        // Both the adapter and the card layout are put in non-party mode.
        topicCardAdapter.setParty(false);
        partyTopicCardLayout.setParty(false);
        topicCardRecycler.setAdapter(topicCardAdapter);
        pageChangeHelper = new RecyclerViewPageChangeListenerHelper(
                snapHelper,
                new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(RecyclerView recyclerView, int distance, int totalDistance) {
                    }

                    @Override
                    public void onPageScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onPageSelected(int pos) {
                        WBLogger.d("recycler:====" + pos);
                        // Stores the zero-based page for reuse on reconnect. It then tells the
                        // host's room fragment which card and topic book are showing. This assumes
                        // the host is an AudioRoomActivity and that pos is within the adapter's
                        // data.
                        currentPage = pos;
                        AudioRoomFragment fragment = ((AudioRoomActivity) getActivity()).getAudioRoomFragment();
                        if (fragment != null) {
                            fragment.onTopicCardUpdate(topicCardAdapter.getData().get(pos).cardId, topicInfo.topicBookId);
                        }
                    }
                }
        );
        topicCardRecycler.addOnScrollListener(pageChangeHelper);
    }

    /**
     * Zero-based index of the shown card. It is written by page selection and updateTopicCards,
     * and read when the connection is re-established.
     */
    int currentPage;

    public void leaveTopic() {
        // Asks the server to cut the room's topic card. Unlike closeTopic, exceptions are silent;
        // only a server failure message is toasted.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().cutRoomTopicCard(AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement data, String msg) {
            }

            @Override
            protected void onException(Throwable throwable) {
            }

            @Override
            protected void onFail(int code, String msg, JsonElement data) {
                ToastManager.showToast(msg);
            }
        }));
    }

    /**
     * 展示关闭话题卡片对话框
     */
    public void showCloseTopicDialog() {
        final String tips = getResources().getString(R.string.close_topic_tips_str);
        // Confirmation dialog whose accept button calls closeTopic. No listener is attached to the
        // cancel button here.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), tips, "", getResources().getString(R.string.close), getResources().getString(R.string.cancel));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                closeTopic();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    public void setRightDrawable(Drawable rightDrawable) {
    }

    /**
     * 具体卡片刷新
     */
    public void updateTopicCards(TopicCardBean.TopicInfo topicInfo) {
        // The recycler is shown and filled only when a card list is present. The add-button URL
        // and can-add flag are set before the data.
        if (topicCardAdapter != null && topicInfo != null && topicInfo.topicCardBookList != null) {
            topicCardRecycler.setVisibility(View.VISIBLE);
            partyTopicCardLayout.setVisibility(View.GONE);
            topicCardAdapter.setAddButtonJumpUrl(topicInfo.addButtonJumpUrl);
            topicCardAdapter.setCanAdd(topicInfo.canAdd);
            topicCardAdapter.setData(topicInfo.topicCardBookList);
        }
        // nowPage is one-based, so nowPage 3 selects index 2. That card is refreshed only if its
        // id matches topicInfo.cardId. In that case, Q&A cards (cardType 2) take the new
        // answerReport and every matched card takes the new likeCount.
        if (topicInfo != null && topicCardAdapter != null && topicCardAdapter.getItemCount() != 0) {
            topicCardRecycler.scrollToPosition(topicInfo.nowPage - 1);
            TopicCardBean.PartyTopicInfo tempInfo = topicCardAdapter.getData().get(topicInfo.nowPage - 1);
            if (tempInfo.cardId == topicInfo.cardId) {
                if (tempInfo.cardType == 2 && tempInfo.qa != null && topicInfo.qa != null) {
                    topicCardAdapter.getData().get(topicInfo.nowPage - 1).qa.answerReport = topicInfo.qa.answerReport;
                }
                topicCardAdapter.getData().get(topicInfo.nowPage - 1).likeCount = topicInfo.likeCount;
                topicCardAdapter.notifyItemChanged(topicInfo.nowPage - 1);
            }
            // Records the programmatic position in the helper and in currentPage, so both agree
            // with the scrolled-to card.
            pageChangeHelper.setPreviousPosition(topicInfo.nowPage - 1);
            currentPage = topicInfo.nowPage - 1;
        } else {
            // Reached when topicInfo is null or the adapter has no cards. The card layout is
            // bound, but its visibility is not changed here.
            partyTopicCardLayout.bindData(topicInfo);
        }
    }

    public void setTopicInfo(TopicCardBean.TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        // Owners and admins with cut permission get the paging recycler. All others see only the
        // single card layout.
        if (AudioManagerPermissionUtil.getInstance().canCutTopicCardAsAdmin() || AudioManagerPermissionUtil.getInstance().isOwner()) {
            updateTopicCards(topicInfo);
        } else {
            topicCardRecycler.setVisibility(View.GONE);
            partyTopicCardLayout.setVisibility(View.VISIBLE);
            partyTopicCardLayout.bindData(topicInfo);
        }
    }

    //点赞动画
    public void playLikeAnimation(long cardId) {
        // Falls back to the card layout's own animation when the recycler is empty or hidden,
        // provided topicInfo is set.
        if (topicCardAdapter == null || topicCardAdapter.getItemCount() == 0 || topicCardRecycler.getVisibility() != View.VISIBLE) {
            if (topicInfo != null) {
                partyTopicCardLayout.playLikeAnimation();
            }
        } else {
            final int cardIndex = markCardLiked(cardId);
            if (cardIndex != -1 && cardIndex < topicCardAdapter.getItemCount()) {
                // If the card's holder is not laid out, for example because it is off screen, the
                // data is already updated by markCardLiked but nothing animates.
                final BaseViewHolder holderView = (BaseViewHolder) topicCardRecycler.findViewHolderForAdapterPosition(cardIndex);
                if (holderView == null) {
                    return;
                }
                // The liked icon is shown during a 300 ms overshoot scale. When it ends, the icon
                // is cleared and the label shows the formatted like count plus a string-resource
                // suffix.
                holderView.setLeftDrawable(R.id.like_tv, R.drawable.like_click_icon);
                AnimationUtils.scaleOvershoot(holderView.findView(R.id.like_tv), 300L, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holderView.clearCompoundDrawables(R.id.like_tv)
                                .setText(R.id.like_tv, MathUtil.formatChineseCount(topicCardAdapter.getData().get(cardIndex).likeCount) + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1978));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }
    }

    //刷新卡片详情
    public void refreshPartyCard() {
        // Rebinds only while the card layout is not GONE, which covers both VISIBLE and INVISIBLE.
        if (topicInfo != null && !(partyTopicCardLayout.getVisibility() == View.GONE)) {
            partyTopicCardLayout.bindData(topicInfo);
        }
    }

    public void refreshCard() {
        refreshPartyCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only RECONNECTED triggers work. It resends the card at currentPage and the topic book id so
     * the room fragment resyncs; the other states are just logged.
     */
    public void onEventMainThread(ConnectStatusEvent connectStatusEvent) {
        switch (connectStatusEvent.getConnectStatus()){
            case DISCONNECT_MANUAL:
                WBLogger.d("AudioMessageService--------DISCONNECT_MANUAL");
                break;
            case DISCONNECT_ERROR:
                WBLogger.d("AudioMessageService--------DISCONNECT_ERROR");
                break;
            case CONNECTED:
                WBLogger.d("AudioMessageService--------CONNECTED");
                break;
            case RECONNECTED:
                WBLogger.d("AudioMessageService--------RE_CONNECTED");
                AudioRoomFragment fragment = ((AudioRoomActivity) getActivity()).getAudioRoomFragment();
                if (fragment != null && topicCardAdapter != null && topicCardAdapter.getItemCount() != 0) {
                    fragment.onTopicCardUpdate(topicCardAdapter.getData().get(currentPage).cardId, topicInfo.topicBookId);
                }
                break;
            default:
                break;
        }
    }
}
