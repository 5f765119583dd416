/*
 * Builds on the friend, group and session picker in SelectFriendActivity and chooses what a pick
 * does from two numbers, source and businessType, which readIntentExtras reads from the
 * GameInviteFriendConfig extra during onCreate. Depending on that pair, a pick sends the shared
 * content straight to the chosen chat over MQTT, returns the chosen friend or group to the caller
 * as an activity result, asks for confirmation before returning a friend as a card, or finishes
 * and announces the pick on the EventBus. Every result intent carries the incoming share_model
 * back together with an is_success flag.
 */
package com.zalvotec.who.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.PicAndTextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.hybrid.bean.H5FriendAndGroupBean;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.who.friend.R;

import de.greenrobot.event.EventBus;

/**
 * Description : 邀请好友界面
 */
@Route(path = "/selectfriend/gameinvite")
public class GameInviteFriendListActivity extends SelectFriendActivity {

    View rootView;
    /**
     * Read from the "config" extra. When it is absent, source and businessType stay 0 and every
     * pick takes the default finish-and-post branch.
     */
    private GameInviteFriendConfig gameInviteConfig;
    /**
     * Returned in every result under "share_model"; sendShareToUser also reads its content type
     * and content to build the message.
     */
    private ShareModel shareModel;
    /**
     * Taken from the "sid" extra and returned unchanged by finishWithResult.
     */
    private String shareId;
    private int componentType2;

    public static final String EXTRA_SHARE_MODE = "share_mode";
    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_FROM = "from";
    private int source;
    private int businessType;

    /**
     * Equals the chat type value the pick handlers use for groups; single users use 1.
     */
    public static final int TYPE_GROUP = 2;

    /**
     * Packs the pick into an H5FriendAndGroupBean under "friend_and_group_result" and finishes
     * with RESULT_OK; uid holds a group id when chatType is 2.
     */
    private void returnFriendAndGroup(int chatType,String uid, String avatarUrl, String name) {
        H5FriendAndGroupBean friendAndGroup = new H5FriendAndGroupBean();
        friendAndGroup.chatType = chatType;
        friendAndGroup.id = uid;
        friendAndGroup.avatar = avatarUrl;
        friendAndGroup.name = name;

        Intent intent = new Intent();
        intent.putExtra("friend_and_group_result", friendAndGroup);
        intent.putExtra("share_model", this.shareModel);
        intent.putExtra("is_success", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void returnSelectedUser(String uid, int chatType) {
        Intent intent = new Intent();
        intent.putExtra("selectUid", uid);
        intent.putExtra("chatType", chatType);
        intent.putExtra("share_model", this.shareModel);
        intent.putExtra("is_success", true);
        // The result code is the literal 1, not RESULT_OK (-1), so a caller testing for RESULT_OK
        // will not match this reply.
        setResult(1, intent);
        finish();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only the config comes from the bundle here; share_model and sid are read from
                // the intent further down.
                if (bundle.containsKey(EXTRA_CONFIG)) {
                    gameInviteConfig = (GameInviteFriendConfig) bundle.getSerializable(EXTRA_CONFIG);
                }
            }
        }

        if (gameInviteConfig != null) {
            componentType2 = gameInviteConfig.componentType;
            source = gameInviteConfig.source;
            businessType = gameInviteConfig.businessType;
        }

        shareModel = (ShareModel) intent.getSerializableExtra("share_model");
        shareId = intent.getStringExtra("sid");
    }

