/*
 * Process-wide singleton that requests the offline package log from the app API. It stamps every
 * returned package with one status and hands the list to WBPackageManager, while failures and
 * exceptions are only logged. Each request's subscription is kept in one composite, so release
 * cancels them together.
 */
package com.zalvotec.who.offline;

import com.zalvotec.bean.OfflinePkgInfo;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.WBPackageManager;
import com.zalvotec.sdk.offline.core.PackageInfo;
import com.zalvotec.sdk.psm.common.util.RxUtil;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OfflinePrepareManager {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private static volatile OfflinePrepareManager instance;

    private OfflinePrepareManager() {
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized OfflinePrepareManager getInstance() {
        if (instance == null) {
            instance = new OfflinePrepareManager();
        }
        return instance;
    }

    public void fetchOfflinePackages() {
        Subscription fetchSub = AppApiServiceProvider.getApiService().getOfflinePackageLog()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<OfflinePkgInfo>() {
                    @Override
                    protected void onFail(int code, String msg, OfflinePkgInfo data) {
                        WBLogger.d(msg);
                    }

                    @Override
                    protected void onSuccess(OfflinePkgInfo data, String extraMsg) {
                        WBLogger.d("data: " + data);
                        // A null body or a null package list ends the callback without calling
                        // WBPackageManager.
                        if (data == null) {
                            return;
                        }
                        List<PackageInfo> packageInfoList = data.getOfflinePackageList();
                        if (packageInfoList == null) {
                            return;
                        }

                        for (PackageInfo info : packageInfoList) {
                            // Every package gets the same status from the response-level flag: a
                            // non-zero value maps to 1 and zero maps to 0, so a flag of 2 sets all
                            // entries to 1.
                            info.setStatus(data.getOfflinePkgStatus() != 0 ? 1 : 0);
                        }

                        WBPackageManager.getInstance().requestPackages(packageInfoList);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e(throwable);
                    }
                });

        subscriptions.add(fetchSub);
    }

    /**
     * Unsubscribing cancels requests still in flight. A CompositeSubscription that has been
     * unsubscribed also unsubscribes anything added later at once, so fetches on this singleton
     * after release deliver nothing.
     */
    public void release() {
        subscriptions.unsubscribe();
    }
}
