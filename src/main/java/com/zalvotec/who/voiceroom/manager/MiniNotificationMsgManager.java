/*
 * Rotates short, multicolored notice messages through a TextSwitcher. enqueueMessage adds to a
 * bounded queue and starts the display if nothing is showing. showNextMessage polls one message,
 * builds a colored SpannableString from its sub-messages and posts dismissRunnable. After the
 * message's seconds plus the animation time, that runnable clears the displaying flag and calls
 * showNextMessage again, so the handler drives a loop. updateVisibility gates the loop: while
 * hidden, new messages are refused and the next step clears the queue.
 */
package com.zalvotec.who.voiceroom.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.bean.MessageBar;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.util.spannable.ColorSpanString;

import java.util.LinkedList;
import java.util.List;

/**
 * 语音房轮播消息通知条控制器
 */

public class MiniNotificationMsgManager {

    /**
     * A message arriving while 20 are already queued is dropped.
     */
    private static final int MAX_QUEUE_SIZE = 20;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private static final int ANIMATION_DURATION = 200;

    private final LinkedList<MessageBar> messageQueue = new LinkedList<>();
    private Runnable dismissRunnable;
    private final Handler handler;
    private final Context context;
    private TextSwitcher switcher;
    private final ItemClickListener clickListener;
    /**
     * True while a message is on screen with a dismissRunnable pending; while false,
     * enqueueMessage starts showing at once.
     */
    private boolean displaying = false;
    private boolean visible = false;
    private String roomId;

