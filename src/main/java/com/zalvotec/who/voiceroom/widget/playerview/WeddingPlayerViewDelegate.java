/*
 * Drives the wedding layout of a voice room's seat panel: it binds the bride and host seats,
 * labels and animates the regular seats, and reacts to stage-template commands. bindRootView
 * registers the delegate as an observer of RoomStageTemplateCMDHandler. After that, onStageInfo
 * stores the stage in TemplateRoomManager, refreshes the function button, stage view and blessing
 * views, and restarts a one-second countdown run by countdownHandler. clearPkState scales and
 * labels the seats and records each moved row and column as a weak reference, so clearPlayers can
 * later undo those changes. onClear unregisters the observer, releases the template manager and
 * drops pending countdown ticks.
 */
package com.zalvotec.who.voiceroom.widget.playerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.TemplateRoomStageInfo;
import com.zalvotec.who.voiceroom.bean.WeddingResultBean;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomStageTemplateCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomStageTemplateCMDObserver;
import com.zalvotec.who.voiceroom.fragment.dialog.WeddingResultDialogFragment;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.TemplateRoomManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.widget.LiveRoomStageView;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WeddingPlayerViewDelegate extends BaseLiveRoomPlayerDelegate implements IRoomStageTemplateCMDObserver {
    private static final String boyLabel;
    private static final String girlLabel;
    private static final String masterLabel;
    private static final String hostLabel;
    /**
     * Labels for regular seats by index in playerList; filled in the static block as two boy
     * labels, two girl labels, then the same again, so only the first eight seats get a label.
     */
    private static final String[] positionLabels;
    /**
     * Maps a label string to its background color; clearPkState looks labels up here, so it holds
     * only the boy and girl entries.
     */
    private static final Map<String, Integer> labelColors;
    private static final int boyColor;
    private static final int girlColor;
    TextView roomTitleView;
    TextView tipsView;
    VoicePlayerView hostPlayerView;
    VoicePlayerView bridePlayerView;
    LiveRoomStageView stageView;
    ImageView blessingIconView;
    TextView blessingValueView;
    TextView functionButton;
    FrameLayout welfareLayout;
    TextView welfareTipsView;
    private SVGAPlayerImageView fireSvgaView;
    private SVGAPlayerImageView giftSvgaView;
    /**
     * Stage tip shown in tipsView; when empty, refreshCountdown hides the view and schedules no
     * tick.
     */
    private String tipsText;
    /**
     * Seconds left on the current child stage; set by onStageInfo and counted down by
     * countdownHandler.
     */
    private int remainingSeconds;
    /**
     * Seat scale used for the host seat in findViews and for every regular seat in clearPkState;
     * clearPlayers restores scale 1.
     */
    private static final float scaleRatio = 0.85f;
    /**
     * Rows shifted by animateRowTranslation, held weakly so clearPlayers can reset their
     * translation without keeping detached views alive.
     */
    Set<WeakReference<LinearLayout>> rowLayouts = new HashSet<>();
    /**
     * Seat parents whose margins animateColumnMargin changed, held weakly so clearPlayers can zero
     * their margins.
     */
    Set<WeakReference<RelativeLayout>> columnLayouts = new HashSet<>();
    // Ticks once per second to count down the stage timer
    private final WeakHandler countdownHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The chain stops on its own: with 2 seconds left, ticks give 1 and then 0, each
            // calling refreshCountdown, which reschedules. The next tick sees 0 and does nothing,
            // so no further message is posted.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                refreshCountdown();
            }
            return false;
        }
    });

    public WeddingPlayerViewDelegate(@NonNull Context context) {
        super(context);
    }

    /**
     * True only when the bride seat has a position and a user whose uid equals the logged-in
     * user's id.
     */
    private boolean isSelfBride() {
        return bridePlayerView.position != null &&
                bridePlayerView.getUserInfo() != null &&
                TextUtils.equals(
                        UserInfoSPManager.getInstance().getUserId(),
                        bridePlayerView.getUserInfo().uid
                );
    }

    /**
     * Depth-first search that adds every descendant with the given id to list. It does not descend
     * into a view that matches, and casts matches unchecked to T, so the caller must pass an id
     * used only by views of that type.
     */
    private <T extends View> void collectChildrenById(ViewGroup viewGroup, @IdRes int viewId, @NonNull List<T> list) {

        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child == null) continue;
            if (child.getId() == viewId) {
                list.add((T) child);
            } else if (child instanceof ViewGroup) {
                collectChildrenById((ViewGroup) child, viewId, list);
            }
        }
    }

    /**
     * Advances the wedding flow. It logs a click event carrying the function button's current
     * text, then sends the "weddingNext" command with the room id over the activity's MQTT
     * channel. Nothing is sent or logged if the activity is gone.
     */
    private void sendWeddingNext() {
        AudioRoomActivity context = getAudioRoomActivity();
        if (null == context) {
            return;
        }
        // The button text may be null before a stage name is bound, so an empty string is used for
        // the analytics button name.
        String functionText = functionButton.getText() == null ? "" : functionButton.getText().toString();
        new SensorsAnalyticsUitl.Helper()
                .clickEvent()
                .moduleName("live_room")
                .buttonName(functionText)
                .gameTypeId("2000")
                .put("element_type", "process")
                .put("room_mode_type", AudioRoomManager.getInstance().getRoomType())
                .track(getAudioRoomActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", AudioRoomManager.getInstance().getRoomId());
        context.sendMqttCommand("weddingNext", params);
    }

    /**
     * Shows the gift layout only when the template config has a non-empty gift icon, and hides it
     * otherwise; a null layout is ignored.
     */
    private void bindGiftLayout(View giftLayout) {
        if (giftLayout != null) {
            GiftComboView giftComboView = giftLayout.findViewById(R.id.template_gift_combo_view);
            TextView labelTextView = giftLayout.findViewById(R.id.template_gift_desc_tv);
            AudioCreateInfo.TemplateConfig config = TemplateRoomManager.INSTANCE.getTemplateConfig();
            if (config != null && !TextUtils.isEmpty(config.getGiftIcon())) {
                final String iconUrl = config.getGiftIcon();
                String text = config.getGiftDesc();
                giftLayout.setVisibility(View.VISIBLE);
                labelTextView.setText(text);
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The icon loads asynchronously into the combo view; when the image load is
                    // cleared, the combo view is reset with resource id 0.
                    ImageLoaderUtils.loadBitmapIntoCustomTarget(context, iconUrl, new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            giftComboView.setAttributeResourceBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            giftComboView.setAttributeResourceId(0);
                        }
                    });
                }
            } else {
                giftLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the blessing page from the template config; a missing config or an empty bless URL
     * makes the click a no-op.
     */
    private void onBlessingIconClick(Void unused) {
        AudioCreateInfo.TemplateConfig config = TemplateRoomManager.INSTANCE.getTemplateConfig();
        if (config != null && !TextUtils.isEmpty(config.getBlessUrl())) {
            WBRouter.navigate(context, config.getBlessUrl());
        }
    }

    private void onBlessingValueClick(Void unused) {
        AudioCreateInfo.TemplateConfig config = TemplateRoomManager.INSTANCE.getTemplateConfig();
        if (config != null && !TextUtils.isEmpty(config.getBlessUrl())) {
            WBRouter.navigate(context, config.getBlessUrl());
        }
    }

    /**
     * Unlike the blessing handlers, this checks only that the config exists before navigating to
     * its help URL.
     */
    private void onHelpClick(Void unused) {
        AudioCreateInfo.TemplateConfig config = TemplateRoomManager.INSTANCE.getTemplateConfig();
        if (config != null) {
            WBRouter.navigate(context, config.getHelpUrl());
        }
    }

    /**
     * Seat clicks use the position stored on the view; initViews seeds one, so it is non-null even
     * before server data arrives.
     */
    private void onBridePositionClick(View view) {
        handlePositionClick(bridePlayerView.position);
    }

    private void onHostPositionClick(View view) {
        handlePositionClick(hostPlayerView.position);
    }

    /**
     * A child stage without dialog extras advances right away. Otherwise a wedding-skinned
     * confirmation dialog is shown, and only its confirm button calls sendWeddingNext, while
     * cancel does nothing.
     */
    private void onStageNameClick(TemplateRoomStageInfo.ChildStageInfo info, Void unused) {
        FragmentActivity context = getAudioRoomActivity();
        if (null == context) {
            return;
        }
        final TemplateRoomStageInfo.DialogExt ext = info.getExt();
        if (ext == null) {
            sendWeddingNext();
            return;
        }
        IWanBaDialogFragment.builder(context)
                .setSkinType(IWanBaDialogFragment.SkinType.WEDDING)
                .setTitle(ext.getTitle())
                .setNegativeTextRes(R.string.cancel)
                .setMessage(ext.getMessage())
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String pwd, String tag, Bundle extraBundle) {
                        sendWeddingNext();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(context.getSupportFragmentManager(), "wedding_dialog");
    }

    /**
     * Marks stages as selected by comparing each stage id with the current one. The loop stops at
     * the first match, so only entries up to and including that match are written. An empty list
     * returns early.
     */
    private void updateStageSelection(@NonNull TemplateRoomStageInfo stageInfo) {
        List<TemplateRoomStageInfo.StageInfo> list = stageInfo.getStages();
        final int len = list.size();
        if (len == 0) {
            return;
        }
        for (TemplateRoomStageInfo.StageInfo stageInfoChildItem : list) {
            boolean selected = stageInfoChildItem.getStageId() == stageInfo.getCurrentStageId();
            stageInfoChildItem.setSelected(selected);
            if (selected) {
                break;
            }
        }

    }

    /**
     * The stage's showBless flag controls both the welfare layout and the gift animation: 1 shows
     * both, and any other value hides both.
     */
    private void updateBlessVisibility(TemplateRoomStageInfo.StageInfo currentStageInfo) {
        final int showBless = currentStageInfo.getShowBless();
        if (welfareLayout != null) {
            welfareLayout.setVisibility(showBless == 1 ? View.VISIBLE : View.GONE);
        }
        if (giftSvgaView != null) {
            giftSvgaView.setVisibility(showBless == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clicks resolve in order. An occupied seat opens that user's panel. An empty seat with sid
     * 1001 goes straight to seat selection. Any other empty seat opens seat options for the room
     * owner or when GM options are visible; everyone else sees a toast. The context is cast to
     * AudioRoomActivity, so this delegate must be created with that activity.
     */
    private void handlePositionClick(@NonNull AudioCamp.Position position) {
        UserInfo userInfo = position.user;
        if (userInfo != null) {
            ((AudioRoomActivity) context).showUserPanel(userInfo);
            return;
        }

        if (position.sid == 1001) {
            ((AudioRoomActivity) context).onSelectPosition(
                    "",
                    String.valueOf(position.sid),
                    true
            );
            return;
        }
        boolean allowOptions = AudioRoomManager.getInstance().isRoomOwner(UserInfoSPManager.getInstance().getUserId()) || AudioManagerPermissionUtil.getInstance().isGmVisible();
        if (!allowOptions) {
            ToastManager.show(context.getString(R.string.str_wedding_host_position_click_tips));
        } else {
            ((AudioRoomActivity) context).showPositionOptions(position);
        }

    }

    /**
     * Only columns 1 and 2 move, away from each other. Column 1 grows its end margin and column 2
     * grows its start margin, from 0 to 10dp over 600 ms. The margin follows the animated fraction
     * rather than the animated int, so a fraction of 0.5 gives 5dp.
     */
    private void animateColumnMargin(RelativeLayout child, int column) {
        if (column != 1 && column != 2) {
            return;
        }
        columnLayouts.add(new WeakReference<>(child));
        RelativeLayout.MarginLayoutParams marginLayoutParams = (RelativeLayout.MarginLayoutParams) child.getLayoutParams();
        if (marginLayoutParams != null) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 10);
            animator.setDuration(600L);
            animator.addUpdateListener(animation -> {
                if (column == 1) {
                    marginLayoutParams.setMarginEnd(
                            DisplayUtil.dip2px(10 * animation.getAnimatedFraction())
                    );
                } else {
                    marginLayoutParams.setMarginStart(
                            DisplayUtil.dip2px(10 * animation.getAnimatedFraction())
                    );

                }
                child.setLayoutParams(marginLayoutParams);
            });
            animator.start();
        }
    }

    /**
     * The row index is the child index in positionLayout. Row 0 moves up 10dp, and row n moves up
     * (20n + 10)dp, so row 2 moves up 50dp. The change is posted so it applies after the pending
     * layout pass.
     */
    private void animateRowTranslation(LinearLayout linearLayout, final int row) {
        rowLayouts.add(new WeakReference<>(linearLayout));
        linearLayout.post(() -> {
            if (row == 0) {
                linearLayout.setTranslationY(DisplayUtil.dip2px(-10f));
            } else {
                linearLayout.setTranslationY(DisplayUtil.dip2px(-20 * row - 10));
            }
        });
    }

    /**
     * Shows the tip followed by the formatted remaining time while seconds remain, or the tip
     * alone at zero. Each call posts one more tick one second later; with an empty tip the view is
     * hidden and no tick is posted.
     */
    private void refreshCountdown() {
        if (TextUtils.isEmpty(tipsText)) {
            tipsView.setVisibility(View.GONE);
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        String text = tipsText + (remainingSeconds <= 0 ? "" : " " + TimeUtils.formatHms(remainingSeconds));
        tipsView.setText(text);
        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Binds the current child stage's name to the function button, hiding the button when the name
     * is empty. The throttled click listener is bound again on each stage update, so a click acts
     * on the most recent child stage.
     */
    private void bindStageName(TemplateRoomStageInfo.ChildStageInfo currentChildStage) {
        if (functionButton != null) {
            final String stageName = currentChildStage.getStageName().get();
            functionButton.setVisibility(TextUtils.isEmpty(stageName) ? View.GONE : View.VISIBLE);
            functionButton.setText(stageName);
            RxUtil.throttleClicksDefault(functionButton, aVoid -> onStageNameClick(currentChildStage, aVoid));
        }
    }

    @Override
    protected int getItemHeight() {
        // Seats are 10dp taller than they are wide, which leaves room for the label and the row
        // offsets.
        return getItemWidth() + ViewUtils.dp2px(context, 10);
    }

    @Override
    protected void addSpecialPosition(@NonNull AudioCamp.Position position) {
        switch (position.sid) {
            case 1001:
                bridePlayerView.setData(position);
                break;
            case 1002:
                hostPlayerView.setData(position);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the wedding seat layout. Each regular seat is scaled to 0.85 and labelled by index,
     * and then each position row is shifted up while its inner seat columns spread apart. Rows and
     * columns are recorded so clearPlayers can undo all of it.
     */
    @Override
    protected void clearPkState() {
        if (positionLayout == null) {
            return;
        }
        for (int k = 0; k < playerList.size(); k++) {
            VoicePlayerView itemView = playerList.get(k);
            itemView.setViewScale(scaleRatio, true);
            if (k < positionLabels.length) {
                final String label = positionLabels[k];
                itemView.showBlindDateLabel(
                        label,
                        labelColors.get(label)
                );
            }
        }
        for (int i = 0, count = positionLayout.getChildCount(); i < count; i++) {
            View child = positionLayout.getChildAt(i);
            // Only direct children with the row id are treated as rows, but the index i still
            // counts every child, so the translation depends on each row's place among all
            // children.
            if (child.getId() == R.id.live_room_position_row_ll && child instanceof LinearLayout) {
                LinearLayout rowLayout = (LinearLayout) child;
                animateRowTranslation(rowLayout, i);
                List<RelativeLayout> relativeLayouts = new ArrayList<>();
                collectChildrenById(rowLayout, R.id.live_room_position_player_parent, relativeLayouts);
                for (int j = 0, len = relativeLayouts.size(); j < len; j++) {
                    animateColumnMargin(relativeLayouts.get(j), j);
                }
            }
        }
    }

    @Override
    public void bindRootView(LiveRoomPlayerView view) {
        super.bindRootView(view);
        pendingRefresh = true;
        RoomStageTemplateCMDHandler.getInstance().addObserver(this);
    }

    @Override
    protected void bindViews() {
        functionButton = (TextView) injectedViews.get(R.id.template_function_btn);
        fireSvgaView = (SVGAPlayerImageView) injectedViews.get(R.id.template_fire_svga);
        giftSvgaView = (SVGAPlayerImageView) injectedViews.get(R.id.template_gift_svga);
        if (giftSvgaView != null) {
            // Makes the gift animation a square as wide as the screen minus 15dp on each side. For
            // example, a 1080px screen at density 3 gives 1080 - 90 = 990px per side.
            final int width = DisplayUtil.getScreenWidth(context) - 2 * DisplayUtil.dip2px(15);
            final int height = width;
            ViewUtils.setViewSize(giftSvgaView, context, width, height);
        }
        welfareLayout = (FrameLayout) injectedViews.get(R.id.template_welfare_layout);
        if (welfareLayout != null) {
            welfareTipsView = welfareLayout.findViewById(R.id.template_welfare_tips_tv);
        }
        bindGiftLayout(injectedViews.get(R.id.template_gift_layout));
        // A tap on the welfare layout opens the help URL from the template config.
        RxUtil.throttleClicksDefault(welfareLayout, this::onHelpClick);
    }

    @Override
    public void findViews() {
        // Owner and bride seats are as wide as a seat with wrapped height (-2 is WRAP_CONTENT).
        // The host seat is a square and is scaled once here without the animation flag that
        // clearPkState passes.
        final int itemWidth = getItemWidth();
        final int itemHeight = itemWidth;
        ViewUtils.setViewSize(ownerPlayer, context, itemWidth, -2);
        ViewUtils.setViewSize(bridePlayerView, context, itemWidth, -2);
        ViewUtils.setViewSize(hostPlayerView, context, itemWidth, itemHeight);
        hostPlayerView.setViewScale(scaleRatio, false);
        // Owner and bride share the master label and differ only in color; the host uses its own
        // label in the boy color.
        hostPlayerView.showBlindDateLabel(hostLabel, boyColor);
        ownerPlayer.showBlindDateLabel(masterLabel, boyColor);
        bridePlayerView.showBlindDateLabel(masterLabel, girlColor);
    }

    @Override
    protected void initViews() {
        roomTitleView = rootView.findViewById(R.id.wedding_room_title_tv);
        tipsView = rootView.findViewById(R.id.wedding_room_tips_tv);
        hostPlayerView = rootView.findViewById(R.id.host_player_view);
        ownerPlayer = rootView.findViewById(R.id.room_owner_layout);
        bridePlayerView = rootView.findViewById(R.id.room_bride_layout);
        stageView = rootView.findViewById(R.id.wedding_room_stage_view);
        blessingIconView = rootView.findViewById(R.id.blessing_value_icon);
        blessingValueView = rootView.findViewById(R.id.blessing_value_tv);
        hostPlayerView.setUserNameVisibility(View.GONE);
        extraPlayers.add(bridePlayerView);
        bridePlayerView.setData(AudioCamp.createPosition(1001));
        bridePlayerView.setOnClickListener(this::onBridePositionClick);

        extraPlayers.add(hostPlayerView);
        hostPlayerView.setData(AudioCamp.createHostPosition());
        hostPlayerView.setOnClickListener(this::onHostPositionClick);
    }

    @Override
    protected boolean isSpecialPosition(@NonNull AudioCamp.Position position) {
        switch (position.sid) {
            case 1001:
            case 1002:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onStageStarted(String rosemaryIcon, String rosemaryValue) {
        ImageLoaderUtils.loadUrl(context, rosemaryIcon, blessingIconView);
        blessingValueView.setText(context.getString(R.string.str_wedding_blessing_value, rosemaryValue));
        RxUtil.throttleClicksDefault(blessingIconView, this::onBlessingIconClick);
        RxUtil.throttleClicksDefault(blessingValueView, this::onBlessingValueClick);
    }

    @Override
    public void onStageInfo(TemplateRoomStageInfo stageInfo) {
        if (stageInfo == null) {
            return;
        }
        TemplateRoomManager.INSTANCE.setStageInfo(stageInfo);
        TemplateRoomStageInfo.ChildStageInfo currentChildStageInfo = stageInfo.getCurrentChildStageInfo();
        updateBlessVisibility(stageInfo.getCurrentStageInfo());
        bindStageName(currentChildStageInfo);
        updateStageSelection(stageInfo);
        stageView.setStageInfo(stageInfo);
        tipsText = currentChildStageInfo.getTipsInfo().get();
        remainingSeconds = currentChildStageInfo.getSeconds();
        countdownHandler.removeCallbacksAndMessages(null);
        refreshCountdown();
    }

    @Override
    public void onWeddingResult(WeddingResultBean weddingResultBean) {
        // getAudioRoomActivity is used without a null check here, unlike sendWeddingNext, so this
        // expects the room activity to still be present.
        WeddingResultDialogFragment.newInstance(weddingResultBean).show(getAudioRoomActivity().getSupportFragmentManager(), "template_result_dialog");
    }

    @Override
    public void onStageUpdated(String videoIcon, String musicUrl) {
        if (fireSvgaView != null) {
            fireSvgaView.setVisibility(View.VISIBLE);
            fireSvgaView.setUrl(videoIcon).start();
        }
        AudioPlayManager.getInstance().setContext(context).play(musicUrl, context, AudioPlayMode.MEGAPHONE);
    }

    @Override
    public void onStageEnded(String descText, String giftSvga) {
        if (welfareTipsView != null) {
            welfareTipsView.setText(descText);
        }
        if (giftSvgaView != null) {
            giftSvgaView.setVisibility(View.VISIBLE);
            if (!TextUtils.equals(giftSvga, giftSvgaView.getUrl())) {
                giftSvgaView.setUrl(giftSvga).start();
            }
        }
    }

    @Override
    public void onClear() {
        super.onClear();
        TemplateRoomManager.INSTANCE.release();
        RoomStageTemplateCMDHandler.getInstance().removeObserver(this);
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Map.Entry<Integer, View> entry : injectedViews.entrySet()) {
            View view = entry.getValue();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void clearPlayers() {
        for (WeakReference<RelativeLayout> entry : columnLayouts) {
            RelativeLayout linearLayout = entry.get();
            if (linearLayout == null) {
                continue;
            }
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) linearLayout.getLayoutParams();
            layoutParams.setMarginEnd(0);
            layoutParams.setMarginStart(0);
            linearLayout.setLayoutParams(layoutParams);
        }
        for (WeakReference<LinearLayout> entry : rowLayouts) {
            LinearLayout linearLayout = entry.get();
            if (linearLayout == null) {
                continue;
            }
            linearLayout.setTranslationY(0f);
        }
        for (int k = 0; k < playerList.size(); k++) {
            VoicePlayerView itemView = playerList.get(k);
            itemView.setViewScale(1f, true);
            itemView.hideLabel();
        }
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolume(speakers, totalVolume);
    }

    @Override
    public void onConfessionResult(String liveTitleRoom) {
        // The room title shown at the top of the wedding layout comes from this callback.
        roomTitleView.setText(liveTitleRoom);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.live_room_player_wedding_layout;
    }

    @NonNull
    @Override
    public HashMap<String, Rect> getUserRects(String[] uidArray) {
        HashMap<String, Rect> rectHashMap = super.getUserRects(uidArray);
        if (rectHashMap.size() == uidArray.length) {
            return rectHashMap;
        }
        for (String uid : uidArray) {
            Rect rectItem = new Rect();
            if (bridePlayerView != null
                    && bridePlayerView.getUserInfo() != null
                    && TextUtils.equals(uid, bridePlayerView.getUserInfo().uid)) {
                bridePlayerView.getUserIconView().getGlobalVisibleRect(rectItem);
                rectHashMap.put(uid, rectItem);
                continue;
            }
            if (hostPlayerView != null
                    && hostPlayerView.getUserInfo() != null
                    && TextUtils.equals(uid, hostPlayerView.getUserInfo().uid)) {
                hostPlayerView.getUserIconView().getGlobalVisibleRect(rectItem);
                rectHashMap.put(uid, rectItem);
                continue;
            }
        }
        return rectHashMap;
    }

    @Override
    public UserInfo getOwnerUserInfo() {
        final UserInfo brideUserInfo = bridePlayerView.getUserInfo();
        if (!isSelfBride() && brideUserInfo != null) {
            return brideUserInfo;
        } else {
            return ownerPlayer.getUserInfo();
        }
    }

    static {
        // Labels are read from the application context when the class is first loaded, so that
        // context must be available before this delegate is first used.
        boyLabel = WBContext.getAppContext().getString(R.string.str_wedding_boy);
        girlLabel = WBContext.getAppContext().getString(R.string.str_wedding_gril);
        masterLabel = WBContext.getAppContext().getString(R.string.str_wedding_master);
        hostLabel = WBContext.getAppContext().getString(R.string.str_wedding_host);
        positionLabels = new String[]{
                boyLabel,
                boyLabel,
                girlLabel,
                girlLabel,
                boyLabel,
                boyLabel,
                girlLabel,
                girlLabel,
        };
        labelColors = new HashMap<>();
        // Both colors are parsed from ARGB hex strings with the same alpha part, so the labels
        // share one translucency.
        boyColor = Color.parseColor("#B36A91FF");
        girlColor = Color.parseColor("#B3FF489F");
        labelColors.put(boyLabel, boyColor);
        labelColors.put(girlLabel, girlColor);
    }
}
