/*
 * Animates gift icons flying from the sender's seat to each receiver's seat inside an overlay
 * FrameLayout. showGiftPath works out the receiver uids from the gift and asks the room layout for
 * their on-screen rects. addGiftPathViews then places one 200 px ImageView per receiver at the
 * sender's center and loads the gift icon into it. Once the bitmap arrives, animateGiftPath runs a
 * five-stage scale-and-move sequence through the screen center and removes the view when it ends
 * or is cancelled. Screen width and height are cached in static fields shared by every call.
 */
package com.zalvotec.who.voiceroom.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.fragment.NormalGiftPanelFragment;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.fragment.LiveRoomLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物飞行路径动画管理器
 */

public class GiftPathManager {

    /**
     * Stage durations in milliseconds, played back to back, so one flight lasts 514 + 600 + 257 +
     * 600 + 1028 = 2999 ms.
     */
    private static final int SCALE_IN_DURATION = 514;
    private static final int MOVE_IN_DURATION = 600;
    private static final int HOLD_DURATION = 257;
    private static final int MOVE_OUT_DURATION = 600;
    private static final int FADE_OUT_DURATION = 1028;
    /**
     * Zero means not read yet; both are filled from ScreenUtil on the first addGiftPathViews call
     * and reused on every later call.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * Builds the uids whose seat rects are looked up, and always returns at least one entry. For
     * ALL_ROOM sends it takes every user from the player delegate. If the context is an
     * AudioRoomActivity with viewers, it adds the string "0" as one extra entry, so 3 players plus
     * viewers give 4 entries. A null or empty player list, or a non-ALL_ROOM gift without a
     * receiver list, falls back to the single getToUid.
     */
    @NonNull
    private static String[] getReceiverUids(Context context, @NonNull LiveRoomLayout playerLayout, @NonNull GiftBean gift) {
        String[] receivers;
        if(gift.getSendTypeId() == NormalGiftPanelFragment.SendType.ALL_ROOM.getId()){
            List<UserInfo> playerList = playerLayout.getPlayerViewDelegate().buildUserList();
            if(playerList != null && playerList.size() != 0) {
                boolean hasViewer = false;
                if(context instanceof AudioRoomActivity && ((AudioRoomActivity) context).getViewerCount() > 0){
                    hasViewer = true;
                }
                int size = playerList.size();
                // The extra slot exists only when viewers are present and is filled after the copy
                // loop.
                receivers = hasViewer ? new String[size + 1] : new String[size];
                for(int i = 0; i < size; i++){
                    receivers[i] = playerList.get(i).uid;
                }
                if(hasViewer){
                    receivers[size] = "0";
                }
            }else{
                receivers = new String[1];
                receivers[0] = gift.getToUid();
            }
        }else{
            List<GiftBean.RecvUserInfo> userIds = gift.getToUserList();
            if (userIds == null || userIds.isEmpty()) {
                receivers = new String[1];
                receivers[0] = gift.getToUid();
            } else {
                int size = userIds.size();
                receivers = new String[size];
                for (int i = 0; i < size; i++) {
                    receivers[i] = userIds.get(i).getToUid();
                }
            }
        }
        return receivers;
    }

    /**
     * A null root is ignored; otherwise every icon in the overlay is dropped, including ones still
     * in flight.
     */
    public static void clearGiftPath(@Nullable final FrameLayout giftPathRoot) {
        if (giftPathRoot == null) return;
        giftPathRoot.removeAllViews();
    }

