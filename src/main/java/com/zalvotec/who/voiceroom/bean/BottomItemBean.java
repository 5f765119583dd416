package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * One bottom button of the room. Ordered by weight, then functionId; items with the
 * same weight and functionId compare equal, so a TreeSet keeps one of them.
 */
public class BottomItemBean implements Serializable, Comparable<BottomItemBean> {
    private int functionId;
    private String funcName;
    private String icon;
    private String option;
    private int weight;

    /**
     * Animation shown instead of the icon; set locally for container buttons.
     */
    public String svga;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int compareTo(BottomItemBean o) {
        if (weight != o.weight) {
            return weight < o.weight ? -1 : 1;
        }
        return Integer.compare(functionId, o.functionId);
    }

    @Override
    public String toString() {
        return "BottomItemBean{functionId=" + functionId + ", funcName=" + funcName + ", icon=" + icon
                + ", option=" + option + ", weight=" + weight + ", svga=" + svga + "}";
    }
}
