/*
 * Lets the user pick a friend, group or recent session to receive a shared feed card, confirms the
 * choice in a dialog, and sends the card over MQTT. The selection hooks check eligibility with
 * canReceiveShare, then showSendDialog adds chat_type, session_id, name and header_url to the
 * launching intent's extras and hands them to SendDialogFragment as arguments. The fragment reads
 * the feed fields back from those arguments, renders a preview, and on send checks eligibility
 * again, builds a FeedCardInfo, sends it and opens the matching chat screen. Both classes report
 * back through an activity result carrying is_success, share_model and sid, with RESULT_OK even
 * when is_success is false.
 */
package com.zalvotec.who.friend.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.message.FeedCardInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.MessageInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path so other modules can open it by route; the launching
 * intent is expected to carry the feed extras, source_url, opt_url, sid and share_model read in
 * onCreate.
 */
@Route(path = "/feedShare/selectFriend")
public class FeedShareFriendsActivity extends SelectFriendActivity {

    // feed info
    public String feedId;
    public String feedType;
    public String feedText;
    public String optUrl;
    public String sourceUrl;

    //分享回执sid
    public String shareSid;
    /**
     * Returned unchanged, together with shareSid, in every result this screen or its dialog sets,
     * so the caller can match the outcome to its own share request.
     */
    public ShareModel shareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no extras every field stays null; showSendDialog later finds the
        // same missing bundle and reports a failure.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // feedId and shareSid fall back to an empty string when their key is absent, while the
            // other string extras stay null.
            feedId = bundle.getString("feed_id", "");
            feedType = bundle.getString("feed_type");
            feedText = bundle.getString("feed_text");
            sourceUrl = bundle.getString("source_url");
            optUrl = bundle.getString("opt_url");
            shareSid = bundle.getString("sid", "");
            shareModel = (ShareModel) bundle.getSerializable("share_model");
        }
    }

    @Override
    void onFriendSelected(final Friend friend) {
        // Chat type 1 marks a one-to-one friend conversation throughout this file and 2 marks a
        // group.
        if (canReceiveShare(friend.getUid(), 1)) {
            showSendDialog(1, friend.getUid(), friend.getUsername(), friend.getIconImg());
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1596));
            // The result is recorded but the activity is not finished, so the user can pick
            // another recipient and a later result replaces this one.
            setFailureResult();
        }
    }

    @Override
    void onGroupSelected(final Group data) {
        // The numeric group id is turned into a string so groups share the same check and dialog
        // path as friend and session ids.
        if (canReceiveShare(String.valueOf(data.getId()), 2)) {
            showSendDialog(2, String.valueOf(data.getId()), data.getName(), data.getAvatar());
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1597));
            setFailureResult();
        }
    }

    @Override
    void onSessionSelected(final Session data) {

        // A session already carries its chat type, so it goes through the same check as a friend
        // or group; a type other than 1 or 2 never passes canReceiveShare.
        int chatType = data.getChatType();
        String uId = data.getSessionId();
        if (canReceiveShare(uId, chatType)) {
            if (chatType == 2) {
                showSendDialog(chatType, uId, data.getName(), data.getAvatar());
            } else {
                showSendDialog(chatType, uId, data.getName(), data.getAvatar());
            }
        } else {
            // Any chat type other than 1, including an unknown one, shows the group message.
            ToastManager.show(chatType == 1 ?
                    WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1596) : WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1597));
            setFailureResult();
        }

    }

    private void showSendDialog(int chatType, String sessionId, String name, String fromUrl) {

        // The dialog arguments are the launching intent's extras plus the recipient fields added
        // here, which is how keys such as shareFrom, misc, last_poster and feed_content reach the
        // fragment without this activity reading them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.putInt("chat_type", chatType);
            bundle.putString("session_id", sessionId);
            // For a friend a non-empty stored remark wins over the given name and is passed
            // through Utils.formatName; groups, other chat types and lookups that find nothing
            // keep the given name.
            if (chatType == 1) {
                RemarkDWDataResult result = RemarkDWManager.getInstance().getRemark(sessionId, name);
                if (result != null && result.found && !TextUtils.isEmpty(result.remark)) {
                    bundle.putString("name", Utils.formatName(result.remark));
                } else {
                    bundle.putString("name", name);
                }
            } else {
                bundle.putString("name", name);
            }

            // For friends this is a single avatar URL; for groups the fragment parses it as a JSON
            // array of URLs.
            bundle.putString("header_url", fromUrl);

            SendDialogFragment sendDialogFragment = new SendDialogFragment();
            sendDialogFragment.setArguments(bundle);
            sendDialogFragment.show(getSupportFragmentManager(), "send feed share card");
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1581));
            setFailureResult();
        }
    }

    /**
     * Static so the dialog fragment can apply the same rule again at send time. A friend qualifies
     * only when its stored relation is "1", and any exception from the lookups is printed and
     * treated as not allowed.
     */
    private static boolean canReceiveShare(String sessionId, int chatType) {
        boolean canReceiveShare = false;

        try {
            if (chatType == 1) {
                Friend friend = FriendService.getInstance().getFriend(sessionId);
                if (null != friend && TextUtils.equals("1", friend.getRelation())) {
                    canReceiveShare = true;
                }
            } else if (chatType == 2) {
                // a group is allowed unless it appears in the stored list of the current user
                List<String> groupId = UserInfoSPManager.getInstance().getGroupIds(UserInfoSPManager.getInstance().getUserId());
                // No stored list means no restriction, so every group is allowed.
                if (groupId == null) {
                    canReceiveShare = true;
                } else {
                    canReceiveShare = !groupId.contains(sessionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canReceiveShare;
    }

    private void setFailureResult() {
        Intent intent = new Intent();
        intent.putExtra("is_success", false);
        intent.putExtra("share_model", shareModel);
        intent.putExtra("sid", shareSid);
        // RESULT_OK is used even for this failure, so callers must read is_success to tell the
        // outcome apart.
        setResult(RESULT_OK, intent);
    }

    /**
     * Static nested class so the fragment manager can recreate it without an outer instance; all
     * of its state comes from the arguments bundle set in showSendDialog.
     */
    public static class SendDialogFragment extends DialogFragment {
        String feedId;
        String feedType;
        String feedText;
        String sourceUrl;
        String optUrl;
        public String shareSid;
        public ShareModel shareModel;

        int chatType;
        String sessionId;
        String contactName;
        String headerUrl;
        String shareFrom;
        String miscInfo;
        String shareType;
        String lastPoster;
        String authorUid;
        String feedContent;

        NineGridImageView headerGrid;
        TextView userNameView;
        TextView feedTextView;
        ImageView imageView;
        ImageView playerIconView;

        TextView cancelView;
        TextView sendView;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_feed_share_friend, null);
        }

        @Override
        public void onResume() {
            super.onResume();
            Dialog dialog = getDialog();
            // Runs on every resume so the window is 300/375 of the screen width with integer
            // arithmetic, e.g. a 1080 px screen gives 1080 * 300 / 375 = 864 px, while the height
            // wraps the content.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if (params == null) {
                params = new WindowManager.LayoutParams();
            }
            params.width = DisplayUtil.getScreenWidth(getContext()) * 300 / 375;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            headerGrid = view.findViewById(R.id.header);
            userNameView = view.findViewById(R.id.user_name);
            feedTextView = view.findViewById(R.id.text);
            cancelView = view.findViewById(R.id.cancel);
            sendView = view.findViewById(R.id.send);
            imageView = view.findViewById(R.id.image);
            playerIconView = view.findViewById(R.id.ic_player);

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Same keys and defaults as the activity's onCreate; an empty feed text is
                // replaced by a fallback string, so both the preview and the sent card use that
                // fallback.
                feedId = bundle.getString("feed_id", "");
                feedType = bundle.getString("feed_type");
                feedText = bundle.getString("feed_text");
                if (TextUtils.isEmpty(feedText)) {
                    feedText = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1607);
                }
                sourceUrl = bundle.getString("source_url");
                optUrl = bundle.getString("opt_url");
                headerUrl = bundle.getString("header_url");
                // getInt returns 0 when the key is absent, which matches neither chat type.
                chatType = bundle.getInt("chat_type");
                sessionId = bundle.getString("session_id");
                contactName = bundle.getString("name");
                shareFrom = bundle.getString("shareFrom","");
                miscInfo = bundle.getString("misc", "");
                shareType = bundle.getString("shareType", "");
                lastPoster = bundle.getString("last_poster", "");
                authorUid = bundle.getString("author_uid", "");
                feedContent = bundle.getString("feed_content", "");

                shareSid = bundle.getString("sid", "");
                shareModel = (ShareModel) bundle.getSerializable("share_model");

                // One avatar for a friend; for a group the header_url JSON array becomes the grid
                // images, and any other chat type leaves the grid empty.
                List<String> pictureList = new ArrayList<>();
                if (chatType == 1) {
                    pictureList.add(headerUrl);
                } else if (chatType == 2) {
                    pictureList = new Gson().fromJson(headerUrl, new TypeToken<List<String>>() {
                    }.getType());
                }
                headerGrid.setAdapter(new NineGridImageViewAdapter<String>() {
                    @Override
                    protected ImageView createImageView(Context context) {
                        return super.createImageView(context);
                    }

                    @Override
                    protected void bindImage(Context context, ImageView imageView, String url) {

                        // DiskCacheStrategy.DATA keeps the downloaded source bytes on disk rather
                        // than transformed results.
                        Glide.with(context)
                                .load(url)
                                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(imageView);
                    }
                });
                headerGrid.setImagesData(pictureList);

                // Without a source URL the preview image is hidden instead of showing a
                // placeholder.
                if (TextUtils.isEmpty(sourceUrl)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    Glide.with(this)
                            .load(sourceUrl)
                            .centerCrop()
                            .placeholder(BaseApplication.defaultImage)
                            .into(imageView);
                }

                feedTextView.setText(feedText);
                userNameView.setText(contactName);
                // Feed types "1" and "2" get the player icon overlay; every other type, including
                // null, hides it.
                if (TextUtils.equals(feedType, "1") || TextUtils.equals(feedType, "2")) {
                    playerIconView.setVisibility(View.VISIBLE);
                } else {
                    playerIconView.setVisibility(View.GONE);
                }
            }

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    SensorsAnalyticsUitl.rePopConfirm(getContext(),"send_popup", "cancel");
                }
            });

            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Eligibility is checked again because it may have changed while the dialog
                    // was open; when it fails the dialog stays open and no analytics event is
                    // sent.
                    if (canReceiveShare(sessionId, chatType)) {
                        boolean isSend = sendShareMessage(chatType, sessionId);
                        if (isSend) {
                            // The success result is set before the chat opens and the activity
                            // finishes, so the caller receives is_success true.
                            setShareResult(true);
                            if (chatType == 1) {
                                openChat(sessionId, contactName);
                            } else if (chatType == 2) {
                                openGroupChat(String.valueOf(sessionId), contactName);
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            setShareResult(false);
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1581));
                        }
                    } else {
                        ToastManager.show(chatType == 1 ? WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1596) : WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1597));
                        return;
                    }
                    // Reached after both a successful and a failed send, so a failure closes the
                    // dialog but leaves the picker open with is_success false.
                    dismiss();
                    SensorsAnalyticsUitl.rePopConfirm(getContext(),"send_popup", "send");
                }
            });
        }

        private MessageInfo buildMessageInfo() {

            // Only feed fields go into the card; the recipient is set on the wrapping WBMessage
            // instead.
            FeedCardInfo messageInfo = new FeedCardInfo();
            messageInfo.feedId = feedId;
            messageInfo.type = feedType;
            messageInfo.imageUrl = sourceUrl;
            messageInfo.text = feedText;
            messageInfo.optUrl = optUrl;
            return messageInfo;
        }

        private boolean sendShareMessage(int chatType, String sessionId) {
            // Returns false only when building or sending throws; the analytics event below fires
            // either way, with client still empty if the failure came before the message type was
            // chosen.
            boolean isSend = true;

            String client = "";
            try {
                MessageInfo messageInfo = buildMessageInfo();
                WBMessage message;
                if (chatType == 1) {
                    message = WBMessage.createMessage(messageInfo);
                    client = "wb_friend";
                } else {
                    // Any chat type other than 1 is sent as a group message.
                    message = WBMessage.createGrpMeesage(messageInfo);
                    client = "wb_group";
                }

                message.setTo(sessionId);
                MqttSendManager.newInstance().sendChatMessage(message);
            } catch (Exception e) {
                isSend = false;
                e.printStackTrace();
            }
            SensorsAnalyticsUitl.shareInAppAll(getContext(), shareFrom, miscInfo,"direct_forward",shareType, client,sessionId,feedId,lastPoster,authorUid,feedContent);
            return isSend;
        }

        private void setShareResult(boolean isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("is_success", isSuccess);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("sid", shareSid);
            // Like setFailureResult, this always uses RESULT_OK and carries the outcome in
            // is_success.
            getActivity().setResult(RESULT_OK, intent);
        }

        private void openChat(String uId, String userName) {
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("user_id", uId);
            intent.putExtra("user_name", userName);
            startActivity(intent);
        }

        private void openGroupChat(String groupId, String groupName) {
            Intent intent = new Intent();
            intent.setClass(getContext(), GroupChatActivity.class);
            // An empty id is sent as 0; otherwise the string is parsed as a long group id.
            long id = 0;
            if (!TextUtils.isEmpty(groupId)) {
                id = Long.valueOf(groupId);
            }
            intent.putExtra("group_id", id);
            intent.putExtra("group_name", groupName);
            startActivity(intent);

        }
    }
}
