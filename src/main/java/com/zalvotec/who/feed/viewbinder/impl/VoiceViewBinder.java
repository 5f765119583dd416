/*
 * Binds a voice-type feed item into a FeedVoiceView and wires its three click targets. Tapping the
 * voice view toggles playback, and for sceneType 2 it also asks the server whether the broadcast
 * is live, so the room area can appear. The card button routes to a text card screen, and the room
 * area opens the room through openRoom. The holder remembers the model it last bound, so that a
 * late network reply can be dropped if the row was recycled meanwhile.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;
import com.zalvotec.who.feed.widget.voice.FeedVoiceView;

/**
 * 语音类型动态viewholder
 */

public class VoiceViewBinder extends FeedFrameBinder<FeedModel, VoiceViewBinder.ViewHolder> {

    /**
     * Overwritten on every bindContent call, so it refers to the voice view of the most recently
     * bound row.
     */
    private FeedVoiceView feedVoiceView;
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.layout_feed_voice, parent, false);
        return new ViewHolder(contentView);
    }

    /**
     * Runs on every rebind of a recycled holder, so each visibility is reset from the current
     * model; otherwise a row would keep the buttons of the item it showed before.
     */
    @Override
    protected void bindContent(@NonNull final FeedModel feedModel, @NonNull final ViewHolder holder) {

        feedVoiceView = holder.voiceView;
        // Recorded before any request starts; loadRoomState compares replies against it by
        // reference.
        holder.boundModel = feedModel;
        holder.voiceView.setData(feedModel,holder.getAdapterPosition());
        holder.voiceView.setSource(getSourceName());
        holder.voiceView.setMisc(getModuleName(feedModel));
        holder.voiceView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The live check starts on each tap, and the room area only shows once the reply
                // arrives, so playback begins before it appears.
                if(feedModel.sceneType == 2) {
                    loadRoomState(feedModel,holder);
                }
                // The position is read at click time, because a holder's adapter position can
                // change after binding.
                holder.voiceView.togglePlay(holder.getAdapterPosition());
            }
        });

        holder.cardButton.setVisibility(View.GONE);
        holder.roomArea.setVisibility(View.GONE);

        if(feedModel.sceneType == 1) {
            // With source "card" the button stays hidden; any other source, including null or
            // empty, shows it.
            if (!TextUtils.isEmpty(source) && TextUtils.equals("card", source)) {
                holder.cardButton.setVisibility(View.GONE);
            }else{
                holder.cardButton.setVisibility(View.VISIBLE);
            }
        }else if(feedModel.sceneType == 0){
            holder.cardButton.setVisibility(View.GONE);
            holder.roomArea.setVisibility(View.GONE);
        }

        holder.voiceView.setLrc(feedModel.getSafeSceneParamCardName());
        holder.cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                // The card id goes as a string, and the list source and module name travel with it
                // in the bundle.
                bundle.putString("key_text_card_id", String.valueOf(feedModel.getSafeSceneParamCardId()));
                bundle.putString("source", source);
                bundle.putString("misc", getModuleName(feedModel));
                ARouter.getInstance().build("/text_card/enter").with(bundle).navigation(v.getContext());
                if(TextUtils.equals(source, "self_profile")
                        || TextUtils.equals(source, "friend_profile")
                        || TextUtils.equals(source, "other_profile")
                        || TextUtils.equals(source, "square_new")
                        || TextUtils.equals(source, "square_hot")
                        || TextUtils.equals(source, "topic")
                        || TextUtils.equals(source, "topic_hot")
                        || TextUtils.equals(source, "card")) {

                }
                SensorsAnalyticsUitl.enterSquareTagModule(context,"word_card", "", String.valueOf(feedModel.getSafeSceneParamCardId()), feedModel.getSafeSceneParamCardName(),null);
            }
        });

        holder.roomArea.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                SensorsAnalyticsUitl.clickPageButton(context, "", "voice");
                UserInfoSPManager.getInstance().setRoomEntrance("feed");
                // The cast requires the binder's context to be a FragmentActivity; any other
                // context throws ClassCastException.
                openRoom((FragmentActivity) context, feedModel.getSafeSceneParamRoomId());
            }
        });


    }


    /**
     * Returns without navigating on a null or empty id; otherwise it appends the id unencoded,
     * e.g. "123" gives ENTER_ROOM + "?roomId=123".
     */
    public static void openRoom(FragmentActivity activity, String roomId) {
        if(TextUtils.isEmpty(roomId)) {
            return;
        }

        WBRouter.navigate(activity, URIProtocol.ENTER_ROOM + "?roomId=" + roomId) ;
    }


    /**
     * The request runs on an IO thread and its result is applied on the main thread. An empty
     * broadcast id sends nothing, and failures or exceptions leave the room area unchanged.
     */
    private void loadRoomState(final FeedModel feedModel, final ViewHolder holder) {
        String broadCastId = feedModel.getSafeSceneParamBroadcastId();

        if(TextUtils.isEmpty(broadCastId)) return;
        FeedApiServiceProvider.createService().getLiveStateByBroadcastId("" + broadCastId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(final JsonElement data, String message) {
                // The identity check drops the reply when scrolling has since rebound this holder
                // to another model.
                if (data != null && holder.boundModel == feedModel) {
                    // Only result 1 shows the room area; any other integer hides it.
                    int result = data.getAsJsonObject().get("result").getAsInt();
                    if (result == 1) {
                        holder.roomArea.setVisibility(View.VISIBLE);
                    } else {
                        holder.roomArea.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            protected void onFail(int errcode, String message, JsonElement data) {

            }

            @Override
            protected void onException(Throwable e) {
            }
        });
    }

    private void setAudioPlayStatus(int position, int status){
        ((FeedModel)getAdapter().getItems().get(position)).audio.isPlay = status;
    }



    public static class ViewHolder extends ContentHolder {

        private FeedVoiceView voiceView;
        private ImageButton cardButton;
        private Button roomButton;
        private LinearLayout roomArea;
        private FeedModel boundModel;

        public ViewHolder(View contentView) {
            super(contentView);
            voiceView = (FeedVoiceView) contentView.findViewById(R.id.m_feed_voice);
            cardButton = (ImageButton) contentView.findViewById(R.id.m_feed_voice_card);
            roomButton = (Button) contentView.findViewById(R.id.m_feed_voice_room);
            roomArea = (LinearLayout) contentView.findViewById(R.id.m_feed_voice_room_area);
        }

        public FeedVoiceView getVoiceView() {
            return voiceView;
        }
    }

    @Override
    public void onBeforeDetail() {
        super.onBeforeDetail();
    }
}
