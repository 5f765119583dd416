/*
 * Runs an image crop screen. onCreate binds the views, sets up the crop view and overlay, reads
 * the square or non-square mode from the intent, and then loads the input URI into the crop view.
 * The crop view reports back through the TransformImageListener callbacks, which close the loading
 * dialog or finish with an error. The checkbox switches between the two modes, and squareCrop
 * records the current one. The crop button either copies the input file unchanged to the output
 * path or has the crop view write the cropped bitmap; either way the result intent carries the
 * output URI and the squareCrop flag.
 */
package com.zalvotec.sdk.psm.picture.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.util.FileUtils;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 裁剪页面
 *
 */
public class CropActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, TransformImageView.TransformImageListener {


    /**
     * Default JPEG at quality 90. compressFormat and compressQuality start from these values and
     * nothing in the class changes them, so square crops are always saved this way.
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    @BindView(R2.id.show_crop)
    public CheckBox mCropCheckBox;
    @BindView(R2.id.ucrop)
    public UCropView mUCropView;
    @BindView(R2.id.crop)
    public TextView cropBtn;
    @BindView(R2.id.cancel)
    public TextView cancelBtn;

    //裁剪框
    private GestureCropImageView cropImageView;

    //裁剪边框
    private OverlayView overlayView;


    /**
     * Chooses the branch in cropAndSaveImage and is returned to the caller as
     * UCrop.EXTRA_OUTPUT_SQUARE_CROP.
     */
    private boolean squareCrop = false;

    private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    private int compressQuality = DEFAULT_COMPRESS_QUALITY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // initViews must run before setImageData because cropImageView is only assigned inside
        // initiateRootViews; otherwise setImageData would call a method on null.
        initViews();
        setImageData(intent);
        configTheme();
        WBLogger.d("TEST====12345");
    }


    @Override
    protected void configTheme() {
        super.configTheme();
        ThemeUtil.setTranslucentNavigation(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initiateRootViews();
        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        mCropCheckBox.setOnCheckedChangeListener(this);

        // throttleFirst lets only the first click in each 500 ms window through, so a quick double
        // tap starts one save, not two.
        RxView.clicks(cropBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                cropAndSaveImage();
            }
        });
        cancelBtn.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // The checkbox visibility changes only when the extra is present; without it the layout's
        // own visibility stays.
        if (bundle != null && bundle.containsKey(UCrop.EXTRA_HIDE_BOTTOM_CONTROLS)) {
            if (bundle.getBoolean(UCrop.EXTRA_HIDE_BOTTOM_CONTROLS)) {
                mCropCheckBox.setVisibility(View.GONE);
            } else {
                mCropCheckBox.setVisibility(View.VISIBLE);

            }
        }


    }

    /**
     * 初始化裁剪框视图
     */
    private void initiateRootViews() {
        // The dialog stays open until the crop view calls onLoadComplete or onLoadFailure.
        showLoadingDialog();
        cropImageView = mUCropView.getCropImageView();
        overlayView = mUCropView.getOverlayView();


        // Rotation stays off in both modes, while the ratio of 1 set here is replaced by
        // applySquareCrop at the end of this method.
        cropImageView.setRotateEnabled(false);
        cropImageView.setTargetAspectRatio(1);

        cropImageView.setPaddingRelative(0, 0, 0, 0);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameStrokeWidth(1);
        overlayView.setPaddingRelative(0, 0, 0, 0);
        cropImageView.setTransformImageListener(this);

        // The mode comes from the boolean EXTRA_FREE_STYLE_CROP extra, defaulting to false, so
        // without the extra the screen opens in non-square mode.
        applySquareCrop(getIntent().getBooleanExtra(UCrop.EXTRA_FREE_STYLE_CROP, false));
    }



    /**
     * 是否进行正方形裁剪
     */
    private void applySquareCrop(boolean square) {
        this.squareCrop = square;
        // Non-square mode hides the overlay, sets the target ratio to 0 and zooms to scale 1.0;
        // square mode restores ratio 1 and shows the overlay, and each mode gets its own button
        // text.
        if (!square) {
            overlayView.setVisibility(View.GONE);
            cropImageView.setTargetAspectRatio(0);
            cropImageView.zoomInImage(1.0f);
            cropBtn.setText(R.string.basic_base_confirm);
        } else {
            cropImageView.setTargetAspectRatio(1);
            overlayView.setVisibility(View.VISIBLE);
            cropBtn.setText(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1907));
        }
        // setChecked fires onCheckedChanged only when the state actually changes, so calling it
        // from onCheckedChanged does not loop. On the first call the listener is not registered
        // yet, because initListeners runs after initiateRootViews.
        mCropCheckBox.setChecked(square);
        // Re-fits the image to the crop bounds after the aspect ratio changed.
        cropImageView.setImageToWrapCropBounds();
    }



    /**
     * 图片读取完成
     */
    @Override
    public void onLoadComplete() {
        dismissLoadingDialog();
    }

    /**
     * 图片读取错误
     */
    @Override
    public void onLoadFailure(@NonNull Exception e) {
        dismissLoadingDialog();
        // The error result must be set before finish so the caller receives it.
        setResultError(e);
        finish();
    }

    /**
     * 图片角度改变
     */
    @Override
    public void onRotate(float currentAngle) {

    }

    /**
     * 裁剪框大小缩放改变
     */
    @Override
    public void onScale(float currentScale) {

    }

    public void setImageData(@NonNull Intent intent) {
        final Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        final Uri outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

        // If either URI is missing the activity finishes without calling setResult, so the caller
        // gets the default RESULT_CANCELED.
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        } else {
            finish();
        }
    }

    protected void setResultUri(Uri uri) {
        // Both crop branches report success through this method, so the caller can tell from the
        // flag whether the output was cropped or just copied.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, uri).putExtra(UCrop.EXTRA_OUTPUT_SQUARE_CROP, squareCrop));
    }

    protected void setResultError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }

    /**
     * 裁剪并保存图片
     */
    protected void cropAndSaveImage() {
        if (!squareCrop) {
            final Uri inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            final Uri outputUri = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            // When either URI is missing the click does nothing and the screen stays open.
            if (inputUri != null && outputUri != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        IOException error = null;
                        try {
                            // The copy works on the URIs' path components, so it reads and writes
                            // the files those paths name.
                            FileUtils.copyFile(inputUri.getPath(), outputUri.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            error = e;
                        }
                        final IOException failure = error;
                        // setResult and finish run on the main thread. The isFinishing check skips
                        // them if the screen is already closing, for example after cancel was
                        // pressed during the copy.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (failure == null) {
                                        setResultUri(outputUri);
                                    } else {
                                        setResultError(failure);
                                    }
                                    finish();
                                }

                            }
                        });
                    }
                });
            }
        } else {
            // The crop view writes the cropped bitmap to the output URI it was given in
            // setImageUri and reports through the callback.
            cropImageView.cropAndSaveImage(compressFormat, compressQuality, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                    setResultUri(resultUri);
                    finish();
                }

                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    try {
                        t.printStackTrace();
                        // A message containing "ENOSPC" gets the out-of-space toast; any other
                        // failure gets the generic one. Both paths finish without setting a
                        // result.
                        if (t.getMessage() != null && t.getMessage().contains("ENOSPC")) {
                            showToast(getResources().getString(R.string.crop_fail_no_memory));
                        } else {
                            showToast(getResources().getString(R.string.crop_fail));
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every checkbox change switches the crop mode.
        applySquareCrop(isChecked);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen without setting a result.
        if (v.getId() == R.id.cancel) {
            finish();
        }
    }
}
