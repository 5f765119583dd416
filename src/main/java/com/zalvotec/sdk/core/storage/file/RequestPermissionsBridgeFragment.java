/*
 * A view-less fragment asks for runtime permissions on behalf of an activity and reports the
 * outcome through a callback. show removes any fragment tagged "permission", wraps the caller's
 * callback so that a grant or a cancel also removes this fragment, attaches the new fragment
 * synchronously and starts the storage request at once. System results return through
 * onRequestPermissionsResult to the generated dispatcher, which calls the annotated allowed,
 * rationale, denied and never-ask-again methods here. Those methods show guide or settings dialogs
 * and record allow or reject events for analytics. The mode read from the arguments is used only
 * by retryPermissionRequest.
 */
package com.zalvotec.sdk.core.storage.file;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.file.callback.RequestPermissionsBridgeBaseCallback;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.util.PermissionFitUtils;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class RequestPermissionsBridgeFragment extends Fragment {
    /**
     * Mode values for newInstance and retryPermissionRequest; MODE_RESERVED has no case in that
     * switch, so it does nothing there.
     */
    private static final int MODE_RECORD_AUDIO = 10;
    public static final int MODE_STORAGE = 11;
    private static final int MODE_CAMERA = 12;

    private static final String PERMISSION_ARG_KEY = "permissions";
    private static final int MODE_RESERVED = 13;
    /**
     * Stays MODE_STORAGE when the fragment was created without arguments.
     */
    private int permissionGroup = MODE_STORAGE;
    /**
     * Cleared in onDestroy, which is why every use checks for null first.
     */
    private RequestPermissionsBridgeBaseCallback callback;

    public RequestPermissionsBridgeFragment() {
    }

    /**
     * The mode goes into the arguments Bundle so that onCreate can read it back after the fragment
     * is recreated.
     */
    public static RequestPermissionsBridgeFragment newInstance(int permissions) {
        RequestPermissionsBridgeFragment
                fragment = new RequestPermissionsBridgeFragment();
        Bundle args = new Bundle();
        args.putInt(PERMISSION_ARG_KEY, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 移除当前Activity上tag为permission的透明fragment
     */
    private static  void removeExistingFragment(@NonNull FragmentActivity activity){
        // commitNowAllowingStateLoss removes the fragment synchronously and does not throw if the
        // activity's state is already saved.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag("permission");
        if (existingFragment != null) {
            fragmentManager.beginTransaction().remove(existingFragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * Does the same removal as removeExistingFragment, so at most one fragment with the
     * "permission" tag is attached once the new one is added; callback may be null.
     */
    public static void show(@NonNull final FragmentActivity activity, int permissionGroup, @Nullable RequestPermissionsBridgeBaseCallback callback) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag("permission");
        if (existingFragment != null) {
            fragmentManager.beginTransaction().remove(existingFragment).commitNowAllowingStateLoss();
        }

        RequestPermissionsBridgeFragment requestPermissionsBridgeFragment = RequestPermissionsBridgeFragment.newInstance(permissionGroup);
        // Grant and cancel notify the caller and then detach the fragment. shouldContinue returns
        // false when no caller callback was given, so a storage denial then ends in onCancel
        // instead of another request.
        requestPermissionsBridgeFragment.setCallback(new RequestPermissionsBridgeBaseCallback() {
            @Override
            public void onRequestStart() {
                if (callback != null) {
                    callback.onRequestStart();
                }
            }

            @Override
            public void onPermissionGranted() {
                if (callback != null) {
                    callback.onPermissionGranted();
                }

                // Removal goes by tag, so it detaches whichever fragment carries "permission" at
                // that moment.
                removeExistingFragment(activity);
            }

            @Override
            public boolean shouldContinue() {
                if (callback != null) {
                    return callback.shouldContinue();
                }
                return false;
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
                removeExistingFragment(activity);
            }

        });
        // Committing now attaches the fragment before the request starts; the dispatcher calls
        // requireActivity, which throws on a fragment that is not yet attached.
        fragmentManager.beginTransaction().add(requestPermissionsBridgeFragment, "permission").commitNowAllowingStateLoss();
        // Whatever permissionGroup is passed, show always starts the storage request; the mode
        // only affects retryPermissionRequest.
        requestPermissionsBridgeFragment.requestStoragePermission();
    }

    /**
     * These four overrides call super and then pass lifecycle and visibility changes to the
     * Sensors Analytics auto-track helper.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);

    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);

    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Called by the dispatcher both when the microphone is already granted and after a grant
     * result.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void onMicAllowed() {
        if (callback != null) {
            callback.onPermissionGranted();
        }
    }

    /**
     * The request object goes to the guide dialog; its proceed and cancel, defined in the
     * dispatcher, ask the system again or call onMicDenied.
     */
    @OnShowRationale({Manifest.permission.RECORD_AUDIO})
    void showMicRationale(final PermissionRequest request) {
        List<PermissionGroup> dataList = new ArrayList<>();
        dataList.add(new PermissionGroup(R.drawable.icon_permission_mp,
                getResources().getString(R.string.str_permission_mp),
                getResources().getString(R.string.str_permission_mp_desc)));
        // The close listener is empty, so closing this dialog neither tells the callback nor
        // detaches the fragment.
        PermissionGuardDialogUtil.showRationaleGuideWithClose(getActivity(), request, dataList, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog permissionGuardDialog) {

            }
        });
    }

    /**
     * Records the reject only; the callback is not told and the fragment stays attached.
     */
    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    void onMicDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "");
    }

    /**
     * The final "yes" analytics argument marks a never-ask-again refusal, while an ordinary denial
     * passes an empty string.
     */
    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO})
    void onMicNeverAskAgain() {
        List<PermissionGroup> dataList = new ArrayList<>();
        dataList.add(new PermissionGroup(R.drawable.icon_permission_mp,
                getResources().getString(R.string.str_permission_mp),
                getResources().getString(R.string.str_permission_mp_desc)));
        // Closing the settings guide reports onCancel, which through show's wrapper also detaches
        // the fragment.
        PermissionGuardDialogUtil.showGuardDialogOpenSettings(getActivity(), dataList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog permissionGuardDialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "yes");
    }

    /**
     * Unlike the microphone and storage grants, the camera grant also records an allow event.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    void onCameraAllowed() {
        if (callback != null) {
            callback.onPermissionGranted();
        }
        SensorsAnalyticsUitl.permission(getActivity(), "camera", "normal", "allow", "");
    }

    @OnShowRationale({Manifest.permission.CAMERA})
    void showCameraRationale(final PermissionRequest request) {
        List<PermissionGroup> dataList = new ArrayList<>();
        // If the camera is already granted, the dialog gets an empty list.
        if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.CAMERA)) {
            dataList.add(new PermissionGroup(R.drawable.icon_permission_camera,
                    getResources().getString(R.string.str_permission_camera),
                    getResources().getString(R.string.str_permission_camera_desc)));
        }

        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, dataList);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    void onCameraDenied() {
        // With no callback, or with shouldContinue true, the camera check runs again, so it may
        // show the rationale or ask the system again; a reject event is recorded either way.
        if (callback == null || callback.shouldContinue()) {
            RequestPermissionsBridgeFragmentPermissionsDispatcher.proceedCameraWithCheck(RequestPermissionsBridgeFragment.this);
        }
        SensorsAnalyticsUitl.permission(getActivity(), "camera", "normal", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void onCameraNeverAskAgain() {
        List<PermissionGroup> dataList = new ArrayList<>();
        if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.CAMERA)) {
            dataList.add(new PermissionGroup(R.drawable.icon_permission_camera,
                    getResources().getString(R.string.str_permission_camera),
                    getResources().getString(R.string.str_permission_camera_desc)));
        }
        PermissionGuardDialogUtil.showGuardDialogOpenSettings(getActivity(), dataList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog permissionGuardDialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        SensorsAnalyticsUitl.permission(getActivity(), "camera", "normal", "reject", "yes");
    }

    /**
     * Before Android Q, read and write are requested together (request code 4); this handler and
     * the other storage handlers below delegate to their read-only variants, so both paths behave
     * the same.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageAllowed() {
        onReadStorageAllowed();
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    void onReadStorageAllowed() {
        if (callback != null) {
            callback.onPermissionGranted();
        }
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(final PermissionRequest request) {
        showReadStorageRationale(request);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE})
    void showReadStorageRationale(final PermissionRequest request) {
        List<PermissionGroup> dataList = new ArrayList<>();
        dataList.add(new PermissionGroup(R.drawable.icon_permission_storage,
                getResources().getString(R.string.str_permission_storage),
                getResources().getString(R.string.str_permission_storage_selectphoto_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, dataList);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        onReadStorageDenied();
    }

    /**
     * When shouldContinue returns true, a denial re-enters requestStoragePermission; otherwise
     * onCancel is reported. Both paths record the same reject event.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE})
    void onReadStorageDenied() {
        // Asking again goes through requestStoragePermission, so the choice between read-only and
        // read plus write is made again on the same Android version check.
        if (callback != null && callback.shouldContinue()) {
            requestStoragePermission();
            SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "");
        } else {
            if (callback != null) {
                callback.onCancel();
            }
            SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "");
        }
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        onReadStorageNeverAskAgain();
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE})
    void onReadStorageNeverAskAgain() {
        // This is the only handler that calls onRequestStart, and it does so before the settings
        // dialog opens.
        if (callback != null) {
            callback.onRequestStart();
        }
        List<PermissionGroup> dataList = new ArrayList<>();
        dataList.add(new PermissionGroup(R.drawable.icon_permission_storage,
                getResources().getString(R.string.str_permission_storage),
                getResources().getString(R.string.str_permission_storage_selectphoto_desc)));
        // Closing the dialog reports onCancel, which under show's wrapper detaches the fragment.
        PermissionGuardDialogUtil.showGuardDialogOpenSettings(getActivity(), dataList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog permissionGuardDialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "yes");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the callback field across configuration changes; the callback
        // is not in the arguments and could not be restored from them.
        setRetainInstance(true);
        // With no arguments the MODE_STORAGE default stays.
        if (getArguments() != null) {
            permissionGroup = getArguments().getInt(PERMISSION_ARG_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The constructor names no layout, so super gives no view and onViewCreated is not
        // reached.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the callback releases the caller's objects, including the activity captured by
        // show's wrapper.
        callback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher picks the handler from the request code; codes it does not know are
        // ignored.
        RequestPermissionsBridgeFragmentPermissionsDispatcher.onPermissionsResult(RequestPermissionsBridgeFragment.this, requestCode, grantResults);
    }

    /**
     * Values other than the three named modes fall into the empty default and start no request.
     */
    public void retryPermissionRequest() {
        switch (permissionGroup) {
            case MODE_RECORD_AUDIO:
                RequestPermissionsBridgeFragmentPermissionsDispatcher.proceedRecordAudioWithCheck(RequestPermissionsBridgeFragment.this);
                break;
            case MODE_STORAGE:
                requestStoragePermission();
                break;
            case MODE_CAMERA:
                RequestPermissionsBridgeFragmentPermissionsDispatcher.proceedCameraWithCheck(RequestPermissionsBridgeFragment.this);
                break;
            default:
        }

    }

    public void requestStoragePermission() {
        // On Android Q or later only READ_EXTERNAL_STORAGE is requested (request code 5); on
        // earlier versions read and write are requested together (code 4).
        if (PermissionFitUtils.IS_ANDROID_Q_OR_LATER) {
            RequestPermissionsBridgeFragmentPermissionsDispatcher.proceedReadStorageWithCheck(RequestPermissionsBridgeFragment.this);
        } else {
            RequestPermissionsBridgeFragmentPermissionsDispatcher.proceedStorageWithCheck(RequestPermissionsBridgeFragment.this);
        }
    }

    /**
     * Replaces any earlier callback; show passes its wrapper, not the caller's object.
     */
    public void setCallback(RequestPermissionsBridgeBaseCallback callback) {
        this.callback = callback;
    }
}
