/*
 * Styles chat message text views with custom bubble backgrounds and font colors. bindBubble looks
 * the bubble id up in the map shared with BubbleSystemUtil. A known id gets a nine-patch
 * background and a color; an unknown id gets the default look and starts a server fetch. Fetched
 * bubbles go into the shared map and downloaded backgrounds into a per-instance drawable cache,
 * then the update listener is told so the caller can bind again and pick them up. Two pending
 * queues stop duplicate requests per bubble id and duplicate downloads per URL, and release()
 * cancels the bubble-info requests.
 */
package com.zalvotec.who.friend.widget.chatbubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.ninepatch.NinePatchChunk;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.BubbleInfo;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.jetbrains.annotations.NotNull;

import rx.subscriptions.CompositeSubscription;

public class MessageThemeManager {

    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVE = 2;

    /**
     * Weak so the manager does not keep the screen's Context alive; once it is cleared,
     * applyBubbleStyle returns without touching the view.
     */
    private WeakReference<Context> contextRef;

    /**
     * Null until setMsgType; only CHAT, GROUP and TEMPGROUP lead to any styling, so until it is
     * set bindBubble does nothing.
     */
    private MessageListFragment.MsgType msgType;

    /**
     * The same map object BubbleSystemUtil holds, so entries put here are saved by its saveCache
     * and seen by every other manager.
     */
    private Map<String, BubbleInfo> bubbleInfoMap;
    /**
     * Bubble ids with a request in flight; fetchBubbleInfo sends nothing when an id is already
     * here.
     */
    private LinkedBlockingDeque<String> pendingBubbleIds;
    /**
     * Background URLs with a download in flight. A URL is removed on success, failure or clear, so
     * a later bind can retry it.
     */
    private LinkedBlockingDeque<String> pendingBackgroundUrls;
    /**
     * Nine-patch drawables keyed by URL, one cache per manager; views receive new instances built
     * from each drawable's constant state.
     */
    private Map<String, NinePatchDrawable> drawableCache;

    private CompositeSubscription subscriptions;

    public interface OnBubbleUpdateListener {

        /**
         * 泡泡更新成功，触发界面重新刷新
         */
        void onBubbleUpdated();
    }

    private OnBubbleUpdateListener updateListener;

    public MessageThemeManager(Context context) {
        contextRef = new WeakReference<>(context);
        initState();
    }

