/*
 * Renders a chat conversation in a ListView: each ChatListItem's type picks one of thirteen row
 * layouts, whose views are cached in holder objects stored as view tags, and each row is drawn on
 * the right when its uid matches the signed-in user, on the left otherwise, with a fixed header
 * for the uid "host". Besides plain messages it runs a battle-invite state machine kept in
 * item.battleInviteState. That state is advanced by getView, a one-second countdown ticker,
 * onBattleInviteStatusEvent and the game-download callbacks from BattleGameUtil. These share
 * countdownMap, pendingAcceptMap and battlePlayerId, uiHandler turns delayed work into list
 * refreshes, and the owner must call release() when the screen goes away.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.psm.game.event.BattleInviteStatusEvent;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.emoji.EmojiCommonUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.bean.ChatListItem;
import com.zalvotec.who.friend.event.BeginMatchEvent;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.ChatJudgeMessageContent;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;
import com.zalvotec.widget.transformations.CropCircleTransformation;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Adapter and CocosUpdateListener at once: the constructor registers it with its own
 * BattleGameUtil, so download progress, completion and failure for an accepted battle invite come
 * back into the file* methods below and change rows in place. The Context passed in must be an
 * Activity, because navigation and the download callbacks cast it to one.
 */
@Deprecated
public class ChatListAdapter extends BaseAdapter implements CocosUpdateListener {
    /**
     * View type ids handed to ListView. They must stay within 0 to 12 because getViewTypeCount
     * reports 13, and getItemViewType maps ChatListItem.type onto them, so an id need not equal
     * the item type it serves: battle invites are item type 20 but view type 12.
     */
    public static final int VIEW_TYPE_CONTENT = 0;
    /**
     * Item type 1 maps here while item type 0 and any unlisted type map to VIEW_TYPE_CONTENT; both
     * inflate the same layout and holder, so the split keeps their recycled views in separate
     * ListView pools.
     */
    public static final int VIEW_TYPE_CONTENT_OTHER = 1;
    public static final int VIEW_TYPE_DICE = 2;// 骰子
    public static final int VIEW_TYPE_IMAGE = 3;// 图片
    public static final int VIEW_TYPE_SOUND = 4;// 语音 带播放动画
    public static final int VIEW_TYPE_COMMENT = 5;// 评论
    public static final int VIEW_TYPE_ROSE = 6;// 发送玫瑰
    public static final int VIEW_TYPE_TIPS = 7;// 提示
    public static final int VIEW_TYPE_RCMD_CARD = 8;// 推荐卡片
    public static final int VIEW_TYPE_GROUP_INVITE = 9;// 群组邀请
    public static final int VIEW_TYPE_INVITE_FRIEND = 10;// 游戏邀请
    /**
     * Judge messages use a holder that does not extend ViewHolder, so these rows get no avatar,
     * name or time header from this adapter.
     */
    public static final int VIEW_TYPE_JUDGE_MESSAGE = 11;
    public static final int VIEW_TYPE_BATTLE_INVITE = 12;// pk邀请

    /**
     * Posted to uiHandler with the ChatListItem in msg.obj once its two-second roll animation has
     * run, so the handler can flag the roll as played and redraw.
     */
    private static final int MSG_DICE_ANIM_DONE = 1000;
    /**
     * Posted to uiHandler only to trigger notifyDataSetChanged later on the handler's thread,
     * which lets code running inside a bind or inside a download or playback callback ask for a
     * redraw.
     */
    private static final int MSG_NOTIFY_DATA_CHANGED = 10001;

    /**
     * The adapter's own list, filled by copying in the constructor and in setItems, so later
     * changes to the caller's list do not show until setItems runs again. getView, the event
     * handler and the download callbacks change the ChatListItem objects inside it directly.
     */
    private List<ChatListItem> items;
    private LayoutInflater inflater;
    /**
     * Signed-in user's id, read once at construction; any row whose uid equals it is drawn on the
     * right side. A later account switch is not picked up by an adapter that already exists.
     */
    private String selfUid;
    /**
     * Small icon URL the latest bindSelfUserView call loaded, either the stored profile icon or
     * the row's own userIcon when the stored one is empty.
     */
    private String selfIconUrl;
    /**
     * Avatar URL of the row most recently bound by bindOtherUserView.
     */
    private String otherIconUrl;
    /**
     * Id of the other battle player. setPlayerId sets it, and binding an incoming battle invite
     * overwrites it with that row's uid. It is the target of the code 2005 sends from getView, of
     * the code 2003 sends and cancel hint in release(), of the match request on cmd 2001, and the
     * key that puts a user's avatar into the team slot rather than the teammate slot.
     */
    private String battlePlayerId;
    /**
     * Handed to each judge-message view when its row is first inflated; rows inflated before
     * setSiginDateListener is called keep the earlier value.
     */
    private ChatJudgeMessageContent.SiginDateListener siginDateListener;
    /**
     * Rank badges indexed by item.position - 1, so positions 1 to 6 get a badge and any other
     * position hides it; see the bind*UserView methods.
     */
    private int[] numberDrawables = {R.drawable.number_big_one, R.drawable.number_big_two,
            R.drawable.number_big_three, R.drawable.number_big_four, R.drawable.number_big_five,
            R.drawable.number_big_six};

