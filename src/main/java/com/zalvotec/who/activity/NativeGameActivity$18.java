/*
 * An Action1 that runs after the paint image is saved. It uploads the PNG at the picture cache
 * path plus the file name through QiniuUtils. $18$1 handles the result and reads this object's
 * activity and save info for sharing.
 */
package com.zalvotec.who.activity;

import com.zalvotec.bean.NativePaintSaveInfo;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;

import rx.functions.Action1;

class NativeGameActivity$18 implements Action1<Object> {
    final NativeGameActivity activity;
    final String fileName;
    final NativePaintSaveInfo paintSaveInfo;

    NativeGameActivity$18(final NativeGameActivity activity1, final String fileName1, final NativePaintSaveInfo paintSaveInfo1) {
        activity = activity1;
        fileName = fileName1;
        paintSaveInfo = paintSaveInfo1;
    }

    @Override
    public void call(Object object) {
        QiniuUtils.uploadFile(SaveToAlbumUtils.getPictureCacheDirPath() + fileName + ".png", new NativeGameActivity$18$1(this));
    }
}
