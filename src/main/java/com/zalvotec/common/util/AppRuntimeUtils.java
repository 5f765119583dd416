/*
 * Builds router URIs and hands them to WBRouter.navigate for the user profile, the inner web page
 * and the shop center, and wraps a few system services. Most profile entry points are aliases that
 * end in openUserInfo or call userInfoUri directly. userInfoUri writes the user-info target, then
 * uid, which is empty when null, then an encoded source when one is given. Extra query parameters
 * are appended after that, so every profile URI begins with "?uid=". Web pages go through webUri
 * the same way, and the cache helpers delete the contents of directories recursively.
 */
package com.zalvotec.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;

import java.io.File;

/**
 * Description: 应用内常用的跳转与系统工具：打开用户资料页、网页、商城，软键盘、屏幕尺寸、剪贴板与缓存。
 * 用户资料页统一走 {@link URIProtocol#TARGET_URI_USERINFO}，参数 uid 与来源 source。
 */
public class AppRuntimeUtils {

    /**
     * Set while the home page's runtime state is live; the home fragment clears it when destroyed.
     */
    public static boolean runtimeFlag = false;

    /**
     * Example: uid "42" and source "chat list" give the user-info target plus
     * "?uid=42&source=chat%20list". A null or empty source adds nothing, and uid is appended
     * without encoding, so it has to be URI-safe already.
     */
    private static String userInfoUri(String uid, String source) {
        StringBuilder sb = new StringBuilder(URIProtocol.TARGET_URI_USERINFO)
                .append("?uid=").append(uid == null ? "" : uid);
        if (source != null && source.length() > 0) {
            sb.append("&source=").append(Uri.encode(source));
        }
        return sb.toString();
    }

    // ---------------- 用户资料页 ----------------

    public static void openUserInfo(Context context, String uid) {
        WBRouter.navigate(context, userInfoUri(uid, null));
    }

    public static void openUserInfo(Context context, String uid, int type) {
        // type is appended as a plain decimal after the uid, e.g. "?uid=42&type=3".
        WBRouter.navigate(context, userInfoUri(uid, null) + "&type=" + type);
    }

    public static void openUserInfo(Context context, UserInfo userInfo) {
        // A null UserInfo does nothing and no page opens.
        if (userInfo != null) {
            openUserInfo(context, userInfo.uid);
        }
    }

    public static void openUserInfo(Context context, UserInfo userInfo, String source) {
        if (userInfo != null) {
            WBRouter.navigate(context, userInfoUri(userInfo.uid, source));
        }
    }

    public static void gotoUserInfo(Context context, UserInfo userInfo, String source) {
        openUserInfo(context, userInfo, source);
    }

    public static void openUserProfileWithInfo(Context context, UserInfo userInfo, String source) {
        openUserInfo(context, userInfo, source);
    }

    public static void openUserInfoPage(Context context, String uid) {
        openUserInfo(context, uid);
    }

    public static void openUserProfile(Context context, String uid) {
        openUserInfo(context, uid);
    }

    public static void openUserProfile(Context context, String uid, String source) {
        WBRouter.navigate(context, userInfoUri(uid, source));
    }

    /**
     * avatar 为对方头像，资料页加载完成前先显示它
     */
    public static void openUserProfile(Context context, String uid, String extra, String source, String avatar) {
        // Starts from the uid and source URI, then appends friendContext and url, each encoded,
        // only when they are non-empty. With a null extra and a null avatar the result equals
        // openUserProfile(context, uid, source).
        StringBuilder sb = new StringBuilder(userInfoUri(uid, source));
        if (extra != null && extra.length() > 0) {
            sb.append("&friendContext=").append(Uri.encode(extra));
        }
        if (avatar != null && avatar.length() > 0) {
            sb.append("&url=").append(Uri.encode(avatar));
        }
        WBRouter.navigate(context, sb.toString());
    }

    /**
     * 游戏内打开玩家资料：type 为资料页类型，isOwner 表示当前用户是否房主，gameType 为所在游戏。
     */
    public static void openUserProfile(Context context, String uid, int type, boolean isOwner, String gameType) {
        // The booleans are appended as the text true or false; a null gameType becomes an empty
        // gameType= parameter rather than being left out.
        WBRouter.navigate(context, userInfoUri(uid, null) + "&type=" + type + "&isOwner=" + isOwner
                + "&gameType=" + Uri.encode(gameType == null ? "" : gameType));
    }

    public static void openUserDetail(Context context, String uid) {
        openUserInfo(context, uid);
    }

    public static void openUserDetail(Context context, String uid, int type) {
        openUserInfo(context, uid, type);
    }

    public static void showUserInfo(Context context, String uid) {
        openUserInfo(context, uid);
    }

    public static void showUserInfo(Context context, String uid, int type) {
        openUserInfo(context, uid, type);
    }

    public static void showUserInfoWithOptions(Context context, String uid, int type, boolean fromGame, boolean showOptions) {
        WBRouter.navigate(context, userInfoUri(uid, null) + "&type=" + type + "&fromGame=" + fromGame + "&showOptions=" + showOptions);
    }