    /**
     * Final dice faces indexed by diceCount - 1, so a roll of 4 shows dice_4. getView only indexes
     * this array after checking that diceCount is between 1 and 6.
     */
    private int[] diceDrawables = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
            R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};

    /**
     * Master switch for time headers: when false, bindTimeView hides the time text whatever
     * showTimeLineList says. Only text rows (item types 0 and 1) call bindTimeView, so other rows
     * never show a time.
     */
    private boolean showTime = false;
    /**
     * When false, the bind*UserView methods hide the user names. Those methods only ever set names
     * to GONE and never back to VISIBLE.
     */
    private boolean showName = false;
    /**
     * Per-position flags telling which rows show a time header; index i applies to adapter
     * position i, so the caller must supply a new list whenever rows shift. A null or short list
     * means no header for the uncovered positions.
     */
    private List<Boolean> showTimeLineList;
    /**
     * The single shared ticker created by startCountdown. Each tick decrements every countdownMap
     * entry and redraws the list; release() unsubscribes it and sets it back to null.
     */
    public Subscription countdownSubscription;

    /**
     * Host screen; it has to be an Activity because click handlers and download callbacks cast it
     * to one.
     */
    Context context;

    //点击播放语音
    AnimationDrawable soundAnimation;
    /**
     * URL of the voice message currently downloading or playing, or null. getView compares each
     * voice row against it to pick the animated icon, while soundAnimation above holds the one
     * animation started for that row so it can be stopped before another row's starts.
     */
    String playingSoundUrl;

    /**
     * Seconds left per invite sid while a countdown runs, wrapped so single calls are
     * synchronized. An entry lives from startCountdown until the count hits zero in getView or an
     * invite event removes it, and the accept handler, cmd 2001, cmd 2003 and release() all treat
     * its keys as the invites still waiting for an answer.
     */
    public Map<String, Long> countdownMap;
    /**
     * Invites the user tapped accept on whose game download is still running, keyed by sid. The
     * accept handler adds only when the map is empty, so that path holds one entry at most;
     * download completion and failure both clear it.
     */
    public Map<String, ChatListItem> pendingAcceptMap;
    public CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Receives avatar and image taps; when null those taps do nothing beyond the analytics
     * tracking call.
     */
    public CallbackListener callbackListener;

    /**
     * Copies the given list rather than keeping it, reads the signed-in uid, and wraps both maps
     * for synchronized access. Registering this adapter as the BattleGameUtil listener is what
     * routes game-download progress and results into fileProgress, fileCompleted and the error
     * callbacks.
     */
    public ChatListAdapter(Context context, ArrayList<ChatListItem> items) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        inflater = LayoutInflater.from(context);
        selfUid = UserInfoSPManager.getInstance().getUserId();
        countdownMap = Collections.synchronizedMap(new HashMap<String, Long>());
        pendingAcceptMap = Collections.synchronizedMap(new HashMap<String, ChatListItem>());
        // battleGameUtil is declared further down beside the sound code; it has to exist before
        // any accept tap, which calls startCocosDownload on it.
        battleGameUtil = new BattleGameUtil();
        battleGameUtil.setCocosUpdateListener(this);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Direct index into the copied list; an out-of-range position throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when rows are inserted ahead of others and do
        // not identify a message.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one more than the largest VIEW_TYPE_* value, 12; ListView rejects a type id
        // equal to or above this count.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        // Translates the message's type code into a layout id. Item type 20 gives
        // VIEW_TYPE_BATTLE_INVITE (12), type 5 gives VIEW_TYPE_COMMENT (5), and type 0 or any code
        // not listed, such as 15, falls to VIEW_TYPE_CONTENT. getView's binding switch has no case
        // for unlisted codes, so such rows get a text layout with nothing bound into it.
        ChatListItem item = (ChatListItem) getItem(position);
        switch (item.type) {
            case 1:
                return VIEW_TYPE_CONTENT_OTHER;
            case 2:
                return VIEW_TYPE_DICE;
            case 3:
                return VIEW_TYPE_IMAGE;
            case 4:
                return VIEW_TYPE_SOUND;
            case 5:
                return VIEW_TYPE_COMMENT;
            case 6:
                return VIEW_TYPE_ROSE;
            case 7:
                return VIEW_TYPE_TIPS;
            case 8:
                return VIEW_TYPE_RCMD_CARD;
            case 9:
                return VIEW_TYPE_GROUP_INVITE;
            case 10:
                return VIEW_TYPE_INVITE_FRIEND;
            case 11:
                return VIEW_TYPE_JUDGE_MESSAGE;
            case 20:
                return VIEW_TYPE_BATTLE_INVITE;
            default:
                return VIEW_TYPE_CONTENT;
        }
    }

    /**
     * Text row; adds one text bubble per side to the shared header views.
     */
    public static class ContentViewHolder extends ViewHolder {
        public TextView leftContent;
        public TextView rightContent;
    }

    /**
     * Holds only the judge-message widget, which renders the whole row from item.content. Since it
     * does not extend ViewHolder, none of the side-selection or time helpers can take it.
     */
    public static class JudgeMessaeHolder {
        ChatJudgeMessageContent messageContent;
    }

    /**
     * Dice row with one image per side; the side not bound keeps whatever visibility its layout or
     * an earlier bind gave it.
     */
    public static class DiceViewHolder extends ViewHolder {
        public ImageView leftDice;
        public ImageView rightDice;
    }

    /**
     * Image row with one thumbnail per side; taps are forwarded to callbackListener.
     */
    public static class ImageViewHolder extends ViewHolder {
        public ImageView leftImage;
        public ImageView rightImage;
    }

    /**
     * Voice row. The content layouts are the tappable bubbles whose width follows the clip length,
     * and soundStateIcon is one unread marker shared by both sides that stays visible until the
     * message is marked heard.
     */
    public static class SoundViewHolder extends ViewHolder {
        public ImageView leftSoundIcon;
        public ImageView rightSoundIcon;
        public TextView leftSoundLength;
        public TextView rightSoundLength;
        public View leftContentLayout;
        public View rightContentLayout;
        public ImageView soundStateIcon;
    }

    /**
     * Comment notification row: the comment, an excerpt of the commented post and its thumbnail
     * per side, all inside a tappable layout.
     */
    public static class CommentViewHolder extends ViewHolder {
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public TextView leftComment;
        public TextView rightComment;
        public ImageView leftFeedImage;
        public ImageView rightFeedImage;
        public TextView leftContentText;
        public TextView rightContentText;
    }

    /**
     * Rose row; the left text view's selected state reflects whether the gift was accepted.
     */
    public static class RoseViewHolder extends ViewHolder {
        public TextView leftRose;
        public TextView rightRose;
    }

    /**
     * Only tipsText is filled in for tips rows: bindViewHolderViews is not called for them, so the
     * inherited header fields stay null and no side or time helper may be used with this holder.
     */
    public static class TipsViewHolder extends ViewHolder {
        public TextView tipsText;
    }

    /**
     * Recommendation card with an avatar, name and description per side, filled from JSON keys in
     * item.content.
     */
    public static class RcmdCardHolder extends ViewHolder {
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public ImageView leftCardImage;
        public ImageView rightCardImage;
        public TextView leftCardName;
        public TextView rightCardName;
        public TextView leftCardUser;
        public TextView rightCardUser;
    }

    /**
     * Group invite card with a nine-grid of member avatars per side; binding hides the grid of the
     * side not in use.
     */
    public static class GroupInviteHolder extends ViewHolder {
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public NineGridImageView leftGroupImage;
        public NineGridImageView rightGroupImage;
        public TextView leftGroupTitle;
        public TextView rightGroupTitle;
        public TextView leftGroupDesc;
        public TextView rightGroupDesc;
    }

    /**
     * Room invite card with a game icon and description text per side.
     */
    public static class InviteFriendHolder extends ViewHolder {
        public LinearLayout leftLayout;
        public ImageView leftGameIcon;
        public TextView leftGameText;
        public LinearLayout rightLayout;
        public ImageView rightGameIcon;
        public TextView rightGameText;
    }

    /**
     * Battle invite row. Each side comes from its own included layout whose children share ids,
     * which is why getView finds the include first and the child inside it. Its panels (countdown,
     * accept and cancel, download progress, result, draw, error, reject and 2v2 result) are shown
     * or hidden according to battleInviteState.
     */
    public static class BattleInviteViewHolder extends ViewHolder {
        public ImageView leftGameIcon;
        public TextView leftGameText;
        public TextView leftCenterInfo, leftTimeoutText, leftRejectMsg;
        public FrameLayout leftFrame;
        public RelativeLayout leftVictoryLayout, leftErrorLayout;
        public ImageView leftUserAvatar;
        public ImageView leftVictoryImage;
        public LinearLayout leftStreakLayout;
        public TextView leftStreakText;
        public ImageView leftVictoryBg;
        public ImageView leftDrawBg;
        public RelativeLayout left2v2VictoryLayout;
        public ImageView left2v2VictoryBg, leftTeamAvatar, leftTeammateAvatar;
        public ImageView leftTeamAvatarBg, leftTeammateAvatarBg;
        public LinearLayout leftInviteStatusLayout, leftResetLayout, leftUpdateLayout, leftRejectLayout, leftLoadingLayout;
        public TextView leftStartButton, leftCancelButton, leftRestartButton;
        public ProgressBar leftProgressBar;

        public ImageView rightGameIcon;
        public TextView rightGameText;
        public TextView rightCenterInfo, rightTimeoutText, rightRejectMsg;
        public FrameLayout rightFrame;
        public RelativeLayout rightVictoryLayout;
        public ImageView rightUserAvatar;
        public ImageView rightVictoryImage;
        public LinearLayout rightStreakLayout;
        public TextView rightStreakText;
        public ImageView rightVictoryBg;
        public ImageView rightDrawBg;
        public RelativeLayout right2v2VictoryLayout;
        public ImageView right2v2VictoryBg, rightTeamAvatar, rightTeammateAvatar;
        public ImageView rightTeamAvatarBg, rightTeammateAvatarBg;
        public RelativeLayout rightErrorLayout;
        public LinearLayout rightInviteStatusLayout, rightResetLayout, rightUpdateLayout, rightRejectLayout, rightLoadingLayout;
        public TextView rightStartButton, rightCancelButton, rightRestartButton;
        public ProgressBar rightProgressBar;
    }

    /**
     * Header views shared by most row layouts: time text, both avatar regions with avatar and rank
     * badge, and both name labels. After bindSelfUserView, bindOtherUserView or bindHostView
     * exactly one of the two regions is visible.
     */
    public static class ViewHolder {
        public TextView timeText;
        public TextView leftUsername;
        public TextView rightUsername;
        public RelativeLayout leftRegion;
        public RelativeLayout rightRegion;
        public ImageView leftUserIcon;
        public ImageView rightUserIcon;
        public ImageView leftRankIcon;
        public ImageView rightRankIcon;
    }


    /**
     * Builds or reuses a row in two steps: a holder matching getItemViewType is either created,
     * with its views looked up once and stored as the tag, or read back from the recycled view's
     * tag, and then a switch on item.type fills it. ListView only passes back a convertView of the
     * same view type, which keeps the tag casts valid. Because views are reused, every branch must
     * set each panel it relies on, or a row can show what an earlier item left there.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view type decides which holder variable is filled; all the others stay null for this
        // call, so each binding case below may only touch its own holder.
        int viewType = getItemViewType(position);
        ContentViewHolder viewHolder = null;
        DiceViewHolder diceViewHolder = null;
        ImageViewHolder imageViewHolder = null;
        SoundViewHolder soundViewHolder = null;
        CommentViewHolder commentViewHolder = null;
        RoseViewHolder roseViewHolder = null;
        TipsViewHolder tipsViewHolder = null;
        RcmdCardHolder rcmdCardHolder = null;
        GroupInviteHolder groupInviteHolder = null;
        InviteFriendHolder inviteFriendHolder = null;
        JudgeMessaeHolder judgeMessaeHolder = null;
        BattleInviteViewHolder battleInviteViewHolder = null;
        // First draw of this view type in this slot: inflate, look up the views once and store the
        // holder as the tag so later binds skip findViewById.
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_CONTENT:
                case VIEW_TYPE_CONTENT_OTHER:
                    // Item types 0 and 1 share this layout and holder.
                    convertView = inflater.inflate(R.layout.chat_list_item_content, null);
                    viewHolder = new ContentViewHolder();
                    bindViewHolderViews(viewHolder, convertView);
                    viewHolder.leftContent = (TextView) convertView.findViewById(R.id.left_content);
                    viewHolder.rightContent = (TextView) convertView.findViewById(R.id.right_content);
                    convertView.setTag(viewHolder);
                    break;
                case VIEW_TYPE_DICE:
                    convertView = inflater.inflate(R.layout.chat_list_item_dice, null);
                    diceViewHolder = new DiceViewHolder();
                    bindViewHolderViews(diceViewHolder, convertView);
                    diceViewHolder.leftDice = (ImageView) convertView.findViewById(R.id.chat_left_dice);
                    diceViewHolder.rightDice = (ImageView) convertView.findViewById(R.id
                            .chat_right_dice);
                    convertView.setTag(diceViewHolder);
                    break;
                case VIEW_TYPE_IMAGE:
                    convertView = inflater.inflate(R.layout.chat_list_item_image, null);
                    imageViewHolder = new ImageViewHolder();
                    bindViewHolderViews(imageViewHolder, convertView);
                    imageViewHolder.leftImage = (ImageView) convertView.findViewById(R.id
                            .chat_left_image);
                    imageViewHolder.rightImage = (ImageView) convertView.findViewById(R.id
                            .chat_right_image);
                    convertView.setTag(imageViewHolder);
                    break;
                case VIEW_TYPE_SOUND:
                    convertView = inflater.inflate(R.layout.chat_list_item_sound, null);
                    soundViewHolder = new SoundViewHolder();
                    bindViewHolderViews(soundViewHolder, convertView);
                    soundViewHolder.leftContentLayout = convertView.findViewById(R.id.content_left);
                    soundViewHolder.rightContentLayout = convertView.findViewById(R.id.content_right);
                    soundViewHolder.soundStateIcon = (ImageView) convertView.findViewById(R.id
                            .sound_msg_state);
                    soundViewHolder.leftSoundLength = (TextView) convertView.findViewById(R.id.left_sound_length);
                    soundViewHolder.rightSoundLength = (TextView) convertView.findViewById(R.id.right_sound_length);
                    soundViewHolder.leftSoundIcon = (ImageView) convertView.findViewById(R.id
                            .sound_layout_left);
                    soundViewHolder.rightSoundIcon = (ImageView) convertView.findViewById(R.id.sound_layout_right);
                    convertView.setTag(soundViewHolder);
                    break;
                case VIEW_TYPE_COMMENT:
                    convertView = inflater.inflate(R.layout.chat_list_item_comment, null);
                    commentViewHolder = new CommentViewHolder();
                    bindViewHolderViews(commentViewHolder, convertView);
                    commentViewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.comment_left_layout);
                    commentViewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.comment_right_layout);
                    commentViewHolder.leftComment = (TextView) convertView.findViewById(R.id.comment_left);
                    commentViewHolder.rightComment = (TextView) convertView.findViewById(R.id
                            .comment_right);
                    commentViewHolder.leftFeedImage = (ImageView) convertView.findViewById(R.id
                            .feed_image_left);
                    commentViewHolder.rightFeedImage = (ImageView) convertView.findViewById(R.id
                            .feed_image_right);
                    commentViewHolder.leftContentText = (TextView) convertView.findViewById(R.id
                            .content_left);
                    commentViewHolder.rightContentText = (TextView) convertView.findViewById(R.id
                            .content_right);
                    convertView.setTag(commentViewHolder);
                    break;
                case VIEW_TYPE_ROSE:
                    convertView = inflater.inflate(R.layout.chat_list_item_send_rose, null);
                    roseViewHolder = new RoseViewHolder();
                    bindViewHolderViews(roseViewHolder, convertView);
                    roseViewHolder.leftRose = (TextView) convertView.findViewById(R.id.rose_layout_left);
                    roseViewHolder.rightRose = (TextView) convertView.findViewById(R.id.rose_layout_right);
                    convertView.setTag(roseViewHolder);
                    break;
                case VIEW_TYPE_TIPS:
                    convertView = inflater.inflate(R.layout.chat_list_item_tips, null);
                    tipsViewHolder = new TipsViewHolder();
                    tipsViewHolder.tipsText = (TextView) convertView.findViewById(R.id.tips);
                    convertView.setTag(tipsViewHolder);
                    break;
                case VIEW_TYPE_RCMD_CARD:
                    convertView = inflater.inflate(R.layout.chat_list_item_rcmd_card, null);
                    rcmdCardHolder = new RcmdCardHolder();
                    bindViewHolderViews(rcmdCardHolder, convertView);
                    rcmdCardHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.rcmd_card_left_layout);
                    rcmdCardHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rcmd_card_right_layout);
                    rcmdCardHolder.leftCardImage = (ImageView) convertView.findViewById(R.id
                            .card_image_left);
                    rcmdCardHolder.rightCardImage = (ImageView) convertView.findViewById(R.id
                            .card_image_right);
                    rcmdCardHolder.leftCardName = (TextView) convertView.findViewById(R.id
                            .card_name_left);
                    rcmdCardHolder.rightCardName = (TextView) convertView.findViewById(R.id
                            .card_name_right);
                    rcmdCardHolder.leftCardUser = (TextView) convertView.findViewById(R.id
                            .card_user_left);
                    rcmdCardHolder.rightCardUser = (TextView) convertView.findViewById(R.id
                            .card_user_right);
                    convertView.setTag(rcmdCardHolder);
                    break;
                case VIEW_TYPE_GROUP_INVITE:
                    convertView = inflater.inflate(R.layout.chat_list_item_group_invite, null);
                    groupInviteHolder = new GroupInviteHolder();
                    bindViewHolderViews(groupInviteHolder, convertView);
                    groupInviteHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id
                            .group_invite_left_layout);
                    groupInviteHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id
                            .group_invite_right_layout);
                    groupInviteHolder.leftGroupImage = (NineGridImageView) convertView
                            .findViewById(R.id.group_image_left);
                    groupInviteHolder.rightGroupImage = (NineGridImageView) convertView
                            .findViewById(R.id.group_image_right);
                    groupInviteHolder.leftGroupTitle = (TextView) convertView.findViewById(R.id
                            .group_title_left);
                    groupInviteHolder.rightGroupTitle = (TextView) convertView.findViewById(R.id
                            .group_title_right);
                    groupInviteHolder.leftGroupDesc = (TextView) convertView.findViewById(R.id
                            .group_desc_left);
                    groupInviteHolder.rightGroupDesc = (TextView) convertView.findViewById(R.id
                            .group_desc_right);
                    convertView.setTag(groupInviteHolder);
                    break;
                case VIEW_TYPE_INVITE_FRIEND:
                    convertView = inflater.inflate(R.layout.chat_list_item_invite_friend, null);
                    inviteFriendHolder = new InviteFriendHolder();
                    bindViewHolderViews(inviteFriendHolder, convertView);
                    inviteFriendHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id
                            .invite_friend_left_layout);
                    inviteFriendHolder.leftGameIcon = (ImageView) convertView.findViewById(R.id
                            .left_game_icon);
                    inviteFriendHolder.leftGameText = (TextView) convertView.findViewById(R.id
                            .left_game_text);
                    inviteFriendHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id
                            .invite_friend_right_layout);
                    inviteFriendHolder.rightGameIcon = (ImageView) convertView.findViewById(R.id
                            .right_game_icon);
                    inviteFriendHolder.rightGameText = (TextView) convertView.findViewById(R.id
                            .right_game_text);
                    convertView.setTag(inviteFriendHolder);
                    break;
                case VIEW_TYPE_JUDGE_MESSAGE:
                    convertView = inflater.inflate(R.layout.chat_list_item_judge_message_layout, null);
                    judgeMessaeHolder = new JudgeMessaeHolder();
                    // The judge widget is the only view this row type looks up; it has no avatar
                    // or time header.
                    judgeMessaeHolder.messageContent = (ChatJudgeMessageContent) convertView.findViewById(R.id.message_content);
                    convertView.setTag(judgeMessaeHolder);
                    // The listener is attached once here when the view is created, not on each
                    // bind.
                    judgeMessaeHolder.messageContent.setSiginDateListener(siginDateListener);
                    break;
                case VIEW_TYPE_BATTLE_INVITE:
                    convertView = inflater.inflate(R.layout.chat_list_item_invite_battle, null);
                    battleInviteViewHolder = new BattleInviteViewHolder();
                    bindViewHolderViews(battleInviteViewHolder, convertView);
                    // left
                    battleInviteViewHolder.leftGameIcon = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.game_icon);
                    // Each lookup goes through the left include first because the right include
                    // repeats the same child ids; a single findViewById on the row would return
                    // whichever match the tree search reaches first.
                    battleInviteViewHolder.leftGameText = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.game_text);
                    battleInviteViewHolder.leftCenterInfo = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.center_info);
                    battleInviteViewHolder.leftVictoryLayout = (RelativeLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_invite_victory_layout);
                    battleInviteViewHolder.leftUserAvatar = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.user_avatar);
                    battleInviteViewHolder.leftVictoryImage = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_victory_img);
                    battleInviteViewHolder.leftStreakLayout = (LinearLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_streak);
                    battleInviteViewHolder.leftStreakText = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.streak_text);
                    battleInviteViewHolder.leftInviteStatusLayout = (LinearLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.invite_status_layout);
                    battleInviteViewHolder.leftCancelButton = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.game_cancel);
                    battleInviteViewHolder.leftStartButton = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.game_start);
                    battleInviteViewHolder.leftUpdateLayout = (LinearLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.invite_update_layout);
                    battleInviteViewHolder.leftProgressBar = (ProgressBar) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.progress_bar);
                    battleInviteViewHolder.leftResetLayout = (LinearLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.invite_reset_layout);
                    battleInviteViewHolder.leftRestartButton = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.game_restart);
                    battleInviteViewHolder.leftLoadingLayout = (LinearLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.invite_loading_layout);
                    battleInviteViewHolder.leftTimeoutText = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.center_info_timeout);
                    battleInviteViewHolder.leftRejectLayout = (LinearLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.invite_reject_layout);
                    battleInviteViewHolder.leftRejectMsg = (TextView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.invite_reject_msg);
                    battleInviteViewHolder.leftVictoryBg = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_victory_bg);
                    battleInviteViewHolder.leftDrawBg = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_draw_bg);
                    battleInviteViewHolder.leftErrorLayout = (RelativeLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_invite_error_layout);
                    battleInviteViewHolder.left2v2VictoryLayout = (RelativeLayout) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_invite_2v2_victory_layout);
                    battleInviteViewHolder.left2v2VictoryBg = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.battle_2v2_victory_bg);
                    // Team avatars sit one level deeper, inside two includes that each hold an
                    // avatar and an avatar_bg view, hence three chained lookups.
                    battleInviteViewHolder.leftTeamAvatar = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.left_player_avatar).findViewById(R.id.avatar);
                    battleInviteViewHolder.leftTeamAvatarBg = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.left_player_avatar).findViewById(R.id.avatar_bg);
                    battleInviteViewHolder.leftTeammateAvatar = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.right_user_avatar).findViewById(R.id.avatar);
                    battleInviteViewHolder.leftTeammateAvatarBg = (ImageView) convertView.findViewById(R.id.left_battle_invite_layout).findViewById(R.id.right_user_avatar).findViewById(R.id.avatar_bg);
                    //right
                    battleInviteViewHolder.rightGameIcon = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.game_icon);
                    // Right-side lookups mirror the left ones against right_battle_invite_layout.
                    battleInviteViewHolder.rightGameText = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.game_text);
                    battleInviteViewHolder.rightCenterInfo = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.center_info);
                    battleInviteViewHolder.rightVictoryLayout = (RelativeLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_invite_victory_layout);
                    battleInviteViewHolder.rightUserAvatar = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.user_avatar);
                    battleInviteViewHolder.rightVictoryImage = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_victory_img);
                    battleInviteViewHolder.rightStreakLayout = (LinearLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_streak);
                    battleInviteViewHolder.rightStreakText = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.streak_text);
                    battleInviteViewHolder.rightInviteStatusLayout = (LinearLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.invite_status_layout);
                    battleInviteViewHolder.rightCancelButton = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.game_cancel);
                    battleInviteViewHolder.rightStartButton = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.game_start);
                    battleInviteViewHolder.rightUpdateLayout = (LinearLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.invite_update_layout);
                    battleInviteViewHolder.rightProgressBar = (ProgressBar) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.progress_bar);
                    battleInviteViewHolder.rightResetLayout = (LinearLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.invite_reset_layout);
                    battleInviteViewHolder.rightRestartButton = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.game_restart);
                    battleInviteViewHolder.rightLoadingLayout = (LinearLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.invite_loading_layout);
                    battleInviteViewHolder.rightTimeoutText = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.center_info_timeout);
                    battleInviteViewHolder.rightRejectLayout = (LinearLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.invite_reject_layout);
                    battleInviteViewHolder.rightRejectMsg = (TextView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.invite_reject_msg);
                    battleInviteViewHolder.rightVictoryBg = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_victory_bg);
                    battleInviteViewHolder.rightDrawBg = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_draw_bg);
                    battleInviteViewHolder.rightErrorLayout = (RelativeLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_invite_error_layout);
                    battleInviteViewHolder.right2v2VictoryLayout = (RelativeLayout) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_invite_2v2_victory_layout);
                    battleInviteViewHolder.right2v2VictoryBg = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.battle_2v2_victory_bg);
                    battleInviteViewHolder.rightTeamAvatar = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.left_player_avatar).findViewById(R.id.avatar);
                    battleInviteViewHolder.rightTeamAvatarBg = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.left_player_avatar).findViewById(R.id.avatar_bg);
                    battleInviteViewHolder.rightTeammateAvatar = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.right_user_avatar).findViewById(R.id.avatar);
                    battleInviteViewHolder.rightTeammateAvatarBg = (ImageView) convertView.findViewById(R.id.right_battle_invite_layout).findViewById(R.id.right_user_avatar).findViewById(R.id.avatar_bg);
                    convertView.setTag(battleInviteViewHolder);
                    break;
            }
        } else {
            // Recycled view: reuse the holder cached in its tag. The cast matches because ListView
            // recycles views per view type.
            switch (viewType) {
                // VIEW_TYPE_CONTENT and VIEW_TYPE_CONTENT_OTHER both read back a
                // ContentViewHolder.
                case VIEW_TYPE_CONTENT:
                    viewHolder = (ContentViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_CONTENT_OTHER:
                    viewHolder = (ContentViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_DICE:
                    diceViewHolder = (DiceViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_IMAGE:
                    imageViewHolder = (ImageViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_SOUND:
                    soundViewHolder = (SoundViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_COMMENT:
                    commentViewHolder = (CommentViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_ROSE:
                    roseViewHolder = (RoseViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_TIPS:
                    tipsViewHolder = (TipsViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_RCMD_CARD:
                    rcmdCardHolder = (RcmdCardHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_GROUP_INVITE:
                    groupInviteHolder = (GroupInviteHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_INVITE_FRIEND:
                    inviteFriendHolder = (InviteFriendHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_JUDGE_MESSAGE:
                    judgeMessaeHolder = (JudgeMessaeHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_BATTLE_INVITE:
                    battleInviteViewHolder = (BattleInviteViewHolder) convertView.getTag();
                    break;
            }
        }

        // Binding keys on item.type rather than the view type, so each case below must agree with
        // getItemViewType's mapping or it would reach a holder variable that is null.
        final ChatListItem item = items.get(position);
        switch (item.type) {
            case 1:
                // Text message. Self rows fill the right bubble and others the left; a row whose
                // uid is "host" goes through the left branch first and then gets the host name and
                // logo header.
                bindTimeView(showTime, viewHolder, item.time, position);
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, viewHolder);
                    EmojiCommonUtils.setEmojiText(viewHolder.rightContent, item.content);
                    viewHolder.rightContent.setVisibility(View.VISIBLE);
                } else {
                    bindOtherUserView(item, viewHolder);
                    EmojiCommonUtils.setEmojiText(viewHolder.leftContent, item.content);
                    viewHolder.leftContent.setVisibility(View.VISIBLE);
                }
                if (item.uid != null && item.uid.equals("host")) {
                    bindHostView(item, viewHolder);
                    EmojiCommonUtils.setEmojiText(viewHolder.leftContent,item.content);
                }
                break;
            case 0:
                // Type 0 rows from other users show a fixed string instead of item.content; type 0
                // rows from the signed-in user only get the time header.
                bindTimeView(showTime, viewHolder, item.time, position);
                if (item.uid == null || !item.uid.equals(selfUid)) {
                    bindOtherUserView(item, viewHolder);
                    EmojiCommonUtils.setEmojiText(viewHolder.leftContent, WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1519));
                    viewHolder.leftContent.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // Dice roll. A diceCount outside 1 to 6 leaves the dice image as it was.
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, diceViewHolder);
                    // 开始动画
                    if (item.diceCount > 0 && item.diceCount < 7) {
                        // First bind after the roll: show the rolling animation and post
                        // MSG_DICE_ANIM_DONE 2000 ms later with this item. uiHandler then sets
                        // diceAnimHasPlay and redraws, and the next bind takes the else branch and
                        // shows diceDrawables[diceCount - 1]. A rebind within those two seconds
                        // restarts the animation and posts another message; once the flag is set
                        // the later messages only redraw.
                        if (!item.diceAnimHasPlay) {
                            diceViewHolder.rightDice.setImageResource(R.drawable.dice_pk_drawable);
                            AnimationDrawable drawable = (AnimationDrawable) diceViewHolder
                                    .rightDice.getDrawable();
                            if (drawable != null) {
                                drawable.start();
                            }
                            diceViewHolder.rightDice.setVisibility(View.VISIBLE);

                            Message msg = Message.obtain();
                            msg.what = MSG_DICE_ANIM_DONE;
                            msg.obj = item;
                            uiHandler.sendMessageDelayed(msg, 2000);
                        } else {
                            // A roll of 1 uses index 0, a roll of 6 index 5.
                            diceViewHolder.rightDice.setImageResource(diceDrawables[item.diceCount -
                                    1]);
                            diceViewHolder.rightDice.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    bindOtherUserView(item, diceViewHolder);
                    // 开始动画
                    if (item.diceCount > 0 && item.diceCount < 7) {
                        if (!item.diceAnimHasPlay) {
                            diceViewHolder.leftDice.setImageResource(R.drawable.dice_pk_drawable);
                            AnimationDrawable drawable = (AnimationDrawable) diceViewHolder
                                    .leftDice.getDrawable();
                            if (drawable != null) {
                                drawable.start();
                            }
                            diceViewHolder.leftDice.setVisibility(View.VISIBLE);

                            Message msg = Message.obtain();
                            msg.what = MSG_DICE_ANIM_DONE;
                            msg.obj = item;
                            uiHandler.sendMessageDelayed(msg, 2000);
                        } else {
                            diceViewHolder.leftDice.setImageResource(diceDrawables[item.diceCount -
                                    1]);
                            diceViewHolder.leftDice.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Host rolls were already drawn on the left by the branch above; this swaps in the
                // host header and repeats the same dice logic on the left image.
                if (item.uid != null && item.uid.equals("host")) {
                    bindHostView(item, diceViewHolder);
                    if (item.diceCount > 0 && item.diceCount < 7) {
                        if (!item.diceAnimHasPlay) {
                            diceViewHolder.leftDice.setImageResource(R.drawable.dice_pk_drawable);
                            AnimationDrawable drawable = (AnimationDrawable) diceViewHolder
                                    .leftDice.getDrawable();
                            if (drawable != null) {
                                drawable.start();
                            }
                            diceViewHolder.leftDice.setVisibility(View.VISIBLE);

                            Message msg = Message.obtain();
                            msg.what = MSG_DICE_ANIM_DONE;
                            msg.obj = item;
                            uiHandler.sendMessageDelayed(msg, 2000);
                        } else {
                            diceViewHolder.leftDice.setImageResource(diceDrawables[item.diceCount -
                                    1]);
                            diceViewHolder.leftDice.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 3:
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, imageViewHolder);
                    //图片缩略图
                    loadRoundedImage(imageViewHolder.rightImage, item.imageThumbnail, RoundedCornersTransformation.CornerType
                            .OTHER_TOP_RIGHT);
                    // Thumbnails load through loadRoundedImage with the corner type on the avatar
                    // side: OTHER_TOP_RIGHT for the signed-in user, OTHER_TOP_LEFT for others.
                    imageViewHolder.rightImage.setVisibility(View.VISIBLE);
                    // Taps hand both the thumbnail URL and the full-size URL to callbackListener;
                    // with no listener set the tap is only tracked.
                    imageViewHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (callbackListener != null) {
                                callbackListener.onImageClick(item.imageThumbnail,item.imageRawUrl);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    bindOtherUserView(item, imageViewHolder);
                    //图片缩略图
                    loadRoundedImage(imageViewHolder.leftImage, item.imageThumbnail, RoundedCornersTransformation.CornerType
                            .OTHER_TOP_LEFT);
                    imageViewHolder.leftImage.setVisibility(View.VISIBLE);
                    imageViewHolder.leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (callbackListener != null) {
                                callbackListener.onImageClick(item.imageThumbnail,item.imageRawUrl);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                // For host rows the left branch above already ran; this re-binds the header as the
                // host and reloads the same thumbnail on the left.
                if (item.uid != null && item.uid.equals("host")) {
                    bindHostView(item, imageViewHolder);
                    loadRoundedImage(imageViewHolder.leftImage, item.imageThumbnail, RoundedCornersTransformation.CornerType
                            .OTHER_TOP_LEFT);
                    imageViewHolder.leftImage.setVisibility(View.VISIBLE);
                }

                break;
            case 4:
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, soundViewHolder);
                    // Clip length arrives as a string of seconds and is rounded up: "2.3" becomes
                    // 3, which sizes the bubble through AMRSoundUtils.getBubbleWidth and is shown
                    // as 3''. A non-numeric string makes Double.valueOf throw
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(item.soundLength)) {
                        int length = (int) Math.ceil(Double.valueOf(item.soundLength));
                        soundViewHolder.rightContentLayout.getLayoutParams().width = (int) AMRSoundUtils
                                .getBubbleWidth(context, length);
                        soundViewHolder.rightSoundLength.setText(length + "''");
                    }

                    // Each tap goes through playSound, which toggles playback; the captured
                    // position is where the search for the next unheard message starts once this
                    // clip ends.
                    soundViewHolder.rightContentLayout.setOnClickListener(new View.OnClickListener
                            () {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            playSound(position, item, item.soundUrl);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The row whose URL is playing gets the animated drawable. Any animation still
                    // running from another row is stopped first so only one bubble animates, and
                    // soundAnimation then points at this row's drawable.
                    if (!TextUtils.isEmpty(item.soundUrl) && item.soundUrl.equals(playingSoundUrl)) {
                        soundViewHolder.rightSoundIcon.setImageResource(R.drawable.sound_right_play);
                        if (soundAnimation != null && soundAnimation.isRunning()) {
                            soundAnimation.stop();
                            soundAnimation = null;
                        }
                        soundAnimation = (AnimationDrawable) soundViewHolder.rightSoundIcon
                                .getDrawable();
                        if (soundAnimation != null) {
                            soundAnimation.start();
                        }
                    } else {
                        soundViewHolder.rightSoundIcon.setImageResource(R.drawable.sound_icon_right);
                    }
                } else {
                    bindOtherUserView(item, soundViewHolder);
                    if (!TextUtils.isEmpty(item.soundLength)) {
                        int length = (int) Math.ceil(Double.valueOf(item.soundLength));
                        soundViewHolder.leftContentLayout.getLayoutParams().width = (int) AMRSoundUtils
                                .getBubbleWidth(context, length);
                        soundViewHolder.leftSoundLength.setText(length + "''");
                    }

                    soundViewHolder.leftContentLayout.setOnClickListener(new View.OnClickListener
                            () {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            playSound(position, item, item.soundUrl);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    if (!TextUtils.isEmpty(item.soundUrl) && item.soundUrl.equals(playingSoundUrl)) {
                        soundViewHolder.leftSoundIcon.setImageResource(R.drawable.sound_left_play);
                        if (soundAnimation != null && soundAnimation.isRunning()) {
                            soundAnimation.stop();
                            soundAnimation = null;
                        }
                        soundAnimation = (AnimationDrawable) soundViewHolder.leftSoundIcon
                                .getDrawable();
                        if (soundAnimation != null) {
                            soundAnimation.start();
                        }
                    } else {
                        soundViewHolder.leftSoundIcon.setImageResource(R.drawable.sound_icon_left);
                    }
                }

                // Host voice rows keep the left bubble configured by the branch above and only
                // swap in the host header.
                if (item.uid != null && item.uid.equals("host")) {
                    bindHostView(item, soundViewHolder);
                    soundViewHolder.leftSoundIcon.setVisibility(View.VISIBLE);
                }

                WBLogger.d("state:" + item.hadAccept);
                // hadAccept 1 hides the unread marker; any other value, including the 0 that
                // playSound turns into 1, keeps it visible.
                if (item.hadAccept == 1) {//已听
                    soundViewHolder.soundStateIcon.setVisibility(View.GONE);
                } else {
                    soundViewHolder.soundStateIcon.setVisibility(View.VISIBLE);
                }

                break;
            case 5:
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, commentViewHolder);
                    // Comment notification: shows the comment, the commented post's text shortened
                    // by StringUtil.shortenText or a fixed label when that text is empty, and the
                    // post thumbnail only when a URL exists.
                    commentViewHolder.rightLayout.setVisibility(View.VISIBLE);
                    commentViewHolder.rightComment.setText(item.comment);
                    if (!TextUtils.isEmpty(item.content)) {
                        commentViewHolder.rightContentText.setText(StringUtil.shortenText(item.content));
                    } else {
                        commentViewHolder.rightContentText.setText(context.getResources().getString(R.string.str_circle_message));
                    }

                    if (!TextUtils.isEmpty(item.imageThumbnail)) {
                        commentViewHolder.rightFeedImage.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadUrl(context, item.imageThumbnail, commentViewHolder
                                .rightFeedImage);
                    } else {
                        commentViewHolder.rightFeedImage.setVisibility(View.GONE);
                    }
                    // Opens the commented post through the router using the item's feedId as the
                    // fid parameter.
                    commentViewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            WBRouter.navigate(context, URIProtocol.FEED_DETAIL + "?fid=" + item.feedId);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    bindOtherUserView(item, commentViewHolder);
                    commentViewHolder.leftLayout.setVisibility(View.VISIBLE);
                    commentViewHolder.leftComment.setText(item.comment);
                    if (!TextUtils.isEmpty(item.content)) {
                        commentViewHolder.leftContentText.setText(StringUtil.shortenText(item.content));
                    } else {
                        commentViewHolder.leftContentText.setText(context.getResources().getString(R.string.str_circle_message));
                    }

                    if (!TextUtils.isEmpty(item.imageThumbnail)) {
                        commentViewHolder.leftFeedImage.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadUrl(context, item.imageThumbnail, commentViewHolder
                                .leftFeedImage);
                    } else {
                        commentViewHolder.leftFeedImage.setVisibility(View.GONE);
                    }
                    commentViewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            WBRouter.navigate(context, URIProtocol.FEED_DETAIL + "?fid=" + item.feedId);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                break;
            case 6:
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, roseViewHolder);
                    roseViewHolder.rightRose.setVisibility(View.VISIBLE);
                    roseViewHolder.rightRose.setText(item.content);
                } else {
                    bindOtherUserView(item, roseViewHolder);
                    roseViewHolder.leftRose.setVisibility(View.VISIBLE);
                    roseViewHolder.leftRose.setText(item.content);
                    // For a rose from someone else, hadAccept 0 shows the accept label with the
                    // view unselected; any other value shows the message text and sets it
                    // selected. Both click listeners only record the click for analytics.
                    if (item.hadAccept == 0) {
                        roseViewHolder.leftRose.setText(context.getResources().getString(R.string
                                .str_accept_present));
                        roseViewHolder.leftRose.setSelected(false);
                        roseViewHolder.leftRose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        roseViewHolder.leftRose.setText(item.content);
                        roseViewHolder.leftRose.setSelected(true);
                        roseViewHolder.leftRose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }
                break;
            case 7:
                // Tips show the same text whoever sent them.
                if (item.uid != null && item.uid.equals(selfUid)) {
                    tipsViewHolder.tipsText.setText(item.content);
                } else {
                    tipsViewHolder.tipsText.setText(item.content);
                }
                break;
            case 8: {
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, rcmdCardHolder);
                    rcmdCardHolder.rightLayout.setVisibility(View.VISIBLE);
                    // item.content is a JSON card with rcmIcon, rcmName, rcmGender, rcmDesc and
                    // rcmUid. getString throws JSONException on any missing key, which the catch
                    // logs, leaving the card bound only up to that key.
                    try {
                        JSONObject jsonObject = new JSONObject(item.content);
                        Glide.with(context).load(jsonObject.getString("rcmIcon")).transform(new CropCircleTransformation()).into(rcmdCardHolder.rightCardImage);
                        rcmdCardHolder.rightCardName.setText(jsonObject.getString("rcmName"));
                        // Gender "f" gets the woman icon and every other value the man icon.
                        // Resources.getDrawable(int, Theme) exists only from Lollipop, so older
                        // devices use the one-argument form.
                        if ("f".equals(jsonObject.getString("rcmGender"))) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                                rcmdCardHolder.rightCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.woman), null, null, null);
                            }else {
                                rcmdCardHolder.rightCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.woman,null), null, null, null);
                            }

                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                rcmdCardHolder.rightCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.man), null, null, null);
                            } else {
                                rcmdCardHolder.rightCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.man,null), null, null, null);
                            }
                        }
                        rcmdCardHolder.rightCardUser.setText(jsonObject.getString("rcmDesc"));

                        // The uid goes into a final local so the click handler can build a
                        // USER_INFO link with it as the uid parameter; the navigation casts
                        // context to Activity.
                        final String finalRcmUid = jsonObject.getString("rcmUid");
                        rcmdCardHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("uid", finalRcmUid);
                                String uri = URIParserUtil.appendParams(URIProtocol.USER_INFO, params);
                                WBRouter.navigateVia((Activity) context, uri, CoreRouterImpl.getInstance());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    bindOtherUserView(item, rcmdCardHolder);
                    rcmdCardHolder.leftLayout.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(item.content);
                        Glide.with(context).load(jsonObject.getString("rcmIcon")).transform(new CropCircleTransformation()).into(rcmdCardHolder.leftCardImage);
                        rcmdCardHolder.leftCardName.setText(jsonObject.getString("rcmName"));

                        rcmdCardHolder.leftCardUser.setText(jsonObject.getString("rcmDesc"));
                        if ("f".equals(jsonObject.getString("rcmGender"))) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                                rcmdCardHolder.leftCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.woman), null, null, null);
                            }else {
                                rcmdCardHolder.leftCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.woman,null), null, null, null);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                rcmdCardHolder.leftCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.man), null, null, null);
                            }else {
                                rcmdCardHolder.leftCardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.man,null), null, null, null);
                            }
                        }

                        final String finalRcmUid = jsonObject.getString("rcmUid");
                        rcmdCardHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("uid", finalRcmUid);
                                String uri = URIParserUtil.appendParams(URIProtocol.USER_INFO, params);
                                WBRouter.navigateVia((Activity) context, uri, CoreRouterImpl.getInstance());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 9: {
                try {
                    // item.content JSON must hold groupId, groupName, inviteName, groupAvatars and
                    // chId; any missing or mistyped key throws JSONException and the catch skips
                    // the rest of the card.
                    final JSONObject jsonObject = new JSONObject(item.content);
                    final long groupId = jsonObject.getLong("groupId");
                    final String groupName = jsonObject.getString("groupName");
                    final String inviteName = jsonObject.getString("inviteName");
                    final JSONArray avatars = jsonObject.getJSONArray("groupAvatars");
                    // chId is read so that its absence fails the parse like the other keys; the
                    // value itself is not kept.
                    jsonObject.getLong("chId");
                    if (item.uid != null && item.uid.equals(selfUid)) {
                        bindSelfUserView(item, groupInviteHolder);
                        groupInviteHolder.leftGroupImage.setVisibility(View.GONE);
                        // Self-sent invites show on the right with the avatar grid, a fixed title
                        // and the description; no click handler is set on this side.
                        groupInviteHolder.rightGroupImage.setAdapter(new NineGridImageViewAdapter<String>() {
                            @Override
                            protected ImageView createImageView(Context context) {
                                return super.createImageView(context);
                            }

                            @Override
                            protected void bindImage(Context context, ImageView imageView, String s) {
                                Glide.with(context).load(s).into(imageView);
                            }
                        });
                        groupInviteHolder.rightGroupImage.setImagesData(parseStringList(avatars));
                        groupInviteHolder.rightGroupTitle.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1533));
                        // The description fills invite_user_into_group with the inviter name first
                        // and the group name second, so the string resource's placeholders must be
                        // in that order.
                        groupInviteHolder.rightGroupDesc.setText(String.format(context.getString(R.string.invite_user_into_group),
                                inviteName, groupName));

                    } else {
                        bindOtherUserView(item, groupInviteHolder);
                        // Only received invites are tappable. The handler parses the avatar array
                        // again because parseStringList declares JSONException, which has to be
                        // caught inside onClick, and then opens the group entry screen with group
                        // id and name, inviter name, sender uid and avatars.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                try {
                                    Intent intent = IntentManager.createEnterGroupIntent(context, groupId, groupName, inviteName, item.uid, parseStringList(avatars));
                                    context.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        };
                        groupInviteHolder.leftLayout.setOnClickListener(onClickListener);
                        groupInviteHolder.leftGroupImage.setAdapter(new NineGridImageViewAdapter<String>() {
                            @Override
                            protected ImageView createImageView(Context context) {
                                return super.createImageView(context);
                            }

                            @Override
                            protected void bindImage(Context context, ImageView imageView, String s) {
                                Glide.with(context).load(s).into(imageView);
                            }
                        });

                        groupInviteHolder.rightGroupImage.setVisibility(View.GONE);
                        groupInviteHolder.leftGroupImage.setImagesData(parseStringList(avatars));
                        groupInviteHolder.leftGroupImage.setAdapter(new NineGridImageViewAdapter<String>() {
                            @Override
                            protected void bindImage(Context context, ImageView imageView, String s) {
                                Glide.with(context).load(s).into(imageView);
                            }
                        });
                        groupInviteHolder.leftGroupTitle.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1538));
                        groupInviteHolder.leftGroupDesc.setText(String.format(context.getString(R.string.invite_user_into_group),
                                inviteName, groupName));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;
            case 10:
                try {
                    // Room invite JSON must contain roomId, gameInfoText and gameIconUrl; a
                    // missing key throws and the catch leaves the card unbound.
                    final JSONObject jsonObject = new JSONObject(item.content);
                    final String roomId = jsonObject.getString("roomId");
                    final String gameInfoText = jsonObject.getString("gameInfoText");
                    final String gameIconUrl = jsonObject.getString("gameIconUrl");
                    if (item.uid != null && item.uid.equals(selfUid)) {
                        bindSelfUserView(item, inviteFriendHolder);
                        inviteFriendHolder.rightGameText.setText(gameInfoText);
                        // An empty icon URL shows the default icon directly; otherwise Glide shows
                        // the same default as a placeholder while loading and center-crops the
                        // result.
                        if (!TextUtils.isEmpty(gameIconUrl)) {
                            Glide.with(context).load(gameIconUrl).placeholder(R.drawable.default_icon_invite_friend).centerCrop().into(inviteFriendHolder
                                    .rightGameIcon);
                        } else {
                            inviteFriendHolder.rightGameIcon.setImageResource(R.drawable
                                    .default_icon_invite_friend);
                        }

                        inviteFriendHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // The entrance source "inviteMsg" is stored before navigating to
                                // ENTER_ROOM with the roomId, on both sides alike.
                                UserInfoSPManager.getInstance().setRoomEntrance("inviteMsg");
                                WBRouter.navigate(context, URIProtocol.ENTER_ROOM + "?roomId=" + roomId);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    } else {
                        bindOtherUserView(item, inviteFriendHolder);
                        inviteFriendHolder.leftGameText.setText(gameInfoText);
                        if (!TextUtils.isEmpty(gameIconUrl)) {
                            Glide.with(context).load(gameIconUrl).placeholder(R.drawable.default_icon_invite_friend).centerCrop().into(inviteFriendHolder
                                    .leftGameIcon);
                        } else {
                            inviteFriendHolder.leftGameIcon.setImageResource(R.drawable
                                    .default_icon_invite_friend);
                        }
                        inviteFriendHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                UserInfoSPManager.getInstance().setRoomEntrance("inviteMsg");
                                WBRouter.navigate(context, URIProtocol.ENTER_ROOM + "?roomId=" + roomId);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 11:
                // Judge messages hand the raw content to the widget, which does its own parsing
                // and layout.
                judgeMessaeHolder.messageContent.setData(item.content);
                break;
            case 20://pk battle
                if (item.uid != null && item.uid.equals(selfUid)) {
                    bindSelfUserView(item, battleInviteViewHolder);
                    // Battle invite sent by the signed-in user, drawn on the right. item.content
                    // is parsed by Gson into BattleGameInfo, and the panels shown depend on
                    // item.battleInviteState, which this branch also advances.
                    final BattleGameInfo battleGameInfo = WBGson.getGson().fromJson(item.content, BattleGameInfo.class);
                    if (item.battleInviteState == 0) {
                        // Remaining wait in milliseconds: the invite's timeout minus the current
                        // time shifted by MqttChatModel's getLastTime value. With 12,500 ms left
                        // the row moves to state 17 and starts a 12-second countdown; with 1000 ms
                        // or less it is treated as expired and moves to state 19 at once.
                        long diffTime = battleGameInfo.timeout - (System.currentTimeMillis() + MqttChatModel.getInstance().getLastTime());
                        if (diffTime > 1000) {
                            item.battleInviteState = 17;
                            battleInviteViewHolder.rightCenterInfo.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.rightTimeoutText.setVisibility(View.GONE);
                            battleInviteViewHolder.rightLoadingLayout.setVisibility(View.VISIBLE);
                            startCountdown(item, diffTime);
                            battleInviteViewHolder.rightGameIcon.clearColorFilter();
                            battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightResetLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightRejectLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                        } else {
                            // A sender's invite already expired when first bound goes straight to
                            // state 19 but shows the not-accepted texts, like state 18.
                            item.battleInviteState = 19;
                            battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                            battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_not_accept));
                            battleInviteViewHolder.rightGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                            battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                            battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightResetLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightRejectLayout.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.rightRejectMsg.setText(context.getResources().getString(R.string.str_battle_player_not_accept));
                            battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                        }

                    } else if (item.battleInviteState == 17) {
                        // Counting state: the number shown comes from countdownMap, which the
                        // ticker decrements before redrawing the list each second, so this block
                        // runs once a second per visible row. Without a map entry for the sid the
                        // views are left as they were.
                        if (countdownMap != null && countdownMap.containsKey(item.sid)) {
                            long countdown = countdownMap.get(item.sid);
                            battleInviteViewHolder.rightCenterInfo.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.rightTimeoutText.setVisibility(View.GONE);
                            battleInviteViewHolder.rightGameIcon.clearColorFilter();
                            battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightResetLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightRejectLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightLoadingLayout.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                            if (countdown > 0) {
                                battleInviteViewHolder.rightCenterInfo.setText(String.valueOf(countdownMap.get(item.sid)) + "s");
                            } else {
                                // When the count reaches zero the row switches to state 18, drops
                                // its map entry so this runs once, sends code 2005 to
                                // battlePlayerId, and asks uiHandler for a redraw instead of
                                // calling notifyDataSetChanged from inside getView.
                                item.battleInviteState = 18;
                                countdownMap.remove(item.sid);
                                BattleGameUtil.sendBattleInvite(item.sid, battlePlayerId, Integer.parseInt(battleGameInfo.gameType), battleGameInfo.gameName, battleGameInfo.teamType, 2005);
                                uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
                            }
                        }
                    } else if (item.battleInviteState == 18) {
                        // State 18 is reached by the local countdown hitting zero or by a cmd 2005
                        // event; the sender sees a greyed game icon and the not-accepted texts.
                        battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                        battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_not_accept));
                        battleInviteViewHolder.rightGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                        battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                        battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightResetLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightRejectLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.rightRejectMsg.setText(context.getResources().getString(R.string.str_battle_player_not_accept));
                        battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                    } else if (item.battleInviteState == 19) {
                        // State 19 is set on rejection, on an invite already expired at first
                        // bind, by cancel, and when another invite is accepted; the sender side
                        // shows the rejection texts and hides the restart button.
                        battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                        battleInviteViewHolder.rightGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                        battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                        battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightResetLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightRestartButton.setVisibility(View.GONE);
                        battleInviteViewHolder.rightRejectLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.rightRejectMsg.setText(context.getResources().getString(R.string.str_battle_player_reject));
                        battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                    } else if (item.battleInviteState == 22) {
                        // State 22 follows a cmd 2006 event or a failed game download or unzip:
                        // show the game-end text together with the error and restart panels.
                        battleInviteViewHolder.rightGameIcon.clearColorFilter();
                        battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                        battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                        battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightResetLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightRestartButton.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightUpdateLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightRejectLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.rightVictoryBg.setVisibility(View.GONE);
                        battleInviteViewHolder.rightDrawBg.setVisibility(View.GONE);
                        battleInviteViewHolder.rightErrorLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                    } else if (item.battleInviteState == 20) {
                        // State 20 is set by the cmd 2004 event, which also copies isDraw,
                        // teamType and winner into the item. Team types 0 and 1 read isDraw; type
                        // 2 parses winner as team JSON.
                        switch (item.teamType) {
                            case 0:
                            case 1:
                                if (!TextUtils.isEmpty(item.isDraw)) {
                                    // isDraw "0" shows the victory panel with the avatar read from
                                    // the winner JSON; any other non-empty value shows the draw
                                    // background instead. A malformed winner JSON is logged and
                                    // the panels are still updated.
                                    if (TextUtils.equals(item.isDraw, "0")) {
                                        try {
                                            BattleGameBean.BattleWinner battleWinner = WBGson.getGson().fromJson(item.winner, BattleGameBean.BattleWinner.class);
                                            if (!TextUtils.isEmpty(item.winner) && battleWinner != null && !TextUtils.isEmpty(battleWinner.avatarUrl)) {
                                                loadCircleImage(battleWinner.avatarUrl, battleInviteViewHolder.rightUserAvatar);
                                            }
                                        }catch (JsonSyntaxException e){
                                            e.printStackTrace();
                                        }

                                        battleInviteViewHolder.rightGameIcon.clearColorFilter();
                                        battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                        battleInviteViewHolder.rightVictoryLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightVictoryImage.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightResetLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightRestartButton.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightRejectLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightVictoryBg.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightDrawBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                                    } else {
                                        battleInviteViewHolder.rightGameIcon.clearColorFilter();
                                        battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                        battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightVictoryImage.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightResetLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightRestartButton.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightRejectLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightVictoryBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightDrawBg.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 2:
                                try {
                                    // For team games winner holds the teammate JSON stored by cmd
                                    // 2004. teammate.state 0 picks the fail backgrounds and greys
                                    // the game icon, 1 the victory ones; each listed user whose
                                    // uid equals battlePlayerId goes in the team avatar slot and
                                    // every other user in the teammate slot, so with several
                                    // others the last one listed ends up there.
                                    BattleGameBean.Teammate teammate = WBGson.getGson().fromJson(item.winner, BattleGameBean.Teammate.class);
                                    if (teammate != null) {
                                        List<BattleGameBean.TeammateUser> users = teammate.users;
                                        battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.VISIBLE);
                                        switch (teammate.state) {
                                            case 0:
                                                battleInviteViewHolder.right2v2VictoryBg.setImageResource(R.drawable.battle_2v2_fail_bg);
                                                battleInviteViewHolder.rightTeamAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                                battleInviteViewHolder.rightTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                                battleInviteViewHolder.rightGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                                                if (users != null) {
                                                    for (BattleGameBean.TeammateUser user : users) {
                                                        WBLogger.d("====sssssssss===="+user.uid+"======"+"playerId=======" + battlePlayerId +"\navatar:"+user.avatarUrl);
                                                        if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                            loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeamAvatar);
                                                        } else {
                                                            loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeammateAvatar);
                                                        }
                                                    }
                                                }
                                                break;
                                            case 1:
                                                battleInviteViewHolder.right2v2VictoryBg.setImageResource(R.drawable.battle_2v2_victory_bg);
                                                battleInviteViewHolder.rightTeamAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                                battleInviteViewHolder.rightTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                                battleInviteViewHolder.rightGameIcon.clearColorFilter();
                                                if (users != null) {
                                                    for (BattleGameBean.TeammateUser user : users) {
                                                        if (user != null) {
                                                            if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                                loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeamAvatar);
                                                            } else {
                                                                loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeammateAvatar);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                        // After the team panel is filled, the single-player
                                        // victory, draw and error panels are hidden and the
                                        // game-end text and restart button shown.
                                        battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                        battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightVictoryImage.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightResetLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightRestartButton.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightRejectLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightVictoryBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightDrawBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    } else if (item.battleInviteState == 28) {
                        try {
                            // State 28 draws the same team result panel as state 20 with team type
                            // 2, from the same teammate JSON in winner.
                            BattleGameBean.Teammate teammate = WBGson.getGson().fromJson(item.winner, BattleGameBean.Teammate.class);
                            if (teammate != null) {
                                List<BattleGameBean.TeammateUser> users = teammate.users;
                                battleInviteViewHolder.right2v2VictoryLayout.setVisibility(View.VISIBLE);
                                switch (teammate.state) {
                                    case 0:
                                        battleInviteViewHolder.right2v2VictoryBg.setImageResource(R.drawable.battle_2v2_fail_bg);
                                        battleInviteViewHolder.rightTeamAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                        battleInviteViewHolder.rightTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                        battleInviteViewHolder.rightGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                                        if (users != null) {
                                            for (BattleGameBean.TeammateUser user : users) {
                                                WBLogger.d("====sssssssss===="+user.uid+"======"+"playerId=======" + battlePlayerId +"\navatar:"+user.avatarUrl);
                                                if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                    loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeamAvatar);
                                                } else {
                                                    loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeammateAvatar);
                                                }
                                            }
                                        }
                                        break;
                                    case 1:
                                        battleInviteViewHolder.right2v2VictoryBg.setImageResource(R.drawable.battle_2v2_victory_bg);
                                        battleInviteViewHolder.rightTeamAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                        battleInviteViewHolder.rightTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                        battleInviteViewHolder.rightGameIcon.clearColorFilter();
                                        if (users != null) {
                                            for (BattleGameBean.TeammateUser user : users) {
                                                if (user != null) {
                                                    if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                        loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeamAvatar);
                                                    } else {
                                                        loadCircleImage(user.avatarUrl, battleInviteViewHolder.rightTeammateAvatar);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                                battleInviteViewHolder.rightCenterInfo.setVisibility(View.GONE);
                                battleInviteViewHolder.rightTimeoutText.setVisibility(View.VISIBLE);
                                battleInviteViewHolder.rightTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                battleInviteViewHolder.rightVictoryLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.rightVictoryImage.setVisibility(View.GONE);
                                battleInviteViewHolder.rightResetLayout.setVisibility(View.VISIBLE);
                                battleInviteViewHolder.rightInviteStatusLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.rightRestartButton.setVisibility(View.VISIBLE);
                                battleInviteViewHolder.rightLoadingLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.rightRejectLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.rightVictoryBg.setVisibility(View.GONE);
                                battleInviteViewHolder.rightDrawBg.setVisibility(View.GONE);
                                battleInviteViewHolder.rightErrorLayout.setVisibility(View.GONE);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    // Theme image and title are bound for every state, after the state-specific
                    // panels.
                    loadThemeImage(battleGameInfo.themeUrl, battleInviteViewHolder.rightGameIcon);
                    battleInviteViewHolder.rightGameText.setText(battleGameInfo.title);

                    // Restart builds a fresh BattleGameInfo from the same theme, game type and
                    // name, title, time offset and team type and posts it on RxBus as a
                    // BattleChatGameEvent; the adapter itself sends nothing.
                    battleInviteViewHolder.rightRestartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            BattleGameInfo restartGameInfo = BattleGameUtil.createBattleGameInfo(battleGameInfo.themeUrl, battleGameInfo.gameType, battleGameInfo.gameName, battleGameInfo.title, battleGameInfo.timeOffset, battleGameInfo.teamType);
                            BattleChatGameEvent chatGameEvent = new BattleChatGameEvent();
                            chatGameEvent.battleGameInfo = restartGameInfo;
                            RxBus.get().post(chatGameEvent);

                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {
                    // Incoming battle invite, drawn on the left. Binding it makes its sender the
                    // current battlePlayerId, which later countdown sends, release() and team
                    // avatar matching all use.
                    battlePlayerId = item.uid;
                    bindOtherUserView(item, battleInviteViewHolder);
                    final BattleGameInfo battleGameInfo = WBGson.getGson().fromJson(item.content, BattleGameInfo.class);
                    loadThemeImage(battleGameInfo.themeUrl, battleInviteViewHolder.leftGameIcon);
                    battleInviteViewHolder.leftGameText.setText(battleGameInfo.title);
                    if (item.battleInviteState == 0) {
                        // Same expiry test as the sender side. A live invite shows the accept and
                        // cancel panel and starts its countdown; an expired one shows the time-out
                        // text with both buttons disabled and greyed.
                        long diffTime = battleGameInfo.timeout - (System.currentTimeMillis() + MqttChatModel.getInstance().getLastTime());
                        if (diffTime > 1000) {
                            item.battleInviteState = 17;
                            battleInviteViewHolder.leftGameIcon.clearColorFilter();
                            battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftResetLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                            startCountdown(item, diffTime);
                        } else {
                            item.battleInviteState = 19;
                            battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                            battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.leftGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                            battleInviteViewHolder.leftStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                            battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_ballte_invite_time_out));
                            battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.leftStartButton.setEnabled(false);
                            battleInviteViewHolder.leftCancelButton.setEnabled(false);
                            battleInviteViewHolder.leftStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                            battleInviteViewHolder.leftCancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                            battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftResetLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                        }
                    } else if (item.battleInviteState == 17) {
                        // The receiving side's counting state re-enables and recolours both
                        // buttons on every bind, because a recycled view may come from an invite
                        // whose buttons were disabled.
                        if (countdownMap != null && countdownMap.containsKey(item.sid)) {
                            long countdown = countdownMap.get(item.sid);
                            battleInviteViewHolder.leftCenterInfo.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.leftTimeoutText.setVisibility(View.GONE);
                            battleInviteViewHolder.leftGameIcon.clearColorFilter();
                            battleInviteViewHolder.leftStartButton.setTextColor(context.getResources().getColor(R.color.battle_ok_text_size));
                            battleInviteViewHolder.leftCancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                            battleInviteViewHolder.leftStartButton.setEnabled(true);
                            battleInviteViewHolder.leftCancelButton.setEnabled(true);
                            battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.VISIBLE);
                            battleInviteViewHolder.leftResetLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                            battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                            if (countdown > 0) {
                                battleInviteViewHolder.leftCenterInfo.setText(String.valueOf(countdownMap.get(item.sid)) + "s");
                            } else {
                                // Same zero handling as the sender side: state 18, remove the
                                // entry, send code 2005 and redraw later through uiHandler.
                                item.battleInviteState = 18;
                                countdownMap.remove(item.sid);
                                BattleGameUtil.sendBattleInvite(item.sid, battlePlayerId, Integer.parseInt(battleGameInfo.gameType), battleGameInfo.gameName, battleGameInfo.teamType, 2005);
                                uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
                            }
                        }
                    } else if (item.battleInviteState == 18) {
                        battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                        battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                        battleInviteViewHolder.leftStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                        battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_ballte_invite_time_out));
                        battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftStartButton.setEnabled(false);
                        battleInviteViewHolder.leftCancelButton.setEnabled(false);
                        battleInviteViewHolder.leftStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                        battleInviteViewHolder.leftCancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                        battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftResetLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                    } else if (item.battleInviteState == 19) {
                        // Rejected or superseded incoming invite: greyed icon, rejection text, and
                        // both buttons disabled with the greyed colour.
                        battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                        battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                        battleInviteViewHolder.leftStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_size));
                        battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_battle_invite_reject));
                        battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftStartButton.setEnabled(false);
                        battleInviteViewHolder.leftCancelButton.setEnabled(false);
                        battleInviteViewHolder.leftStartButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                        battleInviteViewHolder.leftCancelButton.setTextColor(context.getResources().getColor(R.color.battle_cancel_text_reject_size));
                        battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftResetLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                    } else if (item.battleInviteState == 22) {
                        // Error state on the receiving side also hides the winner avatar so a
                        // recycled result row does not show it.
                        battleInviteViewHolder.leftGameIcon.clearColorFilter();
                        battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                        battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                        battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftResetLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftRestartButton.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftUserAvatar.setVisibility(View.GONE);
                        battleInviteViewHolder.leftVictoryBg.setVisibility(View.GONE);
                        battleInviteViewHolder.leftDrawBg.setVisibility(View.GONE);
                        battleInviteViewHolder.leftErrorLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                    } else if (item.battleInviteState == 20) {
                        // Same result rendering as the sender side, drawn on the left views.
                        switch (item.teamType) {
                            case 0:
                            case 1:
                                if (!TextUtils.isEmpty(item.isDraw)) {
                                    if (TextUtils.equals(item.isDraw, "0")) {
                                        try {
                                            BattleGameBean.BattleWinner battleWinner = WBGson.getGson().fromJson(item.winner, BattleGameBean.BattleWinner.class);
                                            if (!TextUtils.isEmpty(item.winner) && battleWinner != null && !TextUtils.isEmpty(battleWinner.avatarUrl)) {
                                                loadCircleImage(battleWinner.avatarUrl, battleInviteViewHolder.leftUserAvatar);
                                            }
                                        }catch (JsonSyntaxException e){
                                            e.printStackTrace();
                                        }

                                        battleInviteViewHolder.leftGameIcon.clearColorFilter();
                                        battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                        battleInviteViewHolder.leftVictoryLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftVictoryImage.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftResetLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftRestartButton.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftUserAvatar.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftVictoryBg.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftDrawBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                                    } else {
                                        battleInviteViewHolder.leftGameIcon.clearColorFilter();
                                        battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                        battleInviteViewHolder.leftVictoryLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftVictoryImage.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftResetLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftRestartButton.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftUpdateLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftUserAvatar.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftVictoryBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftDrawBg.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 2:
                                try {
                                    BattleGameBean.Teammate teammate = WBGson.getGson().fromJson(item.winner, BattleGameBean.Teammate.class);
                                    if (teammate != null) {
                                        List<BattleGameBean.TeammateUser> users = teammate.users;
                                        battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.VISIBLE);
                                        switch (teammate.state) {
                                            case 0:
                                                battleInviteViewHolder.left2v2VictoryBg.setImageResource(R.drawable.battle_2v2_fail_bg);
                                                battleInviteViewHolder.leftTeamAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                                battleInviteViewHolder.leftTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                                battleInviteViewHolder.leftGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                                                if (users != null) {
                                                    for (BattleGameBean.TeammateUser user : users) {
                                                        WBLogger.d("====sssssssss===="+user.uid+"======"+"playerId=======" + battlePlayerId +"\navatar:"+user.avatarUrl);
                                                        if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                            loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeamAvatar);
                                                        } else {
                                                            loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeammateAvatar);
                                                        }
                                                    }
                                                }
                                                break;
                                            case 1:
                                                battleInviteViewHolder.left2v2VictoryBg.setImageResource(R.drawable.battle_2v2_victory_bg);
                                                battleInviteViewHolder.leftTeamAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                                battleInviteViewHolder.leftTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                                battleInviteViewHolder.leftGameIcon.clearColorFilter();
                                                if (users != null) {
                                                    for (BattleGameBean.TeammateUser user : users) {
                                                        if (user != null) {
                                                            if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                                loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeamAvatar);
                                                            } else {
                                                                loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeammateAvatar);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                        battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                        battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftVictoryImage.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftResetLayout.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftRestartButton.setVisibility(View.VISIBLE);
                                        battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftVictoryBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftDrawBg.setVisibility(View.GONE);
                                        battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    } else if (item.battleInviteState == 28) {
                        try {
                            BattleGameBean.Teammate teammate = WBGson.getGson().fromJson(item.winner, BattleGameBean.Teammate.class);
                            if (teammate != null) {
                                List<BattleGameBean.TeammateUser> users = teammate.users;
                                battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.VISIBLE);
                                switch (teammate.state) {
                                    case 0:
                                        battleInviteViewHolder.left2v2VictoryBg.setImageResource(R.drawable.battle_2v2_fail_bg);
                                        battleInviteViewHolder.leftTeamAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                        battleInviteViewHolder.leftTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_fail_bg);
                                        battleInviteViewHolder.leftGameIcon.setColorFilter(BitmapUtils.getGrayColorFilter());
                                        if (users != null) {
                                            for (BattleGameBean.TeammateUser user : users) {
                                                WBLogger.d("====sssssssss===="+user.uid+"======"+"playerId=======" + battlePlayerId +"\navatar:"+user.avatarUrl);
                                                if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                    loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeamAvatar);
                                                } else {
                                                    loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeammateAvatar);
                                                }
                                            }
                                        }
                                        break;
                                    case 1:
                                        battleInviteViewHolder.left2v2VictoryBg.setImageResource(R.drawable.battle_2v2_victory_bg);
                                        battleInviteViewHolder.leftTeamAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                        battleInviteViewHolder.leftTeammateAvatarBg.setImageResource(R.drawable.battle_avatar_victory_bg);
                                        battleInviteViewHolder.leftGameIcon.clearColorFilter();
                                        if (users != null) {
                                            for (BattleGameBean.TeammateUser user : users) {
                                                if (user != null) {
                                                    if (TextUtils.equals(user.uid, battlePlayerId)) {
                                                        loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeamAvatar);
                                                    } else {
                                                        loadCircleImage(user.avatarUrl, battleInviteViewHolder.leftTeammateAvatar);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                                battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                                battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                                battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_battle_game_end));
                                battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.leftVictoryImage.setVisibility(View.GONE);
                                battleInviteViewHolder.leftResetLayout.setVisibility(View.VISIBLE);
                                battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.leftRestartButton.setVisibility(View.VISIBLE);
                                battleInviteViewHolder.leftLoadingLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                                battleInviteViewHolder.leftVictoryBg.setVisibility(View.GONE);
                                battleInviteViewHolder.leftDrawBg.setVisibility(View.GONE);
                                battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    } else if (item.battleInviteState == 21) {
                        // State 21 is set by fileProgress while the accepted game downloads; the
                        // bar's maximum is the total byte count stored on the item and its
                        // progress the bytes received so far.
                        battleInviteViewHolder.leftCenterInfo.setVisibility(View.GONE);
                        battleInviteViewHolder.leftTimeoutText.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftTimeoutText.setText(context.getResources().getString(R.string.str_battle_accept));
                        battleInviteViewHolder.leftGameIcon.clearColorFilter();
                        battleInviteViewHolder.leftInviteStatusLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftUpdateLayout.setVisibility(View.VISIBLE);
                        battleInviteViewHolder.leftProgressBar.setMax(item.totalByte);
                        battleInviteViewHolder.leftProgressBar.setProgress(item.soFarBytes);
                        battleInviteViewHolder.leftVictoryLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftRejectLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.leftErrorLayout.setVisibility(View.GONE);
                        battleInviteViewHolder.left2v2VictoryLayout.setVisibility(View.GONE);
                    }

                    // 接受邀请：下载游戏并将其它等待中的邀请置为已拒绝
                    RxView.clicks(battleInviteViewHolder.leftStartButton).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        // Accept tap, throttled by RxBinding so only the first tap in any 1000 ms
                        // window gets through.
                        @Override
                        public void call(Void aVoid) {
                            // Accepting proceeds only when no other accept is pending and this
                            // item has not been accepted before. It records the item in
                            // pendingAcceptMap and starts the game download whose callbacks finish
                            // the accept.
                            if (pendingAcceptMap != null && pendingAcceptMap.size() <= 0 && !item.isAcceptClick) {
                                pendingAcceptMap.put(item.sid, item);
                                item.isAcceptClick = true;
                                battleGameUtil.startCocosDownload(battleGameInfo.gameName, context, battleGameInfo.gameType);
                                // Every other invite still counting down becomes state 19 while
                                // its countdown entry stays in the map; the redraw happens only
                                // when some countdown exists.
                                if (countdownMap != null && countdownMap.size() > 0) {
                                    for (Map.Entry<String, Long> entry : countdownMap.entrySet()) {
                                        for (int i = items.size() - 1; i > -1; i--) {
                                            ChatListItem listItem = items.get(i);
                                            if (TextUtils.equals(listItem.sid, entry.getKey()) && !TextUtils.equals(entry.getKey(), item.sid)) {
                                                listItem.battleInviteState = 19;
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });

                    // Cancel only sets state 19 on the item; it sends nothing and does not redraw,
                    // so the change appears at the next rebind, such as the countdown ticker's.
                    battleInviteViewHolder.leftCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            item.battleInviteState = 19;

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    // Same restart event as the sender side.
                    battleInviteViewHolder.leftRestartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            BattleGameInfo restartGameInfo = BattleGameUtil.createBattleGameInfo(battleGameInfo.themeUrl, battleGameInfo.gameType, battleGameInfo.gameName, battleGameInfo.title, battleGameInfo.timeOffset, battleGameInfo.teamType);
                            BattleChatGameEvent chatGameEvent = new BattleChatGameEvent();
                            chatGameEvent.battleGameInfo = restartGameInfo;
                            RxBus.get().post(chatGameEvent);

                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    /**
     * Host rows: left region with the host label and the bundled logo as a round avatar; the rank
     * badge is made INVISIBLE so it keeps its space. Any avatar click handler set earlier stays in
     * place.
     */
    private void bindHostView(final ChatListItem item, ViewHolder viewHolder) {
        viewHolder.leftUsername.setText(context.getResources().getString(R.string.chat_user_host));
        viewHolder.leftRegion.setVisibility(View.VISIBLE);
        viewHolder.rightRegion.setVisibility(View.GONE);
        viewHolder.leftRankIcon.setVisibility(View.INVISIBLE);
        ImageLoaderUtils.loadCircleFromResource(context, Glide.with(context), R.drawable.share_logo, viewHolder.leftUserIcon);

    }

    /**
     * Left side for another user's row: name, round avatar from item.userIcon, and a click that
     * hands a UserInfo built from the row to callbackListener.
     */
    private void bindOtherUserView(final ChatListItem item, ViewHolder viewHolder) {
        // Rank badge index: position 3 maps to number_big_three at index 2; position 0 or below
        // maps to -1 and, like positions above 6, hides the badge.
        int rankPosition = item.position > 0 ? item.position - 1 : -1;

        viewHolder.leftRegion.setVisibility(View.VISIBLE);
        viewHolder.rightRegion.setVisibility(View.GONE);
        viewHolder.leftUsername.setText(item.username);
        otherIconUrl = item.userIcon;
        Glide.with(context).load(item.userIcon).transform(new CropCircleTransformation()).into(viewHolder.leftUserIcon);

        viewHolder.leftUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                UserInfo userInfo = new UserInfo();
                userInfo.uid = item.uid;
                userInfo.imgUrlSmall = item.userIcon;
                userInfo.username = item.username;
                if (callbackListener != null) {
                    callbackListener.onUserClick(userInfo);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // INVISIBLE rather than GONE keeps the avatar layout the same size whether or not a badge
        // shows.
        if (rankPosition >= 0 && rankPosition < numberDrawables.length) {
            viewHolder.leftRankIcon.setImageResource(numberDrawables[rankPosition]);
            viewHolder.leftRankIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftRankIcon.setVisibility(View.INVISIBLE);
        }
        // Only the left name is ever shown on this side, yet both labels are hidden, so a recycled
        // right label cannot show either.
        if(!showName){
            viewHolder.leftUsername.setVisibility(View.GONE);
            viewHolder.rightUsername.setVisibility(View.GONE);
        }
    }

    /**
     * Right side for the signed-in user: prefers the name and small icon stored in
     * UserInfoSPManager and falls back to the row's own values when they are empty.
     */
    private void bindSelfUserView(final ChatListItem item, ViewHolder viewHolder) {
        int rankPosition = item.position > 0 ? item.position - 1 : -1;

        viewHolder.leftRegion.setVisibility(View.GONE);
        viewHolder.rightRegion.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUsername())) {
            viewHolder.rightUsername.setText(UserInfoSPManager.getInstance().getUsername());
        } else {
            viewHolder.rightUsername.setText(item.username);
        }

        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getSmallIconUrl())) {
            selfIconUrl = UserInfoSPManager.getInstance().getSmallIconUrl();
            Glide.with(context).load(UserInfoSPManager.getInstance().getSmallIconUrl()).transform(new
                    CropCircleTransformation()).into(viewHolder.rightUserIcon);
        } else {
            selfIconUrl = item.userIcon;
            Glide.with(context).load(item.userIcon).transform(new CropCircleTransformation()).into(viewHolder.rightUserIcon);
        }

        // The click reports the row's uid, icon and name, not the stored profile values shown
        // above.
        viewHolder.rightUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                userInfo.uid = item.uid;
                userInfo.imgUrlSmall = item.userIcon;
                userInfo.username = item.username;
                if (callbackListener != null) {
                    callbackListener.onUserClick(userInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);


            }
        });

        if (rankPosition >= 0 && rankPosition < numberDrawables.length) {
            viewHolder.rightRankIcon.setVisibility(View.VISIBLE);
            viewHolder.rightRankIcon.setImageResource(numberDrawables[rankPosition]);
        } else {
            viewHolder.rightRankIcon.setVisibility(View.INVISIBLE);
        }
        if(!showName){
            viewHolder.rightUsername.setVisibility(View.GONE);
        }
    }

    /**
     * Rounded-corner load with radius 20 and margin 0; the corner type is passed straight to
     * RoundedCornersTransformation.
     */
    private void loadRoundedImage(ImageView imageView, String url, RoundedCornersTransformation.CornerType
            cornerType) {
        Glide.with(context).load(url).transform(new RoundedCornersTransformation(20, 0, cornerType)).into(imageView);
    }

    private void loadSelfAvatar(String url, ImageView imageView) {
        Glide.with(context).load(UserInfoSPManager.getInstance().getSmallIconUrl()).transform(new
                CropCircleTransformation()).into(imageView);
    }

    /**
     * Loads any URL as a circle-cropped image; used for battle winner and team avatars.
     */
    private void loadCircleImage(String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CropCircleTransformation()).into(imageView);
    }


    /**
     * Fills the shared header fields. Each row layout using it must contain time_tv, both regions,
     * both name labels, and the two avatar includes that each hold an icon and a position view; a
     * missing include makes the chained lookup throw NullPointerException here.
     */
    private void bindViewHolderViews(ViewHolder viewHolder, View convertView) {
        viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_tv);

        viewHolder.leftRegion = (RelativeLayout) convertView.findViewById(R.id.left_region);
        viewHolder.rightRegion = (RelativeLayout) convertView.findViewById(R.id.right_region);
        viewHolder.leftUserIcon = (ImageView) convertView.findViewById(R.id.left_user_icon)
                .findViewById(R.id.icon);
        viewHolder.rightUserIcon = (ImageView) convertView.findViewById(R.id.right_user_icon)
                .findViewById(R.id.icon);
        viewHolder.leftRankIcon = (ImageView) convertView.findViewById(R.id.left_user_icon)
                .findViewById(R.id.position);
        viewHolder.rightRankIcon = (ImageView) convertView.findViewById(R.id.right_user_icon)
                .findViewById(R.id.position);
        viewHolder.leftUsername = (TextView) convertView.findViewById(R.id.username_left);
        viewHolder.rightUsername = (TextView) convertView.findViewById(R.id.username_right);
    }

    /**
     * Copies a JSON array into a list of strings in order; an empty array gives an empty list, and
     * any JSONException from getString propagates to the caller.
     */
    private List<String> parseStringList(JSONArray jsonArray) throws JSONException {
        List<String> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            res.add(jsonArray.getString(i));
        }
        return res;
    }

    /**
     * Loads a battle theme image, showing the app-wide default placeholder until it arrives.
     */
    protected void loadThemeImage(String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(BaseApplication.defaultPlaceholder).into(imageView);
    }

    /**
     * Appends one message and redraws; synchronized on the adapter, as setItems is.
     */
    public synchronized void addItem(ChatListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with a copy of the given one; null just clears it.
     */
    public synchronized void setItems(List<ChatListItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Teardown for the host screen. The ticker is stopped first so counts stop moving, every
     * invite still counting is marked state 19 and answered with code 2003 to battlePlayerId, one
     * cancel hint goes to the same player, and then queued handler messages are dropped and the
     * download helper is released.
     */
    public void release() {
        if (countdownSubscription != null) {
            if (!countdownSubscription.isUnsubscribed()) {
                countdownSubscription.unsubscribe();
            }
            countdownSubscription = null;
        }
        if (countdownMap.size() > 0) {
            for (Map.Entry<String, Long> entry : countdownMap.entrySet()) {
                for (int i = items.size() - 1; i > -1; i--) {
                    final ChatListItem item = items.get(i);
                    if (TextUtils.equals(item.sid, entry.getKey())) {
                        // The outer loop walks countdownMap and the inner one every row, so each
                        // row sharing a counting sid is marked and sends its own answer.
                        item.battleInviteState = 19;
                        final BattleGameInfo battleGameInfo = WBGson.getGson().fromJson(item.content, BattleGameInfo.class);
                        // gameType must be a numeric string; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        BattleGameUtil.sendBattleInvite(entry.getKey(), battlePlayerId, Integer.parseInt(battleGameInfo.gameType), battleGameInfo.gameName, battleGameInfo.teamType, 2003);
                    }
                }
            }

            // Sent once, after all per-invite answers, and only when some countdown was still
            // running.
            BattleGameUtil.sendPkCancelHint(battlePlayerId);
        }
        // Drops queued dice and redraw messages so none of them runs after teardown.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (battleGameUtil != null) {
            battleGameUtil.release();
        }
    }

    /**
     * Game download finished. The work is posted to the UI thread through the Activity and runs
     * only when exactly one accept is pending, then clears the map so a new accept can start.
     */
    @Override
    public void fileCompleted(String gamename, String gameid, String gamehttpAddr) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pendingAcceptMap.size() == 1) {
                        Iterator<Map.Entry<String, ChatListItem>> iter = pendingAcceptMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, ChatListItem> entry = iter.next();
                            final BattleGameInfo battleGameInfo = WBGson.getGson().fromJson(entry.getValue().content, BattleGameInfo.class);
                            // The answer goes to the invite's sender, taken from the stored item,
                            // with code 2001 and the parsed game type, name and team type.
                            BattleGameUtil.sendBattleInvite(entry.getKey(), entry.getValue().uid, Integer.parseInt(battleGameInfo.gameType), battleGameInfo.gameName, battleGameInfo.teamType, 2001);
                            // Records a RESPOND_INVITE analytics event for the game type with
                            // result "-1".
                            new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.RESPOND_INVITE).gameTypeId(battleGameInfo.gameType).put(SensorsAnalyticsUitl.RESULT, "-1").track(context);
                            // The match request gets the inviter's uid, the numeric game type and
                            // the invite sid.
                            BattleGameUtil.sendMatchRequest(entry.getValue().uid, Integer.parseInt(battleGameInfo.gameType), entry.getKey(), 1);
                            // The tips dialog, with no text, appears only while the Activity is
                            // not finishing and closes after 5000 ms; the error callbacks dismiss
                            // it.
                            if (context != null && !((Activity) context).isFinishing()) {
                                TipsDialog.getInstance().showTipsTimed(context, null, 5000L);
                            }

                            // Team type 2 also announces the start of matching on RxBus.
                            if (battleGameInfo.teamType == 2) {
                                RxBus.get().post(new BeginMatchEvent(true));
                            }
                        }
                        pendingAcceptMap.clear();
                    }
                }
            });
        }
    }

    /**
     * Download failure: closes the tips dialog and, for each pending invite, answers with code
     * 2000 using the callback's game id and name and team type 0, shows a three-second error tip,
     * and moves the row to state 22. The map is cleared and the list redrawn even when nothing was
     * pending.
     */
    @Override
    public void fileDownloadError(final String gamename, final String gameid, int code) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipsDialog.getInstance().dismissTips();
                    if (pendingAcceptMap != null && pendingAcceptMap.size() > 0) {
                        Iterator<Map.Entry<String, ChatListItem>> iter = pendingAcceptMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, ChatListItem> entry = iter.next();
                            // gameid must be numeric here, or Integer.parseInt throws
                            // NumberFormatException inside the posted Runnable.
                            BattleGameUtil.sendBattleInvite(entry.getKey(), entry.getValue().uid, Integer.parseInt(gameid), gamename, 0, 2000);
                            if (context != null && !((Activity) context).isFinishing()) {
                                TipsDialog.getInstance().showTipsTimed(context, context.getResources().getString(R.string.str_download_game_error), 3000L);
                            }
                            entry.getValue().battleInviteState = 22;
                        }
                        pendingAcceptMap.clear();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Progress for the accepted game's download: copies the byte counts onto each pending item and
     * moves it to state 21, which getView draws as a progress bar. It refreshes directly instead
     * of posting to the Activity's UI thread as the other callbacks do.
     */
    @Override
    public void fileProgress(final int progress, final int total) {
        if (pendingAcceptMap.size() > 0) {
            for (Map.Entry<String, ChatListItem> entry : pendingAcceptMap.entrySet()) {
                entry.getValue().soFarBytes = progress;
                entry.getValue().totalByte = total;
                entry.getValue().battleInviteState = 21;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Unzip failure takes the same steps as a download failure: code 2000, error tip, state 22,
     * map cleared and a redraw.
     */
    @Override
    public void fileUnZipError(final String gamename, final String gameid) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pendingAcceptMap != null && pendingAcceptMap.size() > 0) {
                        Iterator<Map.Entry<String, ChatListItem>> iter = pendingAcceptMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, ChatListItem> entry = iter.next();
                            BattleGameUtil.sendBattleInvite(entry.getKey(), entry.getValue().uid, Integer.parseInt(gameid), gamename, 0, 2000);
                            if (context != null && !((Activity) context).isFinishing()) {
                                TipsDialog.getInstance().showTipsTimed(context, context.getResources().getString(R.string.str_download_game_error), 3000L);
                            }
                            entry.getValue().battleInviteState = 22;
                        }
                        pendingAcceptMap.clear();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Nothing is shown while the download is queued.
     */
    @Override
    public void filePending() {

    }

    /**
     * Applies a battle invite result to the rows. It carries no bus annotation, so the owner must
     * pass each BattleInviteStatusEvent in. Rows are matched by sid, scanning from the end so the
     * newest row with that sid is found first, and countdownMap decides which invites still count
     * as waiting.
     */
    public void onBattleInviteStatusEvent(BattleInviteStatusEvent battleInviteStatusEvent) {
        WBLogger.i("私聊 battle Invite Result");
        final BattleInviteBean battleInvite = battleInviteStatusEvent.battleInvite;
        if (battleInvite != null) {
            switch (battleInvite.cmd) {
                // cmd 2001: every invite still counting except the event's sid becomes state 19,
                // then a RESPOND_INVITE event is tracked and a match request goes to
                // battlePlayerId; team type 2 also posts BeginMatchEvent.
                case 2001:
                    if (countdownMap != null && countdownMap.size() > 0) {
                        for (Map.Entry<String, Long> entry : countdownMap.entrySet()) {
                            for (int i = items.size() - 1; i > -1; i--) {
                                ChatListItem item = items.get(i);
                                if (TextUtils.equals(item.sid, entry.getKey()) && !TextUtils.equals(entry.getKey(), battleInvite.sid)) {
                                    item.battleInviteState = 19;
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }

                    new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.RESPOND_INVITE).gameTypeId(String.valueOf(battleInvite.gameType)).put(SensorsAnalyticsUitl.RESULT, "-1").track(context);
                    BattleGameUtil.sendMatchRequest(battlePlayerId, battleInvite.gameType, battleInvite.sid, 1);

                    if (battleInvite.teamType == 2) {
                        RxBus.get().post(new BeginMatchEvent(true));//battle开始加入匹配
                    }
                    break;
                case 2002:
                    // cmd 2002 only affects an invite that is still counting: its entry is removed
                    // and its newest row becomes state 19.
                    if (countdownMap.containsKey(battleInvite.sid)) {
                        countdownMap.remove(battleInvite.sid);
                        for (int i = items.size() - 1; i > -1; i--) {
                            ChatListItem item = items.get(i);
                            if (TextUtils.equals(item.sid, battleInvite.sid)) {
                                item.battleInviteState = 19;
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                    break;
                case 2003:
                    // cmd 2003 ends every waiting invite: each counting sid's rows become state 19
                    // and the map is emptied.
                    if (countdownMap != null && countdownMap.size() > 0) {
                        for (Map.Entry<String, Long> entry : countdownMap.entrySet()) {
                            for (int i = items.size() - 1; i > -1; i--) {
                                ChatListItem item = items.get(i);
                                if (TextUtils.equals(item.sid, entry.getKey())) {
                                    item.battleInviteState = 19;
                                }
                            }
                        }
                        countdownMap.clear();
                        notifyDataSetChanged();
                    }
                    break;
                case 2004://游戏结束
                    // cmd 2004 stores the result on the newest row for the sid and sets state 20.
                    // winner gets the winner JSON for team types 0 and 1 but the teammate JSON for
                    // type 2, which is what getView parses as Teammate.
                    for (int i = items.size() - 1; i > -1; i--) {
                        ChatListItem item = items.get(i);
                        if (TextUtils.equals(item.sid, battleInvite.sid)) {
                            if (countdownMap.containsKey(battleInvite.sid)) {
                                countdownMap.remove(battleInvite.sid);
                            }
                            item.battleInviteState = 20;
                            item.isDraw = battleInvite.isDraw;
                            item.teamType = battleInvite.teamType;
                            switch (item.teamType) {
                                case 0:
                                case 1:
                                    item.winner = battleInvite.winner;
                                    break;
                                case 2:
                                    item.winner = battleInvite.teammate;
                                    break;
                            }
                            WBLogger.i("ChatListCom:sid"+battleInvite.sid+"winner:"+battleInvite.winner);
                            break;
                        }
                    }
                    // Every countdown is dropped here, not only the one for this sid, and the list
                    // is redrawn even when no row matched.
                    countdownMap.clear();
                    notifyDataSetChanged();
                    break;
                case 2005://邀请等待超时
                    // cmd 2005: a still-counting invite drops its entry and its newest row becomes
                    // state 18, the same state the local countdown reaches at zero.
                    if (countdownMap.containsKey(battleInvite.sid)) {
                        countdownMap.remove(battleInvite.sid);
                        for (int i = items.size() - 1; i > -1; i--) {
                            ChatListItem item = items.get(i);
                            if (TextUtils.equals(item.sid, battleInvite.sid)) {
                                item.battleInviteState = 18;
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                    break;
                case 2006://异常
                    // cmd 2006: the newest row for the sid becomes state 22 and its countdown, if
                    // any, is dropped; the list is redrawn even when no row matched.
                    for (int i = items.size() - 1; i > -1; i--) {
                        ChatListItem item = items.get(i);
                        if (TextUtils.equals(item.sid, battleInvite.sid)) {
                            if (countdownMap.containsKey(battleInvite.sid)) {
                                countdownMap.remove(battleInvite.sid);
                            }
                            item.battleInviteState = 22;
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Starts or joins the shared countdown. The first call for a sid stores the remaining time in
     * whole seconds, capped at 30: 45,000 ms becomes 30 and 12,500 ms becomes 12. Later calls for
     * the same sid keep the stored value, so rebinding a row does not reset its count.
     */
    private void startCountdown(final ChatListItem item, long time) {
        if (!countdownMap.containsKey(item.sid)) {
            if (time > 30000) {
                time = 30000;
            }
            countdownMap.put(item.sid, time / 1000);
        }
        // Only one ticker runs at a time. Observable.interval emits immediately and then every
        // second, and observeOn delivers onNext on the main thread, so the first decrement comes
        // almost at once: a stored 30 is drawn as 29 and reaches 0 about 29 seconds later.
        if (countdownSubscription == null) {
            countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).take(Integer.MAX_VALUE).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Long, Long>() {
                @Override
                public Long call(Long aLong) {
                    return aLong;
                }
            }).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    // Decrements every entry, including ones already at zero or below; getView is
                    // where a count at zero or below turns into state 18 and leaves the map.
                    for (Map.Entry<String, Long> entry : countdownMap.entrySet()) {
                        long time = entry.getValue();
                        entry.setValue(--time);
                    }
                    // Redrawing the whole list each second is what re-runs the counting branch of
                    // getView for the visible rows.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Takes effect only for judge-message rows inflated after this call.
     */
    public void setSiginDateListener(ChatJudgeMessageContent.SiginDateListener siginDateListener) {
        this.siginDateListener = siginDateListener;
    }

    /**
     * Rows already drawn change only at their next bind.
     */
    public void setShowTimeEnabled(boolean showTimeEnabled) {
        this.showTime = showTimeEnabled;
    }

    /**
     * The list is indexed by adapter position and read on every bind of a text row.
     */
    public void setShowTimeLineList(List<Boolean> showTimeList) {
        this.showTimeLineList = showTimeList;
    }

    public void setCallbackListener(CallbackListener mCallbackListener) {
        this.callbackListener = mCallbackListener;
    }

    /**
     * Sets the player id used for invite answers and team avatar matching; binding an incoming
     * invite replaces it with that sender's uid.
     */
    public void setPlayerId(String playerId) {
        this.battlePlayerId = playerId;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    /**
     * Host-screen hooks for taps the adapter does not handle itself: avatars report a UserInfo
     * built from the row, images report the thumbnail and original URLs.
     */
    public interface CallbackListener {
        void onUserClick(UserInfo userInfo);
        void onImageClick(String thumbnailUrl,String rawUrl);
    }

    /**
     * Hides the time header outright when time display is off; otherwise the per-position flag
     * decides.
     */
    private void bindTimeView(boolean bindTime, ViewHolder viewHolder, long tiime, int position) {
        if (bindTime) {
            bindTimeText(viewHolder.timeText, tiime, position);
        } else {
            viewHolder.timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Flagged positions show the formatted time as a grey rounded label with white text; other
     * positions hide it, which matters because a recycled row may still carry a visible header.
     */
    private void bindTimeText(TextView timeView, long time, int position) {
        if (isShowTimeAt(position)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeFormatter.formatDetailTime(time, context));
            timeView.setBackgroundResource(R.drawable.shape_round_grey_12dp);
            timeView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * False for a null flag list or a position beyond its end, so a list shorter than the adapter
     * simply shows no headers for the remaining rows.
     */
    private boolean isShowTimeAt(int position) {
        return showTimeLineList != null && position < showTimeLineList.size() && showTimeLineList.get(position);
    }

    /**
     * Created in the constructor with this adapter as its update listener; the accept handler and
     * release() go through it.
     */
    BattleGameUtil battleGameUtil;

    // 点击播放语音
    private void playSound(final int pos, final ChatListItem item, final String soundUrl) {
        // Marking the row heard and redrawing happen before any other check, so even a row without
        // a URL loses its unread marker when tapped.
        item.hadAccept = 1;
        notifyDataSetChanged();

        if (TextUtils.isEmpty(soundUrl)) {
            return;
        }

        // Tapping the message that is playing stops it; the redraw swaps the bubble back to its
        // still icon.
        if (soundUrl.equals(playingSoundUrl)) {
            AMRSoundUtils.getInstance().stopPlaying(null);
            playingSoundUrl = null;
            uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
        } else {
            // A new message becomes the playing one before its download starts, so the redraw
            // shows the play animation while the file is fetched. The file is saved to
            // FileDownload's path for the URL, and playback is requested from AMRSoundUtils by
            // URL.
            playingSoundUrl = soundUrl;
            uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
            if(!TextUtils.isEmpty(soundUrl)) {
                FileDownloader.getImpl()
                        .create(soundUrl)
                        .setPath(FileDownload.getInstance()
                                .getDownloadPath(soundUrl))
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                // Playback starts only after the download completes. A download
                                // error clears playingSoundUrl and refreshes the row.
                                AMRSoundUtils.getInstance().playSound(soundUrl, new AMRSoundUtils.OnPlayCompletedListener() {
                                    @Override
                                    public void onPlayCompleted() {
                                        // After a clip ends the icon is reset through uiHandler,
                                        // and the next unheard incoming voice message below this
                                        // row plays automatically.
                                        playingSoundUrl = null;
                                        if (uiHandler != null) {
                                            uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
                                        }
                                        playNextUnacceptedSound(pos);
                                    }
                                });
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                // The URL is cleared only if it is still the playing one, so an
                                // error for an older download does not stop a message the user
                                // started since.
                                if (soundUrl.equals(playingSoundUrl)) {
                                    playingSoundUrl = null;
                                }
                                if (uiHandler != null) {
                                    uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
                                }
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Continues playback down the list: finds the first voice row after pos from someone other
     * than the signed-in user whose hadAccept is still 0 and plays it. Nothing happens at the last
     * row or when no such row remains, and since playSound marks each row heard the chain ends on
     * its own.
     */
    final void playNextUnacceptedSound(int pos) {
        if (pos == items.size() - 1) {
            return;
        }

        String nextSoundUrl;
        int startPos = pos + 1;
        for (int i = startPos; i < items.size(); i++) {
            ChatListItem item = items.get(i);
            // The uid test is only "not the signed-in user", so host voice rows are included.
            if (item.type == 4 && !TextUtils.equals(item.uid, selfUid)) {
                if (item.hadAccept == 0) {
                    nextSoundUrl = item.soundUrl;
                    playSound(startPos, item, nextSoundUrl);
                    return;
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * built the adapter, normally the main thread, and its messages run there. release() removes
     * anything still queued.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks the dice roll as played and redraws so getView shows the final face
                // instead of the animation; a null item still gets the redraw.
                case MSG_DICE_ANIM_DONE:
                    ChatListItem item = (ChatListItem) msg.obj;
                    if (item != null) {
                        item.diceAnimHasPlay = true;
                    }
                    notifyDataSetChanged();
                    break;
                // Redraw request from getView, the countdown expiry or the sound callbacks.
                case MSG_NOTIFY_DATA_CHANGED:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

}
