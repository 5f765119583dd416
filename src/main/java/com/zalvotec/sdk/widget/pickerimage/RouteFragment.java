/*
 * Runs the image-picking flow for a host. It offers camera, album or extra options, gets runtime
 * permissions through the PermissionsDispatcher-generated RouteFragmentPermissionsDispatcher, and
 * then starts either the camera or a Matisse album picker. openPicker must be called first,
 * because it stores the settings and listeners that the permission callbacks and onActivityResult
 * read later. A camera shot goes to UCrop for cropping. The cropped or album result is compressed
 * on an Rx stream and handed to the compress and origin listeners on the main thread. Each
 * permission callback has a three-permission form used before Android Q and a shorter form, and
 * the first delegates to the second.
 */
package com.zalvotec.sdk.widget.pickerimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.picture.crop.UCrop;
import com.zalvotec.sdk.psm.picture.imagecompress.ImageCompressImpl;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.sdk.widget.pickerimage.engine.impl.GlideEngine;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.CaptureStrategy;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.listener.OnCheckedListener;
import com.zalvotec.sdk.widget.pickerimage.listener.OnSelectedListener;
import com.zalvotec.util.PermissionFitUtils;
import com.zalvotec.widget.BottomSheetLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 协助WanbaPickerImage完成相关功能的Fragment，不需要添加到相关页面上，直接通过new来设置参数
 */
@RuntimePermissions
public class RouteFragment extends Fragment {

    /**
     * Argument key under which newInstanceWithRequestCode stores the request code in the arguments
     * bundle.
     */
    private static final String KEY_REQUEST_CODE = "requestCode";
    /**
     * Source tag passed to every camera-related analytics event; storage events pass a literal
     * "storage" instead.
     */
    private static final String SOURCE_CAMERA = "camera";

    /**
     * Puts only the request code into the arguments; the picker settings are still filled in later
     * by openPicker.
     */
    public static RouteFragment newInstanceWithRequestCode(int requestCode) {
        RouteFragment routeFragment = new RouteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        routeFragment.setArguments(bundle);
        return routeFragment;
    }

    /**
     * The caller's bundle becomes the arguments as it is, with no key added or checked.
     */
    public static RouteFragment newInstance(Bundle bundle) {
        RouteFragment routeFragment = new RouteFragment();
        routeFragment.setArguments(bundle);
        return routeFragment;
    }
    /**
     * Holds the compression streams started in onActivityResult so that onDestroy can cancel them
     * together; in RxJava 1 a subscription added after unsubscribe is cancelled at once.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * File the camera was told to write. It is kept because the camera result may come back
     * without data, and onActivityResult then uses this Uri as the crop source.
     */
    private Uri photoUri;

    /**
     * Picker settings copied in by openPicker and read later by startAlbumPicker and
     * onActivityResult; until openPicker runs they keep their defaults of false, 0 or null.
     */
    private boolean countable;
    private boolean capture;
    private int maxSelectable;
    private int spanCount;
    private int cropType;
    /**
     * Passed to Matisse forResult; onActivityResult handles album results only under code 8193, so
     * any other value skips that branch.
     */
    private int requestCode;
    /**
     * Maps to UCrop freeStyleCropEnabled, while cropInvisible maps to hideBottomControls.
     */
    private boolean shouldCrop;
    private boolean cropInvisible;
    /**
     * String resource ids for the picker's confirm button, passed through to setSureText and
     * setSureDefaultText.
     */
    private int sureText;
    private int sureDefaultText;
    /**
     * When true, a tips dialog is shown while compressing and is dismissed on both success and
     * error.
     */
    private boolean loading;
    /**
     * Items the page has already selected, handed to the picker as preselected.
     */
    private ArrayList<Item> selectedItems;

    /**
     * Receives the picker's selections and check-box changes.
     */
    private WanbaPickerImage.OnTouchListener touchListener;

    /**
     * Gets compressed file paths: a single path after a crop, or the whole list after an album
     * pick.
     */
    private WanbaPickerImage.OnCompressResultListener compressResultListener;

    /**
     * Gets the uncompressed source: the album Uri of the saved crop, or the selected Uris.
     */
    private WanbaPickerImage.OnOriginResultListener originResultListener;


    /**
     * 打开相册/相机选择相关操作
     */
    private void requestCameraPermission() {
        // From Android Q on, only camera and read storage are requested. Earlier versions also
        // need write storage, so they go through capturePhoto, which ends in the same
        // startCameraCapture.
        if (PermissionFitUtils.IS_ANDROID_Q_OR_LATER){
            RouteFragmentPermissionsDispatcher.startCameraCaptureWithPermissionCheck(this);
        }else {
            RouteFragmentPermissionsDispatcher.capturePhotoWithPermissionCheck(RouteFragment.this);
        }
    }

