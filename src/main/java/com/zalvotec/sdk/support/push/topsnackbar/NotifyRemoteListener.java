/*
 * Client-side callback that the push service calls over AIDL to navigate inside the app. It holds
 * the activity through a WeakReference, so it does not keep the activity alive, and calls made
 * after the activity is collected do nothing. onEvent maps a push type to a route. onRoomUpdate
 * moves to the main thread and enters the given room.
 */
package com.zalvotec.sdk.support.push.topsnackbar;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.IPushServiceCallBack;
import com.zalvotec.sdk.util.URIProtocol;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NotifyRemoteListener extends IPushServiceCallBack.Stub {
    private final WeakReference<Activity> activityRef;

    public NotifyRemoteListener(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onEvent(String type, String data) throws RemoteException {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (type) {
            case "1008": {
                WBRouter.navigate(activity, URIProtocol.USER_PROFILE + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                break;
            }
            case "1009": {
                WBRouter.navigate(activity, URIProtocol.NOTICE_PAGE);
                break;
            }
            case "1014": {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                WBRouter.navigateSimpleVia(activity, data, Intent.FLAG_ACTIVITY_CLEAR_TOP, CoreRouterImpl.getInstance());
                break;
            }
            default: {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                WBRouter.navigate(activity, data);
            }
        }
    }

    @Override
    public void onRoomUpdate(String roomId) throws RemoteException {
        final Activity activity = activityRef.get();
        Observable.just(roomId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<String>() {
                @Override
                public void call(String id) {
                    if (activity == null) {
                        return;
                    }
                    UserInfoSPManager.getInstance().setRoomEntrance("inviteMsg");
                    WBRouter.navigate(activity, URIProtocol.ENTER_ROOM + "?roomId=" + id);
                }
            });

    }

}
