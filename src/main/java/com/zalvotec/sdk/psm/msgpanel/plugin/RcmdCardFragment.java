/*
 * Lets a chat user share another user's profile card from the message panel. handleClick remembers
 * the chat target, then opens the friend-selection page for a result, using the panel index as the
 * request code. onActivityResult takes the picked Friend, loads that user's full profile, and
 * sendRcmdCard builds an RcmdCardInfo from it. The host activity's class name then decides how the
 * card is sent: as a group message through ChatMsgMgr, as a temp-group game message, or as a
 * direct message through MqttChatModel. The order matters: a result can only be delivered to the
 * right chat after handleClick has stored targetUid on this same instance.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.RcmdCardInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.GameInviteListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;

import org.json.JSONException;

public class RcmdCardFragment extends Fragment implements PluginInteract {
    private String pluginName;
    private String iconUrl;
    private String buttonName;
    private String pageName;
    private int pluginIndex;
    /**
     * Chat target id stored by handleClick and read when the selection result comes back. It is
     * still null if no click has reached this fragment instance.
     */
    private String targetUid;

    /**
     * Names cross over as in the other plugins: setPluginId fills pluginName, setPluginKey fills
     * buttonName (returned by getAppId), setPluginUrl fills pageName (returned by getPluginId),
     * and setPluginAppId fills iconUrl.
     */
    @Override
    public void setPluginId(String s) {
        this.pluginName = s;
    }

    @Override
    public void setPluginKey(String s) {
        this.buttonName = s;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getAppId() {
        return this.buttonName;
    }

    @Override
    public Drawable getIconDrawable() {
        // API 21 and above use the overload that takes a theme, passing none; older devices fall
        // back to the single-argument form.
        if (Build.VERSION.SDK_INT >= 21){
            return getResources().getDrawable(R.drawable.plus_name_card, null);
        }
        return getResources().getDrawable(R.drawable.plus_name_card);
    }

    @Override
    public String getPluginName() {
        return this.pluginName;
    }

    @Override
    public int getPosition() {
        return this.pluginIndex;
    }

    /**
     * Intent extra key that onActivityResult reads the picked contact from. The value must be a
     * Serializable Friend, or the cast below throws.
     */
    public static final String RCMD_CARD_EXTRA = "rcmd_card";
    @Override
    public String getPluginId() {
        return pageName;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result delivered to this fragment, including results meant for other request
        // codes.
        WBLogger.d("TEST-----requestcode:" + requestCode);
        // The request code must equal pluginIndex, because handleClick launched the picker with
        // that value. For example, after setIndex(4) only results with requestCode 4 are handled.
        // A cancelled pick or a missing Intent is ignored.
        if (pluginIndex == requestCode && data != null
                && Activity.RESULT_OK == resultCode) {
            Friend rcmdCard = (Friend) data.getSerializableExtra(RCMD_CARD_EXTRA);
            if (rcmdCard != null) {
                // The Friend from the picker only supplies the uid. The full UserInfo is fetched
                // so the card can carry the image, name, gender, description and location.
                HttpBaseApiServiceProvider.getApiService().getUserInfo(rcmdCard.getUid(), ConfigConstant.PLATFORM_NAME)
                        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data, String desc) {
                        sendRcmdCard(data, targetUid);
                    }

                    // If the profile lookup fails or throws, nothing is sent and the user gets no
                    // message.
                    @Override
                    protected void onFail(int code, String desc, UserInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
            }


        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation replaces any name set earlier through setPluginId with the localized
        // str_rcmd_card text.
        this.pluginName = getResources().getString(R.string.str_rcmd_card);
    }

    @Override
    public void setPluginUrl(String url) {
        this.pageName = url;
    }

    @Override
    public void setPluginAppId(String appId) {
        this.iconUrl = appId;
    }

    @Override
    public void setIndex(int index) {
        this.pluginIndex = index;
    }

    @Override
    public void handleClick(String uiType, int chatType, Bundle bundle) {
        // If the host activity implements GameInviteListener and reports invites as disabled, the
        // click is dropped before targetUid changes. Hosts without the listener always proceed.
        if(getActivity() instanceof GameInviteListener){
            if(!((GameInviteListener)getActivity()).isInviteEnabled()){
                return;
            }
        }
        // Despite its name, the first argument is the chat target id. It is kept here because the
        // picked card only arrives later, in onActivityResult.
        targetUid = uiType;
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.source = 3;
        config.componentType = 1;
        Bundle params = new Bundle();
        // The picker is shown with two tabs, recent contacts and friends, passed as a JSON array
        // string.
        params.putString("tab_info", "[{\"type\":\"recent\",\"value\":0},{\"type\":\"friend\"}]");
        params.putSerializable("config", config);
        // pluginIndex doubles as the request code, which is what lets onActivityResult recognise
        // the reply.
        WBRouter.navigateFragment(this, URIProtocol.TARGET_URI_SELECTFRIEND_GAMEINVITE, params,pluginIndex);
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem messageItem) {

    }

    @Override
    public int getType() {
        // Fixed type code; PunishPluginFragment returns 2 and RecordPluginFragment 1.
        return 0;
    }

    @Override
    public int getStatus() {
        // Fixed status code, the same on every call.
        return 11;
    }

    /**
     * 自己用来接收名片后封装消息发送
     */
    private void sendRcmdCard(UserInfo friend, String uiType) {
        // The icon, name, gender and uid are copied in every case; only rcmDesc depends on the
        // profile's description.
        RcmdCardInfo mRcmdCardInfo = new RcmdCardInfo();
        mRcmdCardInfo.rcmIcon = friend.getImgUrlSmall();
        mRcmdCardInfo.rcmName = friend.getUsername();
        mRcmdCardInfo.rcmGender = friend.gender;
        mRcmdCardInfo.rcmUid = friend.uid;
        // Routing uses the host activity's simple class name. A renamed activity or a subclass has
        // a different name and falls through to the single-chat branch. GroupChatActivity must
        // implement GameInviteListener for the cast below. If the fragment is no longer attached
        // when the profile lookup returns, the card is not sent.
        if (getActivity() == null) {
            return;
        }
        if(TextUtils.equals(getActivity().getClass().getSimpleName(),"GroupChatActivity")){
            // Each branch builds the description the same way: the text before the first "/" plus,
            // if present, a space and the location. For example, desc "a/b" with location "X"
            // gives "a X"; with an empty location it gives "a". An empty desc leaves rcmDesc
            // unset.
            if(!TextUtils.isEmpty(friend.desc)) {
                String[] userdesc = friend.desc.split("/");
                StringBuilder desc = new StringBuilder();
                desc.append(userdesc[0]);
                if(!TextUtils.isEmpty(friend.location)) {
                    desc.append(" ").append(friend.location);
                }
                mRcmdCardInfo.rcmDesc = desc.toString();
            }
            WBMessage sendMessage = WBMessage.createGroupMessage(mRcmdCardInfo);
            // The group target comes from the host activity's getGroupId, not from targetUid.
            sendMessage.setTo(String.valueOf(((GameInviteListener)getActivity()).getGroupId()));
            ChatMsgMgr.getInstance().send(sendMessage);
        }else if(TextUtils.equals(getActivity().getClass().getSimpleName(),"TempGroupChatActivity")){
            if(!TextUtils.isEmpty(friend.desc)) {
                String[] userdesc = friend.desc.split("/");
                StringBuilder desc = new StringBuilder();
                desc.append(userdesc[0]);
                if(!TextUtils.isEmpty(friend.location)) {
                    desc.append(" ").append(friend.location);
                }
                mRcmdCardInfo.rcmDesc = desc.toString();
            }
            try {
                WBMessage sendMessage = WBMessage.createGameMessage(mRcmdCardInfo);
                // Temp-group cards are addressed to the id stored at click time.
                sendMessage.setTo(uiType);
                // temp group messages go out with the bizType of the "match" config
                sendMessage.setBizType(MqttManager.getIPConfig("match").bizType);
                MqttChatModel.getInstance().handleChatMessage(sendMessage);
            } catch (JSONException e) {
                // Either exception is only printed, so the card is silently not sent.
                e.printStackTrace();
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
        else{
            if(!TextUtils.isEmpty(friend.desc)) {
                String[] userdesc = friend.desc.split("/");
                StringBuilder desc = new StringBuilder();
                desc.append(userdesc[0]);
                if(!TextUtils.isEmpty(friend.location)) {
                    desc.append(" ").append(friend.location);
                }
                mRcmdCardInfo.rcmDesc = desc.toString();
            }
            // Any other host is treated as a single chat: a plain message addressed to the stored
            // target id and passed to MqttChatModel. If MQTT is not initialised, the exception is
            // printed and the card is dropped.
            WBMessage sendMessage = WBMessage.createMessage(mRcmdCardInfo);
            sendMessage.setTo(uiType);
            try {
                MqttChatModel.getInstance().handleChatMessage(sendMessage);
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each tracking override runs the normal Fragment handling first and then reports the
        // event to SensorsDataAutoTrackHelper, so analytics can follow this fragment.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
