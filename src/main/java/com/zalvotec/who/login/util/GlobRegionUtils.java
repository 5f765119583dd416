/*
 * Switches the app to a chosen region and refreshes the server-driven configuration for it.
 * saveRegion writes the region's id, JSON, language, region code, API domain and country to shared
 * storage and updates the in-memory RegionCodeSingleTon; when it is given a listener, it also
 * calls fetchRemoteConfig. That request retries once after five seconds. On success it stores the
 * fields of RemoteConfigBasic, posts a LoginHelperEvent, starts analytics and may enable
 * auto-tracking before reporting back. Every failure path reports onRegionChangeFailed.
 */
package com.zalvotec.who.login.util;

import android.content.Context;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.BaseAppBackTask;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.util.DefaultInfoSPManager;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.login.bean.RemoteConfigBasic;
import com.zalvotec.who.login.event.LoginHelperEvent;
import com.zalvotec.who.login.service.LoginApiServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class GlobRegionUtils {

    /**
     * Only turns tracking on: with false nothing is called, so tracking that was enabled earlier
     * is not switched off here.
     */
    private static void enableAutoTrack(boolean autoTack) {

        //是否允许自动采集
        if (autoTack) {
            // Requests automatic tracking of app start, app end and screen views only.
            final List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            SensorsDataAPI.sharedInstance(WBContext.getAppContext().getApplicationContext())
                    .enableAutoTrack(eventTypeList);
        }
    }

    /**
     * 更改地区方法
     */
    public static void applyRegion(Context context, RegionBean region, boolean reSetting) {
        // A null listener means no remote config is fetched, so only the local region settings
        // change.
        saveRegion(context, region, reSetting, null);
    }

    /**
     * region must not be null, since its id is read at once. reSetting decides whether the region
     * is also saved as the confirmed choice, while the temporary copy that RegionCodeSingleTon
     * reads is always overwritten.
     */
    public static void saveRegion(final Context context, RegionBean region, boolean reSetting, final OnRegionChangedListener listener) {
        String regionJson = WBGson.getGson().toJson(region);
        AppInfoSPManager.getInstance().setChoosedRegionId(region.getId());
        AppInfoSPManager.getInstance().setChoosedRegionTemp(regionJson);
        if (reSetting) {
            AppInfoSPManager.getInstance().setChoosedRegion(regionJson);
        }
        LangUtils.saveLocaleByLanguage(region.getLanguage());
        LangUtils.setRegion(region.getRegion());
        // The API domain comes from the region first; a later successful fetchRemoteConfig
        // overwrites it with the server's value.
        AppInfoSPManager.getInstance().setApiDomainName(region.getDomainApi());
        AppInfoSPManager.getInstance().setAppRegion(region.getCountry());
        AppInfoSPManager.getInstance().setAppRegionRegion(region.getRegion());
        // The request is asynchronous, so the singleton update below runs before the config
        // arrives, and the listener is called after this method has returned.
        if (listener != null) {
            fetchRemoteConfig(context, listener);
        }
        //region初始化
        RegionCodeSingleTon.getInstance().updateRegion(
                region.getCountry(),
                region.getAreaCode());
    }

    /**
     * 请求基础config信息的接口
     */
    public static void fetchRemoteConfig(final Context context, final OnRegionChangedListener regionListener) {
        // retryWhen sits after compose, so a retry resubscribes to the whole request chain and
        // sends the request again.
        LoginApiServiceProvider.getLoginApiService().getRemoteConfigBasic()
                .compose(RxUtil.ioToMainTransformer())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(final Observable<? extends Throwable> observable) {
                        // one retry, delayed by five seconds
                        return observable.zipWith(Observable.range(1, 2), new Func2<Throwable, Integer, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable, Integer integer) {
                                // Each error is paired with the next number from range(1, 2). The
                                // first error gets 1 and yields a five-second timer whose tick
                                // triggers a resubscription. The second gets 2 and is re-emitted
                                // as an error, which ends the chain and reaches the subscriber.
                                if (integer > 1) {
                                    return Observable.error(throwable);
                                }
                                return Observable.timer(5L, TimeUnit.SECONDS);
                            }
                        }).flatMap(new Func1<Observable<?>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<?> next) {
                                // Flattening the inner Observable makes the timer's tick, or the
                                // error, the actual retry signal; emitting the wrapper itself
                                // would signal a retry immediately and never pass the error on.
                                return next;
                            }
                        });
                    }
                })
                .subscribe(new V2ApiResultCallBack<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject object, String message) {
                        // A successful reply with no payload is still treated as a failed region
                        // change.
                        if (object != null) {
                            try {
                                // RemoteConfigBasic takes an org.json JSONObject, so the Gson
                                // object is serialized and parsed again; a JSONException raised
                                // anywhere in this block is logged and reported as a failure.
                                RemoteConfigBasic config = new RemoteConfigBasic(new JSONObject(object.toString()));
                                AppInfoSPManager.getInstance().setApiDomainName(config.getApiDomainName());
                                AppInfoSPManager.getInstance().setHtmlDomainName(config.getHtmlDomainName());
                                AppInfoSPManager.getInstance().setXmppDomainName(config.getXmppDomainName());
                                AppInfoSPManager.getInstance().setSensorDomainName(config.getSensorDomainName());
                                // The production sensor setting and the Agora app id are stored
                                // only for a known flavor; otherwise any previously stored values
                                // stay in place.
                                if (FlavorUtils.isKnownFlavor()) {
                                    AppInfoSPManager.getInstance().setProductionSensor(config.getProductionSensor());
                                    AppInfoSPManager.getInstance().setAppIdAgora(config.getAppIdAgora());
                                }
                                AppInfoSPManager.getInstance().setApiUseHttps(config.getApiUseHttps());
                                AppInfoSPManager.getInstance().setApiUseHttpsApiList(config.getApiUseHttpsApiList());
                                AppInfoSPManager.getInstance().setChatUseSsl(config.getChatUseSSL());
                                AppInfoSPManager.getInstance().setHtmlUseHttps(config.getHtmlUseHttps());
                                AppInfoSPManager.getInstance().setMqttConf(config.getMqttConf());
                                AppInfoSPManager.getInstance().setGroupChatIsOpen(config.getGroupChatIsOpen());
                                AppInfoSPManager.getInstance().setSendMsgFilter(config.getSendMsgFilter());
                                AppInfoSPManager.getInstance().setReceiveMsgFilter(config.getReceiveMsgFilter());
                                AppInfoSPManager.getInstance().setGameTypeToBizTypeMap(config.getGameTypeToBizTypeMap());
                                AppInfoSPManager.getInstance().setFindTabHide(config.getFindTabHide());
                                AppInfoSPManager.getInstance().setLoginQQHide(config.getLoginQQHide());
                                AppInfoSPManager.getInstance().setHomeBannerHide(config.getHomeBannerHide());
                                AppInfoSPManager.getInstance().setMsgRecommendHide(config.getMsgRecommendHide());
                                AppInfoSPManager.getInstance().setMsgRecommendListHide(config.getMsgRecommendListHide());
                                AppInfoSPManager.getInstance().setMineOptionHide(config.getMineOptionHide());
                                AppInfoSPManager.getInstance().setLoginHelp(config.getLoginHelp());
                                // The domain list alone goes to DefaultInfoSPManager, obtained
                                // with the passed context, while the other values go to
                                // AppInfoSPManager.
                                DefaultInfoSPManager.getInstance(context).setDomainList(config.getDomainList());
                                AppInfoSPManager.getInstance().setPrivacyProtocolUrl(config.getPrivacyProtocolUrl());
                                AppInfoSPManager.getInstance().setLoginTypeList(config.getLoginTypeList());
                                AppInfoSPManager.getInstance().setSaLogStrategy(config.getSaLogStrategy());

                                // All settings are written before the event is posted, analytics
                                // start and the listener hears of success, so any of these that
                                // read the stored values see the new ones.
                                RxBus.get().post(new LoginHelperEvent());
                                BaseAppBackTask.startSensorsAnalytics();
                                // A false flag leaves auto-tracking as it was; see
                                // enableAutoTrack.
                                enableAutoTrack(config.isAutoTack());

                                if (regionListener != null) {
                                    regionListener.onRegionChangeSuccess();
                                }
                            } catch (JSONException e) {
                                WBLogger.e(e);

                                if (regionListener != null) {
                                    regionListener.onRegionChangeFailed();
                                }
                            }
                        } else {
                            if (regionListener != null) {
                                regionListener.onRegionChangeFailed();
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Both onException and onFail end in the same callback as a missing
                        // payload, so the listener cannot tell the causes apart.
                        if (regionListener != null) {
                            regionListener.onRegionChangeFailed();
                        }
                    }

                    @Override
                    protected void onFail(int status, String message, JsonObject obj) {
                        if (regionListener != null) {
                            regionListener.onRegionChangeFailed();
                        }
                    }
                });
    }

    /**
     * Callbacks for fetchRemoteConfig: success comes only after the configuration is stored, and
     * failure covers errors, an empty reply and a parse failure.
     */
    public interface OnRegionChangedListener {
        void onRegionChangeSuccess();

        void onRegionChangeFailed();
    }
}
