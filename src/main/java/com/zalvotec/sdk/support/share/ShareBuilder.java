/*
 * Builds a share dialog from a list of ShareModel entries and reports shares to the server.
 * Chained setters gather the grid column count, title, tracking data, cancel flag, image URL and
 * callback. createFragment packs them into a ShareDialogFragment's arguments, and createView
 * reuses that fragment to fill an inline view rather than a dialog. The static helpers fetch a
 * game's share platforms, and they post share and share-result records, which are fire-and-forget
 * requests whose replies are dropped by a no-op callback. All reports build their maps with the
 * same base keys from the current user and the model.
 */
package com.zalvotec.sdk.support.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.SharePlatformList;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.OnLoadGameSharePlatformListCallback;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Setters change this builder and return it. Each createFragment call builds a new fragment from
 * the current values.
 */
public class ShareBuilder {

    // 分享渠道类型
    public static final int SHARE_KIND_1 = 1;
    /**
     * Channel kind numbers, with values 1 to 11 the same as their suffixes.
     */
    public static final int SHARE_KIND_2 = 2;
    public static final int SHARE_KIND_3 = 3;
    public static final int SHARE_KIND_4 = 4;
    public static final int SHARE_KIND_5 = 5;
    public static final int SHARE_KIND_6 = 6;
    public static final int SHARE_KIND_7 = 7;
    public static final int SHARE_KIND_8 = 8;
    public static final int SHARE_KIND_9 = 9;
    public static final int SHARE_KIND_10 = 10;
    public static final int SHARE_KIND_11 = 11;

    /**
     * Defaults are three columns and cancelable. newStyle becomes true only through setImageUrl.
     */
    protected int spanCount = 3;
    protected String title;
    private ArrayList<ShareModel> shareModels;
    private ShareSensorModel sensorData;
    protected boolean cancelable = true;
    protected boolean newStyle = false;
    protected String imageUrl;

    protected ShareCallback callback;

    /**
     * The list is stored by reference and later put into the Bundle as a Serializable.
     */
    public ShareBuilder(ArrayList<ShareModel> models) {
        shareModels = models;
    }

    /**
     * 不处理后台返回的数据
     */
    private static V2ApiResultCallBack emptyCallback() {
        // One new no-op callback is made per report, so replies and errors from those requests are
        // ignored.
        return new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement data, String msg) {
            }

            @Override
            protected void onFail(int code, String msg, JsonElement data) {
            }

