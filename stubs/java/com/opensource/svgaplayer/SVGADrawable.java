// Stand-in for SVGAPlayer-Android (not served here): the drawable of a movie. It keeps the current frame
// and the cleared state that SVGAImageView sets; it draws nothing (no renderer on the JVM).
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private boolean cleared = true;
    private int currentFrame = 0;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    public boolean getCleared() {
        return cleared;
    }

    public void setCleared(boolean value) {
        if (cleared == value) {
            return;
        }
        cleared = value;
        invalidateSelf();
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int value) {
        if (currentFrame == value) {
            return;
        }
        currentFrame = value;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.getVideoSize().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.getVideoSize().getHeight();
    }

    /**
     * This stub leaves the canvas untouched whether cleared or not, unlike the library's drawable,
     * which renders the sprites of the current frame while it is not cleared.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
