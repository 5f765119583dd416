/*
 * Serializable message behind a certification dialog: a title, a description, a list of buttons,
 * an API URL, two time values and an optional cancel listener. Each MsgButton carries its label,
 * jump URL, an int skip value and a type tag. All fields are filled through setters and read back
 * unchanged, with no validation or defaults beyond Java's null and 0.
 */
package com.zalvotec.sdk.psm.globaldialog.data;

import androidx.core.os.CancellationSignal;

import java.io.Serializable;
import java.util.List;

public class CertificationMsg implements Serializable {
    /**
     * Stays null until setButtonList is called, so readers must handle a missing list as well as
     * an empty one.
     */
    private List<MsgButton> buttonList;
    private String desc; // 描述文字
    private String title; // 题目
    private String apiUrl;
    /**
     * timeStepLength and sendTime are raw longs. No unit or range is enforced here; the setters
     * store whatever value is passed.
     */
    private long timeStepLength;
    private long sendTime; // 发送时间
    /**
     * Package-private and held by reference; it is set through setOnCancelListener and read
     * through getOnCancelListener.
     */
    CancellationSignal.OnCancelListener onCancelListener;

    public List<MsgButton> getButtonList() {
        return buttonList;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public long getTimeStepLength() {
        return timeStepLength;
    }

    public long getSendTime() {
        return sendTime;
    }

    public CancellationSignal.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setButtonList(List<MsgButton> buttonList) {
        this.buttonList = buttonList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setTimeStepLength(long timeStepLength) {
        this.timeStepLength = timeStepLength;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setOnCancelListener(CancellationSignal.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * One button of the message. skip is kept as an int exactly as supplied, and buttonType is the
     * string tag that tells buttons apart.
     */
    public static class MsgButton implements Serializable {
        private String buttonName; // 按钮文字
        private String jumpUrl;
        private int skip;
        private String buttonType; // 按钮tag

        public String getButtonName() {
            return buttonName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getSkip() {
            return skip;
        }

        public String getButtonType() {
            return buttonType;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public void setButtonType(String buttonType) {
            this.buttonType = buttonType;
        }
    }
}
