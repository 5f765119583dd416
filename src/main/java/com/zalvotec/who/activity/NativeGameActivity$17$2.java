/*
 * Does the background half of the save. It writes the activity's screenshot bitmap as a PNG under
 * the shared file name, then emits a single value so the main-thread action can publish it.
 */
package com.zalvotec.who.activity;

import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;

import rx.Observable;
import rx.Subscriber;

class NativeGameActivity$17$2 implements Observable.OnSubscribe<Object> {
    final NativeGameActivity$17 this$1;
    final String val$fileName;

    NativeGameActivity$17$2(NativeGameActivity$17 this$1, String fileName) {
        this.this$1 = this$1;
        this.val$fileName = fileName;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        SaveToAlbumUtils.savePngToAlbum(this.this$1.activity.screenShotImg, this.val$fileName);
        // The value 1 carries no meaning, because the receiving Action1 ignores its argument.
        subscriber.onNext(Integer.valueOf(1));
    }
}
