/*
 * Holds one public text field, which is null until assigned.
 */
package com.zalvotec.who.friend.event;

public class BattleChatMiniHistoryEvent {

    public String content;

}