    private void requestStoragePermission() {
        // Same version switch as for the camera: both branches end in startAlbumPicker, and only
        // the requested permission set differs.
        if (PermissionFitUtils.IS_ANDROID_Q_OR_LATER){
            RouteFragmentPermissionsDispatcher.startAlbumPickerWithPermissionCheck(this);
        }else {
            RouteFragmentPermissionsDispatcher.pickImagesWithPermissionCheck(RouteFragment.this);
        }
    }

    /**
     * The three-permission denial delegates to the shorter handler, so both API paths share one
     * body.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraAndStorageDenied() {
        onCameraDenied();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onCameraDenied() {
        // A denial requests the camera permissions again through the same version switch and logs
        // a reject event with an empty never-ask value.
        requestCameraPermission();
        SensorsAnalyticsUitl.permission(getActivity(), SOURCE_CAMERA, "normal", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraAndStorageNeverAskAgain() {
        onCameraNeverAskAgain();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onCameraNeverAskAgain() {
        // The guard dialog lists only the groups still missing: camera if CAMERA is not granted,
        // and storage if the storage check fails. If both are granted, the list is empty.
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.CAMERA)) {
            permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_camera,
                    getResources().getString(R.string.str_permission_camera),
                    getResources().getString(R.string.str_permission_camera_desc)));
        }

        if (!PermissionFitUtils.hasStoragePermission(getActivity())) {
            permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_storage,
                    getResources().getString(R.string.str_permission_storage),
                    getResources().getString(R.string.str_permission_storage_savephoto_desc)));
        }
        // The system will not ask again, so the guard dialog leads the user to grant the
        // permissions by hand; the analytics event marks this reject with "yes".
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), permissionGroups);
        SensorsAnalyticsUitl.permission(getActivity(), SOURCE_CAMERA, "normal", "reject", "yes");
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        onReadStorageDenied();
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadStorageDenied() {
        // Like the camera path, a storage denial requests the permission again and logs a reject
        // event, here with the "critical" level.
        requestStoragePermission();
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        onReadStorageNeverAskAgain();
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadStorageNeverAskAgain() {
        // Only the storage group is listed, with the select-photo description rather than the
        // save-photo text used on the camera path.
        List<PermissionGroup> permissionGroups = new ArrayList<>();

        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_storage,
                getResources().getString(R.string.str_permission_storage),
                getResources().getString(R.string.str_permission_storage_selectphoto_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), permissionGroups);
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "yes");
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void capturePhoto() {
        // Runs only after all three permissions are granted, and shares the capture body with the
        // shorter variant.
        startCameraCapture();
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void startCameraCapture() {
        try {
            // The millisecond timestamp gives each shot a new name of the form photo<millis>.jpg.
            String fileName = "photo" + System.currentTimeMillis() + ".jpg";
            String path = WBStorageDirectoryManager.getCameraDir();

            // The directory and file name are joined without a separator, so getCameraDir must
            // return a path that ends in one for the file to be created inside it.
            File output = new File(path + fileName);
            // Stored before the camera is launched, so the crop step can fall back to it.
            photoUri = Uri.fromFile(output);
            UCrop.startCamera(this, photoUri);
            // The slide-in transition is applied only while the fragment is attached to an
            // activity.
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
            }
        } catch (ActivityNotFoundException anf) {
            anf.printStackTrace();
        }
        // Runs even when the launch failed. The stored flag makes the allow event fire only while
        // the flag is unset, and granting then sets it.
        if (!AppInfoSPManager.getInstance().isPermissionCamera()) {
            SensorsAnalyticsUitl.permission(getActivity(), SOURCE_CAMERA, "normal", "allow", "");
            AppInfoSPManager.getInstance().grantCameraPermission();
        }
    }

    /**
     * Fragment调起打开选择图片
     * @param countable 选区和控制器
     * @param maxSelectable 选区最多图片的数量
     * @param spanCount 选区网格分多少列
     * @param cropType 裁剪控制
     * @param touchListener 选中图片返回的回调
     * @param customOptions 控制器额外的选择操作
     * @param itemClickListener 控制器，点击操作的监听
     * @param loading 压缩时是否显示加载提示
     * @param selectedItem 当前页面已经选择的图片
     */
    public void openPicker(boolean countable, boolean capture, int maxSelectable, int spanCount, int cropType, int requestCode,
                           WanbaPickerImage.OnTouchListener touchListener, @Nullable String[] customOptions, @Nullable BottomSheetLayout.OnItemClickListener itemClickListener,
                           boolean shouldCrop, boolean cropInvisiable, final int selectType, WanbaPickerImage.OnCompressResultListener compressResultListener, WanbaPickerImage.OnOriginResultListener originResultListener,
                           @StringRes int sureText, @StringRes int sureDefaultText, final boolean loading, ArrayList<Item> selectedItem){
        // Every setting is stored before any dialog or permission request, because the later
        // callbacks read these fields rather than parameters.
        this.countable = countable;
        this.capture = capture;
        this.maxSelectable = maxSelectable;
        this.spanCount = spanCount;
        this.cropType = cropType;
        this.requestCode = requestCode;
        this.touchListener = touchListener;
        this.shouldCrop = shouldCrop;
        this.cropInvisible = cropInvisiable;
        this.compressResultListener = compressResultListener;
        this.originResultListener = originResultListener;
        this.sureText = sureText;
        this.sureDefaultText = sureDefaultText;
        this.loading = loading;
        this.selectedItems = selectedItem;
        // selectType 0 shows the option sheet, 1 goes straight to the album and 2 straight to the
        // camera; any other value does nothing.
        if(selectType == 0){
            // The two fixed options come first, at positions 0 and 1, and custom options follow
            // from position 2. getString needs the fragment to be attached at this point.
            List<String> optionTexts = new ArrayList<>(Arrays.asList(getString(R.string.basic_base_photo_take_photos), getString(R.string.basic_base_photo_album)));
            if (customOptions != null) {
                optionTexts.addAll(Arrays.asList(customOptions));
            }

            List<OptionItem> optionItems = new ArrayList<>();
            for (int i = 0; i < optionTexts.size(); i++) {
                optionItems.add(new OptionItem(optionTexts.get(i)));
            }
            BaseOptionDialogFragment.newInstance()
                    .setOptionItems(optionItems)
                    .setTextSize(16)
                    .setTextColorRes(R.color.base_text_dark)
                    .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object data, int position) {
                            // Custom positions are shifted back by two. For example, with
                            // customOptions {"A","B"}, tapping B at position 3 reports index 1 to
                            // itemClickListener.
                            switch (position) {
                                case 0:
                                    requestCameraPermission();
                                    break;
                                case 1:
                                    requestStoragePermission();
                                    break;
                                default:
                                    if (itemClickListener != null) {
                                        itemClickListener.onItemClick(position - 2);
                                    }
                                    break;
                            }
                        }
                    })
                    .showIn(getFragmentManager());
        }else if(selectType == 1){
            requestStoragePermission();
        }else if(selectType == 2){
            requestCameraPermission();
        }
    }

    /**
     * The rationale for the three-permission request reuses the two-permission body.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraAndStorageRationale(PermissionRequest request) {
        showCameraRationale(request);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showCameraRationale(PermissionRequest request) {
        // As in the never-ask dialog, only missing groups are listed. The PermissionRequest is
        // handed to showRationaleGuide so the guide can proceed with or cancel the request.
        List<PermissionGroup> permissionGroups = new ArrayList<>();

        if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.CAMERA)) {
            permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_camera,
                    getResources().getString(R.string.str_permission_camera),
                    getResources().getString(R.string.str_permission_camera_desc)));
        }

        if (!PermissionFitUtils.hasStoragePermission(getActivity())) {
            permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_storage,
                    getResources().getString(R.string.str_permission_storage),
                    getResources().getString(R.string.str_permission_storage_savephoto_desc)));
        }

        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, permissionGroups);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(PermissionRequest request) {
        showReadStorageRationale(request);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showReadStorageRationale(PermissionRequest request) {
        // The storage rationale always lists the storage group, with the select-photo description.
        List<PermissionGroup> permissionGroups = new ArrayList<>();

        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_storage,
                getResources().getString(R.string.str_permission_storage),
                getResources().getString(R.string.str_permission_storage_selectphoto_desc)));

        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, permissionGroups);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void pickImages() {
        // Reached after read and write storage are granted, and shares the album body with the
        // read-only variant.
        startAlbumPicker();

    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void startAlbumPicker() {
        // Builds an image-only Matisse picker from the settings stored by openPicker. The capture
        // strategy uses the app package name plus ".fileprovider" as its authority, and forResult
        // uses the stored requestCode.
        Matisse.from(RouteFragment.this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(countable)
                .capture(capture)
                .captureStrategy(new CaptureStrategy(WBBuildConfig.getPackageName() + ".fileprovider"))
                .maxSelectable(maxSelectable)
                .spanCount(spanCount)
                .autoType(cropType)
                .setPreSelectedItems(selectedItems)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        // Selections and check changes are forwarded only when a touchListener was
                        // given; otherwise they are dropped.
                        if (touchListener != null) {
                            touchListener.onResult(uriList, pathList);
                        }

                    }
                })
                .originalEnable(false)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        if (touchListener != null) {
                            touchListener.onLoadingChanged(isChecked);
                        }
                    }
                })
                .setSureDefaultText(sureDefaultText)
                .setSureText(sureText)
                .forResult(requestCode);
        // Unlike the camera path, the allow event here is logged on every album launch.
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "allow", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, except result code 8195, which shows a toast.
        if (resultCode == Activity.RESULT_OK) {
            // 拍照返回，进入裁剪
            if (requestCode == 8192) {
                // The crop output goes to a new timestamped file in the activity cache directory.
                String fileName = "crop" + System.currentTimeMillis() + ".jpg";
                if(getActivity() != null){
                    // Prefers the Uri returned in the intent and falls back to photoUri, the file
                    // the camera was told to write.
                    Uri mediaUri = data != null && data.getData() != null ? data.getData() : photoUri;
                    // The crop is started for this fragment only while an activity is present;
                    // otherwise the shot is left uncropped and no listener is called.
                    UCrop.of(mediaUri, Uri.fromFile(new File(getActivity().getCacheDir(), fileName)))
                            .freeStyleCropEnabled(shouldCrop)
                            .hideBottomControls(cropInvisible)
                            .start(getActivity(), RouteFragment.this);
                }
            // 裁剪完成
            } else if (requestCode == 8194) {
                // A missing output Uri or path ends handling with no listener call and no tips
                // dialog.
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri == null || resultUri.getPath() == null) {
                    return;
                }
                final String path = resultUri.getPath();
                if(loading){
                    TipsDialog.getInstance().showTips(getActivity(), null);
                }
                // Compresses the cropped file. The map runs before observeOn, so saveFileToAlbum
                // runs on whichever thread compress emits on, and the pair carries both the
                // compressed paths and the album Uri.
                subscriptions.add(new ImageCompressImpl(getContext()).compress(Collections.singletonList(path)).map(new Func1<List<String>, Pair<List<String>, Uri>>() {
                    @Override
                    public Pair<List<String>, Uri> call(List<String> files) {
                        return new Pair<>(files, SaveToAlbumUtils.saveFileToAlbum(new File(path)));
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<List<String>, Uri>>() {
                    @Override
                    public void call(Pair<List<String>, Uri> pair) {
                        // The tip is dismissed here when a result is emitted, or on error.
                        if(loading){
                            TipsDialog.getInstance().dismissTips();
                        }
                        // Only the first compressed path is reported, and only when the list is
                        // non-empty.
                        if (compressResultListener != null && pair.first != null && pair.first.size() > 0) {
                            compressResultListener.onCompressResult(pair.first.get(0));
                        }
                        // Receives the album Uri of the uncompressed crop saved in the map step.
                        if(originResultListener != null){
                            originResultListener.onOriginResult(pair.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error only the dialog is dismissed; neither listener is called.
                        if(loading){
                            TipsDialog.getInstance().dismissTips();
                        }
                    }
                }));
            // 相册选择返回
            }else if (requestCode == 8193 && data != null) {
                // A null or empty selection ends handling with nothing shown or reported.
                List<Uri> selected = Matisse.obtainResult(data);
                if(selected != null && selected.size() > 0){
                    if(loading){
                        TipsDialog.getInstance().showTips(getActivity(), null);
                    }
                    // All selected Uris are compressed in one call, and the whole result list goes
                    // to onCompressResults.
                    subscriptions.add(new ImageCompressImpl(getContext()).compress(selected).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> files) {
                            if(loading){
                                TipsDialog.getInstance().dismissTips();
                            }
                            if (compressResultListener != null && files != null) {
                                compressResultListener.onCompressResults(files);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if(loading){
                                TipsDialog.getInstance().dismissTips();
                            }
                        }
                    }));
                    // Called right after subscribing, without waiting for compression, so the
                    // origin results can arrive before the compressed ones.
                    if(originResultListener != null){
                        originResultListener.onOriginResults(selected);
                    }
                }
            }

        } else if (resultCode == 8195) {
            // The application context is used for the message, so this does not depend on the
            // fragment still being attached.
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_can_not_open_img));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps photoUri, the settings and the listeners across
        // configuration changes while the camera, picker or cropper is open, and the result
        // handling depends on them.
        setRetainInstance(true);      //此处如果设置的话，当配置发送变化的时候  它就不会再调用onDestroy和onCreate
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending compression so its callbacks stop after destruction; with a retained
        // instance this happens only when the fragment is really destroyed.
        subscriptions.unsubscribe();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to the generated dispatcher, which calls the matching
        // NeedsPermission, OnPermissionDenied or OnNeverAskAgain method above.
        RouteFragmentPermissionsDispatcher.onRequestPermissionsResult(RouteFragment.this, requestCode,
                grantResults);
    }
}
