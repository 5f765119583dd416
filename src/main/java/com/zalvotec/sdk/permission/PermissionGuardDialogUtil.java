/*
 * Static helpers that build and show the module's permission guide dialogs. Never-ask-again
 * dialogs can open the app's system settings page on OK, and rationale dialogs call proceed on a
 * pending PermissionRequest on OK. Several public methods are thin wrappers over three private
 * builders. They differ in whether OK opens settings or runs a callback, whether close is
 * forwarded to a listener, and whether closing offers an exit confirmation that finishes the
 * activity. A subtitle map is filled once from WBPermission's context when the class loads, so
 * WBPermission.init must run first.
 */
package com.zalvotec.sdk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.permission.dialog.PermissionGuardFriendlyShowRationaleDialog;
import com.zalvotec.sdk.permission.dialog.PermissionGuardNeverAskAgainDialog;
import com.zalvotec.sdk.permission.dialog.PermissionGuardShowRationaleDialog;

import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class PermissionGuardDialogUtil {
    // Permission name -> explanatory subtitle
    public static HashMap permissionSubtitles = new HashMap(10);

    static {
        // Runs once, when the class loads. If WBPermission has no context by then, the map stays
        // empty for the life of the process. Keys are localized permission names and values are
        // their subtitles. The storage subtitle gets the app name from the options for both of its
        // format arguments.
        if(WBPermission.getInstance().getContext() != null){
            Resources resources = WBPermission.getInstance().getContext().getResources();
            String appName = WBPermission.getInstance().getOptions().getAppName();
            permissionSubtitles.put(resources.getString(R.string.str_permission_storage), resources.getString(R.string.str_permission_storage_subtitle, appName, appName));
            permissionSubtitles.put(resources.getString(R.string.str_permission_camera), resources.getString(R.string.str_permission_camera_subtitle));
            permissionSubtitles.put(resources.getString(R.string.str_permission_loc), resources.getString(R.string.str_permission_location_subtitle));
            permissionSubtitles.put(resources.getString(R.string.str_permission_mp), resources.getString(R.string.str_permission_microphone_subtitle));
            permissionSubtitles.put(resources.getString(R.string.str_permission_notice), resources.getString(R.string.str_permission_notice_subtitle));
            permissionSubtitles.put(resources.getString(R.string.str_permission_systemalertwindow), resources.getString(R.string.str_permission_float_window_subtitle));
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices check isFinishing alone. The dialog
     * handlers below call this before dismissing, so they do not dismiss on a finished activity.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    /**
     * Asks the user to confirm leaving the screen. Cancel closes this dialog and re-shows
     * parentDialog, the guide that was dismissed just before. OK finishes the activity.
     */
    private static void showExitConfirmDialog(final Activity activity, final Dialog parentDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_permission_guard_confirm, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.str_permission_confirm);
        final Dialog dialog = new Dialog(activity);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (parentDialog != null) {
                    parentDialog.show();
                }
                // Reports the click to Sensors Data analytics after the dialog work is done.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setContentView(dialogView);
        // getWindow can return null. When a window is present, the default window background is
        // cleared and the dialog is stretched to full width.
        if(dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Opens this app's page in the system settings, found through a package: URI. Every caller in
     * this class passes an Activity, which can start it without extra intent flags.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * OK here only dismisses the dialog and runs the callback; it does not open settings.
     */
    public static PermissionGuardDialog showGuardDialog(final Activity activity, List<PermissionGroup> permissionGroups, final OpenSettingCallback callback, final PermissionGuardDialog.OnCloseClickListener listener) {
        return createNeverAskAgainDialog(activity, permissionGroups, callback, listener, false);
    }

    /**
     * OK opens settings, with no callback and no close listener.
     */
    public static PermissionGuardDialog showGuardDialogWithDefaults(Activity activity, List<PermissionGroup> permissionGroups) {
        return showGuardDialogOpenSettings(activity, permissionGroups, null, null);
    }

    public static PermissionGuardDialog showGuardDialogOpenSettings(final Activity activity, List<PermissionGroup> permissionGroups, final OpenSettingCallback callback, final PermissionGuardDialog.OnCloseClickListener listener) {
        return createNeverAskAgainDialog(activity, permissionGroups, callback, listener, true);
    }

    /**
     * Shared builder for the wrappers above. OK dismisses the dialog only while the activity is
     * alive, then opens settings if openSettings is set, then runs the callback. Close calls the
     * listener before dismissing, so the listener sees the dialog still showing.
     */
    private static PermissionGuardDialog createNeverAskAgainDialog(final Activity activity, List<PermissionGroup> permissionGroups, final OpenSettingCallback callback, final PermissionGuardDialog.OnCloseClickListener listener, final boolean openSettings) {
        PermissionGuardNeverAskAgainDialog permissionGuardDialog = new PermissionGuardNeverAskAgainDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                if(isActivityAlive(activity) && dialog!=null){
                    dialog.dismiss();
                }
                if (openSettings) {
                    openAppSettings(activity);
                }
                if(callback!=null){
                    callback.callback();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                if(listener!=null){
                    listener.onClose(dialog);
                }
                if(isActivityAlive(activity) && dialog!=null){
                    dialog.dismiss();
                }
            }
        });
        // The dialog is shown before it is returned, so callers get a dialog that is already
        // visible.
        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    /**
     * Closing offers the exit confirmation, and OK opens settings.
     */
    public static void showSettingsGuide(Activity activity, List<PermissionGroup> permissionGroups) {
        createGuardDialogWithExit(activity, permissionGroups, true, null);
    }

    public static void showSettingsGuideWithCallback(final Activity activity, List<PermissionGroup> permissionGroups, final OpenSettingCallback callback) {
        createGuardDialogWithExit(activity, permissionGroups, true, callback);
    }

    /**
     * Unlike showGuardDialogOpenSettings, this one dismisses without the activity check, dismisses
     * before calling the close listener, sets item spacing to 10 and returns nothing.
     */
    public static void showNeverAskAgainGuideWithSettings(final Activity activity, List<PermissionGroup> permissionGroups, final OpenSettingCallback callback, final PermissionGuardDialog.OnCloseClickListener listener) {
        PermissionGuardNeverAskAgainDialog permissionGuardDialog = new PermissionGuardNeverAskAgainDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                openAppSettings(activity);
                if(callback!=null){
                    callback.callback();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                if(listener!=null){
                    listener.onClose(dialog);
                }
            }
        });
        permissionGuardDialog.setItemSpacing(10);
        permissionGuardDialog.show();
    }

    /**
     * With exitOnClose set, close shows the exit confirmation with this dialog as parent, so
     * cancelling there re-shows the guide. OK always dismisses, opens settings and then runs the
     * optional callback.
     */
    private static PermissionGuardDialog createGuardDialogWithExit(final Activity activity, List<PermissionGroup> permissionGroups, final boolean exitOnClose, final OpenSettingCallback callback) {
        PermissionGuardNeverAskAgainDialog permissionGuardDialog = new PermissionGuardNeverAskAgainDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                openAppSettings(activity);
                if(callback!=null){
                    callback.callback();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                if (exitOnClose) {
                    showExitConfirmDialog(activity, dialog);
                }
            }
        });
        permissionGuardDialog.setItemSpacing(10);
        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    /**
     * Closing only dismisses the dialog; OK still opens settings.
     */
    public static PermissionGuardDialog showGuardDialogNoExit(Activity activity, List<PermissionGroup> permissionGroups) {
        return createGuardDialogWithExit(activity, permissionGroups, false, null);
    }

    /**
     * OK opens settings without any callback. Close dismisses the dialog and then calls the
     * listener.
     */
    public static PermissionGuardDialog showNeverAskAgainGuideWithClose(final Activity activity, List<PermissionGroup> permissionGroups, final PermissionGuardDialog.OnCloseClickListener listener) {
        PermissionGuardNeverAskAgainDialog permissionGuardDialog = new PermissionGuardNeverAskAgainDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                if(dialog!=null) {
                    dialog.dismiss();
                }
                openAppSettings(activity);
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                if(dialog!=null) {
                    dialog.dismiss();
                }
                if(listener!=null){
                    listener.onClose(dialog);
                }
            }
        });
        permissionGuardDialog.setItemSpacing(10);
        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    /**
     * proceed is called only while the activity is alive, and before the dialog is dismissed.
     * Closing does not cancel the request; it clears WBPermissionsDispatcher's pending request
     * instead.
     */
    public static void showRationaleGuide(final Activity activity, final PermissionRequest request, List<PermissionGroup> permissionGroups) {
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                if(request!=null && isActivityAlive(activity)) {
                    request.proceed();
                }
                if(isActivityAlive(activity) && dialog!=null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                if(isActivityAlive(activity) && dialog!=null){
                    dialog.dismiss();
                }
                WBPermissionsDispatcher.clearPendingRequest();
            }
        });
        permissionGuardDialog.show();
    }

    /**
     * Like showRationaleGuide, but closing also offers the exit confirmation. Here request must be
     * non-null, and no check is made that the activity is alive.
     */
    public static void showRationaleGuideWithExit(final Activity activity, final PermissionRequest request, final List<PermissionGroup> permissionGroups) {
        createRationaleDialog(activity, request, permissionGroups, true);
    }

    /**
     * request must be non-null because proceed is called without a check. The extra listeners run
     * after the built-in handling: OK proceeds, dismisses, then calls okListener, and close
     * dismisses, then calls closeListener. The pending request is not cleared on close.
     */
    public static void showRationaleGuideWithListeners(final Activity activity, final PermissionRequest request, List<PermissionGroup> permissionGroups, final PermissionGuardDialog.OnOkClickListener okListener, final PermissionGuardDialog.OnCloseClickListener closeListener) {
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                request.proceed();
                if(dialog!=null){
                    dialog.dismiss();
                }
                if(okListener!=null){
                    okListener.onOk(dialog);
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                dialog.dismiss();
                if(closeListener!=null){
                    closeListener.onClose(dialog);
                }
            }
        });
        permissionGuardDialog.show();
    }

    /**
     * Shows a rationale built from a message resource instead of permission groups. Close only
     * dismisses: the request is neither cancelled nor cleared, and close expects a non-null
     * dialog.
     */
    public static void showFriendlyRationaleGuide(Activity activity, final PermissionRequest request, int msgResId){
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardFriendlyShowRationaleDialog(activity, msgResId, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                if(request!=null) {
                    request.proceed();
                }
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                dialog.dismiss();
            }
        });
        permissionGuardDialog.show();
    }

    /**
     * Like showFriendlyRationaleGuide, but close also calls listener, which must be non-null
     * because it is called without a check.
     */
    public static void showFriendlyRationaleGuideWithListener(Activity activity, final PermissionRequest request, int msgResId, final PermissionGuardDialog.OnCloseClickListener listener){
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardFriendlyShowRationaleDialog(activity, msgResId, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                if(request!=null) {
                    request.proceed();
                }
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                listener.onClose(dialog);
            }
        });
        permissionGuardDialog.show();
    }

    /**
     * Shared builder behind showRationaleGuideWithExit. Close dismisses the dialog and clears
     * WBPermissionsDispatcher's pending request. When exitOnClose is set, it also shows the exit
     * confirmation with this dialog as parent.
     */
    private static PermissionGuardDialog createRationaleDialog(final Activity activity, final PermissionRequest request, List<PermissionGroup> permissionGroups, final boolean exitOnClose) {
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                request.proceed();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                dialog.dismiss();
                WBPermissionsDispatcher.clearPendingRequest();
                if (exitOnClose) {
                    showExitConfirmDialog(activity, dialog);
                }
            }
        });
        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    /**
     * OK proceeds, then dismisses. Close dismisses, then calls listener, and does not clear the
     * pending request. Both request and the dialog passed to close must be non-null.
     */
    public static PermissionGuardDialog showRationaleGuideWithClose(final Activity activity, final PermissionRequest request, final List<PermissionGroup> permissionGroups, final PermissionGuardDialog.OnCloseClickListener listener) {
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOk(PermissionGuardDialog dialog) {
                request.proceed();
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClose(dialog);
                }
            }
        });
        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    /**
     * Runs after OK in the never-ask-again dialogs, after settings are opened on the paths that
     * open them.
     */
    public interface OpenSettingCallback {
        void callback();
    }

}
