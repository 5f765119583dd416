/*
 * Callback contract through which a game's UI hands its actions to a host: sentence votes and
 * submissions, drawing and word choices, canvas clearing, extra time, invites, friend requests,
 * gifts and sharing, panel opening and hiding, timeline saving, and starting a game or setting
 * readiness.
 */
package com.zalvotec.sdk.psm.game.listener;

public interface NativeGameOptionListener{


    void voteSententce(int id, int like);

    void submitSentence(String sentence);

    void submitSentenceSure(String sentence);

    void sendPaintDescribe(String url);

    void giveUp();

    void paintQuiteYes();

    void paintQuiteNo();

    void hidePanel();

    void selectWord(String word);

    void clearCanvas();

    void inputContent(String content);

    void changeWord();

    void addTime();

    void onInvite();

    void onEvaluateWord(int status, String narrative);

    void onAddFriend(String uid, String name);

    void onGuessLikeCloes();

    void onGuessLike(String sortLetter, int page);

    void onShare();

    void sendRose();

    void sendEgg();

    void historySentences(boolean isChesse);

    void showClearCanvasDialog();

    void onBlanceHide();

    void onSaveTimeLine(boolean id);

    void onOpenPlayerPanel(String uid);

    void startNewGame();//开始游戏

    void onPrepare(boolean value);
}
