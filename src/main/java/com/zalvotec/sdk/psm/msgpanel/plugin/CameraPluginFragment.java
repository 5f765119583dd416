/*
 * Panel plugin fragment that takes a photo, has the user crop it, compresses it, uploads it with
 * QiniuUtils and hands the image URL to the host activity as a SendMessageListener. A click first
 * checks a bit of the room switch in the extra bundle, then asks for camera permission through
 * PermissionsDispatcher. openCamera stores photoUri and launches the camera with
 * cameraRequestCode. onActivityResult chains two steps: the camera result starts the crop with
 * request 10086, and the crop result drives compression and upload. Permission outcomes are logged
 * through SensorsAnalyticsUitl, and missing permissions are explained in guide dialogs.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.picture.crop.UCrop;
import com.zalvotec.sdk.psm.picture.imagecompress.ImageCompressImpl;
import com.zalvotec.util.PermissionFitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions public class CameraPluginFragment extends Fragment implements PluginInteract {
  private String pageName;
  /**
   * File URI the camera writes to; openCamera sets it, and the crop step reads it when the camera
   * result arrives.
   */
  private Uri photoUri;
  private String pluginName;
  private String buttonName;
  /**
   * Set through setIndex, so the panel position also serves as the camera request code.
   */
  int cameraRequestCode;
  private String iconUrl;
  /**
   * Id from the last click that was allowed to take a picture.
   */
  String targetUid;

  @Override public void setPluginId(String pluginId) {
    this.pluginName = pluginId;
  }

  @Override public void setPluginKey(String pluginKey) {
    this.buttonName = pluginKey;
  }

  @Override public String getIconUrl() {
    return iconUrl;
  }

  @Override public String getAppId() {
    return buttonName;
  }

  @Override public int getType() {
    return 2;
  }

  @Override public Drawable getIconDrawable() {
    return getResources().getDrawable(R.drawable.plus_photo);
  }

  @Override public String getPluginName() {
    return pluginName;
  }

  @Override public int getPosition() {
    // Returns the value given to setIndex, the same number used as the camera request code.
    return cameraRequestCode;
  }

  @Override public String getPluginId() {
    return pageName;
  }

  @Override public int getStatus() {
    return 6;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled results of either step are ignored, so nothing is cropped or uploaded.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == cameraRequestCode) {
        // The millisecond timestamp keeps each crop output name distinct from earlier ones.
        String fileName = "crop" + System.currentTimeMillis() + ".jpg";
        Uri destinationUri = Uri.fromFile(new File(SaveToAlbumUtils.getPictureCacheDir(), fileName));
        // The crop result comes back to this fragment's onActivityResult with request code 10086.
        UCrop.of(photoUri, destinationUri)
            .start(getActivity(), this, 10086);
      } else if (requestCode == 10086) {
        // Reads the cropped file's URI from the result intent; null means there is nothing to
        // send.
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
          // The busy dialog covers compression only and is dismissed before the upload starts.
          TipsDialog.getInstance().showTips(getContext(), null);
          // Only the cropped file's path is compressed, and the listener below runs the upload.
          new ImageCompressImpl(getContext(), new ImageCompressImpl.ImgCompressCompleteListener() {
            @Override public void onCompressComplete(List<File> files) {
              TipsDialog.getInstance().dismissTips();
              // The fragment may have been detached by the time compression finishes, and then
              // there is no activity to send the image to.
              if (getActivity() == null) {
                return;
              }
              // Only one path was compressed, so the first file is taken as its result.
              String filePath = files.get(0).getAbsolutePath();

              // The host activity's simple class name picks the branch; each branch uploads the
              // file and, on success, sends the image URL and image info with isAddPicTime false.
              if (TextUtils.equals(getActivity().getClass().getSimpleName(), "GroupChatActivity")) {
                QiniuUtils.uploadFile(filePath, new QiniuUtils.ResultHandler() {

                      @Override public void onSuccess(String url) {
                        if (getActivity() instanceof SendMessageListener) {
                          ((SendMessageListener) getActivity()).sendImage(QiniuUtils.getImageUrl(url), QiniuUtils.getImageInfo(url), false);
                        }
                      }

                      // An upload failure is dropped without any message.
                      @Override public void onFailure(ResponseInfo responseInfo) {
                      }
                    }, null, null);
              } else if (TextUtils.equals(getActivity().getClass().getSimpleName(), "TempGroupChatActivity")) {
                QiniuUtils.uploadFile(filePath, new QiniuUtils.ResultHandler() {

                  @Override public void onSuccess(String url) {
                    if (getActivity() instanceof SendMessageListener) {
                      ((SendMessageListener) getActivity()).sendImage(QiniuUtils.getImageUrl(url), QiniuUtils.getImageInfo(url), false);
                    }
                  }

                  @Override public void onFailure(ResponseInfo responseInfo) {
                  }
                }, null, null);
              } else {
                QiniuUtils.uploadFile(filePath, new QiniuUtils.ResultHandler() {

                  @Override public void onSuccess(String url) {
                    if (getActivity() instanceof SendMessageListener) {
                      ((SendMessageListener) getActivity()).sendImage(QiniuUtils.getImageUrl(url), QiniuUtils.getImageInfo(url), false);
                    }
                  }

                  @Override public void onFailure(ResponseInfo responseInfo) {
                  }
                }, null, null);
              }
            }
          }).compress(Collections.singletonList(resultUri.getPath()));
        }
      }
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Overwrites any name given through setPluginId before creation.
    pluginName = getResources().getString(R.string.str_paizhao);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Hands the outcome to the PermissionsDispatcher helper, which then calls openCamera,
    // onCameraPermissionDenied or onCameraNeverAskAgain.
    CameraPluginFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  @Override public void setPluginUrl(String url) {
    this.pageName = url;
  }

  @Override public void setPluginAppId(String appId) {
    this.iconUrl = appId;
  }

  @Override public void setIndex(int index) {
    this.cameraRequestCode = index;
  }

  @Override public void handleClick(String uid, int type, Bundle extra) {
    // the lowest bit of the room function switch forbids sending pictures
    boolean canSendImage = (extra.getInt("room_func_switch") & 1) != 1;
    if (!canSendImage) {
      if (getActivity() != null) {
        // The toast is shown only while the fragment is attached to an activity.
        ToastManager.showToastRes(R.string.str_donot_send_picture);
      }
    } else {
      try {
        // Stored before the permission check, since the camera may open later, after the user
        // answers the dialog.
        targetUid = uid;
        // Opens the camera at once if permission is held; otherwise it shows the rationale or the
        // system request.
        CameraPluginFragmentPermissionsDispatcher.openCameraWithPermissionCheck(this);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  @NeedsPermission(Manifest.permission.CAMERA) void openCamera() {
    try {
      String fileName = "photo" + System.currentTimeMillis() + ".jpg";
      String dirPath = WBStorageDirectoryManager.getCameraDir();
      // Directory and file name are joined directly, so the directory path must end with a
      // separator.
      String path = dirPath + fileName;
      File file = new File(path);
      // Kept in a field because the camera result intent is not read; the crop step uses this URI
      // instead.
      photoUri = Uri.fromFile(file);
      UCrop.startCamera(CameraPluginFragment.this, photoUri, cameraRequestCode);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
    // Logged after the launch attempt, even when no camera activity was found.
    SensorsAnalyticsUitl.permission(getActivity(),"camera","normal","allow","");
  }

  /**
   * A denial records the rejection without asking for the permission again.
   */
  @OnPermissionDenied(Manifest.permission.CAMERA) void onCameraPermissionDenied() {
    SensorsAnalyticsUitl.permission(getActivity(),"camera","normal","reject","");
  }

  /**
   * Permanently denied: gathers each permission still missing, camera and storage, and shows the
   * guide dialog that explains them.
   */
  @OnNeverAskAgain(Manifest.permission.CAMERA) void onCameraNeverAskAgain() {
    List<PermissionGroup> permissionGroupList = new ArrayList<>();
    // Camera is listed only if it is still not granted, so the dialog shows no permission that is
    // already held.
    if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.CAMERA)) {
      PermissionGroup permissionGroup = new PermissionGroup(R.drawable.icon_permission_camera, getResources().getString(R.string.str_permission_camera), getResources().getString(R.string.str_permission_camera_desc));
      permissionGroupList.add(permissionGroup);
    }

    // Storage is listed too when it is missing, with the save-photo description.
    if (!PermissionFitUtils.hasStoragePermission(getActivity())) {
      PermissionGroup storagePermissionGroup = new PermissionGroup(R.drawable.icon_permission_storage, getResources().getString(R.string.str_permission_storage), getResources().getString(R.string.str_permission_storage_savephoto_desc));
      permissionGroupList.add(storagePermissionGroup);
    }

    PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), permissionGroupList);
    // The final yes marks the never-ask-again case, unlike the plain rejection logged when
    // permission is denied.
    SensorsAnalyticsUitl.permission(getActivity(),"camera","normal","reject","yes");
  }

  /**
   * Builds the same missing-permission list as onCameraNeverAskAgain but passes the request along,
   * so the guide can resume or cancel it.
   */
  @OnShowRationale(Manifest.permission.CAMERA) void showCameraRationale(PermissionRequest request) {
    List<PermissionGroup> permissionGroupList = new ArrayList<>();
    if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.CAMERA)) {
      PermissionGroup permissionGroup = new PermissionGroup(R.drawable.icon_permission_camera, getResources().getString(R.string.str_permission_camera), getResources().getString(R.string.str_permission_camera_desc));
      permissionGroupList.add(permissionGroup);
    }

    if (!PermissionFitUtils.hasStoragePermission(getActivity())) {
      PermissionGroup storagePermissionGroup = new PermissionGroup(R.drawable.icon_permission_storage, getResources().getString(R.string.str_permission_storage), getResources().getString(R.string.str_permission_storage_savephoto_desc));
      permissionGroupList.add(storagePermissionGroup);
    }

    PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, permissionGroupList);
  }

  /**
   * Ignored, because the camera plugin needs no panel item.
   */
  @Override public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
  }

  @Override @SensorsDataInstrumented public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override @SensorsDataInstrumented public void onResume() {
    super.onResume();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }

  @Override @SensorsDataInstrumented public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override @SensorsDataInstrumented public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
