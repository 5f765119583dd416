/*
 * Binds one voice message row in a chat list: it shows the duration rounded up, sizes the bubble
 * from that duration, shows an unread marker, and plays the clip on tap. A tap marks the message
 * read. It then either stops the clip this holder last started, or downloads the URL and plays the
 * downloaded file through AMRSoundUtils. The shared voiceMap, keyed by message sid, holds the
 * message whose body is flagged as begun, so a row bound again later restarts its animation. Row
 * animations are found by walking the visible children of the list's RecyclerView and matching
 * each row's R.id.row_id tag against the URL. Player status callbacks are posted to the
 * main-thread handler before they touch views or the map.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyVoice;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.event.SoundOnEvent;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.provider.IFeedProvider;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.fragment.ChatDialogFragment;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class VoiceMessageViewHolder extends MessageViewHolder {
    private View soundContent;
    private ImageView soundImage;
    private TextView soundLengthText;
    /**
     * Context of the item view; used to reach the hosting activity's fragment managers, to load
     * strings and to compute the bubble width.
     */
    private Context context1;
    private ImageView stateImage;
    /**
     * URL this holder treats as playing. Empty means none. It is set only when the player reports
     * status 1000, and cleared on a second tap, on a tap on a different URL, and on status 1001
     * for the same URL.
     */
    String currentVoiceUrl = "";
    /**
     * Bound to the main looper so player callbacks, which may arrive on another thread, update
     * views and the shared map on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Supplied by the creator and possibly shared across holders; every use first checks it for
     * null.
     */
    Map<String, MsgItem> voiceMap;

    /**
     * Views are looked up once here; stateImage is null-checked wherever it is used, so a layout
     * without the unread marker also works.
     */
    public VoiceMessageViewHolder(MessageListAdapter messageListAdapter, ChatListItemTemplateLayout chatListItemTemplateLayout, MessageThemeManager messageThemeManager, Map<String, MsgItem> voiceMap) {
        super(messageListAdapter, chatListItemTemplateLayout, messageThemeManager);
        this.context1 = itemView.getContext();
        soundImage = (ImageView) itemView.findViewById(R.id.sound_layout);
        soundContent = itemView.findViewById(R.id.sound_content);
        soundLengthText = (TextView) itemView.findViewById(R.id.sound_length);
        stateImage = (ImageView) itemView.findViewById(R.id.sound_msg_state);
        this.voiceMap = voiceMap;

    }

    /**
     * 开启动画
     */
    final void startAnimation(String url) {
        // Posts SoundOnEvent(false) even when this row no longer shows url; stopAnimation posts
        // the opposite value.
        EventBus.getDefault().post(new SoundOnEvent(false));
        // Animates only if this row is still bound to url, since bind stores the voice URL under
        // R.id.row_id; a recycled row now showing another message stays still. Level 1 is expected
        // to select an AnimationDrawable, since the current drawable is cast to one.
        if (TextUtils.equals((String) itemView.getTag(R.id.row_id), url)) {
            soundImage.setImageLevel(1);
            ((AnimationDrawable) soundImage.getDrawable().getCurrent()).start();
        }
    }

    /**
     * 停止其他item语音动画
     */
    final void stopOtherAnimations(final String url) {
        // The lookup tries the activity's "tag_message_fragment" and then the "message_list" child
        // of a "CHAT_DIALOG_FRAGMENT". When both exist, the dialog's list wins because it is
        // assigned second. "chat_tag_message_fragment" and the dialog are tried again only when
        // neither first lookup produced a list.
        ViewGroup recyclerView = null;
        if (context1 instanceof BaseActivity) {
            MessageListFragment messageListFragment = (MessageListFragment) ((BaseActivity) context1).getSupportFragmentManager().findFragmentByTag("tag_message_fragment");
            if (messageListFragment != null) {
                recyclerView = messageListFragment.getRecyclerView();
            }
        }
        if (context1 instanceof AppCompatActivity) {
            ChatDialogFragment chatDialogFragment = (ChatDialogFragment) ((AppCompatActivity) context1).getSupportFragmentManager().findFragmentByTag("CHAT_DIALOG_FRAGMENT");
            if (chatDialogFragment != null) {
                MessageListFragment messageListFragment = (MessageListFragment) chatDialogFragment.getChildFragmentManager().findFragmentByTag("message_list");
                if (messageListFragment != null) {
                    recyclerView = messageListFragment.getRecyclerView();
                }
            }
        }
        if (recyclerView == null) {
            if (context1 instanceof BaseActivity) {
                MessageListFragment messageListFragment = (MessageListFragment) ((BaseActivity) context1).getSupportFragmentManager().findFragmentByTag("chat_tag_message_fragment");
                if (messageListFragment != null) {
                    recyclerView = messageListFragment.getRecyclerView();
                }
            }
            if (context1 instanceof AppCompatActivity) {
                ChatDialogFragment chatDialogFragment = (ChatDialogFragment) ((AppCompatActivity) context1).getSupportFragmentManager().findFragmentByTag("CHAT_DIALOG_FRAGMENT");
                if (chatDialogFragment != null) {
                    MessageListFragment messageListFragment = (MessageListFragment) chatDialogFragment.getChildFragmentManager().findFragmentByTag("message_list");
                    if (messageListFragment != null) {
                        recyclerView = messageListFragment.getRecyclerView();
                    }
                }
            }
        }
        // Only children that are currently laid out are visited, so off-screen rows are not reset
        // here; bind stops and resets the animation when such a row is bound again.
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childAt = recyclerView.getChildAt(i);
                String tag = (String) childAt.getTag(R.id.row_id);
                ImageView imageView = (ImageView) childAt.findViewById(R.id.sound_layout);
                if (imageView != null) {
                    // Every visible voice row whose tag differs from url is stopped and put back
                    // to level 0; the row showing url keeps animating.
                    if (!TextUtils.equals(tag, url)) {
                        Drawable drawable = imageView.getDrawable().getCurrent();
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).stop();
                            imageView.setImageLevel(0);
                        }
                    }

                }
            }
        }
    }

    /**
     * 停止动画
     */
    final void stopAnimation(final String url) {
        // Uses the same fragment lookup as stopOtherAnimations, but resets only the row whose tag
        // equals url.
        EventBus.getDefault().post(new SoundOnEvent(true));

        ViewGroup recyclerView = null;
        if (context1 instanceof BaseActivity) {
            MessageListFragment messageListFragment = (MessageListFragment) ((BaseActivity) context1).getSupportFragmentManager().findFragmentByTag("tag_message_fragment");
            if (messageListFragment != null) {
                recyclerView = messageListFragment.getRecyclerView();
            }
        }
        if (context1 instanceof AppCompatActivity) {
            ChatDialogFragment chatDialogFragment = (ChatDialogFragment) ((AppCompatActivity) context1).getSupportFragmentManager().findFragmentByTag("CHAT_DIALOG_FRAGMENT");
            if (chatDialogFragment != null) {
                MessageListFragment messageListFragment = (MessageListFragment) chatDialogFragment.getChildFragmentManager().findFragmentByTag("message_list");
                if (messageListFragment != null) {
                    recyclerView = messageListFragment.getRecyclerView();
                }
            }
        }
        if (recyclerView == null) {
            if (context1 instanceof BaseActivity) {
                MessageListFragment messageListFragment = (MessageListFragment) ((BaseActivity) context1).getSupportFragmentManager().findFragmentByTag("chat_tag_message_fragment");
                if (messageListFragment != null) {
                    recyclerView = messageListFragment.getRecyclerView();
                }
            }
            if (context1 instanceof AppCompatActivity) {
                ChatDialogFragment chatDialogFragment = (ChatDialogFragment) ((AppCompatActivity) context1).getSupportFragmentManager().findFragmentByTag("CHAT_DIALOG_FRAGMENT");
                if (chatDialogFragment != null) {
                    MessageListFragment messageListFragment = (MessageListFragment) chatDialogFragment.getChildFragmentManager().findFragmentByTag("message_list");
                    if (messageListFragment != null) {
                        recyclerView = messageListFragment.getRecyclerView();
                    }
                }
            }
        }
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childAt = recyclerView.getChildAt(i);
                String tag = (String) childAt.getTag(R.id.row_id);
                ImageView imageView = (ImageView) childAt.findViewById(R.id.sound_layout);
                if (imageView != null) {
                    if (TextUtils.equals(tag, url)) {
                        Drawable drawable = imageView.getDrawable().getCurrent();
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).stop();
                            imageView.setImageLevel(0);
                        }
                        // Returns at the first matching row, so at most one row is reset per call.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 播放语音
     */
    private void playVoice(final MsgItem msgItem, int readStatus, final String soundUrl) {
        // An empty URL does nothing at all; the message is not even marked read.
        if (TextUtils.isEmpty(soundUrl)) {
            return;
        }
        // 0 means unread, matching bind, which shows the marker for null or 0. Temp-group messages
        // get only the in-memory body flag, while others go through MessageService.
        if (readStatus == 0) {
            if (msgType != MessageListFragment.MsgType.TEMPGROUP) {
                MessageService.getInstance().markSoundRead(msgItem);
            } else {
                MsgBodyVoice msgBodyVoice = (MsgBodyVoice) msgItem.getMsgBody();
                if (msgBodyVoice != null) {
                    msgBodyVoice.setIsRead(1);
                }
            }
            if (stateImage != null) {
                stateImage.setVisibility(View.GONE);
            }
        }
        // A second tap on the clip this holder last started acts as a stop: playback, animation,
        // the begin flag and the map entry are all cleared.
        if (TextUtils.equals(soundUrl, currentVoiceUrl)) {
            AMRSoundUtils.getInstance().stopPlaying(null);
            stopAnimation(soundUrl);
            MsgBodyVoice stoppedBody = (MsgBodyVoice) msgItem.getMsgBody();
            if (stoppedBody != null) {
                stoppedBody.setBegin(false);
            }
            if (voiceMap != null) {
                voiceMap.remove(msgItem.getSid());
            }

            currentVoiceUrl = "";

        } else {
            // Cleared at once and set again only when the player reports 1000. Example: voiceMap
            // holds A and the user taps B; A's begin flag goes false, the map is emptied, and then
            // B is flagged and stored, so only B restarts its animation on rebind.
            currentVoiceUrl = "";
            if (voiceMap != null) {
                if (voiceMap.size() > 0) {
                    Iterator<Map.Entry<String, MsgItem>> iterator = voiceMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MsgItem> next = iterator.next();
                        MsgItem value = next.getValue();
                        MsgBodyVoice msgBodyVoice = (MsgBodyVoice) value.getMsgBody();
                        if (msgBodyVoice != null) {
                            msgBodyVoice.setBegin(false);
                        }
                    }

                    voiceMap.clear();
                }
                MsgBodyVoice msgBodyVoice = (MsgBodyVoice) msgItem.getMsgBody();
                if (msgBodyVoice != null) {
                    msgBodyVoice.setBegin(true);
                }
                voiceMap.put(msgItem.getSid(), msgItem);
            }
            // Downloads to the path FileDownload gives for this URL. Of the listener callbacks,
            // only error and completed act; the rest are empty.
            if (!TextUtils.isEmpty(soundUrl)) {
                FileDownloader.getImpl().create(soundUrl).setPath(FileDownload.getInstance().getDownloadPath(soundUrl)).setListener(new FileDownloadListener() {

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On download failure the begin flag and the map entry are dropped.
                        // currentVoiceUrl is untouched, since it was already cleared and no
                        // animation had started.
                        MsgBodyVoice failedBody = (MsgBodyVoice) msgItem.getMsgBody();
                        if (failedBody != null) {
                            failedBody.setBegin(false);
                        }
                        if (voiceMap != null) {
                            voiceMap.remove(msgItem.getSid());
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, final int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (task != null) {
                            // Plays the downloaded file from the task's path; each status change
                            // is handed to the main-thread handler.
                            AMRSoundUtils.getInstance().play(task.getPath(),
                                    new AMRSoundUtils.PlayStatusInterface() {
                                        @Override
                                        public void onStatusChanged(String url, final int status) {

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The lock is taken on this Runnable instance;
                                                    // posted runs are already run one at a time by the
                                                    // main looper.
                                                    synchronized (this) {
                                                        // On status 1000, other rows are stopped before this
                                                        // URL is recorded and animated, so only the matching
                                                        // row stays animated.
                                                        if (status == 1000) {
                                                            stopOtherAnimations(soundUrl);
                                                            currentVoiceUrl = soundUrl;
                                                            startAnimation(soundUrl);
                                                        } else if (status == 1001) {
                                                            if (TextUtils.equals(currentVoiceUrl, soundUrl)) {
                                                                currentVoiceUrl = "";
                                                                if (voiceMap != null && voiceMap.containsKey(msgItem.getSid())) {
                                                                    Iterator<Map.Entry<String, MsgItem>> iterator = voiceMap.entrySet().iterator();
                                                                    while (iterator.hasNext()) {
                                                                        Map.Entry<String, MsgItem> next = iterator.next();
                                                                        MsgItem value = next.getValue();
                                                                        MsgBodyVoice msgBodyVoice = (MsgBodyVoice) value.getMsgBody();
                                                                        if (msgBodyVoice != null) {
                                                                            msgBodyVoice.setBegin(false);
                                                                        }
                                                                    }

                                                                    voiceMap.clear();
                                                                }
                                                            }
                                                            stopAnimation(soundUrl);

                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // With no task to play, the URL is released only if it is still
                            // current, and the row's animation is stopped on the main thread.
                            if (TextUtils.equals(currentVoiceUrl, soundUrl)) {
                                currentVoiceUrl = "";
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopAnimation(soundUrl);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void bind(final MsgItem msgItem) throws JSONException {
        // The base bind runs first; everything below is skipped when the message has no voice
        // body.
        super.bind(msgItem);
        final MsgBodyVoice msgBodyVoice = (MsgBodyVoice) msgItem.getMsgBody();
        if (msgBodyVoice != null) {
            final String voiceUrl = msgBodyVoice.getVoiceUrl();
            String voiceLength = msgBodyVoice.getVoiceLength();//语音长度，以秒为单位
            // Read before the level is reset, so it is whichever state the recycled row was left
            // in.
            final Drawable soundImageDrawable = soundImage.getDrawable().getCurrent();//默认关闭状态的图标
            //向上取整
            int length = (int) Math.ceil(Double.valueOf(voiceLength));
            soundLengthText.setText(length + "''");
            // Stops any animation carried over from the message this recycled row showed before,
            // and shows the idle level 0.
            if (soundImageDrawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = ((AnimationDrawable) soundImageDrawable);
                animationDrawable.stop();//初始化内容为第一个图片（关闭）
                soundImage.setImageLevel(0);
            }
            soundContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    ((IFeedProvider) ARouter.getInstance().build("/feed/provider").navigation()).refreshFeed();
                    // When the environment is closed, the tap only shows a toast and records the
                    // click; the feed refresh above has already run.
                    if (CommunicationStatusManager.getInstance().isEnvironmentClosed()){
                        ToastManager.showToast(context1.getString(R.string.str_phone_interceptor_tip_2));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Other audio from AudioPlayManager is stopped before the voice clip starts.
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        AudioPlayManager.getInstance().stop();
                    }
                    // A null read flag is stored as 0, so it is treated as unread and its unboxing
                    // into playVoice's int parameter does not throw.
                    if (msgBodyVoice.getIsRead() == null) {
                        msgBodyVoice.setIsRead(0);
                    }
                    playVoice(msgItem, msgBodyVoice.getIsRead(), voiceUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Always consumes the long click, even when it is blocked or no listener is set.
            soundContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (CommunicationStatusManager.getInstance().isEnvironmentClosed()){
                        ToastManager.showToast(context1.getString(R.string.str_phone_interceptor_tip_2));
                        return true;
                    }
                    if (msgLongClickListener != null)
                        msgLongClickListener.onMsgLongClick(msgItem, v);
                    return true;
                }
            });
            // Must be set before startAnimation below, which compares this tag with the URL.
            itemView.setTag(R.id.row_id, voiceUrl);
            // Restarts the animation for the message that playVoice flagged as begun, so a row
            // scrolled back into view resumes animating.
            if (msgBodyVoice.isBegin()) {
                startAnimation(voiceUrl);
            }
            // Width comes from the rounded duration, so a 3.2-second clip is sized as 4 seconds.
            soundContent.getLayoutParams().width = (int) AMRSoundUtils.calculateBubbleWidth(context1, length, 0.5);//设置宽度
            if (stateImage != null) {
                // The marker is shown when the read flag is null or 0, and hidden for any other
                // value.
                if (msgBodyVoice.getIsRead() == null || msgBodyVoice.getIsRead() == 0) {
                    stateImage.setVisibility(View.VISIBLE);
                } else {
                    stateImage.setVisibility(View.GONE);
                }
            }
        }
    }
}
