/*
 * Plain serializable holder for one search result, filled field by field from a JSON entry by the
 * request helper.
 */
package com.zalvotec.sdk.widget.gif;

import java.io.Serializable;

public class GifsSearchModel implements Serializable {

    private String text;
    /**
     * Set with optInt, so 0 when the entry lacks the field.
     */
    private int    width;
    private int    height;
    /**
     * The parser uses optString, so a missing URL becomes an empty string rather than null, which
     * the adapter's isEmpty checks skip.
     */
    private String gifThumb;
    private String mainUrl;
    private String thumb;

    public String getGifThumb() {
        return gifThumb;
    }

    public int getHeight() {
        return height;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getText() {
        return text;
    }

    public String getThumb() {
        return thumb;
    }

    public int getWidth() {
        return width;
    }

    public void setGifThumb(String gifthumb) {
        this.gifThumb = gifthumb;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMainUrl(String mainurl) {
        this.mainUrl = mainurl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Lists every field on one line, for logging.
        return "text:" + text + " gifthumb:" + gifThumb + " mainurl:" + mainUrl + " width:" + width + " height:" + height + " thumb:" + thumb;
    }
}
