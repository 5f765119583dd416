/*
 * Handles command messages on the upload channel. Only format 10000 bodies are parsed. Command
 * 3007 stores the raw body as a log configuration, and 3001 starts a file upload with the given
 * token and type unless this processor's manager is already uploading. Other commands, including a
 * missing cmd read as 0, are ignored without logging. processBatch does nothing.
 */
package com.zalvotec.sdk.core.storage.db.service;

import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.sp.AppOnceEventSPManager;
import com.zalvotec.sdk.support.log.FileUploadManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttUploadCMDMessageProcessorImpl implements MqttMessageProcessor {

    private static MqttUploadCMDMessageProcessorImpl instance;
    /**
     * Created lazily on the first 3001 command and kept on the singleton, so later commands check
     * the same manager's isUploading.
     */
    private FileUploadManager fileUploadManager;

    private MqttUploadCMDMessageProcessorImpl() {
    }

    public static synchronized MqttUploadCMDMessageProcessorImpl getInstance() {
        if (instance == null) {
            instance = new MqttUploadCMDMessageProcessorImpl();
        }

        return instance;
    }


    @Override
    public void process(WBMessage message, boolean isSend) {
        if (message.getFormat() == 10000) {
            try {
                JSONObject bodyObject = new JSONObject(message.getBody());
                int cmd = bodyObject.optInt("cmd");
                switch (cmd) {
                    case 3007:
                        // The whole message body is stored, not a single field of it.
                        AppOnceEventSPManager.getInstance().setCocosLogConfig(message.getBody());
                        break;
                    case 3001://上传token，启动文件上传
                        String token = bodyObject.optString("token");
                        int type = bodyObject.optInt("type");
                        if (fileUploadManager == null) {
                            fileUploadManager = new FileUploadManager();
                        }
                        // A 3001 arriving during an upload is dropped, along with its token and
                        // type.
                        if (!fileUploadManager.isUploading()) {
                            fileUploadManager.upload(token, type);
                        }
                        break;
                }
            } catch (JSONException e) {
                // A malformed body is printed and the message is dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processBatch(List<WBMessage> mqttChatMessage) {

    }

}
