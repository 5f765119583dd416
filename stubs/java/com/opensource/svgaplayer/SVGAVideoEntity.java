// Stand-in for SVGAPlayer-Android (not served here): a parsed movie, holding its view box size, frame rate
// and frame count as read from the file's header.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {

    private final SVGARect videoSize;
    private final int FPS;
    private final int frames;

    public SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.videoSize = new SVGARect(0, 0, width, height);
        this.FPS = fps;
        this.frames = frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }
}
