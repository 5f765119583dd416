/*
 * Holds a game's quick phrase list; each entry pairs an id with its phrase text.
 */
package com.zalvotec.who.friend.bean;

import java.util.List;

/**
 * The quick phrases offered for a game's chat.
 */
public class QuickChatBean {

    private List<QuickChatListBean> quickChatList;

    /**
     * Null when no list was assigned, since nothing here defaults it.
     */
    public List<QuickChatListBean> getQuickChatList() {
        return quickChatList;
    }

    public static class QuickChatListBean {
        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
