/*
 * Shows one image inside the pager hosted by WBPreviewActivity, and lets the user share, save,
 * favourite or report it. onCreate creates a Glide request manager, and onViewCreated calls
 * readArguments. readArguments reads the image model and the screen size, then loads the thumbnail
 * (or, in game or animation mode, the full image) to measure it. The image then goes to
 * BigImageView if it is oversized or long, or to the photo view if it is ordinary or a GIF. The
 * thumbnail view carries the entry and exit transforms, and the activity's pendingExit flag delays
 * the full load on the opening page until the entry transform ends. Long presses open a share
 * dialog whose choice returns through handleShareSelected, which may ask for storage permission
 * before running a pending save or publish.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.core.storage.file.RequestPermissionsBridgeFragment;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.callback.RequestPermissionsBridgeCallback;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ImageUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.ImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;
import com.zalvotec.sdk.widget.imagepreview.photoview2.WBPhotoViewAttacher;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewActivity;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.FixHideForRecycleViewEvent;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.WBSmoothImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Views are bound by ButterKnife in onCreateView and unbound in onDestroyView, after releaseViews
 * has cleared them and dropped the references. Every Glide request in this class is started only
 * after canLoadImages confirms a valid activity and an existing request manager, including
 * requests started from asynchronous callbacks.
 */
public class WBPhotoFragment extends Fragment {

    private static final int SMALL_DIVISOR = 1;
    private static final int MIN_SAMPLE_DIVISOR = 2;
    /**
     * Argument keys written by newInstance and read back in readArguments; a KEY_FROM value of
     * "game" switches readArguments to fetch the full image first and makes exits use
     * finishWithAnimation.
     */
    public static final String KEY_IS_TRANS_PHOTO = "is_trans_photo";//是否要执行图片过渡动画
    public static final String KEY_IS_SINGLE_FLING = "isSingleFling";
    public static final String KEY_ITEM = "key_item";
    public static final String KEY_IS_DRAG = "isDrag";
    public static final String KEY_SENSITIVITY = "sensitivity";
    public static final String KEY_IS_SHOW = "isShow";
    public static final String KEY_FROM = "from";
    public static final String KEY_IS_BIG_IMAGE = "isBigImage";
    public static final String KEY_POSITION = "position";
    public static final String KEY_HIDE = "hide";
    public static final String KEY_OFFSET = "offset";

    /**
     * photoThumbnail shows the thumbnail and runs the entry and exit transforms, photoView shows a
     * decoded ordinary image or GIF, and bigImageview shows oversized or long images; all are
     * released together in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R2.id.photo_thumbnail)
    WBSmoothImageView photoThumbnail;
    @BindView(R2.id.photo_view)
    WBSmoothImageView photoView;
    @BindView(R2.id.loading)
    ProgressBar loading;
    @BindView(R2.id.root_view)
    RelativeLayout rootView;
    @BindView(R2.id.big_image_view)
    BigImageView bigImageview;


    /**
     * Set by the drag listeners of both smooth image views while a drag is under way; long presses
     * on those two views open the share dialog only while it is false.
     */
    private boolean isDragging;
    private boolean isTransPhoto = false;
    private boolean isShowIndicator = true;
    /**
     * Taken from the MIME type of the measured file; for images judged small it picks Glide's GIF
     * decoder instead of a manual bitmap decode.
     */
    boolean isGifImage = false;
    /**
     * Filled from GLESTextureUtil once the measured file arrives, using getMaxTextureSize on API
     * 21 and above and the legacy query below that; an image with a side whose triple exceeds it
     * is treated as big.
     */
    int maxTextureSize ;
    /**
     * Overwritten in readArguments; newInstance turns an empty source into "feed", so only an
     * explicit "game" triggers the full-image path.
     */
    private String fromSource = "feed";

    /**
     * Caller-declared big flag; when the device is offline it sets isBigImageNoNetwork, which
     * forces the BigImageView route in loadPreviewImage. Local variables of the same name
     * elsewhere hold the size-based decision and shadow this field.
     */
    private boolean isBigImage = false;
    /**
     * When true, every size test counts the image as big, the large URL is narrowed to screen
     * width where limits allow, and the thumbnail is reloaded 500 ms after a successful big load.
     */
    boolean isFeedBigImage;
    boolean isBigImageNoNetwork = false;
    /**
     * Sampled in readArguments and refreshed on each BigImageView translation change; while true,
     * the big-image placeholder uses iconImg instead of the cropped large URL.
     */
    private boolean isNoNetwork = false;
    /**
     * Becomes true once BigImageView reports success, so translation changes can then hide the
     * placeholder thumbnail.
     */
    private boolean isImageLoaded = false;
    private boolean isViewCreated = false;
    private boolean isActive = true;
    /**
     * Holds the value that newInstance received as noUseAnimation; when true, the fragment behaves
     * as it does for the "game" source.
     */
    private boolean useAnimation = false;


    /**
     * Computed in readArguments before any load starts; both values feed the size tests, and the
     * height feeds the 1.5-screens long-image check.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Parcelable read from KEY_ITEM; its rect is the source bounds used by the transforms, and a
     * null rect makes taps exit with finishWithAnimation instead of a transform.
     */
    ImageModelNew  imageModel;
    private int position;

    /**
     * Strings from KEY_HIDE and KEY_OFFSET; applyHideOffset acts only when both are non-empty, and
     * it expects the side "top" or "bottom" and a numeric offset.
     */
    private String hideSide;
    private String hideOffset;

    /**
     * Handler bound to the looper of the thread that builds the fragment; it runs delayedRunnable,
     * whose pending post is removed in onDestroyView.
     */
    private Handler handler = new Handler();
    private MyRunnable delayedRunnable = new MyRunnable();
    /**
     * Created in onCreate with Glide.with(this), so requests follow this fragment's lifecycle; it
     * is null before onCreate, and canLoadImages treats null as not ready.
     */
    RequestManager glideManager;
    /**
     * Set to imageModel.iconImg in readArguments; the default path loads this URL first to measure
     * the image, and delayedRunnable reloads it.
     */
    private String thumbUrl;

    /**
     * The model last chosen in the share dialog, stored by handleShareSelected. The pending save
     * or publish, the report call, openPublishFeed and onActivityResult all reuse it when
     * recording the outcome.
     */
    private ShareModel shareModel;


