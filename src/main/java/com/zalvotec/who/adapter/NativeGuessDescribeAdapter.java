/*
 * Shows a chat list of text, image, voice and dice messages, each row with the sender's avatar and
 * name, and plays one voice clip at a time. getItemViewType turns each message's numeric type
 * string into a view type, onCreateViewHolder inflates the matching layout and onBindViewHolder
 * fills it. The URL of the active clip is kept in playingVoiceUrl: playVoice sets it, downloads
 * and plays the clip, and clears it again. Each change is turned into a full redraw through
 * NativeGuessDescribeHandler, so voice rows switch between the animated and the static icon.
 * Avatar taps go to the optional NativeGameOptionListener.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NativeGuessDescribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType; they are not the same numbers as the message
     * types. TYPE_INVALID has no layout of its own, so onCreateViewHolder's default branch gives
     * it a TextHolder.
     */
    private static final int TYPE_INVALID = -1;
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_VOICE = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_DICE = 3;
    public static final int TYPE_DEFAULT = TYPE_TEXT;
    /**
     * Kept by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private List<ChatMessage> messages;
    private LayoutInflater inflater;
    Context context;

    /**
     * URL of the clip now downloading or playing, or null when none is. Voice rows compare their
     * own URL with it to pick the animated icon.
     */
    String playingVoiceUrl;

    private NativeGameOptionListener optionListener;

    /**
     * Built with the adapter, so Handler's no-argument constructor binds it to the constructing
     * thread's Looper. Messages sent from download and playback callbacks are handled there. Only
     * what == 0 is used, and it redraws every row.
     */
    NativeGuessDescribeHandler handler = new NativeGuessDescribeHandler(NativeGuessDescribeAdapter.this);

    public NativeGuessDescribeAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Toggles playback. With clip A playing, tapping A stops it, sets playingVoiceUrl to null and
     * redraws. Tapping B stops A, sets playingVoiceUrl to B, and plays B once its download
     * completes.
     */
    private void playVoice(final String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        AMRSoundUtils.getInstance().stopPlaying(null);
        if(url.equals(playingVoiceUrl)){
            playingVoiceUrl = null;
            handler.sendEmptyMessage(0);
            return;
        }
        // Set before the download starts so the callbacks can tell whether this request is still
        // current. A later tap replaces it, and the stale callbacks then do nothing.
        playingVoiceUrl = url;
        if(!TextUtils.isEmpty(url)){
            // The file is saved at the path FileDownload derives from the URL. Only error and
            // completed act; the other callbacks are empty.
            FileDownloader.getImpl().create(url).setPath(FileDownload.getInstance().getDownloadPath(url)).setListener(new FileDownloadListener() {
                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    if(url.equals(playingVoiceUrl)){
                        playingVoiceUrl = null;
                        handler.sendEmptyMessage(0);
                    }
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

                @Override
                protected void completed(BaseDownloadTask task) {
                    // A newer tap has replaced or cancelled this clip, so its finished download is
                    // not played.
                    if(!url.equals(playingVoiceUrl)){
                        return;
                    }
                    // With a task, the rows are redrawn first so the animated icon shows during
                    // playback. With no task there is no path to play, so the list is only redrawn
                    // on the UI thread, and that needs context to be an Activity.
                    if(task!=null){
                        handler.sendEmptyMessage(0);
                        AMRSoundUtils.getInstance().play(task.getPath(), new AMRSoundUtils.PlayStatusInterface(){
                            @Override
                            public void onStatusChanged(String fileName, int ret) {
                                // Status 1000 and status 1001 post different MusicEvents. Only
                                // 1001 ends the clip's state: it clears playingVoiceUrl if that
                                // still holds this clip, then redraws.
                                if(ret == 1000){
                                    EventBus.getDefault().post(new MusicEvent(2));
                                }
                                if(ret == 1001){
                                    EventBus.getDefault().post(new MusicEvent(1));
                                    if(url.equals(playingVoiceUrl)){
                                        playingVoiceUrl = null;
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
                    }else{
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps "0" to TYPE_TEXT, "1" to TYPE_IMAGE (2), "2" to TYPE_VOICE (1) and "6" to TYPE_DICE
        // (3); any other number gives TYPE_INVALID. A null or non-numeric type string makes
        // Integer.parseInt throw NumberFormatException.
        int type = Integer.parseInt(messages.get(position).getMsgType());
        switch (type){
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 6:
                return 3;
        }
        return TYPE_INVALID;
    }

    public void setOptionListener(NativeGameOptionListener listener){
        optionListener = listener;
    }

    /**
     * The casts to NameHolder hold because every holder onCreateViewHolder returns extends it,
     * including the TextHolder used for invalid messages.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChatMessage chatMessage = messages.get(position);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(context, chatMessage.getAvatarUrl(), ((NameHolder)holder).iconView);
        // Sets an empty string rather than skipping, so a recycled row does not keep the previous
        // sender's name.
        if(!TextUtils.isEmpty(chatMessage.getUsername())){
            ((NameHolder)holder).nameView.setText(chatMessage.getUsername());
        } else {
            ((NameHolder)holder).nameView.setText("");
        }

        // throttleFirst passes the first tap and drops further taps for 500 ms, so a double tap
        // opens the panel once. The listener is read at tap time.
        RxView.clicks(((NameHolder) holder).iconView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(optionListener != null){
                    optionListener.onOpenPlayerPanel(chatMessage.getUid());
                }
            }
        });

        switch (getItemViewType(position)){
            case -1:
                ((TextHolder) holder).textView.setText(context.getResources().getString(R.string.invalid_message));
                break;
            case 0:
                ((TextHolder) holder).textView.setText(chatMessage.getMessage());
                break;
            case 1:// voice
                // Each handler redraw re-runs this check for every voice row, so only the row
                // whose URL matches playingVoiceUrl animates.
                if(!TextUtils.isEmpty(chatMessage.getVoiceUrl()) && chatMessage.getVoiceUrl().equals(playingVoiceUrl)){
                    ((VoiceHolder) holder).voiceView.setImageResource(R.drawable.sound_left_play);
                    AnimationDrawable drawable = (AnimationDrawable) ((VoiceHolder) holder).voiceView.getDrawable();
                    if(drawable != null)
                        drawable.start();
                } else {
                    ((VoiceHolder) holder).voiceView.setImageResource(R.drawable.sound_icon_left);
                }
                ((VoiceHolder) holder).voiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(chatMessage.getVoiceUrl());
                    }
                });
                break;
            case 2:// image view
                // Prefers the full image URL and falls back to the thumbnail.
                String url = chatMessage.getImageUrl();
                if(TextUtils.isEmpty(url)){
                    url = chatMessage.getThumbnailUrl();
                }
                ImageLoaderUtils.loadUrlWithTransformation(context,url, ((ImageHolder) holder).imageView, new RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT));
                ((ImageHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview opens only when both the thumbnail URL and the large URL are
                        // non-empty; otherwise the tap does nothing.
                        if(!TextUtils.isEmpty(chatMessage.getThumbnailUrl()) && !TextUtils.isEmpty(chatMessage.getUrlLarge())){
                            IntentManager.showImagePreview((Activity)context, ((ImageHolder) holder).imageView, chatMessage.getUrlLarge(), chatMessage.getThumbnailUrl(), "game");
                        }
                    }
                });
                break;
            case 3:// dice
                // diceNumber takes priority over dice. If both are empty the image is not set
                // here, and the view keeps what it showed before.
                if(!TextUtils.isEmpty(chatMessage.getDiceNumber())){
                    ((DiceHolder) holder).diceView.setImageResource(getDiceResource(Integer.parseInt(chatMessage.getDiceNumber())));
                } else if(!TextUtils.isEmpty(chatMessage.getDice())) {
                    ((DiceHolder) holder).diceView.setImageResource(getDiceResource(Integer.parseInt(chatMessage.getDice())));
                }

                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        switch (viewType){
            case TYPE_VOICE:
                return new VoiceHolder(inflater.inflate(R.layout.native_guess_describe_voice, parent, false));
            case TYPE_IMAGE:
                return new ImageHolder(inflater.inflate(R.layout.native_guess_describe_image_layout, parent, false));
            case TYPE_DICE:
                return new DiceHolder(inflater.inflate(R.layout.native_guess_describe_dice, parent, false));
            default:
                return new TextHolder(inflater.inflate(R.layout.native_guess_describe_text_layout, parent, false));
        }
    }

    static class NameHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView iconView;

        NameHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.user_name);
            iconView = view.findViewById(R.id.user_icon);
        }
    }

    static class TextHolder extends NameHolder {

        TextView textView;

        TextHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
        }
    }

    static class VoiceHolder extends NameHolder {

        ImageView voiceView;

        VoiceHolder(View view) {
            super(view);
            voiceView = view.findViewById(R.id.chat_voice);
        }
    }

    static class ImageHolder extends NameHolder {

        ImageView imageView;

        ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }
    }

    static class DiceHolder extends NameHolder {
        ImageView diceView;

        DiceHolder(View view) {
            super(view);
            diceView = view.findViewById(R.id.chat_dice);
        }
    }

    static class InvalidHolder extends RecyclerView.ViewHolder {

        InvalidHolder(View view) {
            super(view);
        }
    }

    /**
     * Maps die faces 1 to 6 to their drawables; any other value, such as 0 or 7, falls back to
     * face 1.
     */
    private int getDiceResource(int number){
        switch (number){
            case 1:
                return R.drawable.m_voiceroom_dice_1;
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
                break;
        }
        return R.drawable.m_voiceroom_dice_1;
    }

    /**
     * Static and holding the adapter only weakly, so queued messages do not keep it alive. Once
     * the adapter is collected, messages are ignored.
     */
    public static class NativeGuessDescribeHandler extends Handler{

        private WeakReference<NativeGuessDescribeAdapter> adapterRef;

        public NativeGuessDescribeHandler(NativeGuessDescribeAdapter adapter){
            adapterRef = new WeakReference<NativeGuessDescribeAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGuessDescribeAdapter imAdapter = adapterRef.get();
            if(imAdapter != null){
                switch (msg.what){
                    case 0:
                        imAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
