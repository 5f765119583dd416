/*
 * Data holder for the blocked-device dialog: title, content, a block flag and the button list.
 * Each button carries its label, an action code and an opt value. Only getters exist, so the
 * fields can only be filled reflectively, as by a JSON parser or deserialisation.
 */
package com.zalvotec.sdk.core.protocol.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 设备被封（10300/10402）时服务端下发的弹窗内容。
 * block 为 0 时弹窗可以关闭；buttonList 为一个或两个按钮。
 */
public class ForbiddenDeviceData implements Serializable {

    private String title;
    private String content;
    private int block;
    private List<ButtonConfig> buttonList;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getBlock() {
        return block;
    }

    public List<ButtonConfig> getButtonList() {
        return buttonList;
    }

    /**
     * action：0 关闭弹窗，1 跳转 opt 路由，2 退出登录（opt 留待之后跳转）。
     */
    public static class ButtonConfig implements Serializable {
        private String button;
        private int action;
        private String opt;

        public String getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        public String getOpt() {
            return opt;
        }
    }
}
