/*
 * Lists the input menu modes, each carrying an int value that currently matches its ordinal;
 * toString prints the name, ordinal and value.
 */
package com.zalvotec.sdk.psm.msgpanel;

/**
 * 输入菜单选项
 */
public enum InputType {
    TEXT(0),
    VOICE(1),//语音输入
    PLUGIN(2),//插件
    INIT(3),
    GUESS_VOICE(4);//听猜

    /**
     * Fixed per constant, so reordering the constants changes ordinal() but not getValue().
     */
    private int value = 0;
    private InputType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "InputMode{" +
                " name()=" + name() +
                " ordinal()=" + ordinal() +
                " value=" + value +
                "}";
    }
}