    public static void startUserProfile(Context context, String uid) {
        openUserInfo(context, uid);
    }

    public static void startUserProfile(Context context, String uid, String source, String page, boolean fromGame) {
        // Unlike source, page is appended even when it is empty.
        WBRouter.navigate(context, userInfoUri(uid, source) + "&page=" + Uri.encode(page) + "&fromGame=" + fromGame);
    }

    // ---------------- 网页 ----------------

    private static String webUri(String url, String title) {
        // Both values are encoded and null becomes empty, so the URI always carries both the url
        // and title keys.
        return URIProtocol.TARGET_URI_WEBVIEW_INNER + "?url=" + Uri.encode(url == null ? "" : url)
                + "&title=" + Uri.encode(title == null ? "" : title);
    }

    public static void openUrl(Context context, String url, String title) {
        WBRouter.navigate(context, webUri(url, title));
    }

    public static void openUrl(Context context, String url, String title, int flags) {
        // flags goes into the query as a number for the target to read; this method does not set
        // it on any Intent.
        WBRouter.navigate(context, webUri(url, title) + "&flags=" + flags);
    }

    public static void openWebPage(Context context, String url, String title, int flags) {
        openUrl(context, url, title, flags);
    }

    public static void openWebActivity(Context context, int flags, String url, String title) {
        openUrl(context, url, title, flags);
    }

    public static void openUrlForResult(Activity activity, String url, String title, int requestCode) {
        WBRouter.navigateForResult(activity, webUri(url, title), requestCode);
    }

    // ---------------- 商城 ----------------

    public static void openShop(Context context, int tab) {
        WBRouter.navigate(context, URIProtocol.TARGET_URI_SHOPCENTER + "?tab=" + tab);
    }

    /**
     * 余额不足弹窗：lackDesc 为提示，buyDesc 为购买按钮文字。确认后 20006（房产不足）打开购房页，其余打开商城。
     */
    public static void showLackDialog(FragmentManager fragmentManager, String buyDesc, String lackDesc, final int code) {
        // The builder and the confirm handler both use the application context captured here, not
        // an activity.
        final Context context = BaseApplication.getInstance();
        IWanBaDialogFragment.builder(context)
                .setTips(lackDesc)
                .setPositiveText(buyDesc)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(@Nullable String editText, @Nullable String tag, @Nullable Bundle extBundle) {
                        // The buy-house link is read when the user confirms, not when the dialog
                        // is built. If it is empty, code 20006 also falls back to the shop on tab
                        // 0.
                        String buyHouse = UserInfoSPManager.getInstance().getBuyHouse();
                        if (code == 20006 && !TextUtils.isEmpty(buyHouse)) {
                            WBRouter.navigate(context, buyHouse);
                        } else {
                            openShop(context, 0);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show(fragmentManager, "lack_dialog_" + code);
    }

    public static void openCurrencyPage(Context context, int tradeType) {
        WBRouter.navigate(context, URIProtocol.TARGET_URI_SHOPCENTER + "?tradeType=" + tradeType);
    }

    public static void openPurchase(Context context, String productId) {
        WBRouter.navigate(context, URIProtocol.TARGET_URI_SHOPCENTER + "?productId=" + Uri.encode(productId == null ? "" : productId));
    }

    // ---------------- 系统工具 ----------------

    public static int getScreenWidth(Context context) {
        // Pixels come from the resources' display metrics, so the values follow the current
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because the input method attaches to the focused view;
            // SHOW_IMPLICIT is only a request, and the system may decline it.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isSoftInputActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without a view tells whether any view is active in the input method, which is
        // not the same as the keyboard being on screen; isSoftInputShown returns this same value.
        return imm != null && imm.isActive();
    }

    public static boolean isSoftInputShown(Context context) {
        return isSoftInputActive(context);
    }

    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is only the clip's label; the content is stored as plain text.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package lookup throws.
            return "";
        }
    }

    /**
     * 清除图片内存缓存与应用缓存目录中的文件
     */
    /**
     * 删除已下载的 Cocos 游戏文件（游戏目录与下载临时目录）。耗时，需在子线程调用。
     */
    public static void clearGameCache() {
        // Only the contents are removed; the two directories themselves stay.
        deleteChildren(new File(WBStorageDirectoryManager.getCocosDir()));
        deleteChildren(new File(WBStorageDirectoryManager.getCocosTempDir()));
    }

    public static void clearCache(Context context) {
        // Glide requires clearMemory on the main thread, so this method must be called from it,
        // and the recursive deletion below then runs on that thread too.
        Glide.get(context).clearMemory();
        deleteChildren(context.getCacheDir());
        // The external cache directory can be null when shared storage is unavailable, so it is
        // checked first.
        if (context.getExternalCacheDir() != null) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for a path that is not a readable directory; in that case, as for
        // a null dir, nothing is deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied before its own delete, since File.delete removes a
                // directory only when it is empty; a failed delete leaves that entry and the loop
                // goes on.
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
