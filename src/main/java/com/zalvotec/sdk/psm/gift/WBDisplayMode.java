/*
 * A concrete DisplayMode with an accessible constructor, used by WBAndroidGraphics to report
 * display metrics.
 */
package com.zalvotec.sdk.psm.gift;

import com.badlogic.gdx.Graphics;

public class WBDisplayMode extends Graphics.DisplayMode {
    protected WBDisplayMode(int width, int height, int refreshRate, int bitsPerPixel) {
        super(width, height, refreshRate, bitsPerPixel);
    }
}
