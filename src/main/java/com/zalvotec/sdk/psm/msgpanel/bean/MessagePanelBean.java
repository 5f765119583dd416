package com.zalvotec.sdk.psm.msgpanel.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The plugin panels offered below the chat input (from the server config): the general panels
 * of private, group and match chats, and the panels of official accounts by uid. The isS* flags
 * (1 = on) switch the panels of private (SC), group (SGC) and match (SMC) chats.
 */
public class MessagePanelBean implements Serializable {

    private int isSC;
    private int isSGC;
    private int isSMC;
    private MessagePanels messagePanels;
    private Map<String, PanelList> officialPanels;
    private List<String> officialUids;

    public int getIsSC() {
        return isSC;
    }

    public void setIsSC(int isSC) {
        this.isSC = isSC;
    }

    public int getIsSGC() {
        return isSGC;
    }

    public void setIsSGC(int isSGC) {
        this.isSGC = isSGC;
    }

    public int getIsSMC() {
        return isSMC;
    }

    public void setIsSMC(int isSMC) {
        this.isSMC = isSMC;
    }

    public MessagePanels getMessagePanels() {
        return messagePanels;
    }

    public void setMessagePanels(MessagePanels messagePanels) {
        this.messagePanels = messagePanels;
    }

    public Map<String, PanelList> getOfficialPanels() {
        return officialPanels;
    }

    public void setOfficialPanels(Map<String, PanelList> officialPanels) {
        this.officialPanels = officialPanels;
    }

    public List<String> getOfficialUids() {
        return officialUids;
    }

    public void setOfficialUids(List<String> officialUids) {
        this.officialUids = officialUids;
    }

    /** The general panels, one list per chat kind. */
    public static class MessagePanels implements Serializable {
        private PanelList chat;
        private PanelList groupChat;
        private PanelList matchChat;

        public PanelList getChat() {
            return chat;
        }

        public void setChat(PanelList chat) {
            this.chat = chat;
        }

        public PanelList getGroupChat() {
            return groupChat;
        }

        public void setGroupChat(PanelList groupChat) {
            this.groupChat = groupChat;
        }

        public PanelList getMatchChat() {
            return matchChat;
        }

        public void setMatchChat(PanelList matchChat) {
            this.matchChat = matchChat;
        }
    }

    public static class PanelList implements Serializable {
        private List<MessagePanelItem> list;

        public List<MessagePanelItem> getList() {
            return list;
        }

        public void setList(List<MessagePanelItem> list) {
            this.list = list;
        }
    }

    /**
     * One panel: its type (which plugin shows it), name and icon, and what it does: a page
     * (pageName), a link (jumpUrl) or a server action (actionName) behind its button.
     */
    public static class MessagePanelItem implements Serializable {
        private int type;
        private String name;
        private String icon;
        private String buttonName;
        private String jumpUrl;
        private String actionName;
        private String pageName;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }
    }
}
