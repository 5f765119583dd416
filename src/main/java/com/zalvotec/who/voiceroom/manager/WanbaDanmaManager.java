/*
 * Turns one incoming Danmu message and an optional DanmuConfig into a filled BaseDanmaku and hands
 * it to a DanmakuView, through a single lazily created instance. showDanmu records the context in
 * contextRef, which every later step reads, so it must run before any other method here. When an
 * avatar is shown, showOnUiThread downloads it asynchronously. Style "0" messages with an avatar
 * then go through showWithCacheStuffer and a data map. Every other case ends in appendTextContent,
 * which builds styled text and a metadata map and picks a background stuffer from the colours.
 * Both routes finish in applyCommonSettings, which sets shared fields and hands the item to the
 * view.
 */
package com.zalvotec.who.voiceroom.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.GradientSpan;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.danmaku.BackgroundCacheStuffer;
import com.zalvotec.sdk.psm.danmaku.BackgroundTopCacheStuffer;
import com.zalvotec.sdk.psm.danmaku.WanbaBaseCacheStuffer;
import com.zalvotec.sdk.psm.danmaku.WanbaCacheStuffer;
import com.zalvotec.util.DensityUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

import timber.log.Timber;

@Deprecated
public class WanbaDanmaManager {

    private static WanbaDanmaManager instance;

    private WanbaDanmaManager(){}

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building one.
     */
    public static WanbaDanmaManager getInstance() {
        if (instance == null) {
            synchronized (WanbaDanmaManager.class) {
                if (instance == null) {
                    instance = new WanbaDanmaManager();
                }
            }
        }
        return instance;
    }

    /**
     * The style checks below compare danmu.style with the literal "0" rather than these constants,
     * so both must stay in step if either changes.
     */
    public static final String STYLE_TOP = "0";

    public static final String STYLE_NORMAL = "1";

    public static final float SCALE = 1.2f;

    /**
     * Replaced on every showDanmu call and read by all later steps, including pending download
     * callbacks, which therefore see the newest context. Being weak, it does not keep that context
     * alive, so most readers test get() for null.
     */
    WeakReference<Context> contextRef;

    private OnDanmaClick onDanmaClick;

    public void setOnDanmaClick(OnDanmaClick onDanmaClick) {
        this.onDanmaClick = onDanmaClick;
    }

    public interface  OnDanmaClick {
        void onClick(int redPocketId,String username);
    }

    public void release(){
    }

    /**
     * Final step of every display path. It fills shared fields and only then passes the item to
     * danmakuView.b. The Duration is built from danmu.time in seconds, so a time of 3.5 gives 3500
     * ms.
     */
    private void applyCommonSettings(BaseDanmaku danma, Danmu danmu, DanmakuView danmakuView) {
        danma.x = 5;
        danma.y = 0;
        danma.I = true;
        danma.d(danmakuView.getCurrentTime());
        danma.B = new Duration((long)(danmu.time * 1000.0f));

        // The size is converted through DensityUtil.d only while the context is still reachable;
        // otherwise that field keeps its prior value.
        if (contextRef.get() != null) {
            danma.v = DensityUtil.d(contextRef.get(), danmu.size);
        }
        // An empty colour leaves the item's colour untouched. A non-empty but malformed value
        // makes Color.parseColor throw IllegalArgumentException.
        if (!TextUtils.isEmpty(danmu.color)) {
            danma.q = Color.parseColor(danmu.color);
        }
        danma.t = 0;
        // Only when the message uid equals the value from UserInfoSPManager.a().f() does the item
        // get white in field u.
        if (TextUtils.equals(danmu.uid, UserInfoSPManager.a().f())){
            danma.u = Color.parseColor("#FFFFFF");
        }
        danmakuView.b(danma);
    }

