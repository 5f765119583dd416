/*
 * Static helpers convert between dp and px, read screen, status bar and navigation bar sizes, and
 * size feed photo thumbnails. buildPhotoInfo is the core: it compares the photo's real pixel size
 * with a target size (420 for feed, 180 otherwise), picks a display box whose long side is showWH,
 * and chooses the thumbnail URL variant through WBImageUtils. Sides within 1.8:1 are scaled whole.
 * Longer images are cropped to 1.8:1, and very tall ones over 2.5:1 may be flagged as long. The
 * screen helpers read the Activity's window and display metrics each time they are called, so
 * their results follow rotation and multi-window changes.
 */
package com.zalvotec.who.feed.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zalvotec.sdk.widget.imagepreview.previewlibrary.view.WBImageUtils;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.bean.PhotoInfoModel;

public class ScreenUtils {

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example,
     * 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * This is the inverse of dpToPx, with the same rounding. For example, 28px at density 2.75
     * gives 10.18 + 0.5, which truncates to 10.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 获取屏幕高
     *
     * @param activity
     * @return px
     */
    public static int getScreenHeight(Activity activity) {
        // getMetrics reports the window-usable height, which can be smaller than the height from
        // getRealMetrics. getVirtualKeyHeight relies on that difference.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Fills a PhotoInfoModel with the view width and height in px, the long-image flag and the
     * thumbnail URL. The outer branches split on each side versus photoSize. Checks use <= first,
     * so a side exactly equal to photoSize lands in the earliest matching branch. Every width and
     * height combination reaches some assignment, and equal sides, including 0x0, take the square
     * path.
     */
    public static PhotoInfoModel buildPhotoInfo(boolean fromFeed, Context context, String photoUrl, int realWidth, int realHeight) {
        PhotoInfoModel photoInfoModel = new PhotoInfoModel();

        // This is integer division, so the multiplier is a whole number. A 480dpi screen gives 3,
        // and a 420dpi screen truncates to 2.
        int floor = context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        int photoSize = 0;
        int showWH = 0;
        // The feed uses a 420 target and a 210-unit box; other callers use 180 and 90. At
        // multiplier 3, a feed box is 630px.
        if (fromFeed) {
            photoSize = 420;
            showWH = floor * 210;

        } else {
            photoSize = 180;
            showWH = floor * 90;
        }
        if (realWidth <= photoSize && realHeight <= photoSize) {
            if (realHeight > realWidth) {
                //长图
                if (realHeight <= 1.8f * realWidth) {
                    // Within 1.8:1, the height is pinned to showWH and the width keeps the aspect.
                    // For example, 300x450 at showWH 630 gives a width of 630 / 450 * 300 = 420.
                    photoInfoModel.viewHeight = showWH;
                    photoInfoModel.viewWidth = (int) (showWH / (float) realHeight * realWidth);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendThumbnailHeight(photoUrl, photoSize);
                } else if (1.8f * realWidth < realHeight && realHeight <= 2.5f * realWidth) {
                    photoInfoModel.viewHeight = showWH;

                    // The image is cropped to a 1.8:1 height, centred vertically. For example,
                    // 300x600 gives smallHeight 540 and offsetY (600 - 540) / 2 = 30, so viewWidth
                    // is 630 / 540 * 300 = 350.
                    int smallHeight = (int) (1.8f * realWidth);
                    int offsetY = (int) (realHeight - 1.8f * realWidth) / 2;
                    photoInfoModel.viewWidth = (int) (showWH / (float) smallHeight * realWidth);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendCropOffsetThumbnail(photoUrl, offsetY, smallHeight, photoSize);
                } else if (realHeight > 2.5f * realWidth) {
                    // For small images, even past 2.5:1 the crop stays centred and isShowLong
                    // stays false. This differs from the larger branches.
                    photoInfoModel.viewHeight = showWH;
                    int smallHeight = (int) (1.8f * realWidth);
                    int offsetY = (int) (realHeight - 1.8f * realWidth) / 2;
                    photoInfoModel.viewWidth = (int) (showWH / (float) smallHeight * realWidth);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendCropOffsetThumbnail(photoUrl, offsetY, smallHeight, photoSize);
                }
            } else if (realWidth > realHeight) {
                //宽图
                if (realWidth <= 1.8f * realHeight) {
                    photoInfoModel.viewWidth = showWH;
                    photoInfoModel.viewHeight = (int) (showWH / (float) realWidth * realHeight);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendThumbnailWidth(photoUrl, photoSize);
                } else if (1.8f * realHeight < realWidth) {
                    photoInfoModel.viewWidth = showWH;

                    int smallWidth = (int) (1.8f * realHeight);
                    int offsetX = (int) (realWidth - 1.8f * realHeight) / 2;
                    photoInfoModel.viewHeight = (int) (showWH / (float) smallWidth * realHeight);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendCropOffsetWidthThumbnail(photoUrl, offsetX, smallWidth, photoSize);
                }
            } else {
                // Square images fill a showWH x showWH box and request a photoSize x photoSize
                // thumbnail.
                photoInfoModel.viewWidth = showWH;
                photoInfoModel.viewHeight = showWH;
                photoInfoModel.isShowLong = false;
                photoInfoModel.photoUrl = WBImageUtils.appendThumbnailSize(photoUrl, photoSize, photoSize);
            }

        } else if (realWidth <= photoSize && realHeight >= photoSize) {
            //宽未超过photoSize，高不小于photoSize
            if (realHeight <= 1.8f * realWidth) {
                //保持比例，适当压缩
                photoInfoModel.viewHeight = showWH;
                photoInfoModel.viewWidth = (int) (showWH / (float) realHeight * realWidth);
                photoInfoModel.isShowLong = false;
                photoInfoModel.photoUrl = WBImageUtils.appendThumbnailHeight(photoUrl, photoSize);
            } else if (1.8f * realWidth < realHeight && realHeight <= 2.5f * realWidth) {
                photoInfoModel.viewHeight = showWH;

                int smallHeight = (int) (1.8f * realWidth);
                int offsetY = (int) (realHeight - 1.8f * realWidth) / 2;
                photoInfoModel.viewWidth = (int) (showWH / (float) smallHeight * realWidth);
                photoInfoModel.isShowLong = false;
                photoInfoModel.photoUrl = WBImageUtils.appendCropOffsetThumbnail(photoUrl, offsetY, smallHeight, photoSize);
            } else if (realHeight > 2.5f * realWidth) {
                // Past 2.5:1, the crop height is still 1.8 times the width, but no offset is
                // passed, unlike the centred crop above. isShowLong is set so the view can mark
                // the image as long.
                photoInfoModel.viewHeight = showWH;

                int smallHeight = (int) (1.8f * realWidth);
                photoInfoModel.viewWidth = (int) (showWH / (float) smallHeight * realWidth);
                photoInfoModel.isShowLong = true;
                photoInfoModel.photoUrl = WBImageUtils.appendCropHeightThumbnail(photoUrl, smallHeight, photoSize);
            }
        } else if (realWidth >= photoSize && realHeight <= photoSize) {
            //宽不小于photoSize，高未超过photoSize
            if (realWidth <= 1.8f * realHeight) {
                photoInfoModel.viewWidth = showWH;
                photoInfoModel.viewHeight = (int) (showWH / (float) realWidth * realHeight);
                photoInfoModel.isShowLong = false;
                photoInfoModel.photoUrl = WBImageUtils.appendThumbnailWidth(photoUrl, photoSize);
            } else if (1.8f * realHeight < realWidth) {
                photoInfoModel.viewWidth = showWH;

                // Wide images have no 2.5 tier; any ratio over 1.8 is centre-cropped. For example,
                // 1000x400 gives smallWidth 720 and offsetX 140, so viewHeight is 630 / 720 * 400
                // = 350.
                int smallWidth = (int) (1.8f * realHeight);
                int offsetX = (int) (realWidth - 1.8f * realHeight) / 2;
                photoInfoModel.viewHeight = (int) (showWH / (float) smallWidth * realHeight);
                photoInfoModel.isShowLong = false;
                photoInfoModel.photoUrl = WBImageUtils.appendCropOffsetWidthThumbnail(photoUrl, offsetX, smallWidth, photoSize);
            }
        } else if (realWidth >= photoSize && realHeight >= photoSize) {
            //宽高均大于
            //首先判断长图
            if (realHeight > realWidth) {
                //长图
                if (realHeight <= 1.8f * realWidth) {
                    photoInfoModel.viewHeight = showWH;
                    photoInfoModel.viewWidth = (int) (showWH / (float) realHeight * realWidth);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendThumbnailHeight(photoUrl, photoSize);
                } else if (1.8f * realWidth < realHeight && realHeight <= 2.5f * realWidth) {
                    photoInfoModel.viewHeight = showWH;

                    int smallHeight = (int) (1.8f * realWidth);
                    int offsetY = (int) (realHeight - 1.8f * realWidth) / 2;
                    photoInfoModel.viewWidth = (int) (showWH / (float) smallHeight * realWidth);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendCropOffsetThumbnail(photoUrl, offsetY, smallHeight, photoSize);
                } else if (realHeight > 2.5f * realWidth) {
                    photoInfoModel.viewHeight = showWH;

                    int smallHeight = (int) (1.8f * realWidth);
                    photoInfoModel.viewWidth = (int) (showWH / (float) smallHeight * realWidth);
                    photoInfoModel.isShowLong = true;

                    photoInfoModel.photoUrl = WBImageUtils.appendCropHeightThumbnail(photoUrl, smallHeight, photoSize);
                }
            } else if (realWidth > realHeight) {
                //宽图
                if (realWidth <= 1.8f * realHeight) {
                    photoInfoModel.viewWidth = showWH;
                    photoInfoModel.viewHeight = (int) (showWH / (float) realWidth * realHeight);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendThumbnailWidth(photoUrl, photoSize);
                } else if (1.8f * realHeight < realWidth) {
                    photoInfoModel.viewWidth = showWH;

                    int smallWidth = (int) (1.8f * realHeight);
                    int offsetX = (int) (realWidth - 1.8f * realHeight) / 2;
                    photoInfoModel.viewHeight = (int) (showWH / (float) smallWidth * realHeight);
                    photoInfoModel.isShowLong = false;
                    photoInfoModel.photoUrl = WBImageUtils.appendCropOffsetWidthThumbnail(photoUrl, offsetX, smallWidth, photoSize);
                }
            } else {
                photoInfoModel.viewWidth = showWH;
                photoInfoModel.viewHeight = showWH;
                photoInfoModel.isShowLong = false;
                photoInfoModel.photoUrl = WBImageUtils.appendThumbnailSize(photoUrl, photoSize, photoSize);
            }
        }

        return photoInfoModel;
    }

    /**
     * 获取真实屏幕宽
     *
     * @param activity
     * @return px
     */
    public static int getRealScreenWidth(Activity activity) {
        // getRealMetrics includes the areas taken by system bars, so this width can exceed the one
        // reported by getMetrics.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }



    /**
     * 获得状态栏的高度
     *
     * @param context 应用上下文
     * @return
     */
    public static int getStatusBarHeight(Activity context) {
        // getIdentifier returns 0 when the system dimen is absent, and getDimensionPixelSize(0)
        // then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return  context.getResources().getDimensionPixelSize(resourceId);
    }

    public static String buildThumbnailUrl(Context context, String photoUrl, int spanCount, int rightAndLeft, int space) {
        // Cell width is the screen width minus the gaps between spanCount cells and the side
        // padding, divided by spanCount. The result is enlarged 1.5x for sharpness. For example,
        // 1080px at density 3 with space 5, rightAndLeft 20 and 3 columns gives (1080 - 30 - 60) /
        // 3 = 330, so wh is 495.
        long arrPx = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(context, space) * (spanCount - 1) - DensityUtil.dpToPx(context, rightAndLeft)) / spanCount;
        int wh = (int) (arrPx * 1.5) ;
        return photoUrl + "?imageView/2/w/" + wh + "/h/" + wh;
    }
    /**
     * 内容区域（android.R.id.content）的顶部位置
     *
     * @param activity
     * @return
     */
    public static int getContentTop(Activity activity) {
        // getTop is 0 until the content view has been laid out, so calling this too early in the
        // lifecycle gives 0.
        return activity.getWindow().findViewById(android.R.id.content).getTop();
    }

    /**
     * 获取真实屏幕高
     *
     * @param activity
     * @return px
     */
    public static int getRealScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Before API 17, getRealMetrics does not exist, so the resource metrics are used instead;
        // that path excludes system bar areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = activity.getResources().getDisplayMetrics();
        }
        return dm.heightPixels;

    }

    /**
     * 获取导航栏的高度
     *
     * @param context 应用上下文
     * @return
     */
    public static int getNavigationBarHeight(Activity context) {
        Resources rs = context.getResources();

        // As with the status bar lookup, a missing navigation_bar_height dimen makes
        // getDimensionPixelSize throw.
        int resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 获取虚拟按键的高度
     * @param activity
     * @return
     */
    public static int getVirtualKeyHeight(Activity activity) {
        int virtualKeyHeight = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        // The same DisplayMetrics object is refilled, so the usable height has to be saved first.
        // The real height minus the usable height is the space taken by on-screen keys, or 0 when
        // there is none.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        virtualKeyHeight = displayMetrics.heightPixels - heightPixels;
        return virtualKeyHeight;

    }


}
