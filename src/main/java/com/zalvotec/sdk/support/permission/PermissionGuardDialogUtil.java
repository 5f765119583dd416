/*
 * Static helpers that build and show permission guide dialogs and check two special permissions.
 * Rationale dialogs wrap a PermissionRequest so that OK resumes the pending request through
 * proceed(). Never-ask-again dialogs send OK to this app's system details page instead. Some close
 * paths lead to showPermissionConfirmDialog, which either re-shows the dismissed guide dialog or
 * finishes the activity. Only buildRationale's close clears the WBPermissionsDispatcher request.
 * Every builder calls show() itself, so the create methods return a dialog that is already
 * visible. canDrawOverlays and isNotificationEnabled choose their check by API level.
 */
package com.zalvotec.sdk.support.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;
import com.zalvotec.sdk.support.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.support.permission.dialog.PermissionGuardFriendlyShowRationaleDialog;
import com.zalvotec.sdk.support.permission.dialog.PermissionGuardNeverAskAgainDialog;
import com.zalvotec.sdk.support.permission.dialog.PermissionGuardShowRationaleDialog;
import com.zalvotec.sdk.support.permission.dispatcher.WBPermissionsDispatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * Builds and shows the permission guide dialogs. The variants differ in whether OK calls
 * request.proceed(), whether close clears the dispatcher request, and whether closing asks for
 * confirmation.
 */
public class PermissionGuardDialogUtil {
    /**
     * Name of the hidden AppOpsManager field that isNotificationEnabled reads by reflection; its
     * int value is the notification op code.
     */
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";
    /**
     * Hidden AppOpsManager method, looked up with the signature (int op, int uid, String package).
     */
    private static final String METHOD_CHECK_OP_NO_THROW = "checkOpNoThrow";
    /**
     * Request code for the overlay settings screen. The result comes back to the activity's
     * onActivityResult with the value 3.
     */
    private static final int REQUEST_CODE_OVERLAY = 3;
    private static final String[] SYSTEM_ALERT_WINDOW_PERMISSIONS = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Closing clears the dispatcher request and then offers the confirm dialog. Its OK finishes
     * the activity, and its cancel re-shows this rationale.
     */
    public static void showRationale(Activity context, final PermissionRequest request, List<PermissionGroup> permissionGroups){
        buildRationale(context, request, permissionGroups, true);
    }

    /**
     * 显示Rationale Dialog，关闭时不弹出确认框
     */
    public static void showRationaleWithoutSettings(Activity context, final PermissionRequest request, List<PermissionGroup> permissionGroups){
        buildRationale(context, request, permissionGroups, false);
    }

    /**
     * Behaves like showRationaleWithoutSettings, but returns the already-shown dialog so the
     * caller can keep it or dismiss it.
     */
    public static PermissionGuardDialog createRationale(Activity context, final PermissionRequest request, List<PermissionGroup> permissionGroups){
        return buildRationale(context, request, permissionGroups, false);
    }

