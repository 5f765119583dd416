/*
 * Mutable model of one rose option: every field has a getter and a setter, so it can be filled
 * field by field and its selected flag toggled as the user picks an option. It has the same data
 * fields as RoseListInfoBean.RoseListBean, but keeps its id as a String.
 */
package com.zalvotec.who.friend.bean;

/**
 * A rose option of the send-flower page.
 */
public class Rose {

    private String id;
    private int type;
    private String icon;
    /**
     * Quantity is text while count is an int; both are stored as given, with no check that they
     * agree.
     */
    private String quantity;
    private String desc;
    private int count;
    private String mysteryUrl;
    /**
     * Screen state rather than rose data; it is false on a new object until setSelected changes
     * it.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMysteryUrl() {
        return mysteryUrl;
    }

    public void setMysteryUrl(String mysteryUrl) {
        this.mysteryUrl = mysteryUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