    /**
     * 路径动画
     *
     * @param giftPathRoot   容器
     * @param flyingGiftView 飞行的礼物
     * @param sourcePoint    起始坐标
     * @param middlePoint    中间坐标点(放大、停顿、缩小)
     * @param targetPoint    结束坐标点
     */
    private static void animateGiftPath(final FrameLayout giftPathRoot, final View flyingGiftView, int[] sourcePoint,
                                        int[] middlePoint, int[] targetPoint) {

        // Translations are offsets from the view's laid-out position, which sits at sourcePoint,
        // so every point is expressed relative to the source.
        AnimatorSet allAnimSet = new AnimatorSet();

        // 放大缩小
        AnimatorSet scaleAnimSet = new AnimatorSet();
        // Pops in from nothing to 0.8 and settles at 0.6, the scale the move-in stage starts from.
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(flyingGiftView, "scaleX", 0f, 0.8f, 0.6f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(flyingGiftView, "scaleY", 0f, 0.8f, 0.6f);
        scaleAnimSet.setDuration(SCALE_IN_DURATION);
        scaleAnimSet.playTogether(scaleXIn, scaleYIn);

        // 放大移动到中间点
        AnimatorSet moveInAnimSet = new AnimatorSet();
        ObjectAnimator scaleXMoveIn = ObjectAnimator.ofFloat(flyingGiftView, "scaleX", 0.6f, 2f);
        ObjectAnimator scaleYMoveIn = ObjectAnimator.ofFloat(flyingGiftView, "scaleY", 0.6f, 2f);
        // For example, source (540, 1800) and middle (540, 1200) give translationY 0 to -600,
        // lifting the icon to the screen center.
        ObjectAnimator transXMoveIn = ObjectAnimator.ofFloat(flyingGiftView, "translationX", 0f,
                middlePoint[0] - sourcePoint[0]);
        ObjectAnimator transYMoveIn = ObjectAnimator.ofFloat(flyingGiftView, "translationY", 0f,
                middlePoint[1] - sourcePoint[1]);
        moveInAnimSet.setDuration(MOVE_IN_DURATION);
        moveInAnimSet.setInterpolator(new DecelerateInterpolator());
        moveInAnimSet.playTogether(scaleXMoveIn, scaleYMoveIn, transXMoveIn, transYMoveIn);

        // 中间点位暂停
        ObjectAnimator scaleXHold = ObjectAnimator.ofFloat(flyingGiftView, "scaleX", 2f, 2f);
        scaleXHold.setDuration(HOLD_DURATION);

        // 从中间点缩小移动到目标点
        AnimatorSet moveOutAnimSet = new AnimatorSet();
        ObjectAnimator scaleXMoveOut = ObjectAnimator.ofFloat(flyingGiftView, "scaleX", 2f, 1f, 0.6f);
        ObjectAnimator scaleYMoveOut = ObjectAnimator.ofFloat(flyingGiftView, "scaleY", 2f, 1f, 0.6f);
        // Starts from the offset where the move-in ended, so the icon does not jump between
        // stages.
        ObjectAnimator transXMoveOut = ObjectAnimator.ofFloat(flyingGiftView, "translationX",
                middlePoint[0] - sourcePoint[0], targetPoint[0] - sourcePoint[0]);
        ObjectAnimator transYMoveOut = ObjectAnimator.ofFloat(flyingGiftView, "translationY",
                middlePoint[1] - sourcePoint[1], targetPoint[1] - sourcePoint[1]);
        moveOutAnimSet.setDuration(MOVE_OUT_DURATION);
        moveOutAnimSet.setInterpolator(new AccelerateInterpolator());
        moveOutAnimSet.playTogether(scaleXMoveOut, scaleYMoveOut, transXMoveOut, transYMoveOut);

        // 弹跳消失
        AnimatorSet fadeOutAnimSet = new AnimatorSet();
        // Starts at 0.6 to match the move-out end, bounces between 1 and 0.8, then shrinks to 0.
        ObjectAnimator scaleXFadeOut = ObjectAnimator.ofFloat(flyingGiftView, "scaleX", 0.6f, 1f, 0.8f, 1f, 0f);
        ObjectAnimator scaleYFadeOut = ObjectAnimator.ofFloat(flyingGiftView, "scaleY", 0.6f, 1f, 0.8f, 1f, 0f);
        fadeOutAnimSet.setDuration(FADE_OUT_DURATION);
        fadeOutAnimSet.playTogether(scaleXFadeOut, scaleYFadeOut);

        // Stage order matters because each stage's start values assume the previous stage's end
        // values.
        allAnimSet.playSequentially(scaleAnimSet, moveInAnimSet, scaleXHold, moveOutAnimSet, fadeOutAnimSet);
        allAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // The view is removed on both end and cancel, so finished icons do not pile up in the
            // overlay.
            @Override
            public void onAnimationEnd(Animator animation) {
                giftPathRoot.removeView(flyingGiftView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                giftPathRoot.removeView(flyingGiftView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        allAnimSet.start();
    }

    /**
     * 显示礼物飞行动画
     *
     * @param context        上下文
     * @param playerLayout   取用户坐标使用
     * @param giftPathRoot   飞行动画容器
     * @param giftBean       礼物信息
     */
    public static void showGiftPath(@NonNull Context context, @NonNull LiveRoomLayout playerLayout,
                                    @NonNull final FrameLayout giftPathRoot, @NonNull GiftBean giftBean) {

        // 获取目标坐标点
        String[] receiverUids = getReceiverUids(context, playerLayout, giftBean);
        HashMap<String, Rect> receiverRects = playerLayout.getPlayerRects(receiverUids);

        // A null or empty rect map leaves nothing to fly to, so no views are added.
        if(receiverRects == null || receiverRects.isEmpty()) return;

        // 添加礼物图片并开始飞行动画
        addGiftPathViews(context, playerLayout, giftPathRoot, giftBean, receiverRects);
    }

    /**
     * 添加礼物图片并开始飞行动画
     */
    private static void addGiftPathViews(@NonNull Context context, @NonNull LiveRoomLayout playerLayout,
                                         @NonNull final FrameLayout giftPathRoot, @NonNull GiftBean giftBean,
                                         HashMap<String, Rect> receiverRects) {

        // A null sender rect falls back to the horizontal center, 200 px from the top.
        Rect sourceRect = playerLayout.getPlayerRect(giftBean.getFromUid());

        if(screenWidth == 0) screenWidth = ScreenUtil.getScreenWidth();
        if(screenHeight == 0) screenHeight = ScreenUtil.getScreenHeight();

        // 发送者坐标
        int[] sourcePoint = new int[2];
        if(sourceRect == null) {
            sourcePoint[0] = screenWidth / 2;
            sourcePoint[1] = 200;
        }else{
            sourcePoint[0] = sourceRect.centerX();
            sourcePoint[1] = sourceRect.centerY();
        }
        // 中间停顿点坐标
        int[] middlePoint = new int[]{screenWidth / 2, screenHeight / 2};

        // Each receiver entry gets its own icon and independent animation; a null rect targets the
        // same fallback point used for a missing sender.
        for(Map.Entry<String, Rect> rectEntry : receiverRects.entrySet()) {

            Rect receiverRect = rectEntry.getValue();

            // 目标点坐标
            int[] targetPoint = new int[2];
            if(receiverRect == null){
                targetPoint[0] = screenWidth / 2;
                targetPoint[1] = 200;
            }else {
                targetPoint[0] = receiverRect.centerX();
                targetPoint[1] = receiverRect.centerY();
            }

            final ImageView imageView = new ImageView(context);

            // For a 200x200 icon, margins of center minus 100 put its center on sourcePoint; a
            // center of (300, 500) gives a left margin of 200 and a top margin of 400.
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(200, 200);
            ViewUtils.setMargins(imgParams, sourcePoint[0] - 100, sourcePoint[1] - 100, 0, 0);

            // The view is added before the bitmap loads. The flight, and with it the removal
            // listener, starts only in onResourceReady; a failed load removes the view directly.
            giftPathRoot.addView(imageView, imgParams);

            // Each callback captures its own imageView and targetPoint; sourcePoint and
            // middlePoint are shared by all iterations and are not changed after being set.
            ImageLoaderUtils.loadBitmapIntoCustomTarget(context, giftBean.getIcon(), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);

                    animateGiftPath(giftPathRoot, imageView, sourcePoint, middlePoint, targetPoint);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Drops the bitmap when the loader releases it, so the view stops drawing it.
                    imageView.setImageBitmap(null);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    giftPathRoot.removeView(imageView);
                }
            });
        }
    }
}
