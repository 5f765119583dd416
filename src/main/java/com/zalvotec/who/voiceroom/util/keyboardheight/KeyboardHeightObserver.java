package com.zalvotec.who.voiceroom.util.keyboardheight;

/**
 * Called only when the measured height differs from the last value.
 */
public interface KeyboardHeightObserver {

    /**
     * 键盘切换，隐藏、弹出
     *
     * @param height      键盘高度
     * @param isShowKeyboard 是否弹出键盘
     */
    void onHeightChanged(int height, boolean isShowKeyboard);
}