    /**
     * 设置泡泡
     *
     * @param bubbleId 泡泡ID
     */
    private void applyBubbleStyle(String bubbleId, View bgView, String fromId, int type) {
        if(msgType == MessageListFragment.MsgType.CHAT || msgType == MessageListFragment.MsgType.GROUP|| msgType == MessageListFragment.MsgType.TEMPGROUP) {
            // Messages from the current user use the send URL and big_chat_self_bg; all others use
            // the receive URL and chat_other_light_bg.
            if (isSelfSender(fromId)) {
                /**
                 * 先从bubbleMap中获取，如果没有再从网络拉取，然后设置
                 */
                if(contextRef == null || contextRef.get() == null){
                    return;
                }
                if (!TextUtils.isEmpty(bubbleId) && !TextUtils.equals(bubbleId, "0")) {
                    if (bubbleInfoMap.containsKey(bubbleId)) {
                        if (type == 0){
                            bgView.setBackgroundResource(R.drawable.big_chat_self_bg);
                            applyBubbleBackground(contextRef.get(), bubbleInfoMap.get(bubbleId).sendBubbleUrl, bgView);
                            TextView textView = (TextView)bgView;
                            try {
                                // isValidColor throws NumberFormatException, a subclass of
                                // IllegalArgumentException, for non-hex text such as "#GG0000".
                                // The catch below therefore also covers that case and falls back
                                // to black.
                                if(isValidColor(bubbleInfoMap.get(bubbleId).fontColor)){
                                    textView.setTextColor(Color.parseColor(bubbleInfoMap.get(bubbleId).fontColor));
                                }else {
                                    textView.setTextColor(contextRef.get().getResources().getColor(R.color.black));
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                textView.setTextColor(contextRef.get().getResources().getColor(R.color.black));
                            }
                        }
                    } else {
                        // The default look is shown for now. When the fetch succeeds the listener
                        // fires, and a fresh bind finds the id in the map.
                        fetchBubbleInfo(TYPE_SEND, bubbleId);
                        if (type == 0){
                            ((TextView) bgView).setTextColor(contextRef.get().getResources().getColor(R.color.color_313131));
                            bgView.setBackgroundResource(R.drawable.big_chat_self_bg);
                        }
                    }
                } else {
                    if (type == 0){
                        ((TextView) bgView).setTextColor(contextRef.get().getResources().getColor(R.color.color_313131));
                        bgView.setBackgroundResource(R.drawable.big_chat_self_bg);
                    }
                }
            } else {
                if(contextRef == null || contextRef.get() == null){
                    return;
                }
                if (!TextUtils.isEmpty(bubbleId) && !TextUtils.equals(bubbleId, "0")) {
                    if (!bubbleInfoMap.containsKey(bubbleId)) {
                        fetchBubbleInfo(TYPE_RECEIVE, bubbleId);
                        if (type == 0){
                            ((TextView) bgView).setTextColor(contextRef.get().getResources().getColor(R.color.color_313131));
                            bgView.setBackgroundResource(R.drawable.chat_other_light_bg);
                        }
                    } else {
                        if (contextRef != null) {
                            if (type == 0){
                                bgView.setBackgroundResource(R.drawable.chat_other_light_bg);
                                applyBubbleBackground(contextRef.get(), bubbleInfoMap.get(bubbleId).receiveBubbleUrl, bgView);
                                TextView textView = (TextView)bgView;
                                try {
                                    if(isValidColor(bubbleInfoMap.get(bubbleId).fontColor)){
                                        textView.setTextColor(Color.parseColor(bubbleInfoMap.get(bubbleId).fontColor));
                                    }else {
                                        textView.setTextColor(contextRef.get().getResources().getColor(R.color.black));
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    textView.setTextColor(contextRef.get().getResources().getColor(R.color.black));
                                }
                            }
                        }
                    }
                } else {
                    if (type == 0){
                        ((TextView) bgView).setTextColor(contextRef.get().getResources().getColor(R.color.color_313131));
                        bgView.setBackgroundResource(R.drawable.chat_other_light_bg);
                    }
                }
            }
        }
    }

    /**
     * Joins the ids with commas, so "12" and "34" become "12,34", and requests them in one call.
     * If any id is already pending it returns without a request, so repeated binds of the same
     * unknown id send only one.
     */
    private void fetchBubbleInfo(int type, final String... bubbleIds) {
        // 为空不做任何操作
        if (bubbleIds == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (String bubbleId : bubbleIds) {
            builder.append(bubbleId);
            builder.append(",");
            if (pendingBubbleIds.contains(bubbleId)) {
                return;
            }
            pendingBubbleIds.add(bubbleId);
        }
        // 删除最后一个","字符
        builder.deleteCharAt(builder.length() - 1);

        // Adding the request to subscriptions lets release() cancel it; after release, the
        // CompositeSubscription unsubscribes anything added at once.
        subscriptions.add(FriendApiServiceProvider.getFriendApiService().getBubbleInfo(builder.toString())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        // A failure clears every pending id, not only this request's, so any of
                        // them can be requested again on the next bind.
                        pendingBubbleIds.clear();
                    }

                    @Override
                    protected void onFail(int errorCode, String message, JsonElement data) {
                        pendingBubbleIds.clear();
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        if (data != null) {
                            // The response is a JSON object keyed by bubble id, and each value
                            // parses as a BubbleInfo.
                            JsonObject obj = data.getAsJsonObject();
                            for (String bubbleId : bubbleIds) {
                                if (obj.has(bubbleId)) {
                                    // An id already in the map keeps its existing entry; only ids
                                    // parsed here are removed from the pending queue.
                                    if (!bubbleInfoMap.containsKey(bubbleId)) {
                                        BubbleInfo bubbleInfo = WBGson.getGson().fromJson(obj.get(bubbleId).getAsJsonObject(), BubbleInfo.class);
                                        bubbleInfoMap.put(bubbleId, bubbleInfo);
                                        pendingBubbleIds.remove(bubbleId);
                                    }
                                }
                            }
                            // Saves the shared map, then tells the listener so messages can be
                            // bound again with the new bubbles. Both happen whenever data is
                            // non-null, even if nothing new was added.
                            BubbleSystemUtil.getInstance().saveCache();
                            if (updateListener != null) {
                                updateListener.onBubbleUpdated();
                            }
                        }
                    }
                }));
    }