    public MiniNotificationMsgManager(@Nullable Context context, TextSwitcher switcher) {
        this.context = context;
        // The main looper makes dismissRunnable touch the switcher on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                displaying = false;
                showNextMessage();
            }
        };

        // 旧出新入动画控制
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The factory builds the switcher's two child views, both with 9 sp white text,
                // vertically centered and start-aligned.
                TextView myText = new TextView(switcher.getContext());
                myText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
                myText.setTextColor(DEFAULT_TEXT_COLOR);
                myText.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                myText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                return myText;
            }
        });
        switcher.setOutAnimation(createSwitchAnimation(false));
        switcher.setInAnimation(createSwitchAnimation(true));

        clickListener = new ItemClickListener();
        switcher.setOnClickListener(clickListener);
        this.switcher = switcher;
    }

    /**
     * 创建消息切换动画
     */
    @NonNull
    private Animation createSwitchAnimation(boolean in) {
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(ANIMATION_DURATION);
        // Incoming text slides up from one own height below into place, and outgoing text slides
        // from its place to one own height above; both fade over 200 ms.
        animSet.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, in ? 1.0f : 0.0f, Animation.RELATIVE_TO_SELF, in ? 0.0f : -1.0f));
        animSet.addAnimation(new AlphaAnimation(in ? 0.0f : 1.0f, in ? 1.0f : 0.0f));
        return animSet;
    }

    private CharSequence getCurrentText() {
        TextView textView = (TextView) switcher.getCurrentView();
        return textView.getText();
    }

    private int parseColorOrDefault(String colorString) {
        // Empty or null strings return white without parsing; strings parseColor cannot read make
        // it throw, and the catch also returns white.
        if (TextUtils.isEmpty(colorString)) return DEFAULT_TEXT_COLOR;
        try {
            return android.graphics.Color.parseColor(colorString);
        } catch (Exception ignore) {
            return DEFAULT_TEXT_COLOR;
        }
    }

    /**
     * 展示消息队列里的下一条消息
     */
    private void showNextMessage() {
        // While hidden or released, this drops pending callbacks and queued messages and stops the
        // loop.
        if (!visible || switcher == null) {
            handler.removeCallbacksAndMessages(null);
            messageQueue.clear();
            if (switcher != null) {
                switcher.setClickable(false);
            }
            return;
        }

        MessageBar msgBar = messageQueue.poll(); // 取出消息队列的头消息显示
        // An empty queue leaves displaying false, as dismissRunnable set it, so the next
        // enqueueMessage restarts the loop.
        if (msgBar == null) {
            switcher.setText("");
            switcher.setClickable(false);
            return;
        }

        // A message without a sub-message list is skipped and the next queued message is shown
        // instead.
        if (msgBar.getMessages() == null) {
            showNextMessage();
            return;
        }

        switcher.setClickable(true);
        List<MessageBar.SubMessage> subMessages = msgBar.getMessages().get();
        // An empty sub-message list changes nothing on screen, yet the message is still held for
        // its seconds below.
        if (subMessages != null && subMessages.size() > 0) {
            int messageCount = subMessages.size();
            int[] spanStartIndexes = new int[messageCount];
            int[] spanEndIndexes = new int[messageCount];
            ColorSpanString[] colorSpanStrings = new ColorSpanString[messageCount];

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < messageCount; i++) {
                MessageBar.SubMessage subMessage = subMessages.get(i);
                sb.append(subMessage.getText());
                colorSpanStrings[i] = new ColorSpanString(parseColorOrDefault(subMessage.getColor()));
                if(i == 0){
                    spanStartIndexes[i] = 0;
                    // Span ranges are laid end to end over the joined text, so texts "ab" and
                    // "cde" give [0,2) and [2,5).
                    spanEndIndexes[i] = subMessage.getText().length();
                }else{
                    spanStartIndexes[i] = spanEndIndexes[i - 1];
                    spanEndIndexes[i] = spanStartIndexes[i] + subMessage.getText().length();
                }
            }

            // 文字设置颜色
            SpannableString inputSpan = new SpannableString(sb.toString());
            for (int i = 0; i < messageCount; i++) {
                inputSpan.setSpan(colorSpanStrings[i], spanStartIndexes[i], spanEndIndexes[i], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // setCurrentText replaces the text without animation when nothing is showing yet;
            // otherwise setText plays the slide animations.
            if(TextUtils.isEmpty(getCurrentText())){
                switcher.setCurrentText(inputSpan);
            }else{
                switcher.setText(inputSpan);
            }

            clickListener.setMessageInfo(msgBar.getOpt(), msgBar.getReason());
        }

        // The delay is the message's seconds plus two animation lengths: 3 seconds gives 3000 +
        // 400 = 3400 ms before the next message.
        displaying = true;
        // 延迟400ms切换消息 + 动画播放
        handler.postDelayed(dismissRunnable, (long) (msgBar.getSeconds() * 1000.0f + ANIMATION_DURATION * 2));
    }

    /**
     * 新消息入队
     *
     * @param msg 轮播消息
     */
    public void enqueueMessage(MessageBar msg) {
        // While hidden, incoming messages are ignored entirely.
        if (!visible) return;
        if(messageQueue.size() < MAX_QUEUE_SIZE){
            messageQueue.add(msg);
        }
        if(!displaying){ // 当前没有展示消息则立即显示
            showNextMessage();
        }
    }

    /**
     * 释放
     */
    public void release() {
        // After release, switcher is null, so any later showNextMessage takes the early exit.
        handler.removeCallbacksAndMessages(null);
        switcher = null;
        messageQueue.clear();
        dismissRunnable = null;
    }

    /**
     * Hiding takes full effect at the next showNextMessage, which then clears the queue and
     * pending callbacks.
     */
    public void updateVisibility(boolean isVisible, String roomId) {
        this.visible = isVisible;
        this.roomId = roomId;
        switcher.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Holds opt and reason from the most recently shown message until the next one overwrites
     * them.
     */
    private class ItemClickListener implements View.OnClickListener {
        private String opt = null;
        private String reason = null;

        public void setMessageInfo(String opt, String reason) {
            this.opt = opt;
            this.reason = reason;
        }

        @Override
        public void onClick(View v) {
            // A click does nothing when the shown message had no opt or the context's activity is
            // no longer alive.
            if (!TextUtils.isEmpty(opt)) {
                if (ActivityUtils.isContextAlive(context)) { // 判断activity状态
                    // 打点
                    new SensorsAnalyticsUitl.Helper().clickEvent().moduleName("live_room").buttonName("play_message")
                            .put("room_id", roomId).gameTypeId("2000").put("type", reason).track(context);

                    // An opt containing "ownerGift" goes to BottomButtonFunction; any other opt is
                    // passed to WBRouter as a route.
                    if (opt.contains("ownerGift")) {
                        BottomButtonFunction.handleButtonAction(context, opt, "", false, 0);
                    } else {
                        WBRouter.navigate(context, opt);
                    }
                }
            }
        }
    }
}
