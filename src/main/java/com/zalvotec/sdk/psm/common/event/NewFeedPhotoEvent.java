/*
 * Event holding a photo URL and a local photo path, plus a shared key constant.
 */
package com.zalvotec.sdk.psm.common.event;

public class NewFeedPhotoEvent {
    public static final String FEED_PHOTO_KEY ="newFeed_photo"; //key
    public String photoUrl;
    public String photoPath;
}