    /**
     * flag decides whether closing opens the confirm dialog. OK calls request.proceed() before
     * dismissing. Close always clears the WBPermissionsDispatcher request first.
     */
    private static PermissionGuardDialog buildRationale(final Activity context, final PermissionRequest request, List<PermissionGroup> permissionGroups, final boolean flag){
        // request must not be null, because OK calls proceed() on it without a check, unlike the
        // friendly variants.
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(context, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                request.proceed();
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                // The rationale is only dismissed, not discarded. That is what lets the confirm
                // dialog's cancel button show it again as prev.
                dialog.dismiss();
                WBPermissionsDispatcher.clearRequest();
                if(flag){
                    showPermissionConfirmDialog(context, dialog);
                }
            }
        });

        // show() runs before returning, so callers of createRationale get a visible dialog and
        // need not show it themselves.
        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    /**
     * 暴露两个外面的自定义Listener作为外部的自定义行为调用
     * @param okClickListener 点击ok的接口，内无须proceed请求权限
     * @param closeClickListener 点击关闭的接口，内部无须手动dismiss
     */
    public static void showRationaleWithCallbacks(Activity context, final PermissionRequest request, List<PermissionGroup> permissionGroups,
                                                  final PermissionGuardDialog.OnOkClickListener okClickListener,
                                                  final PermissionGuardDialog.OnCloseClickListener closeClickListener){

        // OK calls request.proceed() and dismisses before the caller's listener runs, so the listeners
        // need do neither. Close does not clear the dispatcher request here.
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(context, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                request.proceed();
                if(dialog != null){
                    dialog.dismiss();
                }
                if(okClickListener != null){
                    okClickListener.onOkClick(dialog);
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                dialog.dismiss();
                if(closeClickListener != null){
                    closeClickListener.onCloseClick(dialog);
                }
            }
        });

        // Returns nothing, so only the dialog's own buttons can close it.
        permissionGuardDialog.show();

    }

    /**
     * 点击关闭时回调给调用方，不弹出确认框
     * @param closeClickListener 点击关闭的接口，内部无须手动dismiss
     */
    public static PermissionGuardDialog createRationaleWithCloseCallback(Activity context, final PermissionRequest request, List<PermissionGroup> permissionGroups,
                                                  final PermissionGuardDialog.OnCloseClickListener closeClickListener){

        // The OK path matches buildRationale. Close only dismisses and forwards to the caller; it
        // neither clears the dispatcher request nor offers the confirm dialog.
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(context, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                request.proceed();
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                dialog.dismiss();
                if(closeClickListener != null){
                    closeClickListener.onCloseClick(dialog);
                }
            }
        });

        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    //自然语言描述，带关闭事件，点击关闭的话回调给外部的调用方
    public static void showFriendlyRationaleWithClose(Activity context, final PermissionRequest request,int resId,
                                                      final PermissionGuardDialog.OnCloseClickListener closeClickListener){
        // resId is handed to the friendly dialog as its content; showNotificationRationale passes
        // a layout id here.
        PermissionGuardFriendlyShowRationaleDialog permissionGuardDialog = new PermissionGuardFriendlyShowRationaleDialog(context, resId, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                // A null request is allowed here; OK then only dismisses.
                if(request != null){
                    request.proceed();
                }
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                // closeClickListener is called without a null check, so it must not be null.
                closeClickListener.onCloseClick(dialog);
            }
        });
        permissionGuardDialog.show();
    }

    public static void showFriendlyRationaleOnly(Activity context, final PermissionRequest request,int resId){
        // Close just dismisses. Nothing is reported back, and the pending request is neither
        // proceeded nor cleared.
        PermissionGuardFriendlyShowRationaleDialog permissionGuardDialog = new PermissionGuardFriendlyShowRationaleDialog(context, resId, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                if(request != null){
                    request.proceed();
                }
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                dialog.dismiss();
            }
        });
        permissionGuardDialog.show();
    }

    /**
     * never ask again,
     * with open settings,
     * closing shows a confirm dialog
     */
    public static void showNeverAskAgain(Activity context, List<PermissionGroup> permissionGroups) {
        // Passes closeable true and no callback. OK opens app details, and close offers the
        // confirm dialog.
        buildNeverAskAgainDialog(context, permissionGroups, true, null);
    }

    /**
     * show open settings dialog
     */
    public static void showNeverAskAgainWithSettings(Activity context,
                                                     List<PermissionGroup> permissionGroups,
                                                     OpenSettingCallback openSettingCallback) {
        // Like showNeverAskAgain, and in addition openSettingCallback runs right after the
        // settings screen is started.
        buildNeverAskAgainDialog(context, permissionGroups, true, openSettingCallback);
    }

    /**
     * closing does not show the confirm dialog
     */
    public static void showNeverAskAgainWithoutSettings(Activity context, List<PermissionGroup> permissionGroups) {
        buildNeverAskAgainDialog(context, permissionGroups, false, null);

    }

    /**
     * Returns the shown dialog. Close only dismisses, with no confirm dialog.
     */
    public static PermissionGuardDialog createNeverAskAgainDialog(Activity context, List<PermissionGroup> permissionGroups) {
        return buildNeverAskAgainDialog(context, permissionGroups, false, null);
    }

    private static PermissionGuardDialog buildNeverAskAgainDialog(final Activity activity,
                                                                  List<PermissionGroup> permissionGroups,
                                                                  final boolean closeable,
                                                                  final OpenSettingCallback openSettingCallback) {
        PermissionGuardDialog neverAskAgainDialog = new PermissionGuardNeverAskAgainDialog(activity, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                // The dialog is dismissed before the settings screen is launched. The callback
                // runs after startActivity returns, not when the user comes back.
                if (dialog != null) {
                    dialog.dismiss();
                }
                openAppDetails(activity);
                if (openSettingCallback != null) {
                    openSettingCallback.onOpenSettings();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // With closeable true, close goes to the confirm dialog with this dialog as prev,
                // so cancel there re-shows it.
                if(closeable) {
                    showPermissionConfirmDialog(activity, dialog);
                }
            }
        });

        neverAskAgainDialog.show();
        return neverAskAgainDialog;
    }


    public static void showNeverAskAgainWithCallbacks(final Activity context, List<PermissionGroup> permissionGroups,
                                                      final OpenSettingCallback callback,
                                                      final PermissionGuardDialog.OnCloseClickListener closeClickListener)
    {
        // Same OK path as buildNeverAskAgainDialog, but close forwards to closeClickListener
        // instead of offering the confirm dialog. Both listeners may be null.
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardNeverAskAgainDialog(context, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                openAppDetails(context);
                if (callback != null) {
                    callback.onOpenSettings();
                }
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(closeClickListener != null){
                    closeClickListener.onCloseClick(dialog);
                }
            }
        });

        permissionGuardDialog.show();
    }

    /**
     * @param closeClickListener 点击关闭的话，回到调用的地方
     */
    public static PermissionGuardDialog createNeverAskAgainWithCloseCallback(final Activity context, List<PermissionGroup> permissionGroups,
                                                                             final PermissionGuardDialog.OnCloseClickListener closeClickListener){
        // OK opens app details but reports nothing back; only close reaches the caller.
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardNeverAskAgainDialog(context, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                openAppDetails(context);

            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(closeClickListener != null){
                    closeClickListener.onCloseClick(dialog);
                }
            }
        });

        permissionGuardDialog.show();
        return permissionGuardDialog;
    }

    /**
     * Confirmation shown after a guide dialog is closed: cancel re-shows prev, and OK finishes the
     * whole activity. prev may be null, in which case cancel only dismisses.
     */
    private static void showPermissionConfirmDialog(final Activity context, final Dialog prev){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View confirmView = View.inflate(context, R.layout.dialog_permission_guard_confirm, null);
        ((TextView) confirmView.findViewById(R.id.tv_title)).setText(R.string.str_permission_confirm);

        // A plain Dialog hosts the inflated layout, so its two buttons are wired by hand below.
        final Dialog confirmDialog = new Dialog(context);
        confirmView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (prev != null) {
                    prev.show();
                }

            }
        });
        confirmView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining leaves the screen entirely by finishing the host activity.
                context.finish();
            }
        });

        confirmDialog.setContentView(confirmView);
        // getWindow can be null, hence the check. The transparent background lets the layout's own
        // shape show, and MATCH_PARENT stretches it to full width.
        if (confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        confirmDialog.show();
    }

    /**
     * The action string equals Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the data is a
     * package: URI for this app. Every caller here passes an Activity, so no new-task flag is
     * needed.
     */
    private static void openAppDetails(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }


    /**
     * Both listeners are required and run after the dialog is dismissed. Nothing here calls
     * request.proceed(), so OK must do its own follow-up.
     */
    public static void showRationaleWithOkAndClose(Activity context, List<PermissionGroup> permissionGroups,
                                                   final PermissionGuardDialog.OnOkClickListener okClickListener,
                                                   final PermissionGuardDialog.OnCloseClickListener closeClickListener) {
        PermissionGuardDialog permissionGuardDialog = new PermissionGuardShowRationaleDialog(context, permissionGroups, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                okClickListener.onOkClick(dialog);
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();

                }
                closeClickListener.onCloseClick(dialog);
            }
        });


        permissionGuardDialog.show();

    }

    /**
     * 暴露点击事件的接口
     */
    public static void showFriendlyRationaleWithListeners(Activity context, int resId,
                                                          final PermissionGuardDialog.OnOkClickListener okClickListener,
                                                          final PermissionGuardDialog.OnCloseClickListener closeCallback){

        // Friendly-layout counterpart of showRationaleWithOkAndClose: there is no
        // PermissionRequest, and the dialog is dismissed before each listener runs. Both listeners
        // are called without a null check, so neither may be null.
        PermissionGuardFriendlyShowRationaleDialog permissionGuardDialog = new PermissionGuardFriendlyShowRationaleDialog(context, resId, new PermissionGuardDialog.OnOkClickListener() {
            @Override
            public void onOkClick(PermissionGuardDialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                okClickListener.onOkClick(dialog);
            }
        }, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(PermissionGuardDialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                closeCallback.onCloseClick(dialog);
            }
        });

        permissionGuardDialog.show();

    }

    /**
     * 判断当前是否有桌面悬浮窗权限
     */
    public static boolean canDrawOverlays(Activity context) {
        // Below Android 6.0 (API 23) the overlay permission is granted at install time, so there
        // is nothing to check at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reports the current state of the user's overlay toggle for this app.
            return Settings.canDrawOverlays(context);
        }

        return true;
    }

    /**
     * Called right after the app-details screen is started, not when the user returns from it.
     */
    public interface OpenSettingCallback {
        void onOpenSettings();
    }

    /**
     * 请求悬浮窗权限
     */
    public static void requestOverlayPermission(final Activity activity) {
        // Builds a one-entry group from the overlay icon and its title and description strings,
        // for the rationale dialog.
        List<PermissionGroup> list = new ArrayList<>();
        list.add(new PermissionGroup(R.drawable.icon_permission_alert_windown,
                activity.getResources().getString(R.string.str_permission_systemalertwindow),
                activity.getResources().getString(R.string.str_permission_systemalertwindow_desc)));
        // OK opens the system overlay screen for this package through startActivityForResult with
        // REQUEST_CODE_OVERLAY. This method returns before the user decides, so the grant has to
        // be checked again later, for example with canDrawOverlays. An empty close listener is
        // passed because showRationaleWithOkAndClose calls it without a null check.
        PermissionGuardDialogUtil.showRationaleWithOkAndClose(activity, list, new PermissionGuardDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(PermissionGuardDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                    }
                },
                new PermissionGuardDialog.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(PermissionGuardDialog dialog) {
                    }
                });
    }

    /**
     * 判断当前是否打开了通知信息
     */
    public static boolean isNotificationEnabled(Activity context) {
        // KitKat is API 19. Below it no app-ops check is made, and notifications count as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        // The uid and the package name identify this app to checkOpNoThrow.
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // The op constant and checkOpNoThrow are reached by reflection. On N and later a reflection
            // failure falls back to NotificationManager; otherwise it gives false.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(METHOD_CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);
            // The field is static, so the argument to get is ignored; the boxed Integer result is
            // unboxed to int.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; ignored, errored or default modes all give
            // false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                return nm != null && nm.areNotificationsEnabled();
            }
        }
        // Reached only after a reflection failure below N.
        return false;
    }




    /**
     * On KitKat and later, shows the notification guide layout. OK opens this app's settings page,
     * and close only dismisses. Below KitKat nothing is shown, which matches isNotificationEnabled
     * returning true there.
     */
    public static void showNotificationRationale(final Activity context)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {


            showFriendlyRationaleWithListeners(context, R.layout.dialog_permission_guard_showrationale_notification, new PermissionGuardDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(PermissionGuardDialog dialog) {
                            openAppSettingsPage(context);

                        }
                    }, new PermissionGuardDialog.OnCloseClickListener() {
                        @Override
                        public void onCloseClick(PermissionGuardDialog dialog) {

                        }
                    });





        }
    }


    /**
     * Builds the same intent as openAppDetails, but is public and takes an Activity.
     */
    public static void openAppSettingsPage(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
