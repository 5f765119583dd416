/*
 * Sending callbacks a host activity implements; CameraPluginFragment calls sendImage after
 * uploading a photo, passing false for isAddPicTime.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface SendMessageListener {
    void sendText(String text);

    void playMusic();

    boolean sendDanmuText(String text);

    void sendDice(int point);

    void sendVoice(String filePath, String duration);

    void sendImage(String filePath, String time, boolean isAddPicTime);
}
