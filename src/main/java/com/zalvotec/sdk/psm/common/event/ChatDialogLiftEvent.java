/*
 * Event saying whether the chat dialog is visible, with an optional player id. The one-argument
 * constructor leaves playerId null.
 */
package com.zalvotec.sdk.psm.common.event;

public class ChatDialogLiftEvent {
    public boolean chatDialogVisible;
    public String playerId;

    public ChatDialogLiftEvent(boolean chatDilaogIsVisiable){
        this.chatDialogVisible = chatDilaogIsVisiable;
    }

    public ChatDialogLiftEvent(boolean chatDilaogIsVisiable,String playerIdCache){
        this.chatDialogVisible = chatDilaogIsVisiable;
        this.playerId = playerIdCache;
    }

}
