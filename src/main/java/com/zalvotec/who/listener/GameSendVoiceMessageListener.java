package com.zalvotec.who.listener;

/**
 * What the native game's input and voice panels ask the game screen to do.
 */
public interface GameSendVoiceMessageListener {

    void sendText(String text);

    boolean sendDanmuText(String msg);

    void sendImage(String thumbPath, String localPath, boolean isFromEmotion);

    void sendVoice(String voicePath, String voiceLocalPath);

    void sendDice(int sum);

    void startSpeaking();

    void endSpeak();

    void voiceVolumeIndication(int index);

    void comeOn();

    void paintAddTime();

    void playMusic();
}
