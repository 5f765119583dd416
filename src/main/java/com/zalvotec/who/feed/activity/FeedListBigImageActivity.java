/*
 * Shows one feed image full screen. A Glide-loaded PhotoView is used when the image fits within
 * the GLESTextureUtil size limit and is not much taller than the screen; a BigImageView is used
 * otherwise. Both paths hold the shared-element enter transition until the image arrives, and both
 * close the activity on a tap or a load failure. A long press or the more button opens a share
 * sheet, whose callback runs in-app actions through handleShareAction. That method stores the
 * chosen ShareModel so that later async results and onActivityResult can record outcomes against
 * it.
 */
package com.zalvotec.who.feed.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.core.storage.file.WBStoragePhotoAlbumManager;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.support.share.fragment.ShareFavorateDialogFragment;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.BigImageViewer;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.ImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide.GlideImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedListBigImageActivity extends FragmentActivity {
    @BindView(R2.id.iv_big)
    PhotoView photoView;

    @BindView(R2.id.iv_more)
    ImageView ivMore;

    @BindView(R2.id.big_imageview)
    BigImageView bigImageView;

    @BindView(R2.id.pb_loading)
    ProgressBar pbLoading;

    /**
     * Full-size image URL from the intent extras; when it is empty, the share actions fall back to
     * thumbUrl.
     */
    private String imageUrl;
    private String thumbUrl;
    /**
     * Image dimensions from the extras. Both stay 0 when absent, and they drive the choice between
     * the two views below.
     */
    private int imageWidth, imageHeight;
    /**
     * reportSubscription is kept so that onDestroy can unsubscribe a pending report request.
     */
    Subscription reportSubscription, saveSubscription;

    /**
     * The ShareModel picked most recently in the share sheet. It is set by handleShareAction and
     * read by the report, publish and activity-result paths.
     */
    ShareModel shareModel;

    private ShareFavorateDialogFragment favoriteDialog;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this request and the
        // content-transition request come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            // Delays the shared-element enter transition until one of the load callbacks below
            // starts it, so the animation runs against the loaded image.
            postponeEnterTransition();
        }
        //初始化内部ImageLoader
        BigImageViewer.initialize(GlideImageLoader.with(this));
        // The loader is set up before this layout, which contains the BigImageView, is inflated.
        setContentView(R.layout.activity_feed_list_bigimg);
        ButterKnife.bind(this);

        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        // Without extras the URLs stay null and both dimensions stay 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            scaleType = (ImageView.ScaleType) bundle.getSerializable("mScaleType");
            imageUrl = bundle.getString("img");
            thumbUrl = bundle.getString("thumbimg");
            imageWidth = bundle.getInt("imgwidth");
            imageHeight = bundle.getInt("imgheight");
        }
        int maxSize;
        // On Lollipop and later the limit is read through the EGL query; older versions use the
        // other GLESTextureUtil query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maxSize = GLESTextureUtil.getMaxTextureSizeEgl();
        } else {
            maxSize = GLESTextureUtil.getMaxTextureSize();
        }
        pbLoading.setVisibility(View.VISIBLE);
        // Worked example for the view choice below, with maxSize 4096 and a 1080x1920 screen. An
        // 800x1200 image gives 2400 and 2400, both within 4096, and a scaled height of
        // 1080/800*1200 = 1620, which is below 1920*1.5 = 2880, so the PhotoView is used. An
        // 800x2400 image fails 7200 <= 4096 and goes to BigImageView. With both dimensions at 0,
        // the products are 0 and the scaled height is NaN, so the comparison is false and the
        // PhotoView is used.
        final int width = ScreenUtil.getScreenWidth(this);
        final int height = ScreenUtil.getScreenHeight(this);
        /*
            图片的长或宽大于设备的1.5倍使用bigimageview
         */
        if ((imageHeight * 3 <= maxSize)
                && (imageWidth * 3 <= maxSize)
                && !(((float) width / imageWidth * imageHeight) >= (height * 1.5))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // In this branch the PhotoView carries the transition name; the else branch gives
                // the same name to bigImageView.
                ViewCompat.setTransitionName(photoView, "feed:image");
                final Transition transition = getWindow().getSharedElementEnterTransition();
                // Sets the enter animation to 200 ms, but only when the window has a
                // shared-element transition.
                if (transition != null) {
                    transition.setDuration(200);
                }
            }
            // GONE removes the big view from layout, so only the PhotoView shows the image.
            bigImageView.setVisibility(View.GONE);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // DiskCacheStrategy.DATA caches the downloaded original.
            Glide.with(this).load(imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // Once the drawable arrives, the view is shown, the postponed transition is
                    // released and the spinner is hidden.
                    photoView.setVisibility(View.VISIBLE);
                    photoView.setImageDrawable(resource);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        supportStartPostponedEnterTransition();
                    }
                    pbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                    pbLoading.setVisibility(View.GONE);
                    // A failed load shows a toast and closes the activity.
                    finish();
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setTransitionName(bigImageView, "feed:image");
            }
            photoView.setVisibility(View.INVISIBLE);
            //完整加载原图
            bigImageView.setInitScaleType(5);
            // Gives the big view both the thumbnail URI and the full-size URI.
            bigImageView.showImage(Uri.parse(thumbUrl), Uri.parse(imageUrl));
            bigImageView.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override
                public void onCacheHit(File file) {
                }

                @Override
                public void onCacheMiss(File file) {
                }

                @Override
                public void onSuccess(File file) {
                    // Success and failure both release the postponed enter transition, so the
                    // window is not left waiting for it.
                    bigImageView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        supportStartPostponedEnterTransition();
                    }
                    pbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onFail(Exception e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        supportStartPostponedEnterTransition();
                    }
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                    pbLoading.setVisibility(View.GONE);
                    // As in the PhotoView path, a failure closes the activity after the toast.
                    finish();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onFinish() {

                }
            });
        }

        photoView.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick (View v){
                // On Lollipop and later the activity closes with the reverse shared-element
                // transition; earlier versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        bigImageView.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick (View v){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Falls back to the thumbnail URL when the full-size URL is null or empty.
                String realUrl = TextUtils.isEmpty(imageUrl) ? thumbUrl : imageUrl;
                createShareDialog(realUrl).show(getSupportFragmentManager(), "share_emoji feed");
                return false;
            }
        });

        bigImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String realUrl = TextUtils.isEmpty(imageUrl) ? thumbUrl : imageUrl;
                createShareDialog(realUrl).show(getSupportFragmentManager(), "share_emoji feed");
                return true;
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String realUrl = TextUtils.isEmpty(imageUrl) ? thumbUrl : imageUrl;
                // The more button opens the same share sheet as a long press.
                createShareDialog(realUrl).show(getSupportFragmentManager(), "share_emoji feed");
            }
        });
    }

    /**
     * Builds the share sheet for one image. Every item carries the same image content and differs
     * only in shareToType. The order of the addShareItem calls is the order of the list given to
     * ShareBuilder.
     */
    private ShareDialogFragment createShareDialog(String imagePath) {

        ArrayList<ShareModel> shareModels = new ArrayList<>();

        ShareModel.ShareContent shareContent = ShareModel.getImageContent(imagePath, "");
        addShareItem(shareModels, shareContent, 2);
        addShareItem(shareModels, shareContent, 1);
        addShareItem(shareModels, shareContent, 4);
        addShareItem(shareModels, shareContent, 5);
        addShareItem(shareModels, shareContent, 3);
        addShareItem(shareModels, shareContent, 6);
        addShareItem(shareModels, shareContent, 102);
        addShareItem(shareModels, shareContent, 103);
        addShareItem(shareModels, shareContent, 104);
        return new ShareBuilder(shareModels)
                .setTitle(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1705))
                .setCallback(new ShareCallback() {
                    @Override
                    public boolean checkShareData(ShareModel model, DialogFragment dialogFragment) {
                        // Runs the local action for the picked item, then dismisses the sheet in
                        // every case. The returned flag is false for the four in-app actions and
                        // true for any other platform.
                        boolean isDismiss = handleShareAction(model);
                        dialogFragment.dismiss();
                        return isDismiss;
                    }

                    @Override
                    public void onShareSuccess(ShareModel model, DialogFragment dialogFragment) {
                        // Both outcomes show a toast and record the result against the model the
                        // callback received.
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1640));
                        ShareBuilder.recordShareResult(model, "", 10, true);
                    }

                    @Override
                    public boolean onShareFailed(int errorCode, String apiUrl, ShareModel model, DialogFragment dialogFragment) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1639));
                        ShareBuilder.recordShareResult(model, "", 10, false);
                        return true;
                    }
                }).createFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled results record nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                // 9057 is the request code that openPublish passes to navigation, so this records
                // the publish outcome against the stored shareModel. A missing is_success extra
                // counts as success.
                case 9057:
                    if (data == null)
                        break;
                    boolean isSuccess = data.getBooleanExtra("is_success", true);
                    ShareBuilder.recordShareResult(shareModel, "", 10, isSuccess);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends an abuse report with the current user id and device id. The request runs on the io
     * scheduler and its callbacks run on the main thread. Each outcome shows a message and records
     * success or failure against the stored shareModel.
     */
    private void reportImage() {
        reportSubscription = HttpBaseApiServiceProvider.getApiService()
                .reportUserAbuse(UserInfoSPManager.getInstance().getUserId(),
                        AppRuntimeManager.getDeviceId(),
                        "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        // Uses the server's message when present, otherwise the local report
                        // string.
                        ToastManager.showMessage(TextUtils.isEmpty(message) ? getResources().getString(com.zalvotec.business.base.R.string.report_message) : message);
                        ShareBuilder.recordShareResult(shareModel, "", 10, true);
                    }

                    @Override
                    protected void onFail(int errorCode, String apiUrl, JsonElement data) {
                        ToastManager.showMessage(apiUrl);
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                    }

                    @Override
                    protected void onException(Throwable ex) {
                        ToastManager.showMessage(ex.getMessage());
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                    }
                });
    }

    /**
     * Stores the picked model first so that async callbacks and onActivityResult can record
     * against it. It then runs one of four in-app actions and returns false. For any other
     * platform it does nothing here and returns true.
     */
    private boolean handleShareAction(ShareModel share) {
        shareModel = share;
        ShareModel.Platform platform = share.getPlatform();
        switch (platform) {
           //发布至部落
           case WANBA_CIRCLE:
                publishImage(share);
                return false;
            case WANBA_SAVE:
                saveImageToAlbum(share);
                return false;
            case WANBA_ADD_EMOJI:
                addToFavoriteEmoji(share);
                return false;
            case WANBA_REPORT:
                reportImage();
                return false;
            default:
                return true;
        }
    }

    /**
     * Saves the image URL to the photo album and opens the publish page with the saved file's path
     * only after the save succeeds. A save error records a failure and opens nothing. Inside the
     * callbacks, shareModel is the parameter, which shadows the field; when called from
     * handleShareAction, both refer to the same object.
     */
    public void publishImage(ShareModel shareModel) {
        WBStoragePhotoAlbumManager.saveUrlToAlbum(shareModel.content.imageUrl, new SavePhotoAlbumCallback() {
            @Override
            public void onError(Throwable throwable) {
                ShareBuilder.recordShareResult(shareModel, "", 10, false);
            }

            @Override
            public void onSaved(File savedFile, Uri fileUri) {
                openPublish(fileUri.getPath());
            }
        });
    }

    /**
     * Opens the publish route with post type 3, the local image path and the stored shareModel.
     * Request code 9057 brings the result back to onActivityResult.
     */
    public void openPublish(String filePath) {

        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 3);
        bundle.putString("key_image_url", filePath);
        bundle.putSerializable("share_model", shareModel);
        ARouter.getInstance().build("/feed/publish")
                .with(bundle)
                .navigation(this, 9057);
    }

    /**
     * Saves the image at the URL into the photo album, shows the saved path in a toast, and
     * records success or failure.
     */
    public void saveImageToAlbum(ShareModel shareModel) {
        WBStoragePhotoAlbumManager.saveUrlToAlbum(shareModel.content.imageUrl, new SavePhotoAlbumCallback() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                ShareBuilder.recordShareResult(shareModel, "", 10, false);
            }

            @Override
            public void onSaved(File savedFile, Uri fileUri) {
                ToastManager.showMessage(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1706) + fileUri.getPath());
                ShareBuilder.recordShareResult(shareModel, "", 10, true);
            }
        });
    }

    /**
     * Uses the image URL as the favourite id and as both the normal and the large URL. It saves a
     * one-element list, then shows a toast and records success.
     */
    public void addToFavoriteEmoji(ShareModel share) {
        FavoriateEmoji favoriateEmoji = new FavoriateEmoji();
        favoriateEmoji.setFavoriateId(share.content.imageUrl);
        favoriateEmoji.setUrl(share.content.imageUrl);
        favoriateEmoji.setUrlLarge(share.content.imageUrl);

        List<FavoriateEmoji> favoriateEmojis = new ArrayList<FavoriateEmoji>();
        favoriateEmojis.add(favoriateEmoji);
        FavoriateEmojiModel.getInstance().saveEmojis(favoriateEmojis);
        ToastManager.showMessage(getResources().getString(com.zalvotec.business.base.R.string.str_add_emoji_success));
        ShareBuilder.recordShareResult(share, "", 10, true);
    }

    /**
     * Appends a new ShareModel of the given type that carries the passed content object.
     */
    private void addShareItem(ArrayList<ShareModel> data, ShareModel.ShareContent shareContent, int shareType) {
        ShareModel shareModel = new ShareModel();
        shareModel.shareToType = shareType;
        shareModel.setContent(shareContent);
        data.add(shareModel);
    }

    @Override
    public void onDestroy() {
        // Clears Glide work tied to the big image view and unsubscribes any pending report, so its
        // callbacks do not run after the activity is destroyed.
        super.onDestroy();
        Glide.with(getApplicationContext()).clear(bigImageView);
        if (reportSubscription != null) {
            reportSubscription.unsubscribe();
        }
    }

}
