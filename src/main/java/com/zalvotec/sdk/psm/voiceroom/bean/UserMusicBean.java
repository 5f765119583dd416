/*
 * Describes one user music track: content Uri, file path, name, a selection flag and a three-state
 * play status.
 */
package com.zalvotec.sdk.psm.voiceroom.bean;

import android.net.Uri;

public class UserMusicBean {

    private Uri contentUri;
    private String filePath;
    private String name;
    /**
     * 0 means stopped, 1 playing and 2 paused; isPlaying and isPause each test one value, so both
     * are false at 0.
     */
    private int playing;
    private boolean selected;

    public Uri getContentUri() {
        return contentUri;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public boolean isPause() {
        return playing == 2;
    }

    public boolean isPlaying() {
        return playing == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPause() {
        this.playing = 2;
    }

    public void setPlaying(boolean playing) {
        // Writes 1 or 0, so setPlaying(false) also clears a pause set by setPause.
        this.playing = playing ? 1 : 0;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
