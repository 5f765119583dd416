/*
 * Message-panel plugin that lets the user pick one image and sends it into the current chat.
 * handleClick records the conversation and room flags, refuses when bit 0 of room_func_switch is
 * set, and otherwise starts the image picker; the first compressed path goes to sendPicture.
 * sendPicture picks a route by the host activity's simple class name. For ChatActivity and
 * GroupChatActivity it first registers and sends a WBMessage built by createMessage through
 * PictureSendManager. After the QiniuUtils upload it stores the returned URLs on that message and
 * passes it to sendMessageDirect. For other hosts it uploads and hands the URLs to sendImage.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.utils.PictureSendManager;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;

import java.util.List;

import org.json.JSONException;

public class GalleryPluginFragment extends Fragment implements PluginInteract {

    /**
     * Set by setPluginUrl and returned by getPluginId.
     */
    private String pageName;

    private String pluginName;

    /**
     * Set by setPluginKey and returned by getAppId.
     */
    private String buttonName;

    /**
     * Set by setPluginAppId and returned by getIconUrl.
     */
    private String iconUrl;

    private int index;

    /**
     * Conversation id and type from the latest handleClick. createMessage reads them only when the
     * picked image arrives, so a new click before then changes which chat gets the picture.
     */
    private String targetId;

    private int chatType;

    private String metaData;

    /**
     * Room flags from the room_func_switch extra; only bit 0 is tested, in handleClick.
     */
    private int roomFuncSwitch;

    @Override
    public void setPluginId(String id) {
        pluginName = id;
    }

    @Override
    public void setPluginKey(String key) {
        buttonName = key;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getAppId() {
        return buttonName;
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {

    }

    @Override
    public Drawable getIconDrawable() {
        return getResources().getDrawable(R.drawable.plus_album);
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getStatus() {
        return 5;
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public String getPluginId() {
        return pageName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any pluginName set through setPluginId before onCreate ran.
        pluginName = getResources().getString(R.string.str_xiangce);
    }

    @Override
    public void setPluginUrl(String url) {
        pageName = url;
    }

    @Override
    public void setPluginAppId(String appId) {
        iconUrl = appId;
    }

    @Override
    public void setIndex(int i) {
        index = i;
    }

    @Override
    public void handleClick(String conversationId, int conversationType, Bundle extraData) {

        metaData = extraData.getString("metaData");
        roomFuncSwitch = extraData.getInt("room_func_switch");
        targetId = conversationId;
        chatType = conversationType;
        // Example: room_func_switch 5 (binary 101) has bit 0 set, so sending pictures is refused
        // with a toast; 4 (binary 100) passes, and a missing extra reads as 0 and also passes.
        if (1 == (roomFuncSwitch & 1)) {
            if (getActivity() != null) {
                ToastManager.showToast(R.string.str_donot_send_picture);
            }
            return;
        }

        // The picker is started from this fragment. Only onCompressResults is acted on, and only
        // the first path in its list is sent, so a null or empty list sends nothing.
        WanbaPickerImage.from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)
                .setCountableOptions(false, 1, 4)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> resultList) {
                        if (resultList != null && resultList.size() > 0) {
                            String filePath = resultList.get(0);
                            sendPicture(filePath);
                        }
                    }

                    @Override
                    public void onCompressResult(String result) {

                    }
                })
                .build()
                .start();
    }

    /**
     * Builds a picture message for chatType 2, 3 or 4 and returns null for any other type. For 4,
     * a JSONException from createGameMessage leaves it null, while an MqttInitException from
     * getIPConfig returns the message with no biz type or recipient set.
     */
    private WBMessage createMessage(String filePath) {
        WBMessage msg = null;
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.isEmoji = false;
        pictureInfo.imgPath = filePath;
        if (chatType == 2) {
            msg = WBMessage.createMessage(pictureInfo);
            msg.setTo(targetId);
        } else if (chatType == 3) {
            msg = WBMessage.createGrpMeesage(pictureInfo);
            msg.setTo(targetId);
        } else if (chatType == 4) {
            try {
                msg = WBMessage.createGameMessage(pictureInfo);
                msg.setBizType(MqttManager.getIPConfig("match").bizType);
                msg.setTo(targetId + "");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    private void sendPicture(final String filePath) {
        // The picker result can arrive after the fragment has detached, so the method stops here
        // before any activity lookups.
        if (getActivity() == null) {
            return;
        }
        // When offline it shows the network error using the app context and returns before any
        // message is queued or uploaded.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastManager.showText(WBContext.getAppContext().getString(R.string.network_error));
            return;
        }
        // The message is stored under its file path and sent at once with the local path; the
        // upload callbacks below look it up again by that same path.
        if (getActivity() != null && (TextUtils.equals(getActivity().getClass().getSimpleName(), "ChatActivity")||TextUtils.equals(getActivity().getClass().getSimpleName(), "GroupChatActivity"))) {
            PictureSendManager.getInstance().addMessage(filePath, createMessage(filePath));
            PictureSendManager.getInstance().sendMessage(PictureSendManager.getInstance().getMessage(filePath));
        }
        // A second branch on the activity's simple name: GroupChatActivity and
        // TempGroupChatActivity return after starting their upload, and any other name goes to the
        // last branch.
        if (TextUtils.equals(getActivity().getClass().getSimpleName(), "GroupChatActivity")) {
            QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String key) {
                    // Thumbnail and full-size URLs are built from the upload key and stored on the
                    // registered message, which is then passed to sendMessageDirect.
                    PictureSendManager.getInstance().updateMessagePictureUrl(filePath, QiniuUtils.getThumbUrl(key),
                            QiniuUtils.getImageUrl(key));
                    PictureSendManager.getInstance().sendMessageDirect(PictureSendManager.getInstance()
                            .getMessage(filePath));
                }

                @Override
                public void onFailure(ResponseInfo error) {

                }
            }, null, null);
            return;
        }else if(TextUtils.equals(getActivity().getClass().getSimpleName(), "TempGroupChatActivity")){
            QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String key) {
                    // TempGroupChatActivity gets no PictureSendManager entry; after upload the
                    // URLs go straight to the host's sendImage, with false as the third argument.
                    if (getActivity() instanceof SendMessageListener) {
                        ((SendMessageListener) getActivity()).sendImage(QiniuUtils.getImageUrl(key),
                                QiniuUtils.getThumbUrl(key),
                                false);
                    }
                }

                @Override
                public void onFailure(ResponseInfo error) {

                }
            }, null, null);
            return;
        }else {
            QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String key) {
                    // The instanceof check covers both cases, so even ChatActivity's stored
                    // message is completed only when ChatActivity implements SendMessageListener;
                    // any other listener host receives sendImage instead.
                    if (getActivity() instanceof SendMessageListener) {
                        if (TextUtils.equals(getActivity().getClass().getSimpleName(), "ChatActivity")) {
                            PictureSendManager.getInstance().updateMessagePictureUrl(filePath, QiniuUtils.getThumbUrl(key),
                                    QiniuUtils.getImageUrl(key));
                            PictureSendManager.getInstance().sendMessageDirect(PictureSendManager.getInstance()
                                    .getMessage(filePath));
                        }else {
                            ((SendMessageListener) getActivity()).sendImage(QiniuUtils.getImageUrl(key),
                                    QiniuUtils.getThumbUrl(key),
                                    false);
                        }
                    }
                }

                @Override
                public void onFailure(ResponseInfo error) {

                }
            }, null, null);
        }
    }

    /**
     * Like the other lifecycle overrides below, this calls the superclass first and then passes
     * the event to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
