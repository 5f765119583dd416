/*
 * Maps a gift message response from JSON: the text under msgPlus and two 0/1 flags, one for the
 * default check state and one for showing the checkbox.
 */
package com.zalvotec.sdk.psm.gift.bean;

import com.google.gson.annotations.SerializedName;

public class GiftMsgBean {

    /**
     * msgPlus : 你家媳妇儿要给我买玩偶！
     * syncPubBroadCast : 0
     * showSyncPubBroadCast : 1
     */

    @SerializedName("msgPlus")
    private String message;
    /**
     * 默认勾选  1 为true 0为false
     */
    @SerializedName("syncPubBroadCast")
    private int checked;
    /**
     * 是否展示广播按钮 0代表不显示，1代表显示
     */
    @SerializedName("showSyncPubBroadCast")
    private int showCheckBox;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isChecked() {
        return checked == 1;
    }

    public void setChecked(int isCheck) {
        checked = isCheck;
    }

    public int getShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(int showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
}
