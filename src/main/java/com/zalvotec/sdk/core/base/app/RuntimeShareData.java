/*
 * Holds process-wide runtime values in a single enum instance: a pending deep-link URI and the id
 * of the user currently being chatted with. dispatchDeepLink gathers the URI from two Facebook App
 * Links sources, the deferred link fetched for a fresh install and the target_url carried by the
 * launching Intent. Both sources store it through setDispatchUri, which rewrites a leading twtoki
 * to wanba. Readers take the URI with getDispatchUri and drop it with clearDispatchUri.
 * parseDeepLinkInvite separately turns a JSON string into an invite bean and stores its share id.
 */
package com.zalvotec.sdk.core.base.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;
import com.facebook.bolts.AppLinks;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.user.bean.DeepLinkInviteBean;

import org.json.JSONException;
import org.json.JSONObject;

public enum RuntimeShareData {

    INSTANCE;

    private String dispatchUri;
    private String chattingUserId;

    /**
     * Returns the target_url entry of the App Links data attached to the Intent, or null when the
     * Intent has no such data or no target_url.
     */
    public static Uri parseAppLinkUri(Intent intent) {
        Bundle arguments = AppLinks.getAppLinkData(intent);
        if (arguments != null) {
            String targetUrlString = arguments.getString("target_url");
            if (targetUrlString != null) {
                return Uri.parse(targetUrlString);
            }
        }
        return null;
    }

    /**
     * The bean always starts with the stored user id; share fields come from a nested
     * shareUidAndId object if present, else from top-level keys. On malformed JSON, or a nested
     * object missing shareUid or shareId, the exception is only printed and the bean keeps just
     * the uid. Example: {"shareUid":"7","shareId":"9"} takes the else branch, ext becomes ""
     * because optString returns an empty string for a missing key, and 9 is stored as the home
     * share id.
     */
    public static DeepLinkInviteBean parseDeepLinkInvite(String param) {
        DeepLinkInviteBean deepLinkInviteBean;
        deepLinkInviteBean = new DeepLinkInviteBean();
        deepLinkInviteBean.setUid(UserInfoSPManager.getInstance().getUserId());
        try {
            JSONObject jsonObject = new JSONObject(param);
            WBLogger.d("[dispatchDeepLinkUri]TEST====uri:json:" + jsonObject.toString());
            if (jsonObject.has("shareUidAndId")) {
                JSONObject jsonShare = jsonObject.getJSONObject("shareUidAndId");
                String shareUid = jsonShare.getString("shareUid");
                String shareId = jsonShare.getString("shareId");

                deepLinkInviteBean.setShareUid(shareUid);
                deepLinkInviteBean.setShareId(shareId);
                deepLinkInviteBean.setExt("");

            } else {
                String shareUid = jsonObject.optString("shareUid");
                String shareId = jsonObject.optString("shareId");
                String ext = jsonObject.optString("ext");
                deepLinkInviteBean.setShareUid(shareUid);
                deepLinkInviteBean.setShareId(shareId);
                deepLinkInviteBean.setExt(ext);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a non-empty share id is stored, so a failed parse leaves the stored home share id
        // unchanged.
        if (!TextUtils.isEmpty(deepLinkInviteBean.getShareId())) {
            UserInfoSPManager.getInstance().setUserHomeShareId(deepLinkInviteBean.getShareId());
        }
        return deepLinkInviteBean;
    }

    /**
     * 处理facebookApplink
     */
    public static void dispatchDeepLink(Context context, Intent intent) {
        // A null context skips both sources, including the Intent.
        if (context == null) {
            return;
        }
        //处理冷安装深链
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        WBLogger.w("facebook: 延迟深链");
                        // A null result means no deferred link was found.
                        if (appLinkData == null) {
                            WBLogger.w("facebook: 延迟深链:null");
                            return;
                        }
                        WBLogger.w("facebook: App Link data: " + appLinkData.getTargetUri());
                        // Both this callback and the Intent branch below write the same field, so
                        // whichever assignment runs last wins.
                        if (appLinkData.getTargetUri() != null) {
                            INSTANCE.setDispatchUri(appLinkData.getTargetUri().toString());
                        }
                    }
                });
        // A null Intent skips only the direct App Link; the deferred fetch above is already
        // started.
        if (intent == null) {
            return;
        }
        //处理热安装深链
        Uri targetUri = parseAppLinkUri(intent);
        if (targetUri != null) {
            WBLogger.w("facebook: 深链 App Link Target URL: " + targetUri.toString());
            INSTANCE.setDispatchUri(targetUri.toString());
        } else {
            WBLogger.w("facebook: 深链 null");
        }
    }

    private void setDispatchUri(String linkmeDispatchUri) {
        if (linkmeDispatchUri.startsWith("twtoki")) {
            dispatchUri = linkmeDispatchUri.replaceFirst("twtoki", "wanba");
        } else {
            dispatchUri = linkmeDispatchUri;
        }
    }

    /**
     * After this, getDispatchUri returns null until another link is set.
     */
    public void clearDispatchUri() {
        dispatchUri = null;
    }

    public String getDispatchUri() {
        return dispatchUri;
    }

    public void setChattingUserId(String userId) {
        chattingUserId = userId;
    }

    public String getChattingUserId() {
        return chattingUserId;
    }


}
