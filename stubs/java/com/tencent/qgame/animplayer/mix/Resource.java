// Stand-in for VAP (io.github.tencent:vap, not served here; its video decoder and GL renderer are not brought over): one mixable source of the animation (an image or a text), identified by
// its tag; it holds the bitmap or text the app supplied.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {

    private final String id;
    private final String type;
    private final String tag;
    private Bitmap bitmap;
    private String text;

    public Resource(String id, String type, String tag) {
        this.id = id;
        this.type = type;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
