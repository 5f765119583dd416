package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Functions offered in the room plus-panel.
 */
public class AudioRoomFunctionList implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private int functionId;
        private String funcName;
        private String funcCloseName;
        private String icon;
        private String iconGray;
        private String type;
        private String option;
        private String action;
        private String buttonName;
        private int weight;
        private int forbidden;
        private String forbiddenTips;
        private String labelUrl;

        public int getFunctionId() {
            return functionId;
        }

        public void setFunctionId(int functionId) {
            this.functionId = functionId;
        }

        public String getFuncName() {
            return funcName;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }

        public String getFuncCloseName() {
            return funcCloseName;
        }

        public void setFuncCloseName(String funcCloseName) {
            this.funcCloseName = funcCloseName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconGray() {
            return iconGray;
        }

        public void setIconGray(String iconGray) {
            this.iconGray = iconGray;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getForbidden() {
            return forbidden;
        }

        public void setForbidden(int forbidden) {
            this.forbidden = forbidden;
        }

        public String getForbiddenTips() {
            return forbiddenTips;
        }

        public void setForbiddenTips(String forbiddenTips) {
            this.forbiddenTips = forbiddenTips;
        }

        public String getLabelUrl() {
            return labelUrl;
        }

        public void setLabelUrl(String labelUrl) {
            this.labelUrl = labelUrl;
        }
    }
}
