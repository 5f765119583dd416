/*
 * An MQTT message whose payload is produced on demand. getPayload assembles a JSON request
 * envelope from the stored topic, cmd, body and room id, plus session data from UserInfoSPManager
 * and device data from AppRuntimeManager, then gzip-compresses its text through MqttUtils. A fresh
 * envelope is built on every call, so callId and time differ between calls. Changes made through
 * the setters appear in the next payload.
 */
package com.zalvotec.sdk.core.protocol.mqtt.msg;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.util.FlavorUtils;

import java.io.IOException;
import java.util.Random;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/** Gzip */
public class GzipMqttMessage extends MqttMessage {
    private String cmd;
    private String topic;
    private String body;
    private String roomId;

    /**
     * @param topic 主题
     * @param cmd 子主题
     * @param body 正文
     */
    public GzipMqttMessage(String topic, String cmd, String body) {
        this.cmd = cmd;
        this.topic = topic;
        this.body = body;
    }

    /**
     * @param topic 主题
     * @param cmd 子主题
     * @param body 正文
     * @param roomId 房间号
     */
    public GzipMqttMessage(String topic, String cmd, String body, String roomId) {
        this.topic = topic;
        this.cmd = cmd;
        this.body = body;
        this.roomId = roomId;
    }

    /**
     * 继承并重写这个方法
     * @return GZIP压缩后的byte[]数组
     */
    @Override
    public byte[] getPayload() {
        try {
            // 创建JSONObject对象
            JSONObject jo = buildRequestJson();
            // 调用GZIP压缩
            return MqttUtils.gzipCompress(jo.toString());
        } catch (IOException | JSONException e) {
            // Any JSON or compression failure prints the trace and returns null instead of
            // throwing, so the caller gets no payload bytes.
            e.printStackTrace();
            return null;
        }

    }

    public String getBody() {
        return body;
    }

    public String getCmd() {
        return cmd;
    }


    /**
     * Protected so that subclasses can extend the device description. The locale language and
     * region are added only when FlavorUtils.isMeFlavor returns true.
     */
    protected JSONObject buildClientInfo() throws JSONException {
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("deviceId", AppRuntimeManager.getInstance().getInstallationId());
        clientInfo.put("appVer", AppRuntimeManager.getInstance().getAppId());
        clientInfo.put("channelId", ChannelUtils.getChannel());
        clientInfo.put("deviceInfo", AppRuntimeManager.getInstance().getDeviceModelInfo());

        if (FlavorUtils.isMeFlavor()){
            clientInfo.put("localeLang", LangUtils.getLanguage());
            clientInfo.put("localeRegion", LangUtils.getRegion());
        }

        return clientInfo;
    }

    /**
     * 生成id
     */
    private String generateCallId() {
        // Appends a number from 1 to 9999 to the current millis: nextInt(9999) gives 0 to 9998,
        // the % 9999 leaves that unchanged, and +1 shifts the range up. There is no zero padding,
        // so millis 1000 and a draw of 41 give "100042".
        Random random = new Random();
        return System.currentTimeMillis() + String.valueOf(random.nextInt(9999) % 9999 + 1);
    }

    /**
     * build JSONObject
     * @return JSONObject
     */
    private JSONObject buildRequestJson() throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("callId", generateCallId());
        requestJson.put("t", UserInfoSPManager.getInstance().getTicket());
        requestJson.put("time", System.currentTimeMillis());
        requestJson.put("uid", UserInfoSPManager.getInstance().getUserId());
        requestJson.put("ver", 1);
        requestJson.put("clientId", "a." + UserInfoSPManager.getInstance().getUserId());
        requestJson.put("appId", WBBuildConfig.getAppId());
        requestJson.put("cmd", this.cmd);
        requestJson.put("topic", this.topic);
        requestJson.put("clientInfo", buildClientInfo());
        // A non-empty body must be JSON object text to be nested here; otherwise a JSONException
        // makes getPayload return null. A null or empty body leaves the key out.
        if (!TextUtils.isEmpty(this.body)) {
            requestJson.put("body", new JSONObject(body));
        }
        // A null room id is sent as "0".
        requestJson.put("roomId",this.roomId == null ? "0" :  this.roomId);
        return requestJson;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
