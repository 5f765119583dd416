package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The tabs of the gift panel, in order.
 */
public class GiftPanel implements Serializable {

    private List<GiftTagBean> giftTag;

    public List<GiftTagBean> getGiftTag() {
        return giftTag;
    }

    public void setGiftTag(List<GiftTagBean> giftTag) {
        this.giftTag = giftTag;
    }

    /** Index of the first tab of the type, -1 when there is none. */
    public int getTagPositionByTag(GiftType type) {
        if (giftTag == null || type == null) {
            return -1;
        }
        for (int i = 0; i < giftTag.size(); i++) {
            GiftTagBean tag = giftTag.get(i);
            if (tag != null && tag.getType() == type.getId()) {
                return i;
            }
        }
        return -1;
    }

    /** The kinds of gift tabs, by the type id the server gives them. */
    public enum GiftType {
        CLASSIC(1), TICKET(2), BOX(3);

        private final int id;

        GiftType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /** The type with the id; unknown ids are classic tabs. */
        public static GiftType valueOf(int id) {
            for (GiftType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return CLASSIC;
        }
    }

    /** One tab: its id, shown name and {@link GiftType} id. */
    public static class GiftTagBean implements Serializable {
        private int id;
        private String name;
        private int type;
        /** True for the tab the panel opens on. */
        private boolean defaultOpen;

        public boolean isDefaultOpen() {
            return defaultOpen;
        }

        public void setDefaultOpen(boolean defaultOpen) {
            this.defaultOpen = defaultOpen;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
