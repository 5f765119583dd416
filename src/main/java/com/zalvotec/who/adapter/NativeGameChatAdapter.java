/*
 * Binds a list of game-room chat messages to RecyclerView rows in four layouts: text, voice, image
 * and dice. Unknown message types are shown as a text row carrying a fixed notice. Every row
 * holder extends one shared header holder, so onBindViewHolder fills in the avatar, name colour,
 * shimmer and click handling first, then the body for the row's type, then the header title. All
 * voice rows share one piece of state, playingVoiceUrl. A tap goes through playVoice, which
 * downloads the clip with FileDownloader, plays it with AMRSoundUtils and reports each change as
 * MSG_VOICE_CHANGED to NativeChatHandler. That handler calls notifyItemChanged with
 * PAYLOAD_VOICE_STATE, which the payload overload of onBindViewHolder turns into a refresh of the
 * voice icon alone.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.Title;
import com.zalvotec.sdk.widget.UserTitleView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.util.WBLogConstantUtils;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * The Context passed in must be an Activity, because image preview and the null-task branch of a
 * voice download cast it to one.
 */
public class NativeGameChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_INVALID = -1;
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_VOICE = 1;
    /**
     * These view-type constants are adapter-internal and differ from the raw msgType codes;
     * getItemViewType maps raw code 1 to TYPE_IMAGE and raw code 2 to TYPE_VOICE.
     */
    private static final int TYPE_IMAGE = 2;  //图片
    private static final int TYPE_DICE = 3; //骰子
    private NativeGameOptionListener optionListener;
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference as given, so whoever changes that list
     * must also send the matching notify calls.
     */
    private List<ChatMessage> messages;
    public static final int MSG_VOICE_CHANGED = 0;
    /**
     * This is the payload that marks a voice-icon-only refresh; it is checked in
     * onBindViewHolder(holder, position, payloads).
     */
    private static final int PAYLOAD_VOICE_STATE = 1;
    /**
     * The handler keeps only a weak reference back to this adapter.
     */
    NativeChatHandler handler = new NativeChatHandler(this);
    Context context;
    /**
     * Holds the URL of the one clip that is currently selected for download or playback, or null
     * when none is. Voice rows show the animated icon only when their URL equals this value.
     */
    String playingVoiceUrl;


    /**
     * Plays a voice clip, or toggles it off. Any current playback is stopped first. Tapping the
     * URL that is already selected clears the selection and refreshes that row. Any other URL
     * becomes the selection and is downloaded before it plays. Example: tapping row 4 twice in a
     * row starts the download on the first tap, then stops playback and refreshes row 4 on the
     * second.
     */
    private void playVoice(final String voiceUrl, final int position) {
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }

        // Stopping before the toggle check means a second tap on the same row also silences it,
        // not only resets the icon.
        AMRSoundUtils.getInstance().stopPlaying(null);
        if (voiceUrl.equals(playingVoiceUrl)) {
            playingVoiceUrl = null;
            Message m = new Message();
            m.what = MSG_VOICE_CHANGED;
            m.arg1 = position;
            // handleMessage is called directly instead of being sent, so notifyItemChanged runs
            // synchronously on the calling thread.
            handler.handleMessage(m);
            return;
        }
        // The URL must be recorded before the download starts, because completed() compares
        // against it to drop stale downloads.
        playingVoiceUrl = voiceUrl;

        if (!TextUtils.isEmpty(voiceUrl)) {
            // The clip is saved to the path that FileDownload derives from the URL.
            FileDownloader.getImpl().create(voiceUrl)
                    .setPath(FileDownload.getInstance().getDownloadPath(voiceUrl))
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // When the user has tapped another clip or toggled this one off during
                            // the download, the finished file is not played.
                            if (!voiceUrl.equals(playingVoiceUrl)) {
                                return;
                            }
                            // The row is refreshed before playback starts, so the icon switches to
                            // the animation as soon as playback begins.
                            if (task !=null) {
                                Message m = new Message();
                                m.what = MSG_VOICE_CHANGED;
                                m.arg1 = position;
                                handler.handleMessage(m);
                                AMRSoundUtils.getInstance().play(task.getPath(), new AMRSoundUtils.PlayStatusInterface() {
                                    @Override
                                    public void onStatusChanged(String fileName, int status) {
                                        // Status 1000 posts MusicEvent(2). Status 1001 posts
                                        // MusicEvent(1), clears the selection only if it still
                                        // points at this clip, and refreshes the row so the icon
                                        // returns to static. Other status values do nothing.
                                        if(status == 1000) {
                                            EventBus.getDefault().post(new MusicEvent(2));
                                        }else if(status == 1001){
                                            EventBus.getDefault().post(new MusicEvent(1));
                                            if (voiceUrl.equals(playingVoiceUrl)) {
                                                playingVoiceUrl = null;
                                            }
                                            Message m = new Message();
                                            m.what = MSG_VOICE_CHANGED;
                                            m.arg1 = position;
                                            handler.handleMessage(m);
                                        }
                                    }
                                });
                            }else{
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The refresh uses PAYLOAD_VOICE_STATE, so only the icon
                                        // of this row is re-evaluated against playingVoiceUrl.
                                        notifyItemChanged(position,PAYLOAD_VOICE_STATE);
                                    }
                                });
                            }
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // On a download error the selection is cleared only if it is still
                            // this clip, so a newer selection made by another tap is left alone.
                            // The row is refreshed either way.
                            if (voiceUrl.equals(playingVoiceUrl)) {
                                playingVoiceUrl = null;
                            }
                            Message m = new Message();
                            m.what = MSG_VOICE_CHANGED;
                            m.arg1 = position;
                            handler.handleMessage(m);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        }


                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    })
                    .start();
        }
    }

    /**
     * Maps the message's string msgType to a view type: "0" is text, "1" image, "2" voice and "6"
     * dice; any other number is TYPE_INVALID. The value goes through Integer.parseInt, so a
     * non-numeric or null msgType throws instead of falling to the default.
     */
    @Override
    public int getItemViewType(int position) {
        switch (Integer.parseInt(messages.get(position).getMsgType())) {
            case 0:
                return TYPE_TEXT;
            case 1:
                return TYPE_IMAGE;
            case 2:
                return TYPE_VOICE;
            case 6:
                return TYPE_DICE;
            default:
                return TYPE_INVALID;
        }
    }

    /**
     * Compares the uid against one fixed id. Null returns false because equals is called on the
     * literal.
     */
    public boolean isSystemUser(String uid) {
        return "10000001".equals(uid);
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * The inflater is created once from the given context and reused by onCreateViewHolder.
     */
    public NativeGameChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Performs a full bind. Every holder that onCreateViewHolder builds extends NameHolder, which
     * is why the NameHolder casts always succeed.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ChatMessage chatMessage = messages.get(position);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, chatMessage.getAvatarUrl(), ((NameHolder) holder).avatarView);
        ((NameHolder) holder).nameView.setText(chatMessage.getUsername());
        // For the system user, msgColor goes through Color.parseColor, which throws on text it
        // cannot parse; an empty msgColor falls back to a colour chosen by flavor. Other users get
        // one of two colours depending on whether vipLevel is 0.
        if (isSystemUser(chatMessage.getUid())) {
            if (!TextUtils.isEmpty(chatMessage.getMsgColor())) {
                ((NameHolder) holder).nameView.setTextColor(Color.parseColor(chatMessage.getMsgColor()));
            } else {
                ((NameHolder) holder).nameView.setTextColor(context.getResources().getColor(FlavorUtils.isMainFlavor() ? R.color.black : R.color.color_a3a1b5));
            }
        } else {
            if (chatMessage.getVipLevel() == 0) {
                ((NameHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.paint_color3));
            } else {
                ((NameHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.paint_color11));
            }
        }
        // With a null username the shimmer range is 0 to 0, and an error is logged with the
        // message serialized to JSON. If serialization throws, only the error code is logged.
        if(chatMessage.getUsername() == null){
            ((NameHolder) holder).nameView.setShimmerColorInfo(chatMessage.getColorfulUsernameInfo(), 0, 0);
            try {
                WBLogger.logError("msg_nickname_null", WBLogConstantUtils.codeMsgToJson(101, WBGson.getGson().toJson(chatMessage)));
            }catch (Exception e){
                WBLogger.logError("msg_nickname_null", WBLogConstantUtils.codeToJson(101));
            }
        }else {
            ((NameHolder) holder).nameView.setShimmerColorInfo(chatMessage.getColorfulUsernameInfo(), 0, ((NameHolder) holder).nameView.length());
        }

        // throttleFirst lets through only the first click in each 500 ms window, so a double tap
        // opens the player panel once. Clicks are ignored while no listener is set.
        RxView.clicks(((NameHolder) holder).avatarView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (optionListener != null)
                    optionListener.onOpenPlayerPanel(chatMessage.getUid());
            }
        });
        RxView.clicks(((NameHolder) holder).nameView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (optionListener != null)
                    optionListener.onOpenPlayerPanel(chatMessage.getUid());
            }
        });
        switch (getItemViewType(position)) {
            // The inline title is hidden right away, so a recycled row doesn't show a stale title
            // until the posted runnable decides.
            case TYPE_TEXT:
                ((TextHolder) holder).userTitleView2.hideAndPauseSvga();
                if (isSystemUser(chatMessage.getUid())) {
                    if (!TextUtils.isEmpty(chatMessage.getMsgColor())) {
                        ((TextHolder) holder).textView.setTextColor(Color.parseColor(chatMessage.getMsgColor()));
                    } else {
                        ((TextHolder) holder).textView.setTextColor(context.getResources().getColor(FlavorUtils.isMainFlavor() ? R.color.black : R.color.color_a3a1b5));
                    }
                } else {
                    ((TextHolder) holder).textView.setTextColor(context.getResources().getColor(R.color.color_313131));
                }

                // 1 is the vipTitleFlag value that turns on the inline title for system messages.
                final int t1 = 1;
                ((NameHolder) holder).nameSuffixView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The work is posted to run after layout, so headerLayout.getWidth()
                        // returns the measured header width and not the 0 of an unmeasured view. A
                        // null message becomes empty text.
                        SpannableString contentStart = new SpannableString(chatMessage.getMessage() == null ? "" : chatMessage.getMessage());
                        //设置文本段落的样式，缩进等
                        LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(((NameHolder) holder).headerLayout.getWidth(), 0);
                        // The first line is indented by the header width and later lines start at
                        // 0, so the text begins beside the name and wraps underneath it.
                        contentStart.setSpan(what, 0, contentStart.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ((TextHolder) holder).textView.setText(contentStart);
                        //如果是系统消息 并且是带vip等级的，就显示等级提示
                        if (isSystemUser(chatMessage.getUid()) && chatMessage.getVipTitleFlag() == t1) {
                            ((TextHolder) holder).textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is checked again because this runnable runs later,
                                    // against whatever the message holds at that moment.
                                    if (chatMessage.getVipTitleFlag() == t1) {
                                        Title title = Title.buildWithOptArgs(chatMessage.getVipTitle(), chatMessage.getVipTitleUrl(), chatMessage.getVipLevelIconUrlHeader(), chatMessage.getVipLevelIconUrlFooter());
                                        ((TextHolder) holder).userTitleView2.showTitle(title, chatMessage.getVipTitleOpt());
                                        // The title is positioned by changing its RelativeLayout
                                        // margins, and it assumes a row height of 21dp per text
                                        // line.
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((TextHolder) holder).userTitleView2.getLayoutParams();
                                        Layout layout = ((TextHolder) holder).textView.getLayout();
                                        int lines = ((TextHolder) holder).textView.getLineCount();
                                        ((TextHolder) holder).textView.onPreDraw();
                                        // Without a layout, the title is shown but keeps its
                                        // previous margins.
                                        if (layout != null) {
                                            // 计算最后一行最后一个字的坐标
                                            final int lastCharIndex = lines - 1;
                                            try {
                                                float locationX = layout.getLineWidth(lastCharIndex);
                                                if (locationX + ((TextHolder) holder).userTitleView2.getLayoutParams().width < DisplayUtil.getScreenWidth(context) - ViewUtils.dp2px(context, 8)) {
                                                    lp.setMarginStart((int) locationX);
                                                    lp.topMargin = (lastCharIndex) * ViewUtils.dp2px(context, 21);
                                                } else {
                                                    // If the title doesn't fit after the last line, it
                                                    // moves to a new line below the text, indented by
                                                    // the header width, and the top margin counts all
                                                    // the lines.
                                                    lp.setMarginStart(((NameHolder) holder).headerLayout.getWidth());
                                                    lp.topMargin = ((lines) * ViewUtils.dp2px(context, 21));
                                                }
                                                ((TextHolder) holder).userTitleView2.setLayoutParams(lp);
                                            } catch (Exception e) {
                                                ((TextHolder) holder).userTitleView2.hideAndPauseSvga();
                                                // Any failure while measuring hides the title and
                                                // records the exception instead of crashing the
                                                // bind.
                                                e.printStackTrace();
                                                CrashLogUtil.recordException(e);
                                            }
                                        }
                                    } else {
                                        ((TextHolder) holder).userTitleView2.hideAndPauseSvga();
                                    }
                                }
                            });
                        } else {
                            ((TextHolder) holder).userTitleView2.hideAndPauseSvga();
                        }
                    }
                });


                break;
            case TYPE_VOICE:
                // The icon is chosen on every bind from playingVoiceUrl, so a recycled row shows
                // the animation only for the selected clip.
                if (!TextUtils.isEmpty(chatMessage.getVoiceUrl()) && chatMessage.getVoiceUrl().equals(playingVoiceUrl)) {
                    ((VoiceHolder) holder).voiceView.setImageResource(R.drawable.sound_left_play_small);
                    AnimationDrawable animDrawablePlay = (AnimationDrawable) ((VoiceHolder) holder).voiceView.getDrawable();
                    if (animDrawablePlay != null)
                        animDrawablePlay.start();
                } else {
                    ((VoiceHolder) holder).voiceView.setImageResource(R.drawable.ads3);
                }
                ((VoiceHolder) holder).voiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The position is read from the holder at tap time, so the later refresh
                        // targets this row even if the list shifted after binding.
                        playVoice(chatMessage.getVoiceUrl(), holder.getAdapterPosition());
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                break;
            case TYPE_IMAGE:
                // When imageUrl is empty, the thumbnail URL is shown instead.
                String imageUrl = chatMessage.getImageUrl();
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = chatMessage.getThumbnailUrl();
                }
                ImageLoaderUtils.loadUrlWithTransformation(context, imageUrl, ((ImageHolder) holder).imageView, new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT));
                ((ImageHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Preview opens only when both the thumbnail and the large URL are
                        // present; otherwise the tap is only tracked.
                        if (!TextUtils.isEmpty(chatMessage.getThumbnailUrl()) && !TextUtils.isEmpty(chatMessage.getUrlLarge())) {
                            IntentManager.showImagePreview((Activity) context, ((ImageHolder) holder).imageView, chatMessage.getUrlLarge(), chatMessage.getThumbnailUrl(), "game");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case TYPE_DICE:
                // diceNumber takes precedence over dice. Both go through Integer.parseInt, and
                // when both are empty the ImageView is left as it is.
                if (!TextUtils.isEmpty(chatMessage.getDiceNumber())) {
                    ((DiceHolder) holder).diceView.setImageResource(getDiceDrawable(Integer.parseInt(chatMessage.getDiceNumber())));
                } else if (!TextUtils.isEmpty(chatMessage.getDice())) {
                    ((DiceHolder) holder).diceView.setImageResource(getDiceDrawable(Integer.parseInt(chatMessage.getDice())));
                }
                break;
            // onCreateViewHolder's default case builds a TextHolder for this type, so the cast
            // holds. The fixed invalid_message string replaces the content.
            case TYPE_INVALID:
                ((TextHolder) holder).textView.setText(context.getResources().getString(R.string.invalid_message));
                if (isSystemUser(chatMessage.getUid())) {
                    ((TextHolder) holder).textView.setTextColor(context.getResources().getColor(R.color.color_a3a1b5));
                } else {
                    ((TextHolder) holder).textView.setTextColor(context.getResources().getColor(R.color.color_313131));
                }
                break;
        }

        // The header title is shown only for non-system users whose vipTitleFlag is 1. For system
        // users it stays hidden; their title can appear inline after the text instead.
        if (!isSystemUser(chatMessage.getUid())) {
            if (chatMessage.getVipTitleFlag() == 1) {
                Title title = Title.buildWithOptArgs(chatMessage.getVipTitle(), chatMessage.getVipTitleUrl(), chatMessage.getVipLevelIconUrlHeader(), chatMessage.getVipLevelIconUrlFooter());
                ((NameHolder) holder).userTitleView.showTitle(title, chatMessage.getVipTitleOpt());
            } else {
                ((NameHolder) holder).userTitleView.hideAndPauseSvga();
            }

        } else {
            ((NameHolder) holder).userTitleView.hideAndPauseSvga();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_INVALID and any unknown view type fall through to the text layout.
        switch (viewType) {
            case TYPE_VOICE:
                return new VoiceHolder(inflater.inflate(R.layout.item_chat_voice, parent, false));
            case TYPE_IMAGE:
                return new ImageHolder(inflater.inflate(R.layout.item_chat_image, parent, false));
            case TYPE_DICE:
                return new DiceHolder(inflater.inflate(R.layout.item_chat_dice, parent, false));
            case TYPE_TEXT:
            default:
                return new TextHolder(inflater.inflate(R.layout.item_chat_text, parent, false));
        }
    }

    /**
     * Handles partial rebinds. An Integer payload equal to PAYLOAD_VOICE_STATE on a voice row
     * updates only the icon. Other Integer payloads go to super, which performs a full bind.
     * Payloads that are not Integer are skipped, and an empty payload list always gets a full
     * bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() > 0) {
            // Each payload is handled separately, so several payloads queued for one row can
            // update it more than once.
            for (Object obj : payloads) {
                if (obj instanceof Integer) {
                    // The view type is checked as well, because the row at this position may no
                    // longer be a voice message by the time the payload arrives.
                    if (Integer.parseInt(obj.toString()) == PAYLOAD_VOICE_STATE && getItemViewType(position) == TYPE_VOICE) {
                        ChatMessage chatMessage = messages.get(position);
                        if (!TextUtils.isEmpty(chatMessage.getVoiceUrl()) && chatMessage.getVoiceUrl().equals(playingVoiceUrl)) {
                            ((VoiceHolder) holder).voiceView.setImageResource(R.drawable.sound_left_play_small);
                            AnimationDrawable animDrawablePlay = (AnimationDrawable) ((VoiceHolder) holder).voiceView.getDrawable();
                            if (animDrawablePlay != null)
                                animDrawablePlay.start();
                        } else {
                            ((VoiceHolder) holder).voiceView.setImageResource(R.drawable.ads3);
                        }
                    } else {
                        super.onBindViewHolder(holder, position, payloads);
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Maps a rolled number to a die face. Values 2 to 6 get their own face, and every other value,
     * including 1, 0 and 7, gets face 1.
     */
    private int getDiceDrawable(int diceNumber) {
        switch (diceNumber) {
            case 2:
                return R.drawable.m_voiceroom_dice_2;
            case 3:
                return R.drawable.m_voiceroom_dice_3;
            case 4:
                return R.drawable.m_voiceroom_dice_4;
            case 5:
                return R.drawable.m_voiceroom_dice_5;
            case 6:
                return R.drawable.m_voiceroom_dice_6;
            default:
                return R.drawable.m_voiceroom_dice_1;
        }
    }

    /**
     * Holds the header views that every row layout shares. The lookups in the constructor expect
     * each item layout to contain all of these ids.
     */
    static class NameHolder extends RecyclerView.ViewHolder {
        RelativeLayout headerLayout;
        ShimmerTextView nameView;
        TextView nameSuffixView;
        ImageView avatarView;
        UserTitleView userTitleView;

        NameHolder(View itemView) {
            super(itemView);
            this.headerLayout = (RelativeLayout) itemView.findViewById(R.id.chat_header);
            this.nameView = (ShimmerTextView) itemView.findViewById(R.id.chat_name);
            this.nameSuffixView = (TextView) itemView.findViewById(R.id.chat_name_suffix);
            this.avatarView = (ImageView) itemView.findViewById(R.id.user_icon);
            this.userTitleView = itemView.findViewById(R.id.user_title_view);
            // Tags the header title with the same analytics labels that TextHolder gives its
            // inline title.
            userTitleView.setSensorData("game_room", "title", "chat");
        }
    }

    /**
     * Adds the message text and a second title view, which is placed inline after the text for
     * system messages.
     */
    static class TextHolder extends NameHolder {
        UserTitleView userTitleView2;
        TextView textView;

        TextHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.chat_text);
            this.userTitleView2 = itemView.findViewById(R.id.user_title_view_2);
            userTitleView2.setSensorData("game_room", "title", "chat");
        }
    }

    static class VoiceHolder extends NameHolder {
        ImageView voiceView;

        VoiceHolder(View itemView) {
            super(itemView);
            this.voiceView = (ImageView) itemView.findViewById(R.id.chat_voice);
        }
    }

    static class ImageHolder extends NameHolder {
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.chat_image);
        }
    }

    static class DiceHolder extends NameHolder {
        ImageView diceView;

        DiceHolder(View itemView) {
            super(itemView);
            this.diceView = (ImageView) itemView.findViewById(R.id.chat_dice);
        }
    }

    static class InvalidHolder extends RecyclerView.ViewHolder {

        InvalidHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Turns MSG_VOICE_CHANGED into a payload refresh of the row given in arg1.
     */
    public static class NativeChatHandler extends Handler {
        /**
         * A weak reference, so the handler does not keep the adapter alive once nothing else holds
         * it.
         */
        private WeakReference<NativeGameChatAdapter> adapterRef;

        public NativeChatHandler(NativeGameChatAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the adapter has already been collected, the message is dropped.
            NativeGameChatAdapter adapter = adapterRef.get();
            if (adapter != null) {
                switch (msg.what) {
                    case MSG_VOICE_CHANGED:
                        // Negative positions are skipped, which covers the -1 that
                        // getAdapterPosition returns for a holder without a position.
                        if (msg.arg1 >= 0) {
                            adapter.notifyItemChanged(msg.arg1, PAYLOAD_VOICE_STATE);
                        }
                        break;
                }
            }
        }
    }
}
