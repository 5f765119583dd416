package com.zalvotec.who.feed.widget.floatview.ui;

/**
 * A view shown floating over other apps' windows.
 */
public interface FloatView {

    void show();

    void hide();

    void pause();

    void destroy();
}