    /**
     * Takes the live map from BubbleSystemUtil, so its init() must have run before this manager is
     * built, or the map is null.
     */
    private void initState() {
        bubbleInfoMap = BubbleSystemUtil.getInstance().getBubbleMap();
        pendingBubbleIds = new LinkedBlockingDeque<>();
        pendingBackgroundUrls = new LinkedBlockingDeque<>();
        drawableCache = new ConcurrentHashMap<>();
        subscriptions = new CompositeSubscription();
    }

    /**
     * A cached drawable is applied at once. Otherwise one download per URL is started, and the
     * view keeps its current background until the listener triggers a later bind that hits the
     * cache.
     */
    private void applyBubbleBackground(final Context context, final String bubbleUrl, final View view) {
        if (drawableCache.containsKey(bubbleUrl)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // newDrawable gives each view its own instance, because one Drawable shared by
                // several views would share bounds and state. setBackground exists from API 16;
                // older versions use setBackgroundDrawable.
                view.setBackground(drawableCache.get(bubbleUrl).getConstantState().newDrawable());
            } else {
                view.setBackgroundDrawable(drawableCache.get(bubbleUrl).getConstantState().newDrawable());
            }

        } else {
            if (pendingBackgroundUrls.contains(bubbleUrl)) {
                return;
            }

            pendingBackgroundUrls.add(bubbleUrl);
            ImageLoaderUtils.loadBitmapIntoCustomTarget(context, bubbleUrl, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                    // Converts the bitmap to a NinePatchDrawable and caches it under its URL
                    // before notifying the listener, so the next bind finds it.
                    NinePatchDrawable patchDrawable = NinePatchChunk.createNinePatchDrawable(context, resource, null);
                    drawableCache.put(bubbleUrl, patchDrawable);
                    pendingBackgroundUrls.remove(bubbleUrl);
                    if (updateListener != null) {
                        updateListener.onBubbleUpdated();
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Dropping the URL from the pending queue lets a later bind start the download
                    // again.
                    pendingBackgroundUrls.remove(bubbleUrl);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    pendingBackgroundUrls.remove(bubbleUrl);
                }
            });
        }

    }

    /**
     * 验证颜色代码是否合法
     *
     * @param color 颜色字符串
     * @return 是否合法
     */
    private boolean isValidColor(String color) {
        boolean result;
        //颜色字符串只包含十六进制数，并且刚好是6或8位
        if (!TextUtils.isEmpty(color) && color.charAt(0) == '#') {
            color = color.substring(1);
            // The parsed value is discarded; the call only serves to throw for non-hex text before
            // the length is checked.
            Long.parseLong(color, 16);
        } else {
            return false;
        }

        if (color.length() == 6 || color.length() == 8) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The view must be a TextView, because applyBubbleStyle casts it to set the text color.
     */
    public void bindBubble(String bubbleId, TextView textview, String fromId, int type) {
        applyBubbleStyle(bubbleId,textview,fromId,type);
    }

    /**
     * Must be set before bindBubble, or no styling happens.
     */
    public void setMsgType(MessageListFragment.MsgType type){
        this.msgType = type;
    }

    /**
     * With no stored user id, every message counts as received.
     */
    protected boolean isSelfSender(String fromId){
         String userId = UserInfoSPManager.getInstance().getUserId();
        if(!TextUtils.isEmpty(userId)){
            return TextUtils.equals(userId, fromId);
        } else {
            return false;
        }
    }

    /**
     * Cancels the bubble-info requests; the map, the caches and the listener are left as they are.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
    /**
     * 气泡更新回调
     */
    public void setOnBubbleUpdateListener(OnBubbleUpdateListener updateListener) {
        this.updateListener = updateListener;
    }


}
