/*
 * Shows a chat dialog with one user. build inflates the layout, reads the user and game values
 * that ChatBuilder packed into the arguments, and hosts a message list and a quick-send panel as
 * child fragments. The send button takes the edit text, wraps it in a TextInfo message addressed
 * to userId and hands it to ChatMsgMgr. The TextWatcher and focus callbacks restyle the button and
 * hide the quick-send panel. onCreate records the open time that onDestroy turns into a duration,
 * and build and onDestroy post matching ChatDialogLiftEvent values on RxBus.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.event.ChatDialogLiftEvent;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.util.UidFilterUtil;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * The class itself is the TextWatcher and focus listener, so build registers this instance on the
 * edit field and onDestroy removes the text listener again.
 */
public class ChatDialogFragment extends BaseDialogFragment implements TextWatcher, View.OnFocusChangeListener {
    public static final String DIALOG_TAG = "CHAT_DIALOG_FRAGMENT";
    public static final String MESSAGE_LIST_KEY = "message_list";
    public static final String TIME_STAMP_KEY = "time_stamp";
    public static final String QUICK_SEND_FRAGMENT_TAG = "fragment_quick_send";

    /**
     * Child fragment manager, assigned in build before showQuickSendFragment reads it.
     */
    private FragmentManager fragmentManager;
    private MessageListFragment messageListFragment;
    private QuickSendMsgFragment quickSendMsgFragment;

    private View dialogView;
    private TextView titleTv;
    private ImageView dismissIv;
    private FrameLayout frameLayout;
    private FrameLayout quickSendContainer;
    private EditText editText;
    private TextView sendBtn;

    /**
     * Filled only by readArguments; a key missing from the arguments leaves the Java default
     * (false, null or 0).
     */
    private boolean fullScreen;
    private String userName;
    private String userId;

    private String userAvatarUrl;

    /**
     * Handed unchanged to the message list fragment when it is first created.
     */
    private long timeStamp;

    /**
     * gameType, gameSubType and roomId go to the analytics calls on send and to the quick-send
     * fragment.
     */
    private String gameType;
    private String gameSubType;
    private String roomId;
    /**
     * Set in onCreate and read in onDestroy to measure how long the dialog was open.
     */
    private long openTimeMillis;