    /**
     * Both style branches take the same route here, chosen only by whether an avatar is shown. The
     * style itself is acted on later, in showOnUiThread and appendTextContent.
     */
    public void showDanmu(final BaseDanmaku danma, final Danmu danmu, final DanmakuView danmakuView, final Context context, final DanmakuContext danmakuContext, final DanmuConfig config) {
        contextRef = new WeakReference<>(context);
        // A fresh builder per message travels through the whole chain and ends up as the item's
        // text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(danmu.style) && danmu.style.equals("0")) {//走矩形弹幕逻辑
            if (shouldShowAvatar(config,danmu)){
                showOnUiThread(danmu.style,builder, danmu, danma, danmakuContext, config, danmakuView);
            } else {
                appendTextContent(builder, danmu, config, danma, danmakuContext, danmakuView);
            }

        } else {                                   //走走马灯弹幕逻辑
            if (shouldShowAvatar(config,danmu)){
                showOnUiThread(danmu.style,builder, danmu, danma, danmakuContext, config, danmakuView);
            } else {
                appendTextContent(builder, danmu, config, danma, danmakuContext, danmakuView);
            }

        }
    }

    /**
     * A non-empty per-message showUsername overrides the config, and an empty one defers to it;
     * with no config the answer stays true. Examples: showUsername "0" gives false; showUsername
     * "" with config "1" and an empty username also gives false.
     */
    private boolean shouldShowUsername(DanmuConfig config, Danmu danmu) {
        boolean flag = true;
        if (TextUtils.isEmpty(danmu.showUsername)){
            if (config != null){
                if (config.getShowUsername().equals("0")){
                    flag = false;
                } else if (TextUtils.isEmpty(danmu.username)){
                    flag = false;
                }
            }
        } else {
            if (TextUtils.isEmpty(danmu.showUsername) || danmu.showUsername.equals("0")){
                flag = false;
            } else if (TextUtils.isEmpty(danmu.username)){
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Same precedence as shouldShowUsername, but it tests showAvatar and requires a non-empty
     * userIcon.
     */
    private boolean shouldShowAvatar(DanmuConfig config, Danmu danmu){
        boolean flag = true;
        if (TextUtils.isEmpty(danmu.showAvatar)){
            if (config != null){
                if (config.getShowAvatar().equals("0")){
                    flag = false;
                } else if (TextUtils.isEmpty(danmu.userIcon)){
                    flag = false;
                }
            }
        } else {
            if (TextUtils.isEmpty(danmu.showAvatar) || danmu.showAvatar.equals("0")){
                flag = false;
            } else if (TextUtils.isEmpty(danmu.userIcon)){
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Called either directly with an empty builder or from the avatar callback, which has already
     * appended the username plus a space. The offsets below depend on that.
     */
    private void appendTextContent(SpannableStringBuilder builder, Danmu danmu, DanmuConfig config, BaseDanmaku danma, DanmakuContext danmakuContext, DanmakuView danmakuView) {
        //setDanmuNameContent;
        if (!TextUtils.isEmpty(danmu.username) && shouldShowUsername(config, danmu)) {
            builder.append(danmu.username);
            if (shouldShowAvatar(config,danmu)) {
                // With an avatar, the builder holds a placeholder copy of the name and a space
                // before the real name. For username "abc" it reads "abc abc" after the append,
                // and the span 4..7 colours only the second copy. After a failed download the
                // builder is just "abc" (length 3 < 7), so no colour span is applied.
                if (builder.length() >= danmu.username.length() + 1 && builder.length() >= danmu.username.length() * 2 + 1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(danmu.usernameColor)), danmu.username.length() + 1, danmu.username.length() * 2 + 1, 0);
                }
            } else {
                if (builder.length() >= 0 && builder.length() >= danmu.username.length()) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(danmu.usernameColor)), 0, danmu.username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Rectangle style: the name is shrunk to half size and put on its own line above the
            // message. Other styles use a full-width colon as a separator on the same line.
            if (TextUtils.equals(danmu.style, "0")) {
                if (builder.length() >= 0 && builder.length() >= danmu.username.length()) {
                    long i = Math.round(danmu.size / 1.7 > 8 ? danmu.size / 1.7 : 8);
                    Timber.a("yxx").e(i + "----WanbaDamaManager-----setDanmuNameContent");
                    builder.setSpan(new RelativeSizeSpan(0.5f), 0, danmu.username.length(), 0);

                }
                if (danmu.username.length() != 0) {
                    builder.append("\n");//设置名字独占一行
                }
            } else {
                builder.append("：");
            }

        }


        //set danmu content;
        if (danmu.textColors != null && danmu.textColors.size() > 1) {
            builder.append(danmu.message).setSpan(new GradientSpan(builder.toString(), parseColors(danmu.textColors)), 0, builder.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            builder.append(danmu.message);
        }

        danma.m = builder;

        // Empty or null fields become "" so readers of the map get non-null strings; isJump is
        // stored as is.
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("content", TextUtils.isEmpty(danmu.message) ? "" : danmu.message);
        p.put("fromRoomId", TextUtils.isEmpty(danmu.fromRoomId) ? "" : danmu.fromRoomId);
        p.put("isJump", danmu.isJump);
        p.put("toRoomId", TextUtils.isEmpty(danmu.toRoomId) ? "" : danmu.toRoomId);

        p.put("barrageId", TextUtils.isEmpty(danmu.barrageId) ? "" : danmu.barrageId);
        p.put("luckyBagId", TextUtils.isEmpty(danmu.luckyBagId) ? "" : danmu.luckyBagId);
        p.put("giftId", TextUtils.isEmpty(danmu.giftId) ? "" : danmu.giftId);
        danma.p = p;

        //set cacheStuffer;
        if (TextUtils.isEmpty(danmu.backColor) && (danmu.backGroundColors == null || danmu.backGroundColors.isEmpty())) {
            danmakuContext.a(new SpannedCacheStuffer(), new WanbaBaseCacheStuffer());
        } else if (danmu.backGroundColors != null && danmu.backGroundColors.size() > 1) {
            if (!TextUtils.isEmpty(danmu.style) && danmu.style.equals("0")){
                if (contextRef.get() != null){
                    danmakuContext.a(new BackgroundTopCacheStuffer(contextRef.get(), danmu.backGroundColors), new WanbaBaseCacheStuffer());
                }
            } else {
                if (contextRef.get() != null){
                    danmakuContext.a(new BackgroundCacheStuffer(contextRef.get(), danmu.backGroundColors), new WanbaBaseCacheStuffer());
                }
            }
        } else {
            // backColor wins when set. For example, backColor "" with the list ["#FF0000"] uses
            // "#FF0000". This branch is only reached when the list has exactly one entry or
            // backColor is set.
            String backColor = TextUtils.isEmpty(danmu.backColor) ? danmu.backGroundColors.get(0) : danmu.backColor;
            if (!TextUtils.isEmpty(backColor)) {
                if (!TextUtils.isEmpty(danmu.style) && danmu.style.equals("0")){
                    if (contextRef.get() != null){
                        danmakuContext.a(new BackgroundTopCacheStuffer(contextRef.get(), backColor), new WanbaBaseCacheStuffer());
                    }
                } else {
                    if (contextRef.get() != null){
                        danmakuContext.a(new BackgroundCacheStuffer(contextRef.get(), backColor), new WanbaBaseCacheStuffer());
                    }
                }
            }
        }
        applyCommonSettings(danma, danmu, danmakuView);
    }


    /**
     * Keeps list order. A null or empty list yields a zero-length array. Each entry goes through
     * Color.parseColor, which throws on a malformed value.
     */
    private int[] parseColors(List<String> textColors) {
        int[] outputs = new int[0];
        if (textColors != null && !textColors.isEmpty()) {
            outputs = new int[textColors.size()];
            for (int i = 0; i < textColors.size(); i++) {
                outputs[i] = Color.parseColor(textColors.get(i));
            }
        }
        return outputs;
    }

    /**
     * Returns without showing anything when the context is gone. The cast needs an Activity
     * context; any other Context type throws ClassCastException.
     */
    private void showOnUiThread(final String style, final SpannableStringBuilder builder, final Danmu danmu, final BaseDanmaku danma, final DanmakuContext danmakuContext, final DanmuConfig config, final DanmakuView danmakuView) {
        if (contextRef.get() == null) {
            return;
        }
        ((Activity)contextRef.get()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtils.downloadFileToTarget(contextRef.get(), danmu.userIcon, new CustomTarget<File>() {

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed avatar download falls back to plain text with the
                                // still-empty builder, so the message is shown without an icon.
                                appendTextContent(builder, danmu, config, danma, danmakuContext, danmakuView);
                            }

                            @Override
                            public void onResourceReady(@NonNull File bitmapFile, @Nullable Transition<? super File> arg1) {
                                // The downloaded file is decoded and passed to
                                // BitmapUtils.toRoundBitmap. The same bitmap feeds both the map
                                // and the drawable used by the marquee branch.
                                Bitmap bitmap = BitmapUtils.toRoundBitmap(BitmapFactory.decodeFile(bitmapFile.getAbsolutePath()));

                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                // Rectangle style renders from a data map rather than spans. A
                                // null bitmap is stored as "", and null colour lists become empty
                                // int arrays.
                                if (!TextUtils.isEmpty(style) && style.equals("0")) {
                                    Map<String, Object> p = new HashMap<String, Object>();
                                    p.put("name", TextUtils.isEmpty(danmu.username) ? "" : danmu.username);
                                    p.put("content", TextUtils.isEmpty(danmu.message) ? "" : danmu.message);
                                    p.put("bitmap", bitmap == null ? "" : bitmap);
                                    p.put("textColors", danmu.textColors == null ? new int[0] : parseColors(danmu.textColors));
                                    p.put("backGroundColors", danmu.backGroundColors == null ? new int[0] : parseColors(danmu.backGroundColors));
                                    p.put("isJump", danmu.isJump);
                                    p.put("toRoomId", danmu.toRoomId == null ? "" : danmu.toRoomId);
                                    // Members with a positive level wait for the VIP icon before
                                    // display. Success adds a "vip" entry, while failure still
                                    // shows the danmaku without it.
                                    if (danmu.memberLevel > 0) {
                                        String vipUrl = AppInfoSPManager.getInstance().getVipIconUrl();
                                        Glide.with(contextRef.get()).asBitmap().load(vipUrl).into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                showWithCacheStuffer(danma, p, danmu, config, danmakuContext, builder, danmakuView);
                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap arg0, @Nullable Transition<? super Bitmap> arg1) {
                                                p.put("vip", arg0 == null ? "" : arg0);
                                                showWithCacheStuffer(danma, p, danmu, config, danmakuContext, builder, danmakuView);
                                            }
                                        });
                                    } else {
                                        showWithCacheStuffer(danma,p,danmu,config,danmakuContext,builder,danmakuView);
                                    }
                                } else {
                                    // The username characters act as a placeholder that the
                                    // ImageSpan covers, so the avatar is drawn in their place.
                                    // appendTextContent then appends the real name after the
                                    // space.
                                    builder.append(danmu.username);
                                    if (contextRef.get() != null){
                                        // ImageSpan draws the drawable at its bounds, so without a
                                        // 24 dp square the icon would be drawn with no size. If
                                        // the context is gone the bounds stay unset.
                                        bitmapDrawable.setBounds(0, 0, ViewUtils.dp2px(contextRef.get(), 24.0f), ViewUtils.dp2px(contextRef.get(), 24.0f));//必须设置Bitmap大小
                                    }

                                    ImageSpan span = new ImageSpan(bitmapDrawable);
                                    if (builder.length() >= 0 && builder.length() >= danmu.username.length()) {
                                        builder.setSpan(span, 0, danmu.username.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                    builder.append(" ");
                                    appendTextContent(builder, danmu, config, danma, danmakuContext, danmakuView);
                                }
                            }
                        });
            }
        });

    }

    /**
     * Used only for rectangle style with an avatar. The text comes from the map stored in danma.p,
     * and danma.m receives the builder, which is still empty on this route.
     */
    private void showWithCacheStuffer(BaseDanmaku danma,Map<String, Object> p,Danmu danmu,DanmuConfig config,DanmakuContext danmakuContext,SpannableStringBuilder builder,DanmakuView danmakuView) {
        danma.p = p;
        // Size divided by 1.7 with a floor of 8, then rounded: size 20 gives 11.76 and so 12,
        // while size 10 gives 5.88 and so 8.
        long i = Math.round(danmu.size / 1.7 > 8 ? danmu.size / 1.7 : 8);
        Timber.a("yxx").e(i + "----WanbaDamaManager");
        // The stuffer is given the background colour, text colour, the derived size, the raw size,
        // whether to show the name, the same uid comparison as applyCommonSettings and the name
        // colour.
        danmakuContext.a(new WanbaCacheStuffer(contextRef.get())
                .c(danmu.backColor)
                .b(danmu.color)
                .a((int) i).b(danmu.size)
                .a(shouldShowUsername(config,danmu))
                .b(TextUtils.equals(danmu.uid, UserInfoSPManager.a().f()))
                .a(danmu.usernameColor), new WanbaBaseCacheStuffer());
        builder.append("");
        danma.m = builder;
        applyCommonSettings(danma, danmu, danmakuView);
    }

}
