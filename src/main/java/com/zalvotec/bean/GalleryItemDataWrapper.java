/*
 * Wraps a list of GalleryActivity.GalleryItem in a Serializable object; Java serialization
 * succeeds only if the list and every item in it are serializable at runtime.
 */
package com.zalvotec.bean;

import com.zalvotec.who.activity.GalleryActivity;

import java.io.Serializable;
import java.util.List;

public class GalleryItemDataWrapper implements Serializable {
    private List<GalleryActivity.GalleryItem> galleryItems;

    public List<GalleryActivity.GalleryItem> getGalleryItems() {
        return galleryItems;
    }

    public void setGalleryItems(List<GalleryActivity.GalleryItem> galleryItems) {
        this.galleryItems = galleryItems;
    }
}