    /**
     * Order matters here: readArguments fills userId before the friend refresh, the event post and
     * the session open use it, and fragmentManager is set before showQuickSendFragment needs it.
     */
    @Override
    protected Builder build(Builder builder) {
        dialogView = builder.getInflater().inflate(R.layout.dialog_chat_layout, null);
        quickSendContainer = (FrameLayout) dialogView.findViewById(R.id.quick_send_container);
        dismissIv = (ImageView) dialogView.findViewById(R.id.dismiss);
        titleTv = (TextView) dialogView.findViewById(R.id.title);
        editText = (EditText) dialogView.findViewById(R.id.edit);
        sendBtn = (TextView) dialogView.findViewById(R.id.send);
        readArguments();
        FriendService.getInstance().refreshFriend(userId);
        RxBus.get().post(new ChatDialogLiftEvent(true,userId));
        if (UidFilterUtil.isTargetUid(UserInfoSPManager.getInstance().getUserId())) {
            SensorsAnalyticsUitl.roomChatTipTap(getContext());
        }
        SessionService.getInstance().onSessionOpened(userId);
        fragmentManager = getChildFragmentManager();
        // An existing message list is looked up by its tag first, so a fragment manager that
        // already holds one does not get a second copy.
        messageListFragment = (MessageListFragment) fragmentManager.findFragmentByTag(MESSAGE_LIST_KEY);
        if (messageListFragment == null) {
            messageListFragment = MessageListFragment.newGameChatInstance(userId, userName, userAvatarUrl, timeStamp);
            fragmentManager.beginTransaction().add(R.id.content, messageListFragment, MESSAGE_LIST_KEY).show(messageListFragment).commit();
        }
        dismissIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The title is set inside the callback: a found, non-empty remark is shown through
        // Utils.formatDisplayName, while anything else (null result, not found, empty remark)
        // falls back to userName.
        RemarkDWManager.getInstance().loadRemark(userId, userName, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult result) {
                if (result != null && result.found && !TextUtils.isEmpty(result.remark)) {
                    titleTv.setText(Utils.formatDisplayName(result.remark));
                } else {
                    titleTv.setText(userName);
                }
            }
        });
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);

        // throttleFirst lets the first click through and drops further clicks for 500 ms, so a
        // quick double tap sends the text only once.
        RxView.clicks(sendBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String content = editText.getText().toString();
                        // An empty field does nothing; the check is on length only, so text made
                        // of spaces still counts as content.
                        if (!TextUtils.isEmpty(content)) {
                            Friend user = FriendService.getInstance().getFriend(userId);
                            // Sending happens when no Friend is stored for userId or when its
                            // relation equals the string "1"; any other relation shows a toast and
                            // leaves the text in the field.
                            if (user == null || TextUtils.equals(user.getRelation(), String.valueOf(1)) ){
                                TextInfo textInfo = new TextInfo();
                                textInfo.message = content;
                                WBMessage textMsg = WBMessage.createMessage(textInfo);
                                textMsg.setTo(userId);
                                ChatMsgMgr.getInstance().send(textMsg);
                                // Clearing fires afterTextChanged, which switches the button back
                                // to its empty background.
                                editText.getText().clear();
                                SensorsAnalyticsUitl.popChat(ChatDialogFragment.this.getContext(),gameSubType,gameType,roomId,userId,"self_print",null);
                                if (UidFilterUtil.isTargetUid(UserInfoSPManager.getInstance().getUserId())) {
                                    SensorsAnalyticsUitl.roomChatSend(ChatDialogFragment.this.getContext());
                                }
                            } else {
                                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1611));
                            }
                        }
                    }
                });

        builder.setContentView(dialogView);
        // Virtual keys are hidden only when the arguments asked for full screen and the theme's
        // version config is HIGH.
        if(fullScreen && BaseThemeUtil.getVersionConfig()== BaseThemeUtil.VersionConfig.HIGH) {
            VirtualKeyUtil.hideVirtualKey(getDialog().getWindow().getDecorView());
        }
        showQuickSendFragment();
        return builder;
    }

    /**
     * Records the moment the dialog is created; onDestroy subtracts it to get the open duration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openTimeMillis = System.currentTimeMillis();
    }

    /**
     * Stops any sound that is playing and posts the lift event with false and null, pairing the
     * one posted in build. It then detaches the text listener and hides the keyboard.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AMRSoundUtils.getInstance().stopPlaying(null);
        RxBus.get().post(new ChatDialogLiftEvent(false,null));
        editText.removeTextChangedListener(this);
        hideSoftInput();
        if (UidFilterUtil.isTargetUid(UserInfoSPManager.getInstance().getUserId())) {
            // The duration is in whole seconds by integer division; for example, 12,345 ms open
            // gives 12.
            SensorsAnalyticsUitl.roomChatWindowClose(getContext(), ((System.currentTimeMillis() - openTimeMillis) / 1000));
        }
    }

    /**
     * Hides the keyboard using the activity window's token, not the dialog's.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Only gaining focus is handled; losing focus leaves the panel hidden, and only
     * showQuickSendFragment makes it visible again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            quickSendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the container visible and adds a QuickSendMsgFragment under its tag only if none is
     * found, the same reuse rule as for the message list.
     */
    private void showQuickSendFragment() {
        quickSendContainer.setVisibility(View.VISIBLE);
        quickSendMsgFragment = (QuickSendMsgFragment) fragmentManager.findFragmentByTag(QUICK_SEND_FRAGMENT_TAG);
        if(quickSendMsgFragment == null) {
            quickSendMsgFragment = QuickSendMsgFragment.newInstance(userId, gameType, gameSubType, roomId);
            fragmentManager.beginTransaction().add(R.id.quick_send_container, quickSendMsgFragment, QUICK_SEND_FRAGMENT_TAG).show(quickSendMsgFragment).commit();
        }
    }

    /**
     * Gives callers a ChatBuilder tied to this dialog class; its setters fill the arguments that
     * readArguments reads back.
     */
    public static ChatBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new ChatBuilder(context, fragmentManager, ChatDialogFragment.class);
    }

    /**
     * Each field is copied only when its key is present, so a missing key keeps the field's
     * current value, and a null Bundle leaves every field untouched.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(ChatBuilder.KEY_IS_FULLSCREEN)) {
                fullScreen = arguments.getBoolean(ChatBuilder.KEY_IS_FULLSCREEN);
            }
            if (arguments.containsKey(ChatBuilder.KEY_USER_NAME)) {
                userName = arguments.getString(ChatBuilder.KEY_USER_NAME);
            }
            if (arguments.containsKey(ChatBuilder.KEY_USER_ID)) {
                userId = arguments.getString(ChatBuilder.KEY_USER_ID);
            }
            if (arguments.containsKey(ChatBuilder.KEY_TIME_STAMP)) {
                timeStamp = arguments.getLong(ChatBuilder.KEY_TIME_STAMP);
            }
            if (arguments.containsKey(ChatBuilder.KEY_USER_AVATAR_URL)) {
                userAvatarUrl = arguments.getString(ChatBuilder.KEY_USER_AVATAR_URL);
            }
            if (arguments.containsKey(ChatBuilder.KEY_GAME_TYPE)) {
                gameType = arguments.getString(ChatBuilder.KEY_GAME_TYPE);
            }
            if (arguments.containsKey(ChatBuilder.KEY_GAME_SUB_TYPE)) {
                gameSubType = arguments.getString(ChatBuilder.KEY_GAME_SUB_TYPE);
            }
            if (arguments.containsKey(ChatBuilder.KEY_ROOM_ID)) {
                roomId = arguments.getString(ChatBuilder.KEY_ROOM_ID);
            }
        }
    }

    // True when the last three digits of the uid form a number below 50.
    private boolean isUidInFilterRange(String uid) {
        try{
            if(!TextUtils.isEmpty(uid)) {
                // A uid shorter than three characters makes substring throw
                // StringIndexOutOfBoundsException, and a non-digit tail throws
                // NumberFormatException. Both are caught and give false, as an empty or null uid
                // does. For "10042" the tail "042" parses to 42 and gives true; for "12345" it
                // gives 345 and false.
                int value = Integer.parseInt(uid.substring(uid.length() - 3));
                return value < 50;
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //DO NOTHING
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //DO NOTHING
    }

    /**
     * Switches the send button between the filled and empty backgrounds on every edit, including
     * the clear after a send.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.toString().length() > 0) {
            // setBackground exists only from API 16, so older releases go through
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT>=16 ){
                sendBtn.setBackground(getResources().getDrawable(R.drawable.chat_dialog_send_bg));
            }else {
                sendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_dialog_send_bg));
            }
        } else {
            if(Build.VERSION.SDK_INT>=16 ){
                sendBtn.setBackground(getResources().getDrawable(R.drawable.chat_dialog_send_empty_bg));
            }else {
                sendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_dialog_send_empty_bg));
            }
        }
    }

    /**
     * Fluent builder for the dialog's arguments: each setter stores one value and returns this,
     * and prepareArguments packs them under the KEY_ constants that the fragment reads.
     */
    public static class ChatBuilder extends BaseDialogBuilder<ChatBuilder> {
        public static final String KEY_IS_FULLSCREEN = "is_fullscreen";
        public static final String KEY_USER_ID = "user_id";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_USER_AVATAR_URL = "user_avatar_url";
        public static final String KEY_TIME_STAMP = "time_stamp";
        public static final String KEY_GAME_TYPE = "gameType";
        public static final String KEY_GAME_SUB_TYPE = "gameSubType";
        public static final String KEY_ROOM_ID = "roomId";
        public static final String KEY_FROM_COMPONENT = "from_component";

        private boolean fullScreen;
        private String userId;
        private String userName;
        private String userAvatarUrl;
        private long timeStamp;
        private String gameType;
        private String gameSubType;
        private String roomId;
        private boolean fromComponent;

        public ChatBuilder(Context context, FragmentManager manager, Class<? extends BaseDialogFragment> clazz) {
            super(context, manager, clazz);
        }

        public ChatBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public ChatBuilder setGameSubType(String subType) {
            gameSubType = subType;
            return this;
        }

        public ChatBuilder setGameType(String type) {
            gameType = type;
            return this;
        }

        public ChatBuilder setFromComponent(boolean fromComponent) {
            this.fromComponent = fromComponent;
            return this;
        }

        public ChatBuilder setRoomId(String id) {
            roomId = id;
            return this;
        }

        public ChatBuilder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public ChatBuilder setUserAvatarUrl(String userAvatarUrl) {
            this.userAvatarUrl = userAvatarUrl;
            return this;
        }

        public ChatBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ChatBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        @Override
        protected ChatBuilder self() {
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putBoolean(KEY_IS_FULLSCREEN, fullScreen);
            args.putString(KEY_USER_ID, userId);
            args.putString(KEY_USER_NAME, userName);
            args.putLong(KEY_TIME_STAMP, timeStamp);
            args.putString(KEY_USER_AVATAR_URL, userAvatarUrl);
            args.putString(KEY_GAME_TYPE, gameType);
            args.putString(KEY_GAME_SUB_TYPE, gameSubType);
            args.putString(KEY_ROOM_ID, roomId);
            args.putBoolean(KEY_FROM_COMPONENT, fromComponent);
            return args;
        }
    }
}
