/*
 * Runs on the main thread once the PNG save step has emitted. It rebuilds the file path from the
 * picture cache directory and the shared file name, then hands that path, the paint id and the
 * activity's paint user id to publishPhoto.
 */
package com.zalvotec.who.activity;

import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;

import rx.functions.Action1;

class NativeGameActivity$17$1 implements Action1<Object> {
    final com.zalvotec.who.activity.NativeGameActivity$17 this$1;
    final java.lang.String val$fileName;

    NativeGameActivity$17$1(final com.zalvotec.who.activity.NativeGameActivity$17 this$1, final java.lang.String fileName) {
        this.this$1 = this$1;
        this.val$fileName = fileName;
    }

    @Override
    public void call(Object object) {
        NativeGameActivity activity = this.this$1.activity;
        // The received value is ignored, and only the file name links this path to the file
        // written by the save step.
        String path = SaveToAlbumUtils.getPictureCacheDirPath() + this.val$fileName + ".png";
        activity.publishPhoto(path, this.this$1.paintId, this.this$1.activity.paintUserId);
    }
}
