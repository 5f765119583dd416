/*
 * Drives one gift-banner layer as a chain of SVGA animations whose text and image slots are filled
 * in a shared SVGADynamicEntity. Callers set the gift bean, type and texts through the fluent
 * setters, then call start, which installs that entity and loads the url. Each playback end
 * arrives in onFinished, which either advances the combo count by the bean's double-hit step and
 * replays, or posts a handler message that checks the count again and ends through finishPlay.
 * startCounting raises the target total during play, and a NUMBER view tells its linked CHANNEL
 * view to switch url when the bean's url has changed.
 */
package com.zalvotec.sdk.widget.svga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.bean.GiftConfig;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.spine.OnGiftCompleteListener;
import com.zalvotec.util.LayoutUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftAisleItemTextView extends SVGAPlayerImageView {
    /**
     * Used only as the handler's message code (what), not as a delay; every send and remove uses
     * this value, so a pending check can be dropped with removeMessages.
     */
    private static final int FRAME_DELAY = 100;
    /**
     * Linked view set through setChannel; its refreshChannelUrl runs after every NUMBER step so it
     * can pick up a url that changed when the bean was updated.
     */
    private GiftAisleItemTextView channelView;
    /**
     * Combo steps shown so far, compared against totalCount; a position-4 view counts in
     * playBigCount instead.
     */
    private int playCount;
    private int totalCount;
    private int position;
    /**
     * True from start until the next onFinished; startCounting posts an immediate check only while
     * this is false, because a running animation checks the new total itself when it ends.
     */
    private boolean running;
    private boolean finished;
    private int playBigCount;
    private GiftBean giftBean;
    private GiftConfig giftConfig;
    private OnGiftCompleteListener giftCompleteListener;
    private TextPaint nameTextPaint;
    private TextPaint sendToTextPaint;

    /**
     * Holds every dynamic text and bitmap for this view; images arrive here asynchronously from
     * the loader, and start hands this object to the parent as its dynamicEntity.
     */
    private SVGADynamicEntity dynamicEntity2 = new SVGADynamicEntity();


    /**
     * numberPaint is built for every position except 4 and countPaint only for position 4, so each
     * one is null on the other kind of view.
     */
    private TextPaint numberPaint;
    private TextPaint countPaint;

    /**
     * Handles the check posted by startCounting or onFinished. For NUMBER and BIG it advances and
     * replays while the count is below totalCount and finishes otherwise; CHANNEL only switches to
     * the bean's current url and never finishes here.
     */
    WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (svgaType) {
                case BIG:
                    if (playBigCount < totalCount) {
                        stopAnimation();
                        // Step example: bigPlayCount 2 with doubleHitStep 3 gives 5, stored on
                        // both the bean and this view so the next comparison uses it.
                        int num = giftBean.getBigPlayCount() + giftBean.getDoubleHitStep();
                        giftBean.setBigPlayCount(num);
                        setPlayBigCount(num);
                        setUrl(getBigUrl()).start();
                    } else {
                        finishPlay();
                    }
                    break;
                case NUMBER:
                    if (playCount < totalCount) {
                        stopAnimation();
                        int num = giftBean.getPlayCount() + giftBean.getDoubleHitStep();
                        giftBean.setPlayCount(num);
                        // updateGiftBean runs before the number color and double-hit svga url are
                        // read below, so those reads see the bean after the new count; the flag is
                        // true when more than one user receives.
                        GiftBean.updateGiftBean(giftBean, giftConfig, giftBean.getToUserCount() > 1);
                        setPlayCount(num);
                        if (channelView != null) {
                            channelView.refreshChannelUrl();
                        }
                        numberPaint.setColor(giftBean.getNumberColor());
                        updateCountText().setUrl(giftBean.getDoubleHitSvga()).start();
                    } else {
                        finishPlay();
                    }
                    break;
                case CHANNEL:
                    if (playCount < totalCount) {
                        if (!TextUtils.equals(url, giftBean.getMsgShowUrlNew())) {
                            setUrl(giftBean.getMsgShowUrlNew()).start();
                        }
                    }
                    break;
            }


            return false;
        }
    });

    /**
     * A null paint falls back to the lazily built send-to paint.
     */
    private void setDynamicText(String text, TextPaint p, String tag) {
        if (p == null) {
            p = getSendToTextPaint();
        }
        dynamicEntity2.setDynamicText(text, p, tag);
    }

    /**
     * Truncates through StringUtil.truncateWithEllipsis with limit 5; a null paint falls back to
     * the lazily built bold white centered name paint.
     */
    private void setNameText(String text, TextPaint p, String tag) {
        if (p == null) {
            p = getNameTextPaint();
        }
        text = StringUtil.truncateWithEllipsis(text, 5);
        dynamicEntity2.setDynamicText(text, p, tag);
    }


    /**
     * Restarts only when the bean's message url differs from the loaded one, so NUMBER steps that
     * keep the same url do not reload the channel animation.
     */
    private void refreshChannelUrl() {
        if (svgaType == SVGATYPE.CHANNEL && !TextUtils.equals(url, giftBean.getMsgShowUrlNew())) {
            setUrl(giftBean.getMsgShowUrlNew()).start();
        }
    }

    /**
     * Prefers the bean's full-screen url and falls back to its show-type url when that one is null
     * or empty.
     */
    private String getBigUrl() {
        String fullScreenUrl = null;
        if (StringUtil.isNotEmpty(giftBean.getFullScreenUrl())) {
            fullScreenUrl = giftBean.getFullScreenUrl();
        } else {
            fullScreenUrl = giftBean.getShowTypeUrl();
        }
        return fullScreenUrl;
    }

    /**
     * Built once on first use with a raw text size of 20, not converted from sp like the count
     * paints.
     */
    private TextPaint getNameTextPaint() {
        if (nameTextPaint == null) {
            nameTextPaint = new TextPaint();
            nameTextPaint.setTextSize(20);
            nameTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            nameTextPaint.setColor(Color.WHITE);
            nameTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        return nameTextPaint;
    }

    private TextPaint getSendToTextPaint() {
        if (sendToTextPaint == null) {
            sendToTextPaint = new TextPaint();
            sendToTextPaint.setTextSize(20);
            sendToTextPaint.setColor(getResources().getColor(com.zalvotec.business.base.R.color.white_70bg));
            sendToTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        return sendToTextPaint;
    }

    public enum SVGATYPE {
        CHANNEL, NUMBER, BIG
    }

    private SVGATYPE svgaType;

    /**
     * initPaints reads position, so position must be assigned first.
     */
    public GiftAisleItemTextView(Context context, int position, GiftConfig giftConfig) {
        super(context);
        this.position = position;
        this.giftConfig = giftConfig;
        initPaints(context);
    }

    private void initPaints(Context context) {
        // The font is read from assets on each construction and given to whichever count paint
        // this position builds.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "DINNextW1G-BoldItalic.ttf");
        if (this.position == 4) {
            countPaint = new TextPaint();
            countPaint.setColor(Color.WHITE);
            countPaint.setTypeface(typeface);
            countPaint.setTextAlign(Paint.Align.CENTER);
            countPaint.setTextSize(DisplayUtil.sp2px(context, 13.0F));
        } else {
            numberPaint = new TextPaint();
            numberPaint.setColor(Color.WHITE);
            numberPaint.setTypeface(typeface);
            numberPaint.setTextAlign(Paint.Align.CENTER);
            numberPaint.setTextSize(DisplayUtil.sp2px(context, 13.0F));
        }
    }

    /**
     * Asynchronous load: the bitmap is stored under key only when it arrives, and onLoadCleared
     * does nothing, so a cleared load leaves the previous image in that slot.
     */
    private void loadDynamicImage(String imageUrl, final String key) {
        ImageLoaderUtils.loadBitmapIntoCustomTarget(this.context,
                imageUrl,
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        dynamicEntity2.setDynamicImage(resource, key);
                    }
                });
    }

    private void loadAvatarImage(String imageUrl, final String key) {
        ImageLoaderUtils.loadBitmapIntoCustomTarget(this.context,
                imageUrl,
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        dynamicEntity2.setDynamicImage(resource, key);
                    }
                });
    }

    /**
     * Looks up the small icon url for the level through VipIconUrlUtils, then loads it into the
     * slot like the other images.
     */
    private void loadVipIcon(final String key, int VipLevel) {
        String iconUrlStr = VipIconUrlUtils.getSmallIconUrl(VipLevel);
        ImageLoaderUtils.loadBitmapIntoCustomTarget(this.context,
                iconUrlStr,
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        dynamicEntity2.setDynamicImage(resource, key);
                    }
                });
    }

    /**
     * Marks the view finished and reports the bean to the listener; with a null bean there is no
     * report.
     */
    private void finishPlay() {
        finished = true;
        if (giftBean != null) {
            giftCompleteListener.onGiftComplete(giftBean);
        }
    }

    public GiftAisleItemTextView setSenderBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty url still writes a blank 1x1 bitmap into the slot, replacing whatever an
            // earlier gift left under senderBg.
            dynamicEntity2.setDynamicImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "senderBg");
        } else {
            loadDynamicImage(url, "senderBg");
        }
        return this;
    }

    public GiftAisleItemTextView setSenderAvatar(String url, int vipLevel) {
        loadAvatarImage(url, "senderAVAtar");
        // The VIP badge loads only for a positive level and when the app setting is 1; otherwise
        // vipIconFrom keeps whatever it already held.
        if (vipLevel > 0 && 1 == AppInfoSPManager.getInstance().getVipIconShow()) {
            loadVipIcon("vipIconFrom", vipLevel);
        }
        return this;
    }

    public GiftAisleItemTextView setSenderName(String name) {
        // nameTextPaint may still be null here; setNameText then builds it.
        setNameText(name, nameTextPaint, "senderName");
        return this;
    }

    /**
     * Worked values: playCount 0 gives an empty string, 25 gives ×25 (25× in right-to-left
     * layouts), and any value from 10000 up is capped at ×9999+.
     */
    public GiftAisleItemTextView updateCountText() {
        String numberStr = "";
        if (playCount == 0) {
            numberStr = "";
        } else {
            if (playCount < 10000) {
                if (LayoutUtils.isRtl()) {
                    numberStr = playCount + "×";
                } else {
                    numberStr = "×" + playCount;
                }
            } else {
                if (LayoutUtils.isRtl()) {
                    numberStr = "+9999×";
                } else {
                    numberStr = "×9999+";
                }
            }
        }
        dynamicEntity2.setDynamicText(numberStr, numberPaint, "giftCount");
        return this;
    }

    /**
     * Stopping, removing the callback and dropping queued messages together keep a released view
     * from receiving onFinished or handler checks.
     */
    public void release() {
        stopAnimation(true);
        setCallback(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called as combos arrive: replaces the target, drops any pending check (including the expire
     * wait posted by onFinished), and posts an immediate check only when no animation is running.
     */
    public void startCounting(int totalCount) {
        this.totalCount = totalCount;
        handler.removeMessages(FRAME_DELAY);
        if (!running) {
            handler.sendEmptyMessage(FRAME_DELAY);
        }

    }

    /**
     * Runs at the end of each playback through the callback set when the video was applied;
     * running is cleared first so startCounting knows it must post its own check.
     */
    @Override
    public void onFinished() {
        super.onFinished();
        running = false;
        switch (svgaType) {
            case NUMBER:
                if (playCount < totalCount) {
                    stopAnimation();
                    int num = giftBean.getPlayCount() + giftBean.getDoubleHitStep();
                    giftBean.setPlayCount(num);
                    GiftBean.updateGiftBean(giftBean, giftConfig, giftBean.getToUserCount() > 1);
                    setPlayCount(num);
                    if (channelView != null) {
                        channelView.refreshChannelUrl();
                    }
                    numberPaint.setColor(giftBean.getNumberColor());
                    updateCountText().setUrl(giftBean.getDoubleHitSvga()).start();
                    // The combo is still going, so any queued check is dropped; the next
                    // onFinished decides again.
                    handler.removeMessages(FRAME_DELAY);
                } else {
                    // The bean values are seconds: doubleHitExpire 3 waits 3000 ms, and if it is
                    // 0, showTime 5 waits 5000 ms. A startCounting call inside that wait cancels
                    // it and continues the combo.
                    int expire = giftBean.getDoubleHitExpire() * 1000;
                    if (expire == 0) {
                        expire = giftBean.getShowTime() * 1000;
                    }
                    handler.sendEmptyMessageDelayed(FRAME_DELAY, expire);
                }
                break;
            case CHANNEL:
                if (playCount < totalCount) {
                    if (!TextUtils.equals(url, giftBean.getMsgShowUrlNew())) {
                        setUrl(giftBean.getMsgShowUrlNew()).start();
                    }
                }
                break;
            case BIG:
                if (playBigCount < totalCount) {
                    stopAnimation();
                    int num = giftBean.getBigPlayCount() + giftBean.getDoubleHitStep();
                    giftBean.setBigPlayCount(num);
                    setPlayBigCount(num);
                    setUrl(getBigUrl()).start();
                    handler.removeMessages(FRAME_DELAY);
                } else {
                    // Once the big runs are done, a box gift gets one extra pass guarded by
                    // hasPlayBox: VAP gifts report completion at once, big gifts signal onOpenBox
                    // and replay the big url, and others post an immediate check that finishes.
                    if (giftBean.shouldOpenBox() && !giftBean.isHasPlayBox()) {
                        if (giftBean.isVapGift()) {
                            giftCompleteListener.onGiftComplete(giftBean);
                        } else {
                            giftBean.setHasPlayBox(true);
                            if (giftBean.isBigGift()) {
                                if (giftCompleteListener != null) {
                                    giftCompleteListener.onOpenBox(giftBean);
                                }
                                setUrl(getBigUrl()).start();
                            } else {
                                handler.sendEmptyMessageDelayed(FRAME_DELAY, 0);
                            }
                        }
                    } else {
                        // With no box to open, the check is posted after 500 ms, leaving a short
                        // window for startCounting to raise the total.
                        handler.sendEmptyMessageDelayed(FRAME_DELAY, 500);
                    }
                }
                break;
        }
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPosition() {
        return position;
    }


    public void clearDynamicEntity() {
        dynamicEntity2.clearDynamicObjects();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Zeroes only the counter this position uses and restores the white count color, so the view
     * can be reused for another gift.
     */
    public void reset() {
        totalCount = 0;
        if (this.position == 4) {
            playBigCount = 0;
        } else {
            playCount = 0;
            numberPaint.setColor(Color.WHITE);
        }
    }

    /**
     * Clears every dynamic slot first, so slots set earlier are lost; call it before the other
     * slot setters. The giftCount value is drawn as text with countPaint, and every other entry is
     * a url loaded under its map key.
     */
    public GiftAisleItemTextView setAnchorPoints(Map<String, String> map) {
        dynamicEntity2.clearDynamicObjects();
        for (Map.Entry<String, String> item : map.entrySet()) {
            String type = item.getKey();
            String url = item.getValue();
            if ("giftCount".equals(type)) {
                dynamicEntity2.setDynamicText(url, countPaint, "giftCount");
            } else if ("giftIcon".equals(type)) {
                loadDynamicImage(url, "giftIcon");
            } else {
                loadDynamicImage(url, type);
            }
        }
        return this;
    }

    public GiftAisleItemTextView setTreasureNoticeIcon(String url) {
        loadDynamicImage(url, "treasureNoticeIcon");
        return this;
    }

    public void setChannel(GiftAisleItemTextView channelView) {
        this.channelView = channelView;
    }

    public void setOnGiftCompleteListener(OnGiftCompleteListener onGiftCompleteListener) {
        this.giftCompleteListener = onGiftCompleteListener;
    }

    public void setPlayBigCount(int playBigCount) {
        this.playBigCount = playBigCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSvgaType(SVGATYPE svgaType) {
        this.svgaType = svgaType;
    }

    /**
     * Installs the shared entity before super.start loads the url, because the parent builds its
     * drawable from dynamicEntity once decoding finishes.
     */
    @Override
    public void start() {
        this.dynamicEntity = dynamicEntity2;
        this.running = true;
        this.finished = false;
        super.start();
    }


    /**
     * The bean's total becomes the starting target; numberPaint is recolored only away from
     * position 4, where it exists.
     */
    public GiftAisleItemTextView setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
        totalCount = giftBean.getTotalCount();
        if (position != 4) {
            numberPaint.setColor(giftBean.getNumberColor());
        }
        return this;
    }

    public GiftAisleItemTextView setGiftIcon(String url) {
        loadDynamicImage(url, "giftIcon");
        return this;
    }

    public GiftAisleItemTextView setRecvBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            dynamicEntity2.setDynamicImage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "recvBg");
        } else {
            loadDynamicImage(url, "recvBg");
        }
        return this;
    }

    public GiftAisleItemTextView setRecvAvatar(String url, int vipLevel) {
        loadAvatarImage(url, "recvAvatar");
        if (vipLevel > 0 && 1 == AppInfoSPManager.getInstance().getVipIconShow()) {
            loadVipIcon("vipIconTo", vipLevel);
        }
        return this;
    }

    /**
     * Moves the current user's entry to the front of the given list, which is changed in place,
     * then loads at most three avatars as recvAvatar1, recvAvatar2 and recvAvatar3.
     */
    public GiftAisleItemTextView setRecvUsers(List<GiftBean.RecvUserInfo> list) {
        GiftBean.RecvUserInfo owner = null;
        Iterator<GiftBean.RecvUserInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            GiftBean.RecvUserInfo item = iterator.next();
            if (TextUtils.equals(item.getToUid(), UserInfoSPManager.getInstance().getUserId())) {
                owner = item;
                break;
            }
        }
        if (owner != null) {
            list.remove(owner);
            list.add(0, owner);
        }
        // This local counter shadows the position field; the loop stops after indexes 0, 1 and 2.
        int position = 0;
        for (GiftBean.RecvUserInfo item : list) {
            if (position <= 2) {
                loadAvatarImage(item.getToAvatar(), "recvAvatar" + (position + 1));
                position++;
            } else {
                break;
            }
        }
        return this;
    }

    public GiftAisleItemTextView setRecvName(String name) {
        setNameText(name, nameTextPaint, "recvName");
        return this;
    }

    /**
     * Passes the field directly, so a null sendToTextPaint is built lazily inside setDynamicText.
     */
    public GiftAisleItemTextView setSendToText() {
        setDynamicText(context.getResources().getString(com.zalvotec.business.base.R.string.str_gift_send_to), sendToTextPaint, "sendTo");
        return this;
    }
}
