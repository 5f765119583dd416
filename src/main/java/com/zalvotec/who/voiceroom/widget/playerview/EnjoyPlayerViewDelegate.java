/*
 * Lays out a two-seat voice room: the owner seat plus one extra seat for the position whose sid is
 * 1000. initViews looks up the views from rootView, and findViews sizes them from the base item
 * width. addSpecialPosition passes the matching position to showPosition, which binds the seat,
 * records its ring and icon under the sid and sets the accompany status to 1. refresh, also
 * reached through hideEmptyPositions, reverses this and sets the status back to 0. The view fields
 * stay null until initViews runs, so it must come before any other method here.
 */
package com.zalvotec.who.voiceroom.widget.playerview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

public final class EnjoyPlayerViewDelegate extends BaseLiveRoomPlayerDelegate {

    private CPRingSvgaView cpRingSvgaView;

    private RelativeLayout topPositionLayout;
    private VoicePlayerView voicePlayerView;

    private ImageView intimateIconView;
    private View dotView;

    public EnjoyPlayerViewDelegate(@NonNull Context context) {
        super(context);
    }

    /**
     * Reached only for sid 1000 through addSpecialPosition. The ring is sized to 90% of the item
     * width with truncation, e.g. an item width of 101 px gives a 90 px square. The ring and
     * intimacy icon are stored under the position's sid in the shared ringViews and
     * intimateBgViews maps.
     */
    private void showPosition(AudioCamp.Position position) {
        float itemW = getItemWidth();
        voicePlayerView.setData(position);
        extraPlayers.add(voicePlayerView);

        ViewUtils.setViewSize(cpRingSvgaView, context, (int) (0.9f * itemW), (int) (0.9f * itemW));
        ringViews.put(position.sid, cpRingSvgaView);
        intimateBgViews.put(position.sid, intimateIconView);

        voicePlayerView.setVisibility(View.VISIBLE);
        voicePlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is set only on voicePlayerView, so this cast always holds.
                VoicePlayerView playerView = (VoicePlayerView) v;
                onPositionClick(playerView.position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dotView.setVisibility(View.VISIBLE);
        AudioRoomManager.getInstance().setAccompanyStatus(1);
    }

    @Override
    public void refresh() {
        // Undoes showPosition: the player leaves extraPlayers and the ring is shrunk to zero size.
        voicePlayerView.resetRelationImage();
        voicePlayerView.reset();
        voicePlayerView.setVisibility(View.GONE);
        extraPlayers.remove(voicePlayerView);

        intimateIconView.setVisibility(View.GONE);
        cpRingSvgaView.stopAnimation(true);
        ViewUtils.setViewSize(cpRingSvgaView, context, 0, 0);
        dotView.setVisibility(View.GONE);
        AudioRoomManager.getInstance().setAccompanyStatus(0);
    }

    @Override
    protected int getItemHeight() {
        // Each seat is 15 dp taller than it is wide, e.g. a 200 px width at density 2 gives 230
        // px.
        return getItemWidth() + ViewUtils.dip2px(context, 15f);
    }

    @Override
    protected void addSpecialPosition(@NonNull AudioCamp.Position position) {
        if (isSpecialPosition(position)) {
            showPosition(position);
        }
    }

    @Override
    protected void hideEmptyPositions() {
        // Clears the single extra seat through refresh whether or not it was shown.
        refresh();
    }

    @Override
    public void findViews() {
        ownerPlayer.setVisibility(View.VISIBLE);

        int itemW = getItemWidth();

        // 撑开容器层
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topPositionLayout.getLayoutParams();
        // Two item widths, e.g. 400 px for a 200 px item.
        layoutParams.width = itemW * 2;
        topPositionLayout.setLayoutParams(layoutParams);

        // 左侧 同一宽度
        ViewUtils.setViewSize(voicePlayerView, context, itemW, -2);

        ViewUtils.setViewSize(ownerPlayer, context, itemW, -2);

        // 亲密度背景
        RelativeLayout.LayoutParams fLp = (RelativeLayout.LayoutParams) intimateIconView.getLayoutParams();
        // 60 dp wider than one item and 60 dp tall, e.g. 200 px + 120 px = 320 px wide at density
        // 2.
        fLp.width = itemW + ViewUtils.dip2px(context, 60f);
        fLp.height = ViewUtils.dip2px(context, 60f);
        intimateIconView.setLayoutParams(fLp);

    }

    @Override
    protected void initViews() {
        topPositionLayout = ((RelativeLayout) rootView.findViewById(R.id.top_position));
        dotView = rootView.findViewById(R.id.dot);
        intimateIconView = rootView.findViewById(R.id.intimate_icon_iv);
        voicePlayerView = rootView.findViewById(R.id.owner_f_layout);
        cpRingSvgaView = rootView.findViewById(R.id.cp_ring_iv);
    }

    @Override
    protected boolean isSpecialPosition(@NonNull AudioCamp.Position position) {
        // Only sid 1000 counts as special; addSpecialPosition ignores every other position.
        return position.sid == 1000;
    }

    @Override
    protected VoicePlayerView getSecondaryPlayer() {
        return voicePlayerView;
    }

    @Override
    protected void bindViews() {

    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.live_room_player_enjoy_layout;
    }
}
