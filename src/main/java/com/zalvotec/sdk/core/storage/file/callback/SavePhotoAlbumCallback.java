package com.zalvotec.sdk.core.storage.file.callback;

import android.net.Uri;

import java.io.File;

/**
 * @desc: callback for saving to the photo album
 */
public interface SavePhotoAlbumCallback {
    void onSaved(File savedFile, Uri saveUri);
    void onError(Throwable error);
}
