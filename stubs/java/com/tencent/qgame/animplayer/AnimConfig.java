// Stand-in for VAP (io.github.tencent:vap, not served here; its video decoder and GL renderer are not brought over): the animation's settings from the file's "vapc" box (output size, video
// size, fps, frame count).
package com.tencent.qgame.animplayer;

import org.json.JSONObject;

public class AnimConfig {

    private int version = 2;
    private int totalFrames = 0;
    private int width = 0;
    private int height = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int orien = 0;
    private int fps = 0;
    private boolean isMix = false;
    private JSONObject jsonConfig;

    public int getVersion() {
        return version;
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getOrien() {
        return orien;
    }

    public int getFps() {
        return fps;
    }

    public boolean isMix() {
        return isMix;
    }

    public JSONObject getJsonConfig() {
        return jsonConfig;
    }

    /**
     * Only the sizes, frame count, fps and mix flag are read from "info"; the alpha and colour
     * frame rectangles that VAP also reads from it are not kept.
     */
    boolean parse(JSONObject json) {
        JSONObject info = json.optJSONObject("info");
        if (info == null) {
            return false;
        }
        jsonConfig = json;
        version = info.optInt("v", 2);
        totalFrames = info.optInt("f", 0);
        width = info.optInt("w", 0);
        height = info.optInt("h", 0);
        videoWidth = info.optInt("videoW", 0);
        videoHeight = info.optInt("videoH", 0);
        orien = info.optInt("orien", 0);
        fps = info.optInt("fps", 0);
        isMix = info.optBoolean("isVapx", false);
        return width > 0 && height > 0;
    }
}
