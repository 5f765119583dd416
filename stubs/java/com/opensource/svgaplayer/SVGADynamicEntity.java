// Stand-in for SVGAPlayer-Android (not served here): the images, texts, hidden layers and click areas that
// replace parts of a movie, by layer key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGADynamicEntity {

    private final Map<String, Boolean> dynamicHidden = new HashMap<>();
    private final Map<String, Bitmap> dynamicImage = new HashMap<>();
    private final Map<String, String> dynamicImageUrl = new HashMap<>();
    private final Map<String, String> dynamicText = new HashMap<>();
    private final Map<String, TextPaint> dynamicTextPaint = new HashMap<>();
    private final Map<String, StaticLayout> dynamicStaticLayoutText = new HashMap<>();
    private final List<String> clickAreaKeys = new ArrayList<>();

    public void setHidden(boolean value, String forKey) {
        dynamicHidden.put(forKey, value);
    }

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    /**
     * This stub only records the URL, unlike the library, which downloads the image and stores the
     * decoded bitmap under the key, so getDynamicImage never holds it here.
     */
    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrl.put(forKey, url);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
        dynamicTextPaint.put(forKey, textPaint);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicStaticLayoutText.put(forKey, layoutText);
    }

    public void setClickArea(List<String> clickKeys) {
        for (String key : clickKeys) {
            if (!clickAreaKeys.contains(key)) {
                clickAreaKeys.add(key);
            }
        }
    }

    public void setClickArea(String clickKey) {
        if (!clickAreaKeys.contains(clickKey)) {
            clickAreaKeys.add(clickKey);
        }
    }

    public void clearDynamicObjects() {
        dynamicHidden.clear();
        dynamicImage.clear();
        dynamicImageUrl.clear();
        dynamicText.clear();
        dynamicTextPaint.clear();
        dynamicStaticLayoutText.clear();
        clickAreaKeys.clear();
    }

    public Map<String, Boolean> getDynamicHidden() {
        return dynamicHidden;
    }

    public Map<String, Bitmap> getDynamicImage() {
        return dynamicImage;
    }

    public Map<String, String> getDynamicText() {
        return dynamicText;
    }

    public List<String> getClickAreaKeys() {
        return clickAreaKeys;
    }
}
