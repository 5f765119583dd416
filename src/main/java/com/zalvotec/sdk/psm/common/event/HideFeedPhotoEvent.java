/*
 * Event with a photo URL; FEED_PHOTO_KEY has the same text as NewFeedPhotoEvent's key.
 */
package com.zalvotec.sdk.psm.common.event;

public class HideFeedPhotoEvent {
    public String photoUrl;
    public static final String FEED_PHOTO_KEY = "newFeed_photo"; //key
}