            @Override
            protected void onException(Throwable throwable) {
            }
        };
    }

    /**
     * 按内容类型取分享链接
     */
    private static String getShareUrl(ShareModel mode) {
        // The URL depends on contentType. Type 8 takes defaultUrl, type 1 takes imageUrl only when
        // it is not empty, and type 4 takes url. Any other type, or a null content, gives "".
        if (mode.content == null)
            return "";
        String url = "";
        // Types 8 and 4 copy their field as it is, so the result can be null there. Type 1 keeps
        // "" in place of an empty image URL.
        switch (mode.contentType) {
            case 8:
                url = mode.content.defaultUrl;
                break;
            case 1:
                if (!TextUtils.isEmpty(mode.content.imageUrl)) {
                    url = mode.content.imageUrl;
                }
                break;
            case 4:
                url = mode.content.url;
                break;
        }
        return url;
    }

    public static void loadSharePlatforms(CompositeSubscription compositeSubscription, String gameType, final OnLoadGameSharePlatformListCallback listCallback) {
        // With no callback, no request is made at all.
        if (listCallback == null) {
            return;
        }
        Subscription subscription = HttpBaseApiServiceProvider.getApiService()
                .getGameSharePlatformList(gameType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SharePlatformList>() {

                    @Override
                    protected void onSuccess(SharePlatformList data, String msg) {
                        // A null or empty list counts as a failure: the network-error toast is
                        // shown and the callback gets null, the same as in onFail and onException.
                        if (data == null || data.getShareInfo() == null || data.getShareInfo().isEmpty()) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.str_error_net));
                            listCallback.onSharePlatformListLoaded(null);
                        } else {
                            // Only the platform type is copied. Every other ShareModel field keeps
                            // its default.
                            ArrayList<ShareModel> shareModels = new ArrayList<>();
                            for (SharePlatformList.ShareInfoBean item : data.getShareInfo()) {
                                ShareModel shareModel = new ShareModel();
                                shareModel.shareToType = item.getSharePlatformType();
                                shareModels.add(shareModel);
                            }
                            listCallback.onSharePlatformListLoaded(shareModels);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, SharePlatformList data) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.str_error_net));
                        listCallback.onSharePlatformListLoaded(null);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.str_error_net));
                        listCallback.onSharePlatformListLoaded(null);
                    }
                });
        // With a null CompositeSubscription, the request still runs but is not tied to any
        // lifetime.
        if (compositeSubscription != null)
            compositeSubscription.add(subscription);
    }

    /**
     * 上报后台分享
     */
    public static void recordShare(ShareModel mode, String sid) {
        // Nothing is reported for a null model. A null or empty sid is sent as "".
        if (mode == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfoSPManager.getInstance().getUserId());
        map.put("shareTo", String.valueOf(mode.shareToType));
        map.put("contentType", String.valueOf(mode.contentType));
        map.put("shareUrl", getShareUrl(mode));
        map.put("sid", TextUtils.isEmpty(sid) ? "" : sid);

        // The subscription is not kept, so the request cannot be cancelled by the caller.
        HttpBaseApiServiceProvider.getApiService()
                .reportShareSidCallback(map)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(emptyCallback());
    }

    /**
     * 上报后台分享结果
     */
    public static void recordShareResult(ShareModel mode, String drawerUid, int shareLocation, boolean isShareSuccess) {
        // Success is sent as "y" or "n". A null or empty drawerUid is sent as "".
        if (mode == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfoSPManager.getInstance().getUserId());
        map.put("shareTo", String.valueOf(mode.shareToType));
        map.put("contentType", String.valueOf(mode.contentType));
        map.put("shareUrl", getShareUrl(mode));
        map.put("drawerUid", TextUtils.isEmpty(drawerUid) ? "" : drawerUid);
        map.put("shareLocation", String.valueOf(shareLocation));
        map.put("isShareSuccess", isShareSuccess ? "y" : "n");

        HttpBaseApiServiceProvider.getApiService()
                .sendShareCallback(map)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(emptyCallback());
    }

    /**
     * 上报后台分享结果
     */
    public static void recordLiveRoomShare(ShareModel mode, String drawerUid, int shareLocation, boolean isShareSuccess,
                                           String liveRoomUid) {
        if (mode == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfoSPManager.getInstance().getUserId());
        map.put("shareTo", String.valueOf(mode.shareToType));
        map.put("contentType", String.valueOf(mode.contentType));
        map.put("shareUrl", getShareUrl(mode));
        map.put("drawerUid", TextUtils.isEmpty(drawerUid) ? "" : drawerUid);
        map.put("shareLocation", String.valueOf(shareLocation));
        // Unlike drawerUid, liveRoomUid is put in as it is, with no conversion from empty or null.
        map.put("liveRoomUid", liveRoomUid);
        map.put("isShareSuccess", isShareSuccess ? "y" : "n");

        HttpBaseApiServiceProvider.getApiService()
                .sendShareCallback(map)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(emptyCallback());
    }

    public ShareDialogFragment createFragment() {
        ShareDialogFragment fragment = new ShareDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("span_count", spanCount);
        bundle.putString("title", title);
        bundle.putSerializable("data", shareModels);
        bundle.putSerializable("sensor_data", sensorData);
        // newStyle and imageUrl are stored with putSerializable, so a reader must get them as
        // Serializable values, not with getBoolean or getString.
        bundle.putSerializable("newStyle", newStyle);
        bundle.putSerializable("imageUrl", imageUrl);
        // Cancel-on-touch-outside is on only when cancelable is true and the new style is off.
        // Setting an image URL therefore turns it off whatever setCancelable set.
        bundle.putBoolean("cancelable_oto", cancelable && !newStyle);

        fragment.setArguments(bundle);
        fragment.setShareCallback(callback);

        return fragment;
    }


    /**
     * The fragment is never attached. Its onViewCreated is called by hand on the inflated view,
     * with is_dialog set to false so it sets itself up as an inline view.
     */
    public View createView(Context context, ViewGroup viewGroup) {
        ShareDialogFragment fragment = createFragment();
        if (fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("is_dialog",false);
        }
        // With a non-null viewGroup, inflate attaches the layout and returns viewGroup itself, so
        // rootView is the container and not the layout's root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, viewGroup);
        fragment.onViewCreated(rootView, null);
        // The background is forced to white and the parent's padding is cleared. The cast expects
        // the layout's parent of linearLayout to be a RelativeLayout.
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);
        linearLayout.setBackgroundResource(R.color.white);
        ((RelativeLayout)linearLayout.getParent()).setPaddingRelative(0,0,0,0);
        return rootView;
    }

    /**
     * Also switches on the new style, which turns off cancelable_oto in createFragment.
     */
    public ShareBuilder setImageUrl(String imageUrl) {
        newStyle = true;
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ShareBuilder setSensorData(ShareSensorModel data) {
        this.sensorData = data;
        return this;
    }

    public ShareBuilder setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    public ShareBuilder setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