    private void showSendCardDialog(final Friend friend) {
        // The dialog is built inside the remark callback, so it appears only after the lookup
        // reports back.
        RemarkDWManager.getInstance().loadRemark(friend.getUid(), friend.getUsername(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult remarkDWDataResult) {
                String nickname = friend.getUsername();
                // The username is replaced only by a remark that was found and is not empty, after
                // formatting through Utils.formatName.
                if (remarkDWDataResult != null && remarkDWDataResult.found && !TextUtils.isEmpty(remarkDWDataResult.remark)) {
                    nickname = Utils.formatName(remarkDWDataResult.remark);
                }

                String content = String.format(getString(R.string.str_send_someone_card), nickname);
                ((WanbaDialogFragment) WanbaDialogFragment.createBuilder(GameInviteFriendListActivity.this, getSupportFragmentManager())
                        .setTitle(getString(R.string.str_battle_back_tip))
                        .setContent(content)
                        .setOkText(getString(R.string.str_ok))
                        .setCancelText(getString(R.string.cancel))
                        .show()).setClickListener(new WanbaDialogFragment.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        // OK returns the whole Friend under "rcmd_card" with RESULT_OK and hides
                        // the soft keyboard before finishing; cancel leaves the picker open.
                        Intent intent = new Intent();
                        intent.putExtra("rcmd_card", friend);
                        intent.putExtra("share_model", shareModel);
                        intent.putExtra("is_success", true);
                        setResult(Activity.RESULT_OK, intent);
                        EmojiKeyboardUtils.hideSoftInput(GameInviteFriendListActivity.this);
                        finish();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });
    }

    /**
     * Used by the default branches and by sendShareToUser; success is false only when sending
     * throws MqttInitException.
     */
    private void finishWithResult(boolean success) {
        Intent intent = new Intent();
        intent.putExtra("share_model", this.shareModel);
        intent.putExtra("sid", shareId);
        intent.putExtra("is_success", success);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    void onFriendSelected(Friend friend) {
        // For example, source 1 with businessType 2 sends the share to the friend, source 1 with 1
        // returns the friend, source 2 with 1 returns just the uid, source 3 asks before sending
        // the card, and any other pair, such as source 1 with businessType 3, finishes and posts
        // SelectUserEvent type 1 with the uid.
        if (source == 1 && businessType == 2) {
            sendShareToUser(friend.getUid(), 1);
        } else if (source == 1 && businessType == 1) {
            returnFriendAndGroup(1, friend.getUid(), friend.getIconImg(), friend.getUsername());
        } else if (source == 2 && businessType == 1) {
            returnSelectedUser(friend.getUid(), 1);
        } else if (source == 3) {
            showSendCardDialog(friend);
        }
        else {
            finishWithResult(true);
            EventBus.getDefault().post(new SelectUserEvent(1, friend.getUid()));
        }
    }

    @Override
    void onGroupSelected(Group data) {
        // Follows the same routing as friends, except that source 3 does nothing and the picker
        // stays open; the default posts SelectUserEvent type 3 carrying the Group itself.
        if (source == 1 && businessType == 2) {
            sendShareToUser(String.valueOf(data.getId()), 2);
        } else if (source == 1 && businessType == 1) {
            returnFriendAndGroup(2, String.valueOf(data.getId()), data.getAvatar(), data.getName());
        } else if (source == 2 && businessType == 1) {
            returnSelectedUser("" + data.getId(), 2);
        }
        else if (source != 3) {
            finishWithResult(true);
            EventBus.getDefault().post(new SelectUserEvent(3, data));
        }
    }

    @Override
    void onSessionSelected(Session data) {
        // Sessions are routed by chat type: 1 is handled like a friend with the session id as uid,
        // 2 like a group with the group id, and any other chat type is ignored.
        if (data.getChatType() == 1) {
            if (source == 1 && businessType == 2) {
                sendShareToUser(data.getSessionId(), 1);
            } else if (source == 1 && businessType == 1) {
                returnFriendAndGroup(1, String.valueOf(data.getSessionId()), data.getAvatar(), data.getName());
            } else if (source == 2 && businessType == 1) {
                returnSelectedUser(data.getSessionId(), data.getChatType());
            }
            else if (source == 3) {
                // The card dialog uses only uid and username, so a Friend is built from the
                // session's id and name.
                Friend friend = new Friend();
                friend.setUid(data.getSessionId());
                friend.setUsername(data.getName());
                showSendCardDialog(friend);
            }
            else {
                finishWithResult(true);
                EventBus.getDefault().post(new SelectUserEvent(1, data.getSessionId()));
            }
        } else if (data.getChatType() == 2) {
            if (source == 1 && businessType == 2) {
                sendShareToUser(String.valueOf(data.getGroupId()), 2);
            } else if (source == 1 && businessType == 1) {
                returnFriendAndGroup(2, String.valueOf(data.getGroupId()), data.getAvatar(), data.getName());
            } else if (source == 2 && businessType == 1) {
                returnSelectedUser(data.getSessionId(), data.getChatType());
            }
            else if (source != 3) {
                finishWithResult(true);
                // Builds a Group holding only the id and chId so that the same event type 3 as for
                // group picks can be posted.
                Group group = new Group();
                group.setId(data.getGroupId());
                group.setChId(data.getChId());
                WBLogger.d("TEST======event type--:3");

                EventBus.getDefault().post(new SelectUserEvent(3, group));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // Every pick handler reads the fields set here, so this runs during onCreate before any
        // pick can happen.
        readIntentExtras();
    }

    protected void sendShareToUser(String sid, int type) {
        // Without a share model and its content nothing is sent and the picker stays open.
        if (shareModel != null && shareModel.getContent() != null) {
            try {
                WBMessage message = null;
                // contentType 6 sends text, 1 a picture and 4 a picture-and-text card; any other
                // value sends nothing but still finishes as a success.
                switch (shareModel.contentType) {
                    case 6:
                        TextInfo textInfo = new TextInfo();
                        textInfo.message = shareModel.getContent().text;
                        // type 1 builds a single-chat message and type 2 a group message, both
                        // addressed to sid.
                        if (type == 1) {
                            message = WBMessage.createMessage(textInfo);
                        } else if (type == 2) {
                            message = WBMessage.createGrpMeesage(textInfo);
                        }

                        message.setTo(sid);
                        MqttSendManager.newInstance().sendChatMessage(message);
                        break;
                    case 1:
                        PictureInfo pictureInfo = new PictureInfo();
                        pictureInfo.isEmoji = false;
                        // The single image URL serves as both the thumbnail and the large image.
                        pictureInfo.thumbnailUrl = shareModel.getContent().imageUrl;
                        pictureInfo.urlLarge = shareModel.getContent().imageUrl;
                        if (type == 1) {
                            message = WBMessage.createMessage(pictureInfo);
                        } else if (type == 2) {
                            message = WBMessage.createGrpMeesage(pictureInfo);
                        }

                        message.setTo(sid);
                        MqttSendManager.newInstance().sendChatMessage(message);
                        break;
                    case 4:
                        PicAndTextInfo picAndTextInfo = new PicAndTextInfo();
                        // The card's image, title, text and link come from thumbImage, title,
                        // urlText and url.
                        picAndTextInfo.imgUrl = shareModel.getContent().thumbImage;
                        picAndTextInfo.title = shareModel.getContent().title;
                        picAndTextInfo.content = shareModel.getContent().urlText;
                        picAndTextInfo.option = shareModel.getContent().url;

                        if (type == 1) {
                            message = WBMessage.createMessage(picAndTextInfo);
                        } else if (type == 2) {
                            message = WBMessage.createGrpMeesage(picAndTextInfo);
                        }

                        message.setTo(sid);
                        MqttSendManager.newInstance().sendChatMessage(message);
                        break;
                }

                finishWithResult(true);
            } catch (MqttInitException e) {
                // If sending throws MqttInitException, the result carries is_success false instead
                // of true.
                finishWithResult(false);
                e.printStackTrace();
            } finally {
                // finish runs whether sending succeeded or threw.
                finish();
            }
        }
    }
}