    /**
     * 0 means nothing pending, 1 means save and then open the publish screen, and 2 means save to
     * the album only; it is set before the permission request and read once permission is granted.
     */
    private int pendingAction = 0;

    /**
     * Runs after storage permission is granted and returns at once when no action is pending or no
     * model was chosen. Both actions first save shareModel.content.imageUrl to the album through
     * SaveToAlbumUtils.
     */
    private void performPendingAction() {

        if (pendingAction == 0||shareModel==null) {
            return;
        }

        if (pendingAction == 1) {
            // On success the saved file's absolute path goes to openPublishFeed; on failure a
            // toast is shown if the activity still exists, and a failed result is recorded.
            SaveToAlbumUtils.saveImageUrlToAlbum(shareModel.content.imageUrl, new SavePhotoAlbumCallback() {

                @Override
                public void onSaved(File file, Uri uri) {

                    openPublishFeed(file.getAbsolutePath());
                }

                @Override
                public void onError(Throwable e) {

                    if (getActivity() != null) {
                        ToastManager.showToast(getActivity(), R.string.publish_failed);
                    }

                    ShareBuilder.recordShareResult(shareModel, "", 10, false);
                }
            });
        } else if (pendingAction == 2){

            // Save only: success shows a toast and records success, and failure records a failed
            // result without a toast.
            SaveToAlbumUtils.saveImageUrlToAlbum(shareModel.content.imageUrl, new SavePhotoAlbumCallback() {

                @Override
                public void onSaved(File file, Uri uri) {

                    ToastManager.showToast(R.string.saved_seccuss);
                    ShareBuilder.recordShareResult(shareModel, "", 10, true);
                }

                @Override
                public void onError(Throwable e) {
                    //保存到本地出错
                    ShareBuilder.recordShareResult(shareModel, "", 10, false);
                }
            });
        }
    }

    /**
     * Asks for storage permission through a bridge fragment with request code 11, and continues
     * with performPendingAction when permission is granted. It does nothing if the fragment is
     * detached, and only onPermissionGranted is overridden here.
     */
    private void requestStoragePermission() {

        if (getActivity()==null){
            return;
        }

        RequestPermissionsBridgeFragment.show(getActivity(), 11, new RequestPermissionsBridgeCallback() {
            @Override
            public void onPermissionGranted() {
                performPendingAction();
            }
        });
    }

