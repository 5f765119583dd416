/*
 * Builds navigation to shared screens: an explicit Intent for the report screen, a single-image
 * preview through WBPreviewBuilder, and ARouter navigation to the user detail route. Both
 * user-detail methods use the same route and request code 1000, so results from either one come
 * back to the calling activity under that code.
 */
package com.zalvotec.who.voiceroom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.psm.report.activity.ReportActivity;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;

import java.util.ArrayList;

/**
 * 这里定义通用的Intent
 */

public class IntentManager {

    /**
     * Only builds the Intent, and the caller must start it. The reported user's uid goes under the
     * key "room_uid", next to "room_id".
     */
    public static Intent createReportIntent(Context context, String roomId, String reportedUid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("room_uid", reportedUid);
        intent.putExtra("room_id", roomId);
        return intent;
    }

    public static void showImagePreview(Activity activity, ImageView imageView, String path, String smallPath, String from) {

        // The list holds one model and the preview opens at position 0, so exactly one image is
        // shown. smallPath is the small image and path the large one.
        ArrayList imageModels = new ArrayList<>();
        ImageModel model = new ImageModel();
        model.iconImg = smallPath;
        model.iconImgLarge = path;
        imageModels.add(model);


        WBPreviewBuilder.withActivity(activity)
                .setPosition(0)
                .setDrag(true)
                .setSingleFling(true)
                .setIndicatorShown(false)
                .setImageListWithRects(imageModels, null, 0, imageView).setFrom(from).start();
    }

    /**
     * ARouter carries the uid and protoType as extras under those same key names.
     */
    public static void openUserDetail(Activity activity, String otherUserUid, int protoType) {
        ARouter.getInstance()
                .build("/user/showUserDetail")
                .withString("uid", otherUserUid)
                .withInt("protoType", protoType)
                .navigation(activity, 1000);
    }

    /**
     * Extends openUserDetail with a game type and display flags. The extra keys differ from the
     * parameter names ("isGame", "showKick", "showAt", "showRose"), and the receiving screen must
     * read them by those keys.
     */
    public static void openUserDetailWithOptions(Activity activity, String otherUserUid,String gameType,boolean isGameType, int protoType, boolean showKickVoiceRoom, boolean showAtUser, boolean showSendRose) {
        ARouter.getInstance()
                .build("/user/showUserDetail")
                .withString("uid", otherUserUid)
                .withInt("protoType", protoType)
                .withString("gameType", gameType)
                .withBoolean("isGame", isGameType)
                .withBoolean("showKick", showKickVoiceRoom)
                .withBoolean("showAt", showAtUser)
                .withBoolean("showRose", showSendRose)
                .navigation(activity, 1000);
    }
}
