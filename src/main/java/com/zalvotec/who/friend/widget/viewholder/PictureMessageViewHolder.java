/*
 * Shows an image chat message as a rounded thumbnail and opens a full-screen swipeable preview of
 * every image in the conversation when it is tapped. On each tap, collectImages rebuilds the
 * shared imageList from the adapter's message list and sets currentIndex to the tapped image's
 * slot. The click handler then passes both to WBPreviewBuilder. The RecyclerView handed to the
 * constructor is used to read the on-screen bounds of image rows that are currently laid out.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyImage;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PictureMessageViewHolder extends MessageViewHolder {
    public static final String CLICK_POSITION_KEY = "click_position";
    public static final String IMAGE_DATA_KEY = "image_data";
    /**
     * Rebuilt on every tap in order of the message list. It is null after a tap on a message that
     * lacks a thumbnail or large URL, which tells the click handler to skip the preview.
     */
    private ArrayList<ImageModelNew> imageList;
    private RecyclerView recyclerView;
    /**
     * Position of the tapped image within imageList, not within the message list. It is only
     * overwritten when a match is found, so otherwise it keeps the value from an earlier tap (0 at
     * first).
     */
    private int currentIndex = 0;
    private ImageView chatImage;

    public PictureMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout contentView,
                                    MessageThemeManager messageThemeManager, RecyclerView mRecyclerView) {
        super(adapter, contentView, messageThemeManager);
        chatImage = (ImageView) itemView.findViewById(R.id.chat_image);
        chatImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        recyclerView = mRecyclerView;
    }

    @Override
    public void bind(final MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        MsgBodyImage mimg = (MsgBodyImage) msgItem.getMsgBody();
        if (mimg != null) {
            final String thumbnailUrl = mimg.getThumbnailUrl();
            final String urlLarge = mimg.getUrlLarge();

            // For the sender's own messages the local file path is preferred, so the picture shows
            // without a download, and the thumbnail URL is used when that path is empty.
            if (isSelf(msgItem.getFromId())) { // 自己.
                String localPath = mimg.getImgPath();
                loadRoundCorner(TextUtils.isEmpty(localPath) ? thumbnailUrl : localPath, chatImage, 8);
            } else {
                loadRoundCorner(thumbnailUrl, chatImage, 8);
            }

            // image listener.
            chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Game chat never opens the preview, but the tap is still tracked below.
                    if (msgType != MessageListFragment.MsgType.GAMECHAT) {
                        collectImages(thumbnailUrl, urlLarge);
                        String targetId = null;
                        if (msgType == MessageListFragment.MsgType.CHAT) {
                            targetId = adapter.getPlayerId();
                        } else if (msgType == MessageListFragment.MsgType.GROUP) {
                            targetId = String.valueOf(adapter.getGroupId());
                        }
                        // imageList is null when collectImages returned early (empty
                        // thumbnail or large URL). The tap is
                        // then only tracked.
                        if (imageList == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The context must be an Activity here, because the cast fails otherwise.
                        WBPreviewBuilder.withActivity((Activity) context)
                                .setPosition(currentIndex)
                                .setImageList(imageList)
                                .setDrag(true)
                                .setSingleFling(true)
                                .setIndicatorShown(false)
                                .setFrom("chat")
                                .start();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // image long click listener.
            chatImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (msgLongClickListener != null) {
                        msgLongClickListener.onMsgLongClick(msgItem, v);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire and open the preview.
                    return true;
                }
            });
        }

    }

    /**
     * Every message with format 1 becomes one preview entry. Example: with messages [text, image
     * A, text, image B], a tap on B gives imageList [A, B] and currentIndex 1. If two entries
     * share both URLs, the later one wins.
     */
    private void collectImages(String thumbnailUrl, String urlLarge) {
        if (TextUtils.isEmpty(thumbnailUrl) || TextUtils.isEmpty(urlLarge)) {
            imageList = null;
            return;
        }
        // The list object is reused between taps and cleared, so entries from the previous tap
        // never linger.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.clear();
        List<MsgItem> msgItems = adapter.getMsgList();
        int index = 0;
        if (msgItems != null) {
            for (int i = 0; i < msgItems.size(); i++) {
                MsgItem msgItem = msgItems.get(i);
                // A format-1 message whose body is not a MsgBodyImage still takes a slot, with
                // empty URLs. Because its null URLs never equal the tapped ones, it can never
                // become currentIndex.
                if (msgItem.getFormat() == 1) {
                    ImageModelNew imageModel = new ImageModelNew();
                    if (msgItem.getMsgBody() instanceof MsgBodyImage) {
                        MsgBodyImage imgMsgBody = (MsgBodyImage) msgItem.getMsgBody();
                        imageModel.iconImgLarge = imgMsgBody.getUrlLarge();
                        imageModel.iconImg = imgMsgBody.getThumbnailUrl();
                        // The list index i is used as the layout position. findViewByPosition
                        // returns a view only for rows that are laid out now, so rows off screen
                        // get no rect.
                        View view = recyclerView.getLayoutManager().findViewByPosition(i);
                        if (view != null && view.findViewById(R.id.chat_image) instanceof ImageView) {
                            Rect rect = new Rect();
                            ImageView imageView = view.findViewById(R.id.chat_image);
                            imageView.getGlobalVisibleRect(rect);
                            imageModel.rect = rect;
                        }
                    }
                    if (thumbnailUrl.equals(imageModel.iconImg) && urlLarge.equals(imageModel.iconImgLarge)) {
                        currentIndex = index;
                    }
                    // index counts only image entries, which keeps currentIndex in step with the
                    // positions in imageList.
                    index++;
                    imageList.add(imageModel);
                }
            }
        }
    }
}