    /**
     * Reports the current chat partner from RuntimeShareData on behalf of the signed-in user, with
     * an empty reason. The request runs on the io scheduler and its callbacks on the main thread;
     * each outcome shows a toast and records the share result with a matching success flag.
     */
    private void reportImage() {
        HttpBaseApiServiceProvider.getApiService().reportUserAbuse(UserInfoSPManager.getInstance().getUserId(), RuntimeShareData.INSTANCE.getChattingUserId(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.showToast(e.getMessage());
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, JsonElement data) {
                        ToastManager.showToast(msg);
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                        // An empty server message falls back to the local report string.
                        ToastManager.showToast(TextUtils.isEmpty(msg) ? getResources().getString(R.string.report_message) : msg);
                        ShareBuilder.recordShareResult(shareModel, "", 10, true);
                    }
                });
    }


    /**
     * Posted 500 ms after a feed big image finishes loading. It hides the thumbnail and reloads
     * thumbUrl into it as a bitmap with the DATA disk cache strategy, but only if images can still
     * be loaded.
     */
    class MyRunnable implements Runnable {

        @Override
        public void run() {
            photoThumbnail.setVisibility(View.INVISIBLE);
            if(canLoadImages(glideManager))
                glideManager.asBitmap().load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(photoThumbnail);
        }
    }

    //根据图片尺寸选择大图(BigImageView)或普通图片的加载方式
    final void loadPreviewImage(final int maxTextureSize, final int imgWidth, final int imgHeight,boolean isGifStrc,final boolean isBigImageNoNetWork) {
        // Picks BigImageView or the photo view for an image measured at imgWidth by imgHeight,
        // then loads it; isGifStrc chooses the GIF path for small images. Callers pass sizes
        // already checked to be non-zero, because the tests below divide by imgWidth. Nothing
        // happens once the fragment is detached.
        if(getActivity()==null){
            return;
        }

        // The image is big if a side times three exceeds the texture limit, or if scaling it to
        // screen width makes it at least 1.5 screens tall. It is also big if the no-network flag
        // or isFeedBigImage is set, or if it is narrower than the screen and at least twice as
        // tall as wide. Ratios use integer division: on a 1080 by 2340 screen, a 500 by 2000 image
        // gives 1080 / 500 = 2, and 2 × 2000 = 4000 ≥ 3510, so it is big.
        boolean isBigImage = imgHeight * 3 > maxTextureSize
                || imgWidth * 3 > maxTextureSize
                || (screenWidth / imgWidth * imgHeight >= screenHeight * 1.5)
                || isBigImageNoNetWork
                || (screenWidth > imgWidth && (imgHeight / imgWidth) >= 2)
                || isFeedBigImage;
        //大图
        if (isBigImage) {
            // The thumbnail stays visible as a placeholder while the big image loads.
            photoThumbnail.setVisibility(View.VISIBLE);
            String thumbnailUrl;
            // The cropped screen-sized thumbnail is used only if the model's declared height is
            // under 8192 and less than 20 times the width. For example, 1000 by 6000 (ratio 6) is
            // cropped, while 200 by 6000 (ratio 30) falls back to iconImg; these checks use the
            // model's size, not the measured one.
            if (imageModel.imgHeight < 8192 && (float) imageModel.imgHeight / imageModel.imgWidth < 20) {
                thumbnailUrl = WBImageUtils.appendThumbnailCrop(imageModel.iconImgLarge,screenWidth, screenWidth, screenHeight);
            } else {
                thumbnailUrl = imageModel.iconImg;
            }

            //没有网络
            if (isNoNetwork) {
                // Offline, the small iconImg replaces any cropped URL; the device-specific check
                // afterwards can still restore the cropped large URL.
                thumbnailUrl = imageModel.iconImg;
            }

            if(WBImageUtils.isOnePlusGm1900()){
                thumbnailUrl = WBImageUtils.appendThumbnailCrop(imageModel.iconImgLarge,screenWidth, screenWidth, screenHeight);
            }

            // Both listener callbacks return false, so Glide still puts the bitmap into the
            // thumbnail target; on failure only the spinner is hidden.
            photoThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(canLoadImages(glideManager))
            glideManager.asBitmap().load(thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    loading.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // The full image is requested only when the host is WBPreviewActivity. On the
                    // page the pager opened at, the first fragment to get here claims pendingExit
                    // and waits for the thumbnail's transform to finish; every other case loads at
                    // once and shows the more button.
                    if(getActivity()instanceof  WBPreviewActivity){
                        //首次打开的当前页等待进入动画结束后再加载大图
                        if(((WBPreviewActivity) getActivity()).currentPosition == ((WBPreviewActivity) getActivity()).pageIndicator.startPosition && !((WBPreviewActivity) getActivity()).pendingExit) {
                            ((WBPreviewActivity) getActivity()).pendingExit = true;
                            photoThumbnail.setOnTransformListener(new WBSmoothImageView.OnTransformListener() {
                                @Override
                                public void onTransformCompleted(WBSmoothImageView.Status status) {
                                    showLoadedImage();
                                    if (getActivity() != null) {
                                        ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                                    }

                                }
                            });
                        }else{
                            showLoadedImage();
                            if (getActivity() != null) {
                                ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                            }
                        }
                    }
                    return false;
                }

                // Swaps the photo view for BigImageView with initial scale type 5, and shows the
                // spinner until the loader reports back.
                private void showLoadedImage() {
                    loading.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    bigImageview.setVisibility(View.VISIBLE);
                    bigImageview.setInitScaleType(5);
                    String imageUrl;
                    imageUrl = imageModel.iconImgLarge;
                    // Narrow tall images and feed big images ask for the large URL limited to
                    // screen width, but only within the same 8192-pixel and 20-to-1 limits;
                    // otherwise the plain large URL is used.
                    if ((screenWidth > imgWidth && (imgHeight / imgWidth >= 2)) || isFeedBigImage) {
                        if (imageModel.imgHeight < 8192 && (float) imageModel.imgHeight / imageModel.imgWidth < 20) {
                            imageUrl = WBImageUtils.appendThumbnailWidth(imageModel.iconImgLarge, screenWidth);
                        }
                    }
                    bigImageview.showImage(Uri.parse(imageUrl));
                    // Only onFinish and onSuccess act; progress, failure and the big or long image
                    // events have no handling here, so a failure leaves the placeholder thumbnail
                    // showing.
                    bigImageview.setImageLoaderCallback(new ImageLoader.Callback() {
                        @Override
                        public void onFinish() {
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(File image) {
                            // On success the activity's more button and network flag are enabled,
                            // and the page indicator is shown if this fragment was asked to show
                            // it.
                            loading.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                                ((WBPreviewActivity) getActivity()).networkEnabled = true;
                                if (isShowIndicator) {
                                    ((WBPreviewActivity) getActivity()).showIndicatorView();
                                }

                            }
                            // isImageLoaded lets later translation changes hide the placeholder,
                            // and the hide offset is applied only once the image is on screen.
                            isImageLoaded = true;
                            rootView.setBackgroundColor(Color.BLACK);
                            applyHideOffset();
                            // For feed big images, delayedRunnable reloads the thumbnail 500 ms
                            // later; onDestroyView removes the post if the view goes first.
                            if (isFeedBigImage){
                                handler.postDelayed(delayedRunnable,500L);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onBigImage(File image) {
                        }

                        @Override
                        public void onLongImage(File image) {
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                }
            }).into(new BitmapImageViewTarget(photoThumbnail));


        }
        //小图
        else {
            // Ordinary-size images load iconImgLarge when online and iconImg when offline, with
            // the spinner shown until a result arrives.
            bigImageview.setVisibility(View.GONE);
            String url;
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                url = imageModel.iconImgLarge;
            } else {
                url = imageModel.iconImg;
            }

            loading.setVisibility(View.VISIBLE);
            // GIFs go straight into photoView through Glide's GIF decoder. When ready, the
            // activity controls are enabled and the hide offset applied; returning false lets
            // Glide display the drawable.
            if (isGifStrc) {
                if(canLoadImages(glideManager))
                glideManager.asGif().load(url).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (getActivity() != null) {
                            ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                            ((WBPreviewActivity) getActivity()).networkEnabled = true;
                            if (isShowIndicator) {
                                ((WBPreviewActivity) getActivity()).showIndicatorView();
                            }
                        }
                        loading.setVisibility(View.GONE);
                        applyHideOffset();
                        return false;
                    }
                }).into(photoView);


            } else {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Still images are downloaded to a file at high priority and decoded here rather
                // than by Glide, so the decode size can be capped.
                if(canLoadImages(glideManager))
                glideManager.downloadOnly().load(url).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.DATA).into(new CustomTarget<File>() {

                    @Override
                    public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {

                        // The first decode reads only the bounds. If either side exceeds a third
                        // of the GL texture limit, ImageUtils picks an inSampleSize; for instance,
                        // a limit of 4096 gives cutPicSize 1365, so a 3000-pixel-wide image is
                        // sampled down.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                        int cutPicSize = GLESTextureUtil.getTextureLimit() / 3;//限制解码尺寸，避免原图过大导致OOM
                        if (options.outWidth > cutPicSize
                                || options.outHeight > cutPicSize) {
                            options.inSampleSize = ImageUtils.calculateInSampleSize(options, cutPicSize, cutPicSize);
                        }

                        try {
                            // inJustDecodeBounds恢复，使可对bitmap进行加载
                            options.inJustDecodeBounds = false;
                            Bitmap bit = BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                            // The activity controls and hide offset are applied before the bitmap
                            // is set; any exception is printed, and the rest of this block is
                            // skipped.
                            if (getActivity() != null) {
                                ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                                ((WBPreviewActivity) getActivity()).networkEnabled = true;
                                if (isShowIndicator) {
                                    ((WBPreviewActivity) getActivity()).showIndicatorView();
                                }
                            }
                            photoThumbnail.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            applyHideOffset();
                            photoView.setImageBitmap(bit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }

        }
    }

    /**
     * Appends one ShareModel for the given platform code; every entry built by createShareDialog
     * shares the same content object.
     */
    private void addShareModel(ArrayList<ShareModel> shareModels, ShareModel.ShareContent shareContent, int platform) {
        ShareModel shareModel = new ShareModel();
        shareModel.shareToType = platform;
        shareModel.setContent(shareContent);
        shareModels.add(shareModel);
    }

    /**
     * Builds the share dialog for imgUrl with four platform entries in a fixed order, a title and
     * the analytics source "pic_view". Success and failure each show a toast and record the
     * result. checkShareData hands the choice to handleShareSelected, always dismisses the dialog,
     * and returns that method's value to the builder.
     */
    private ShareDialogFragment createShareDialog(String imgUrl) {
        ArrayList<ShareModel> shareModels = new ArrayList<>();
        ShareModel.ShareContent shareContent = ShareModel.getImageContent(imgUrl, "");
        addShareModel(shareModels, shareContent, 6);
        addShareModel(shareModels, shareContent, 102);
        addShareModel(shareModels, shareContent, 103);
        addShareModel(shareModels, shareContent, 104);

        return new ShareBuilder(shareModels)
                .setTitle(getString(R.string.share_to))
                .setSensorData(ShareSensorModel.create("pic_view", ""))
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialogFragment) {
                        ToastManager.showText(getString(R.string.biz_common_share_success));

                        ShareBuilder.recordShareResult(
                                shareModel,
                                "",
                                10, true
                        );
                    }

                    @Override
                    public boolean onShareFailed(int code, String msg, ShareModel shareModel, DialogFragment dialogFragment) {
                        ToastManager.showText(getString(R.string.biz_common_share_fail));

                        ShareBuilder.recordShareResult(
                                shareModel,
                                "",
                                10, false
                        );

                        return true;
                    }

                    @Override
                    public boolean checkShareData(ShareModel shareModel, DialogFragment dialogFragment) {
                        boolean result = handleShareSelected(shareModel);
                        dialogFragment.dismiss();
                        return result;
                    }
                }).createFragment();

    }

    /**
     * Opens the feed publishing route with post type 3, the saved local image path and the chosen
     * share model. Request code 9057 is matched in onActivityResult to record the outcome.
     */
    private void openPublishFeed(String imageLocalUrl) {

        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 3);
        bundle.putString("key_image_url", imageLocalUrl);
        bundle.putSerializable("share_model", shareModel);

        ARouter.getInstance()
                .build("/feed/publish")
                .with(bundle)
                .navigation(getActivity(), 9057);

    }

    /**
     * Replaces the alpha byte of baseColor: alpha is scaled to 0..255, truncated, clamped, and
     * shifted into the top byte. Adding it to the low 24 bits works like a bitwise OR even when
     * the shifted value is negative, since the parts do not overlap. With black, 1.0 gives
     * 0xFF000000, 0.5 gives alpha 127, and 0 gives fully transparent.
     */
    public static int withAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Creates cls through its no-argument constructor, falling back to a plain WBPhotoFragment if
     * that throws, then stores every option in the arguments for readArguments. An empty from
     * becomes "feed", and noUseAnimation is stored under "Animation" and read back into
     * useAnimation.
     */
    public static WBPhotoFragment newInstance(Class<? extends WBPhotoFragment> cls, ImageModelNew imageModel, boolean trans, boolean isSingleFling, boolean isDrag,
                                              float sensitivity, boolean isShowIndicator, String from, boolean isBigImage, int position, String hide, String offset, boolean isFeedBigImage, boolean noUseAnimation) {
        WBPhotoFragment fragment = null;
        try {
            fragment = cls.newInstance();
        } catch (Exception e) {
            fragment = new WBPhotoFragment();
        }

        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, imageModel);
        args.putBoolean(KEY_IS_TRANS_PHOTO, trans);
        args.putBoolean(KEY_IS_SINGLE_FLING, isSingleFling);
        args.putBoolean(KEY_IS_DRAG, isDrag);
        args.putFloat(KEY_SENSITIVITY, sensitivity);
        args.putBoolean(KEY_IS_SHOW, isShowIndicator);
        args.putBoolean(KEY_IS_BIG_IMAGE, isBigImage);
        args.putInt(KEY_POSITION, position);
        args.putString(KEY_HIDE, hide);
        args.putString(KEY_OFFSET, offset);
        args.putBoolean("isFeedBigImage", isFeedBigImage);
        args.putString(KEY_FROM, TextUtils.isEmpty(from) ? "feed" : from);
        args.putBoolean("Animation", noUseAnimation);

        fragment.setArguments(args);
        return fragment;
    }

    //判断此时Fragment是否可以执行加载操作(加载操作可能会发生在异步线程回调结果中)，用于防止回调中fragment已经被销毁或者还和Activity没有绑定
    final boolean canLoadImages(RequestManager glideManager){
        // Both conditions must hold; glideManager stays null until onCreate has run.
        return !ImageLoaderUtils.isInvalidContext(getActivity()) && glideManager!=null;
    }

    /**
     * Called from onViewCreated once views are bound. It measures the screen, reads every
     * argument, starts the first load, then sets the background and installs the listeners. It
     * returns early when there are no arguments or no activity. An early return after a failed
     * canLoadImages check also skips the background setup and setupListeners.
     */
    private void readArguments() {
        Bundle args = getArguments();
        // Drawing caches are turned off on all three views before the argument check, so this
        // happens even when no load follows.
        rootView.setDrawingCacheEnabled(false);
        photoView.setDrawingCacheEnabled(false);
        photoThumbnail.setDrawingCacheEnabled(false);
        if (args == null || getActivity() == null) {
            return;
        }



        // Screen height uses the real height when the navigation bar is hidden and the usable
        // height otherwise, with fixed corrections on specific devices.
        screenWidth = ScreenUtil.getScreenWidth(getActivity());

        if (WBImageUtils.isNavigationBarHidden(getActivity())) {
            screenHeight = ScreenUtil.getRealScreenHeight(getActivity());

            if (WBImageUtils.isOppoPbbm00() && WBImageUtils.hasSoftNavigationBar(getActivity()) && screenHeight > 2196) {
                screenHeight = ScreenUtil.getRealScreenHeight(getActivity()) - 144;
            }
            if (WBImageUtils.isHuaweiFrdAl10()) {
                screenHeight = ScreenUtil.getScreenHeight(getActivity());
            }
        } else {
            screenHeight = ScreenUtil.getScreenHeight(getActivity());
            if (WBImageUtils.isMi8Device()){
                screenHeight = ScreenUtil.getScreenHeight(getActivity())-85;
            }
        }

        hideSide = args.getString(KEY_HIDE);
        hideOffset = args.getString(KEY_OFFSET);
        isBigImage = args.getBoolean(KEY_IS_BIG_IMAGE);

        isFeedBigImage = args.getBoolean("isFeedBigImage");
        args.getBoolean(KEY_IS_SINGLE_FLING);
        fromSource = args.getString(KEY_FROM);

        useAnimation = args.getBoolean("Animation");
        imageModel = args.getParcelable(KEY_ITEM);
        isShowIndicator = args.getBoolean(KEY_IS_SHOW);
        position = args.getInt(KEY_POSITION);

        // Both smooth views get the same drag settings and source rect, so either one can run the
        // entry or exit transform.
        photoView.setDrag(args.getBoolean(KEY_IS_DRAG), args.getFloat(KEY_SENSITIVITY));
        photoView.setThumbRect(imageModel.rect);
        photoThumbnail.setDrag(args.getBoolean(KEY_IS_DRAG), args.getFloat(KEY_SENSITIVITY));
        photoThumbnail.setThumbRect(imageModel.rect);

        // Records on a static WBPreviewActivity flag whether this image came with no source rect.
        if (imageModel.rect == null){
            WBPreviewActivity.isBigImage = true;
        }else {
            WBPreviewActivity.isBigImage = false;
        }

        rootView.setTag(imageModel.iconImgLarge);

        isTransPhoto = args.getBoolean(KEY_IS_TRANS_PHOTO, false);
        thumbUrl = imageModel.iconImg;

        // Offline, a caller-declared big image sets isBigImageNoNetwork, which later forces the
        // big route in loadPreviewImage.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (isBigImage) {
                isBigImageNoNetwork = true;
            }
            isNoNetwork = true;
        }


        // In game source or useAnimation mode, the thumbnail is skipped: the spinner shows on a
        // black background while the full image is fetched as a file and measured.
        if (TextUtils.equals("game", fromSource) || useAnimation){
            photoThumbnail.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(Color.BLACK);
            if(!canLoadImages(glideManager))
                return;
            glideManager.asFile().load(imageModel.iconImgLarge).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NotNull File resource, Transition<? super File> transition) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);

                    int outHeight = options.outHeight;
                    int outWidth = options.outWidth;

                    // An unreadable file leaves the spinner visible, and nothing more is loaded.
                    if (outHeight == 0 || outWidth == 0) {
                        return;
                    }

                    isGifImage = "image/gif".equals(options.outMimeType);

                    maxTextureSize = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        maxTextureSize = GLESTextureUtil.getMaxTextureSize();
                    } else {
                        maxTextureSize = GLESTextureUtil.getMaxTextureSizeLegacy();
                    }

                    // This is the same size test as in loadPreviewImage but without the no-network
                    // flag.
                    boolean isBigImage = outHeight * 3 > maxTextureSize
                            || outWidth * 3 > maxTextureSize
                            || (screenWidth / outWidth * outHeight >= screenHeight * 1.5)
                            || (screenWidth > outWidth && (outHeight / outWidth) >= 2)
                            || isFeedBigImage;

                    //大图
                    if (isBigImage) {
                        loading.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.GONE);
                        bigImageview.setVisibility(View.VISIBLE);
                        bigImageview.setInitScaleType(5);
                        String thumbnailUrl;
                        thumbnailUrl = imageModel.iconImgLarge;
                        // Narrow tall images and feed big images request the large URL limited to
                        // screen width. Unlike loadPreviewImage, this path applies no 8192 or
                        // 20-to-1 limit and applies no hide offset on success.
                        if ((screenWidth > outWidth && (outHeight / outWidth >= 2)) || isFeedBigImage) {
                            thumbnailUrl = WBImageUtils.appendThumbnailWidth(thumbnailUrl, screenWidth);
                        }
                        bigImageview.showImage(Uri.parse(thumbnailUrl));
                        bigImageview.setImageLoaderCallback(new ImageLoader.Callback() {
                            @Override
                            public void onFinish() {
                                loading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(File file) {
                                loading.setVisibility(View.GONE);
                                if (getActivity() != null) {
                                    ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                                    ((WBPreviewActivity) getActivity()).networkEnabled = true;
                                    if (isShowIndicator) {
                                        ((WBPreviewActivity) getActivity()).showIndicatorView();
                                    }
                                }
                                isImageLoaded = true;
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void onBigImage(File image) {
                            }

                            @Override
                            public void onLongImage(File image) {
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                    }
                    //小图
                    else {
                        bigImageview.setVisibility(View.GONE);
                        // Small GIFs pass the already downloaded file to Glide's GIF decoder.
                        if (isGifImage) {
                            if(!canLoadImages(glideManager))
                                return;
                            glideManager.asGif().load(resource).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    loading.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                                    if (getActivity() != null) {
                                        ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                                        ((WBPreviewActivity) getActivity()).networkEnabled = true;
                                        if (isShowIndicator) {
                                            ((WBPreviewActivity) getActivity()).showIndicatorView();
                                        }
                                    }
                                    loading.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(photoView);

                        } else {
                            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Small still images are decoded from the downloaded file with the
                            // same cap of a third of the texture limit, reusing the options that
                            // already hold the measured bounds.
                            int cutPicSize = GLESTextureUtil.getTextureLimit() / 3;//限制解码尺寸，避免原图过大导致OOM
                            if (options.outWidth > cutPicSize
                                    || options.outHeight > cutPicSize) {
                                options.inSampleSize = ImageUtils.calculateInSampleSize(options, cutPicSize, cutPicSize);
                            }
                            try {
                                // inJustDecodeBounds恢复，使可对bitmap进行加载
                                options.inJustDecodeBounds = false;
                                Bitmap bit = BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                                photoView.setImageBitmap(bit);
                                if (getActivity() != null) {
                                    ((WBPreviewActivity) getActivity()).setMoreVisible(true);
                                    ((WBPreviewActivity) getActivity()).networkEnabled = true;
                                    if (isShowIndicator) {
                                        ((WBPreviewActivity) getActivity()).showIndicatorView();
                                    }
                                }
                                loading.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

        } else {

            // Default path: the thumbnail is fetched as a file and measured to decide how the full
            // image is shown.
            if(!canLoadImages(glideManager))
                return;
            glideManager.asFile().load(thumbUrl).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NotNull File resource, Transition<? super File> transition) {
                    // The spinner hides as soon as the thumbnail arrives, before the size decision
                    // is made.
                    loading.setVisibility(View.GONE);
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                    final int height = options.outHeight;
                    final int width = options.outWidth;
                    // An unreadable thumbnail is routed to the onLoadFailed override below. That override
                    // hides the thumbnail and loads iconImgLarge straight into photoView.
                    if (height == 0 || width == 0) {
                        onLoadFailed(null);
                        return;
                    }
                    isGifImage = "image/gif".equals(options.outMimeType);

                    maxTextureSize = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        maxTextureSize = GLESTextureUtil.getMaxTextureSize();
                    } else {
                        maxTextureSize = GLESTextureUtil.getMaxTextureSizeLegacy();
                    }

                    // The size test runs on the thumbnail's measured size, without the no-network
                    // flag; loadPreviewImage repeats it with that flag added.
                    boolean isBigImage = height * 3 > maxTextureSize
                            || width * 3 > maxTextureSize
                            || (screenWidth / width * height >= screenHeight * 1.5)
                            || (screenWidth > width && (height / width) >= 2)
                            || isFeedBigImage;

                    // Big images go straight to loadPreviewImage, which shows the thumbnail itself
                    // as a placeholder.
                    if (isBigImage) {
                        loadPreviewImage(maxTextureSize, width, height, isGifImage, isBigImageNoNetwork);
                    } else {
                        // Small images first show the thumbnail fitted to the view, and anything
                        // further loads only when the host is WBPreviewActivity.
                        photoThumbnail.setVisibility(View.VISIBLE);
                        photoThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // On the page the pager opened at, the first fragment to get here claims
                        // pendingExit, decodes the thumbnail into photoThumbnail with the size
                        // cap, and starts loadPreviewImage only when the thumbnail's transform
                        // completes. Other pages call it at once, and loadPreviewImage may still
                        // choose the big route.
                        if (getActivity() instanceof WBPreviewActivity) {
                            //首次打开的当前页先显示缩略图，进入动画结束后再加载
                            if (((WBPreviewActivity) getActivity()).currentPosition == ((WBPreviewActivity) getActivity()).pageIndicator.startPosition && !((WBPreviewActivity) getActivity()).pendingExit) {
                                ((WBPreviewActivity) getActivity()).pendingExit = true;
                                if (!canLoadImages(glideManager))
                                    return;
                                glideManager.downloadOnly().load(resource).diskCacheStrategy(DiskCacheStrategy.DATA).into(new CustomTarget<File>() {
                                    @Override
                                    public void onResourceReady(@NonNull File file, Transition<? super File> transition) {
                                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                                        bitmapOptions.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
                                        int cutPicSize = GLESTextureUtil.getTextureLimit() / 3;
                                        if (bitmapOptions.outWidth > cutPicSize
                                                || bitmapOptions.outHeight > cutPicSize) {
                                            bitmapOptions.inSampleSize = ImageUtils.calculateInSampleSize(bitmapOptions, cutPicSize, cutPicSize);
                                        }
                                        try {
                                            bitmapOptions.inJustDecodeBounds = false;
                                            Bitmap bit = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
                                            photoThumbnail.setImageBitmap(bit);
                                            photoThumbnail.setOnTransformListener(new WBSmoothImageView.OnTransformListener() {
                                                @Override
                                                public void onTransformCompleted(WBSmoothImageView.Status status) {
                                                    loadPreviewImage(maxTextureSize, width, height, isGifImage, isBigImageNoNetwork);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        loading.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                            } else {
                                loadPreviewImage(maxTextureSize, width, height, isGifImage, isBigImageNoNetwork);
                            }
                        }
                    }
                }

                // Reached on a Glide failure or an unreadable thumbnail. It loads the large image
                // straight into photoView with no size test, and a tap anywhere on the root closes
                // with finishWithAnimation.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    photoThumbnail.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);

                    if(canLoadImages(glideManager))
                        glideManager.load(imageModel.iconImgLarge).into(photoView);

                    rootView.setBackgroundColor(Color.BLACK);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                ((WBPreviewActivity) getActivity()).finishWithAnimation();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

        }
        // With a transition, the minimum zoom is pinned at 1; without one, the background turns
        // black at once instead of after the entry transform.
        if (!isTransPhoto) {
            rootView.setBackgroundColor(Color.BLACK);
        } else {
            photoView.setMinimumScale(1.0f);
        }
        setupListeners();

    }

    /**
     * Installs the touch and animation callbacks on the three image views and registers the
     * activity's more-button handler. Many callbacks cast the activity to WBPreviewActivity, so
     * the host must be that class.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        photoView.setOnDragMoveListener(new WBSmoothImageView.OnDragMoveListener() {
            @Override
            public void onDragEnd() {
                isDragging = false;
            }

            @Override
            public void onDragStart() {
                isDragging = true;
            }

            @Override
            public void onDragMove() {

            }
        });
        photoThumbnail.setOnDragMoveListener(new WBSmoothImageView.OnDragMoveListener() {
            @Override
            public void onDragEnd() {
                isDragging = false;
            }

            @Override
            public void onDragStart() {
                isDragging = true;
            }

            @Override
            public void onDragMove() {

            }

        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the share dialog for the large URL, or iconImg when the large one is
                // empty, unless a drag is under way; returning false leaves the event unconsumed.
                if (getActivity() != null && !isDragging) {
                    createShareDialog(TextUtils.isEmpty(imageModel.iconImgLarge) ? imageModel.iconImg : imageModel.iconImgLarge)
                            .show(getActivity().getSupportFragmentManager(), "share_emoji feed");
                }
                return false;
            }
        });
        photoThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() != null && !isDragging) {
                    createShareDialog(TextUtils.isEmpty(imageModel.iconImgLarge) ? imageModel.iconImg : imageModel.iconImgLarge)
                            .show(getActivity().getSupportFragmentManager(), "share_emoji feed");

                }
                return false;
            }
        });
        // BigImageView's long press ignores the drag flag and consumes the event by returning
        // true.
        bigImageview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() != null) {
                    createShareDialog(TextUtils.isEmpty(imageModel.iconImgLarge) ? imageModel.iconImg : imageModel.iconImgLarge)
                            .show(getActivity().getSupportFragmentManager(), "share_emoji feed");
                }
                return true;
            }
        });
        // A click on the big view exits. In game or animation mode the activity finishes with its
        // own animation; otherwise the thumbnail replaces the big view, and the transform exit
        // runs only if the thumbnail can transform out.
        bigImageview.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (photoThumbnail!= null && getActivity() != null) {

                    photoView.setVisibility(View.GONE);

                    if(TextUtils.equals("game", fromSource) || useAnimation){
                        ((WBPreviewActivity) getActivity()).finishWithAnimation();
                    } else {
                        photoThumbnail.setVisibility(View.VISIBLE);
                        bigImageview.setVisibility(View.GONE);
                        if (photoThumbnail.canTransformOut()) {
                            ((WBPreviewActivity) getActivity()).finishWithTransform();
                        }
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Dragging the big view away exits by the same rules as a click.
        bigImageview.setOnExitWithTranslationListener(new BigImageView.OnExitWithTranslationListener() {
            @Override
            public void onExit() {
                if (photoThumbnail!= null&& getActivity() != null) {

                    photoView.setVisibility(View.GONE);

                    if(TextUtils.equals("game", fromSource) || useAnimation){
                        ((WBPreviewActivity) getActivity()).finishWithAnimation();
                    } else {
                        photoThumbnail.setVisibility(View.VISIBLE);
                        bigImageview.setVisibility(View.GONE);
                        if (photoThumbnail.canTransformOut()) {
                            ((WBPreviewActivity) getActivity()).finishWithTransform();
                        }
                    }

                }
            }
        });
        // Only translation changes act: the network state is refreshed, and while the placeholder
        // thumbnail is visible the photo view is hidden. The thumbnail is then hidden if the big
        // image has loaded; otherwise the big view itself is hidden when offline.
        bigImageview.setOnAlphaChangeListener(new BigImageView.OnAlphaChangedListener() {
            @Override
            public void onAlphaChanged(float factor) {

            }

            @Override
            public void onTranslationChanged(float factor) {
                isNoNetwork = !NetworkUtils.isNetworkAvailable(getActivity());
                if (photoThumbnail.getVisibility() == View.VISIBLE) {
                    photoView.setVisibility(View.GONE);
                    if (isImageLoaded) {
                        photoThumbnail.setVisibility(View.GONE);//将缩略图的占位图隐藏掉
                    } else if (isNoNetwork) {
                        bigImageview.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A tap exits through the transform when the model has a source rect and photoView can
        // transform out, and through finishWithAnimation when the rect is null; the thumbnail's
        // tap handler below checks photoView the same way.
        photoView.setOnViewTapListener(new WBPhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                if (getActivity() != null) {
                    if (imageModel.rect != null) {
                        if (photoView.canTransformOut()) {
                            ((WBPreviewActivity) getActivity()).finishWithTransform();
                        }
                    } else {
                        ((WBPreviewActivity) getActivity()).finishWithAnimation();
                    }
                }
            }
        });
        photoView.setAlphaChangeListener(new WBSmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                // Drag-driven alpha from 0 to 255 fades the black background, from transparent at
                // 0 to opaque at 255, and the thumbnail is hidden if still visible so that only
                // the dragged view shows.
                rootView.setBackgroundColor(WBPhotoFragment.withAlpha(alpha / 255f, Color.BLACK));
                if (photoThumbnail.getVisibility() == View.VISIBLE) {
                    photoThumbnail.setVisibility(View.GONE);
                }
            }
        });
        // When either view finishes transforming out, the activity's transform finish runs.
        photoView.setTransformOutListener(new WBSmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                if (getActivity() != null) {
                    ((WBPreviewActivity) getActivity()).finishWithTransform();
                }
            }
        });
        photoThumbnail.setOnViewTapListener(new WBPhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (getActivity() != null) {
                    if (imageModel.rect != null) {
                        if (photoView.canTransformOut()) {
                            ((WBPreviewActivity) getActivity()).finishWithTransform();
                        }
                    } else {
                        ((WBPreviewActivity) getActivity()).finishWithAnimation();
                    }
                }
            }
        });
        photoThumbnail.setAlphaChangeListener(new WBSmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                rootView.setBackgroundColor(WBPhotoFragment.withAlpha(alpha / 255f, Color.BLACK));
            }
        });
        photoThumbnail.setTransformOutListener(new WBSmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                if (getActivity() != null) {
                    ((WBPreviewActivity) getActivity()).finishWithTransform();
                }
            }
        });
        // The activity's more button opens the same share dialog for whatever URL the activity
        // passes in.
        if (getActivity() != null) {
            ((WBPreviewActivity) getActivity()).setOnMoreClickListener(new WBPreviewActivity.OnMoreClick() {
                @Override
                public void onMoreClick(String url) {
                    if (getActivity() != null) {
                        createShareDialog(url).show(getActivity().getSupportFragmentManager(), "share_emoji feed");
                    }
                }
            });
        }
    }

    /**
     * Stores the chosen model, then handles four platforms here. Publishing and saving set
     * pendingAction and request storage permission, while adding to favourite emojis and reporting
     * run at once. These four return false, and any other platform returns true.
     */
    private boolean handleShareSelected(ShareModel shareModel) {

        this.shareModel = shareModel;
        ShareModel.Platform platform = shareModel.getPlatform();

        switch (platform) {

            case WANBA_CIRCLE:// 发圈

                pendingAction = 1;
                requestStoragePermission();
                return false;

            case WANBA_SAVE:// 保存图片

                pendingAction = 2;
                requestStoragePermission();
                return false;

            case WANBA_ADD_EMOJI:// 添加表情

                addToFavoriteEmoji(shareModel);
                return false;

            case WANBA_REPORT:// 举报

                reportImage();
                return false;
        }


        return true;
    }

    /**
     * 偏移容器
     */
    public void applyHideOffset(){

        // Shifts the source rect used by the exit transform when the caller reports part of the
        // source as hidden. The offset must parse as an integer, or Integer.valueOf throws
        // NumberFormatException, and imageModel.rect must be non-null. Any side other than "top"
        // or "bottom" does nothing.
        if(TextUtils.isEmpty(hideSide) || TextUtils.isEmpty(hideOffset)){
            return;
        }
        if("top".equals(hideSide)){
            // For "top", the code posts an event with position -offset and extends the rect's
            // bottom by the offset; a rect spanning 0 to 400 with offset 120 becomes 0 to 520.
            int height = Integer.valueOf(hideOffset);
            FixHideForRecycleViewEvent  event = new FixHideForRecycleViewEvent();
            event.fixed = true;
            event.isHidden = false;
            event.position = -height;
            EventBus.getDefault().post(event);
            Rect rect = new Rect();
            rect.top = imageModel.rect.top;
            rect.left = imageModel.rect.left;
            rect.right = imageModel.rect.right;
            rect.bottom = imageModel.rect.bottom + height;
            photoView.setThumbRect(rect);
            photoThumbnail.setThumbRect(rect);

        }else if("bottom".equals(hideSide)){

            // For "bottom", the code posts a hidden event with position +offset and raises the
            // rect's top; a rect spanning 300 to 600 with offset 120 becomes 180 to 600.
            int height = Integer.valueOf(hideOffset);
            FixHideForRecycleViewEvent  event = new FixHideForRecycleViewEvent();
            event.isHidden = true;
            event.fixed = false;
            event.position = height;
            EventBus.getDefault().post(event);

            Rect rect = new Rect();
            rect.top = imageModel.rect.top - height;
            rect.left = imageModel.rect.left;
            rect.right = imageModel.rect.right;
            rect.bottom = imageModel.rect.bottom;
            photoView.setThumbRect(rect);
            photoThumbnail.setThumbRect(rect);

        }

    }


    /**
     * Clears images, listeners and transform callbacks on each bound view and drops the
     * references, with rootView dropped together with photoView. The public view methods below
     * check for null and do nothing afterwards.
     */
    public void releaseViews() {
        if (photoView != null) {
            photoView.setImageBitmap(null);
            photoView.setOnViewTapListener(null);
            photoView.setOnPhotoTapListener(null);
            photoView.setAlphaChangeListener(null);
            photoView.setTransformOutListener(null);
            photoView.transformIn(null);
            photoView.transformOut(null);
            photoView.setOnLongClickListener(null);
            photoView = null;
            rootView = null;
            isTransPhoto = false;
        }
        if (photoThumbnail != null) {
            photoThumbnail.setImageBitmap(null);
            photoThumbnail.setOnViewTapListener(null);
            photoThumbnail.setOnPhotoTapListener(null);
            photoThumbnail.setAlphaChangeListener(null);
            photoThumbnail.setTransformOutListener(null);
            photoThumbnail.transformIn(null);
            photoThumbnail.transformOut(null);
            photoThumbnail.setOnLongClickListener(null);
            photoThumbnail = null;
        }
        if (bigImageview != null) {
            bigImageview.setOnAlphaChangeListener(null);
            bigImageview.setOnExitWithTranslationListener(null);
            bigImageview.setImageLoaderCallback(null);
            bigImageview.setOnLongClickListener(null);
            bigImageview.setOnClickListener(null);
            bigImageview = null;
        }
    }


    /**
     * Stops any running animation on whichever smooth views are still bound.
     */
    public void stopAnimations() {
        if (photoView != null) {
            photoView.stopAnimation();
        }
        if (photoThumbnail != null) {
            photoThumbnail.stopAnimation();
        }
    }


    /**
     * 过渡进来
     */
    public void playTransformIn() {
        // Runs the entry transform on the thumbnail and turns the background black when it
        // completes; exceptions are printed and logged instead of propagating.
        if (photoThumbnail != null) {
            try {
                photoThumbnail.transformIn(new WBSmoothImageView.OnTransformListener() {
                    @Override
                    public void onTransformCompleted(WBSmoothImageView.Status status) {
                        rootView.setBackgroundColor(Color.BLACK);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                WBLogger.d("transformIn", e);
            }

        }
    }


    /**
     * Starts the exit transform on each view still bound, passing transformListener so it hears
     * when each one completes.
     */
    public void setTransformListener(WBSmoothImageView.OnTransformListener transformListener) {
        if (photoView != null) {
            photoView.transformOut(transformListener);
        }
        if (photoThumbnail != null) {
            photoThumbnail.transformOut(transformListener);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so every later load uses a request manager tied to this fragment.
        glideManager = Glide.with(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isViewCreated = true;
        // The views must be bound here before onViewCreated calls readArguments, which uses them
        // at once.
        View view = inflater.inflate(R.layout.fragment_image_photo_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache when the fragment is destroyed.
        Glide.get(getActivity()).clearMemory();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // Views are released before the base teardown and unbinding; the pending thumbnail reload
        // is then removed so it cannot run after photoThumbnail has been dropped.
        releaseViews();
        super.onDestroyView();
        unbinder.unbind();
        handler.removeCallbacks(delayedRunnable);
    }

    /**
     * This and the visibility and resume overrides below only forward to the analytics helper
     * after the base call.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();

    }

    @CallSuper
    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts as soon as the view exists, and the analytics helper is told after it.
        readArguments();

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * Does nothing once the root view has been released.
     */
    public void setBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    /**
     * 保存sharedModel的表情到收藏
     *
     * @param shareModel 表情
     */
    public void addToFavoriteEmoji(ShareModel shareModel) {
        // Saves the shared image URL as one favourite emoji, using it as id, url and large url,
        // then shows a toast and records success; no failure path is handled here.
        FavoriateEmoji favoriateEmoji = new FavoriateEmoji();
        favoriateEmoji.setFavoriateId(shareModel.content.imageUrl);
        favoriateEmoji.setUrl(shareModel.content.imageUrl);
        favoriateEmoji.setUrlLarge(shareModel.content.imageUrl);

        List<FavoriateEmoji> emojis = new ArrayList<>();
        emojis.add(favoriateEmoji);
        FavoriateEmojiModel.getInstance().saveEmojis(emojis);

        ToastManager.showToast(getResources().getString(R.string.str_add_emoji_success));

        ShareBuilder.recordShareResult(
                shareModel,
                "",
                10, true
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results of publish request 9057 are recorded. A missing is_success extra
        // counts as success, and a null intent records nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 9057) {

            if (data != null) {

                boolean isSuccess = data.getBooleanExtra("is_success", true);

                ShareBuilder.recordShareResult(
                        shareModel,
                        "",
                        10, isSuccess
                );
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
