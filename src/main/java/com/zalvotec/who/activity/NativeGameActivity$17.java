/*
 * A Glide target that receives the paint frame bitmap and shows it in the activity's frame view.
 * It then gives the save layout a fixed measured size and captures it with setScreenShot. If a
 * screenshot exists, it saves the image as a PNG on an io thread and publishes it on the main
 * thread. The save step and the publish step both use the one file name built here, so they refer
 * to the same file.
 */
package com.zalvotec.who.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class NativeGameActivity$17 extends ImageViewTarget<Bitmap> {
    final NativeGameActivity activity;
    final String paintId;

    NativeGameActivity$17(final NativeGameActivity activity1, final ImageView imageView, final String paintId1) {
        super(imageView);
        activity = activity1;
        paintId = paintId1;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // If the activity is no longer alive, it returns before touching any of its views.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        activity.paintFrameIv.setImageBitmap(resource);
        // Lay out the off-screen paint layout at a fixed size before it is captured
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            // Large screens target 1600 by 2256. A narrower screen uses its own width, with height
            // width/0.70921986, so 1080 gives 1522 and contentHeight (int)(1080*0.8666667) = 936.
            // The frame view then gets 1063 and 1191.
            int height = 2256;
            int width = 1600;
            if (DisplayUtil.getScreenWidth(activity) < 1600) {
                width = DisplayUtil.getScreenWidth(activity);
                height = (int) (width / 0.7092198581560284d);
                int contentHeight = (int) (((float) width) * 0.8666667f);
                ViewUtils.setViewSize(this.activity.paintFrameIv, this.activity, (int) (((float) contentHeight) / 0.88f), (int) (((float) contentHeight) / 0.78571427f));
                ViewUtils.setViewSize(this.activity.iv, this.activity, contentHeight, contentHeight);
            }
            // 1073741824 is MeasureSpec.EXACTLY. Measure must run before layout so the capture
            // sees these exact sizes.
            this.activity.savePaintLayout.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
            this.activity.savePaintLayout.layout(0, 0, width, height);
        } else {
            // All other screens use a fixed 750 by 1056 layout.
            this.activity.savePaintLayout.measure(View.MeasureSpec.makeMeasureSpec(750, 1073741824), View.MeasureSpec.makeMeasureSpec(1056, 1073741824));
            this.activity.savePaintLayout.layout(0, 0, 750, 1056);
        }
        activity.setScreenShot();
        // If setScreenShot leaves screenShotImg null, nothing is saved or published.
        if (activity.screenShotImg != null) {
            // The name has the form userId-millis, for example 42-1000. Both inner classes append
            // ".png" to it.
            String fileName = UserInfoSPManager.getInstance().getUserId() + "-" + System.currentTimeMillis();
            Observable.create(new NativeGameActivity$17$2(this, fileName)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NativeGameActivity$17$1(this, fileName));
        }
    }
}
