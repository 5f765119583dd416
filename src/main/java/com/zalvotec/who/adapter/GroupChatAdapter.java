/*
 * Renders a list of chat messages in a RecyclerView, choosing a row layout from each message's
 * type string: text, voice, image or dice, with anything else shown as an invalid-message text
 * row. Every holder extends NameHolder, so onBindViewHolder first fills the shared sender name,
 * colour and VIP icon and wires tap and long-press on the name and avatar, then fills the
 * type-specific part. User taps go to the VoiceRoomOperationListener when the context is an
 * AudioRoomActivity, and to the user detail screen otherwise. Voice rows download their clip on
 * tap, play it, and refresh the whole list when playback reports status 1001. The context is cast
 * to Activity throughout, so it must be one.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.List;

public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for a missing or unknown type; onCreateViewHolder has no case
     * for it and falls to its default TextHolder, so invalid rows still bind through the
     * TextHolder cast.
     */
    private static final int VIEW_TYPE_INVALID = -1;
    private static final int VIEW_TYPE_TEXT_FALLBACK = 0;
    private static final int VIEW_TYPE_VOICE_FALLBACK = 1;

    private static final int VIEW_TYPE_IMAGE = 2;
    private static final int VIEW_TYPE_DICE = 3;
    public static final int VIEW_TYPE_TEXT = 0;// 文字消息

    public static final int VIEW_TYPE_VOICE = 1; // 语音消息

    private int chatType = 0;

    private Context context;

    private LayoutInflater inflater;

    /**
     * The caller's list itself is stored, not a copy, so any change to it must be followed by a
     * notify call on this adapter to keep rows in step.
     */
    private List<ChatMessage> chatMessages;

    /**
     * Optional; while it is null, taps on a name or avatar inside an AudioRoomActivity do nothing.
     */
    private VoiceRoomOperationListener voiceRoomListener;

    public GroupChatAdapter(Context context, List<ChatMessage> chatMessages, int chatType) {
        this.context = context;
        this.chatMessages = chatMessages;
        this.chatType = chatType;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Fetches the clip at url into the path FileDownload gives for that url, then plays it once
     * the download completes; an empty url is ignored. Only completed acts, and the progress,
     * error, retry and other callbacks take no action.
     */
    private void downloadVoice(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            FileDownloader.getImpl()
                    .create(url)
                    .setPath(FileDownload.getInstance().getDownloadPath(url))
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // With a null task there is no file to play, so the list is only
                            // refreshed on the main thread.
                            if (task != null)
                            {
                                // The refresh below is posted through runOnUiThread so the adapter
                                // notification runs on the main thread, whichever thread the
                                // player calls back on.
                                AMRSoundUtils.getInstance().play(task.getPath(), new AMRSoundUtils.PlayStatusInterface() {
                                    @Override
                                    public void onStatusChanged(String filename, int status) {
                                        // Only status 1001 triggers a redraw; other statuses from
                                        // the player are ignored.
                                        if (status == 1001) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag,
                                         boolean fromBreakpoint, int soFarBytes,
                                         int totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable throwable) {

                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size; the weak-hint checks in onBindViewHolder compare against it to
        // find the last row.
        return chatMessages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A type that Validator rejects as empty maps to VIEW_TYPE_INVALID before the switch; type
        // strings match exactly and case-sensitively, so "Text" is also invalid.
        if (!Validator.isNotEmpty(chatMessages.get(position).getMsgType())) {
            return VIEW_TYPE_INVALID;
        }
        String type = chatMessages.get(position).getMsgType();
        switch (type) {
            case "text":
                return VIEW_TYPE_TEXT;
            case "voice":
                return VIEW_TYPE_VOICE;
            case "image":
                return VIEW_TYPE_IMAGE;
            case "dice":
                return VIEW_TYPE_DICE;
            default:
                return VIEW_TYPE_INVALID;
        }
    }

    public void setVoiceRoomOperationListener(VoiceRoomOperationListener voiceRoomListener) {
        this.voiceRoomListener = voiceRoomListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so that the click listeners created below capture the message bound to this
        // position.
        final ChatMessage message = chatMessages.get(position);
        // The cast to NameHolder holds for every view type, because each holder class
        // onCreateViewHolder can return extends it.
        if (Validator.isNotEmpty(message.getUsername())) {
            ((NameHolder) holder).nameText.setVisibility(View.VISIBLE);
            ((NameHolder) holder).nameText.setText(message.getUsername() + " : ");
        } else {
            ((NameHolder) holder).nameText.setVisibility(View.GONE);
        }

        // A colour string from the message wins over the default blue #FF4FB2F1; Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(message.getNickColor())) {
            ((NameHolder) holder).nameText.setTextColor(Color.parseColor(message.getNickColor()));
        } else {
            ((NameHolder) holder).nameText.setTextColor(Color.parseColor("#FF4FB2F1"));
        }

        // Weak-hint messages are greyed unless they are the newest row. With 5 messages and
        // getIsWeakHint() == 1, positions 0 to 3 turn #FF666666 while position 4 keeps its colour.
        // This runs after the colour choice above so that it overrides it.
        if (1 == message.getIsWeakHint() && position != getItemCount() - 1) {
            ((NameHolder) holder).nameText.setTextColor(Color.parseColor("#FF666666"));
        }

        // Any non-zero VIP level shows the same chat_name_vip drawable at the start of the name;
        // level 0 clears it so a recycled row does not keep the icon.
        if (message.getVipLevel() == 0) {
            ((NameHolder) holder).nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            // getDrawable(int, Theme) needs API 21; older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= 21) {
                ((NameHolder) holder).nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.chat_name_vip, null), null, null, null);
            } else {
                ((NameHolder) holder).nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.chat_name_vip), null, null, null);
            }
        }

        ((NameHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside an AudioRoomActivity the room handles the tap through the listener; in
                // any other context the user detail screen opens with flag 1.
                if (context instanceof AudioRoomActivity) {
                    if (voiceRoomListener != null) {
                        voiceRoomListener.onUserClick(message.getUid());
                    }
                } else {
                    AppRuntimeUtils.openUserDetail((Activity) context, message.getUid(), 1);
                }
            }
        });

        ((NameHolder) holder).userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof AudioRoomActivity) {
                    if (voiceRoomListener != null) {
                        voiceRoomListener.onUserClick(message.getUid());
                    }
                } else {
                    AppRuntimeUtils.openUserDetail((Activity) context, message.getUid(), 1);
                }
            }
        });

        ((NameHolder) holder).userIcon.setOnLongClickListener(new View.OnLongClickListener() {
            // Returns true, consuming the press, only when the room activity was handed a
            // username; otherwise the long press is passed on.
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof AudioRoomActivity) {
                    if (Validator.isNotEmpty(message.getUsername())) {
                        ((AudioRoomActivity) context).onUserNameLongClick(message.getUsername());
                        return true;
                    }
                }
                return false;
            }
        });

        ((NameHolder) holder).nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike the avatar handler, this one consumes the long press inside an
                // AudioRoomActivity even when the username is empty.
                if (context instanceof AudioRoomActivity) {
                    if (Validator.isNotEmpty(message.getUsername())) {
                        ((AudioRoomActivity) context).onUserNameLongClick(message.getUsername());
                    }
                } else {
                    return false;
                }
                return true;
            }
        });

        // This second switch fills the type-specific view; each case must match the holder class
        // onCreateViewHolder creates for the same view type, or its cast fails.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_INVALID:
                TextHolder textHolder0 = (TextHolder) holder;
                // Invalid rows show the invalid_message string instead of the message body, but
                // keep the same colour and weak-hint rules as text rows.
                textHolder0.textView.setText(context.getResources().getString(R.string.invalid_message));
                if (!TextUtils.isEmpty(message.getMsgColor())) {
                    textHolder0.textView.setTextColor(Color.parseColor(message.getMsgColor()));
                } else {
                    textHolder0.textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                if (1 == message.getIsWeakHint() && position != getItemCount() - 1) {
                    textHolder0.textView.setTextColor(Color.parseColor("#FF666666"));
                }
                break;
            case VIEW_TYPE_TEXT:
                TextHolder textHolder = (TextHolder) holder;

                textHolder.textView.setText(message.getMessage());

                if (!TextUtils.isEmpty(message.getMsgColor())) {
                    textHolder.textView.setTextColor(Color.parseColor(message.getMsgColor()));
                } else {
                    textHolder.textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
                if (1 == message.getIsWeakHint() && position != getItemCount() - 1) {
                    textHolder.textView.setTextColor(Color.parseColor("#FF666666"));
                }
                break;
            case VIEW_TYPE_VOICE:
                VoiceHolder voiceHolder = (VoiceHolder) holder;
                // The listener is set on every bind, replacing the one left from the row's
                // previous message; the clip is fetched only when the icon is tapped.
                voiceHolder.voiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadVoice(message.getVoiceUrl());
                    }
                });
                break;
            case VIEW_TYPE_IMAGE:
                // Loads the thumbnail through a RoundedCornersTransformation built with 20, 0 and
                // corner type OTHER_TOP_LEFT.
                ImageLoaderUtils.loadUrlWithTransformation(context, message.getThumbnailUrl(), ((ImageHolder) holder).imageView, new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT));
                ((ImageHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview opens only when both the thumbnail URL and the large URL are
                        // present; it is given the image view, both URLs and the "chat" tag.
                        if (!TextUtils.isEmpty(message.getThumbnailUrl()) && !TextUtils.isEmpty(message.getUrlLarge())) {
                            IntentManager.showImagePreview((Activity) context, ((ImageHolder) holder).imageView, message.getUrlLarge(), message.getThumbnailUrl(), "chat");
                        }
                    }
                });
                break;
            // getDiceNumber is a string parsed here, so a non-numeric value makes Integer.parseInt
            // throw NumberFormatException; any number outside 2 to 6 shows face 1.
            case VIEW_TYPE_DICE:
                ((DiceHolder) holder).diceView.setImageResource(getDiceDrawableRes(Integer.parseInt(message.getDiceNumber())));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types, including VIEW_TYPE_INVALID, get the text layout; rows are inflated
        // without attaching, because RecyclerView adds them itself.
        switch (viewType) {
            case VIEW_TYPE_TEXT:
                return new TextHolder(inflater.inflate(R.layout.item_chat_text, parent, false));
            case VIEW_TYPE_VOICE:
                return new VoiceHolder(inflater.inflate(R.layout.item_chat_voice, parent, false));
            case VIEW_TYPE_IMAGE:
                return new ImageHolder(inflater.inflate(R.layout.item_chat_image, parent, false));
            case VIEW_TYPE_DICE:
                return new DiceHolder(inflater.inflate(R.layout.item_chat_dice, parent, false));
            default:
                return new TextHolder(inflater.inflate(R.layout.item_chat_text, parent, false));
        }
    }

    /**
     * Maps a rolled value to its die face; 1 and every other value, such as 0 or 7, give face 1.
     */
    private int getDiceDrawableRes(int diceNumber) {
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
            case 1:
            default:
                return R.drawable.m_voiceroom_dice_1;
        }
    }

    static class TextHolder extends NameHolder {
        TextView textView;

        TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.chat_text);

        }
    }

    static class InvalidHolder extends RecyclerView.ViewHolder {
        InvalidHolder(View itemView) {
            super(itemView);
        }
    }

    static class VoiceHolder extends NameHolder {
        ImageView voiceIcon;

        VoiceHolder(View itemView) {
            super(itemView);
            voiceIcon = (ImageView) itemView.findViewById(R.id.chat_voice);
        }
    }

    static class ImageHolder extends NameHolder {
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.chat_image);
        }
    }

    static class DiceHolder extends NameHolder {
        ImageView diceView;

        DiceHolder(View itemView) {
            super(itemView);
            diceView = (ImageView) itemView.findViewById(R.id.chat_dice);
        }
    }

    /**
     * Base of every row holder: each layout used in onCreateViewHolder must contain user_icon and
     * chat_name, since onBindViewHolder uses both for every row.
     */
    static class NameHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView nameText;

        NameHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            nameText = (TextView) itemView.findViewById(R.id.chat_name);
        }
    }
}
