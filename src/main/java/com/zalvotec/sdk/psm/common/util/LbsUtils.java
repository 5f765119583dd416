/*
 * Tracks the device location in static state shared by all callers. initLbs checks the
 * fine-location permission, registers one shared LocationListener on a single enabled provider,
 * and seeds latitude and longitude from the last known fix. The listener then overwrites the
 * coordinates on each update. It posts a LocationEvent on RxBus only when the pair differs from
 * the last one posted, and keeps the gps and network flags in step with provider callbacks. The
 * status getters derive their answers from those flags, so before initLbs they reflect only the
 * defaults.
 */
package com.zalvotec.sdk.psm.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.LocationEvent;

import java.util.List;

import permissions.dispatcher.PermissionUtils;

public class LbsUtils {
    private static final String TAG = LbsUtils.class.getSimpleName();
    /**
     * Used as minTime by every requestLocationUpdates call in this class (600000 ms), so gps,
     * network and passive registrations are throttled alike.
     */
    private static final int MIN_TIME_INTERVAL_MS = 10 * 60 * 1000;//10分钟
    private static final int MIN_DISTANCE_M = 0;//无距离限制

    /**
     * Written by fetchLastKnownLocation and onLocationChanged. The initial 0,0 is read by
     * getLocationStatusText as no fix yet.
     */
    public static double latitude = 0, longitude = 0;
    /**
     * Defaults assume network on and gps off until fetchLastKnownLocation or a provider callback
     * sets them, so isLocationOpen returns true even before initLbs runs.
     */
    private static boolean networkProviderEnabled = true;
    private static boolean gpsProviderEnabled = false;

    /**
     * Recomputed by isLocationOpen, forced false by onProviderDisabled and set true by
     * updateProviderState. That last method uses it as a gate, re-requesting updates only when it
     * was false.
     */
    private static boolean locationEnabled = false;

    /**
     * Created lazily once and reused, so requestProviderUpdates registers the same callback object
     * as registerLocationUpdates.
     */
    private static LocationListener locationListener;

    //记录最后发出的经纬度，经纬度有变化时才发送位置事件
    private static double lastLatitude = 0, lastLongitude = 0;
    private LbsUtils() {
    }

    /**
     * 用户的lbs功能(定位)是否开启
     */
    public static boolean isLocationOpen() {
        // Passive has no flag, so only gps and network count. Example: gps false and network true
        // gives true.
        if (gpsProviderEnabled || networkProviderEnabled) {
            locationEnabled = true;
        } else {
            locationEnabled = false;
        }
        return locationEnabled;
    }

    /**
     * 1.记录位置服务提供商的开启状态
     * 2.定位由关闭变为开启时，按该提供商请求位置更新
     *
     * @param provider 对应位置服务提供商
     */
    static void onProviderChanged(String provider) {
        // The listener calls this both for a fresh fix (with the fix's provider) and for a
        // provider that has just been enabled.
        updateProviderState(provider);
    }

    private static void clearStoredLocationFlag() {
        // Clears the stored refresh flag only when it is set. It runs when a provider flips from
        // disabled to enabled.
        if (UserInfoSPManager.getInstance().isRefresh()) {
            UserInfoSPManager.getInstance().setRefresh(false);
        }
    }

    /**
     * 读取最近一次已知位置，依次尝试 gps、passive、network
     */
    @SuppressLint("MissingPermission")
    public static void fetchLastKnownLocation(LocationManager locationManager) {
        // A null manager leaves both the coordinates and the flags unchanged.
        if (locationManager == null) {
            return;
        }
        try {
            // Tried in the order gps, passive, network. The first non-null fix is kept and
            // returns. A null fix falls through to the next provider. The gps and network flags
            // are updated here.
            networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                WBLogger.d("gps is provide");
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                gpsProviderEnabled = true;
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    WBLogger.d("longitude:" + location.getLongitude() + "   latitude:" + location.getLatitude());
                    return;
                }
            } else {
                gpsProviderEnabled = false;
            }

            // Passive is checked without recording any flag. A null fix here falls through to
            // network.
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                WBLogger.d("passive is provide");
                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    WBLogger.d("longitude:" + location.getLongitude() + "   latitude:" + location.getLatitude());
                    return;
                }
            }

            // Reached only when gps and passive gave no fix. A null network fix leaves the
            // previous coordinates in place.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                WBLogger.d("network is provide");
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    WBLogger.d("longitude:" + location.getLongitude() + "   latitude:" + location.getLatitude());
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException from getLastKnownLocation, is logged and
            // swallowed. Flags written before the throw keep their new values.
            WBLogger.e(e.toString() + "===lbs=error");
        }
    }

    /**
     * Picks a string resource from the flag combination. Gps only gives 1889, network only gives
     * 1890, both with coordinates 0,0 give 1891, both with a fix give an empty string, and closed
     * gives 1892.
     */
    public static String getLocationStatusText() {
        if (isLocationOpen()) {
            if (gpsProviderEnabled && !networkProviderEnabled) {
                return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1889);
            } else if (!gpsProviderEnabled && networkProviderEnabled) {
                return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1890);
            } else if (gpsProviderEnabled && networkProviderEnabled) {
                // The initial 0,0 counts as no fix yet.
                if (longitude == 0 && latitude == 0) {
                    return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1891);
                }
                return "";
            }
            return "";
        } else {
            return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1892);
        }
    }

    public static boolean isGpsEnabled() {
        return gpsProviderEnabled;
    }

    public static boolean isNetworkEnabled() {
        return networkProviderEnabled;
    }

    public static String getLocationStatus() {
        // Returns the fixed tokens is_open or not_open. Because it goes through isLocationOpen, it
        // also refreshes locationEnabled.
        return isLocationOpen() ? "is_open" : "not_open";
    }

    public static void initLbs(Context context) {
        if (context == null) {
            WBLogger.e("[initLbs]context==null");
            return;
        }
        // Coarse location alone is not enough: without ACCESS_FINE_LOCATION nothing is registered
        // or read.
        if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            WBLogger.d("not has Permission ACCESS_FINE_LOCATION,pass");
            return;
        }
        Context mAppContext = context.getApplicationContext();
        LocationManager locationManager = (LocationManager) mAppContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            WBLogger.e("[initLbs]locationManager==null");
            return;
        }
        // The listener is registered before the last known fix is read, so the coordinates are
        // seeded at once and live updates overwrite them later.
        setupLocationListener(locationManager);
        fetchLastKnownLocation(locationManager);
    }

    private static void setupLocationListener(LocationManager locationManager) {
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    String provider = location.getProvider();
                    WBLogger.d("===lbs=onLocationChanged==:" + "   provider:" + provider + "  longitude:" + location.getLongitude() + "   latitude:" + location.getLatitude());
                    //更新最新的经度纬度
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    // A fix equal to the last posted pair stops here, with no provider update and
                    // no event. The first fix is always posted unless it is exactly 0,0.
                    if(lastLatitude==latitude&&lastLongitude==longitude){
                        return;
                    }
                    // Treats the fix's provider as enabled. This may flip its flag and, when
                    // locationEnabled was false, re-request updates for that provider.
                    onProviderChanged(provider);
                    RxBus.get().post(new LocationEvent(latitude,longitude));
                    // The pair is recorded only after posting, so the next identical fix is
                    // suppressed.
                    lastLongitude = longitude;
                    lastLatitude = latitude;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // ignore
                }

                @Override
                public void onProviderEnabled(String provider) {
                    WBLogger.d("===lbs=onProviderEnabled==:" + provider);
                    onProviderChanged(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    WBLogger.d("===lbs=onProviderDisabled==:" + provider);
                    // Only network and gps have flags. A disabled passive provider still clears
                    // locationEnabled below.
                    if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER)) {
                        networkProviderEnabled = false;
                    } else if (TextUtils.equals(provider, LocationManager.GPS_PROVIDER)) {
                        gpsProviderEnabled = false;
                    }
                    // Forced false even if the other provider is still on. Until isLocationOpen
                    // recomputes it, the next updateProviderState call will re-request updates.
                    locationEnabled = false;
                }

            };
        }
        registerLocationUpdates(locationManager);
    }

    @SuppressLint("MissingPermission")
    private static void registerLocationUpdates(LocationManager locationManager) {
        // getProviders(true) lists only enabled providers. Only the first match in the order gps,
        // network, passive is registered, and none if the list is empty.
        List<String> providers = locationManager.getProviders(true);
        // An empty list of enabled providers registers nothing, and the listener then receives no
        // updates.
        if (providers == null || providers.isEmpty()) {
            return;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            WBLogger.d("all enable providers contains gps");
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_M, locationListener);
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            WBLogger.d("all enable providers contains network");
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_M, locationListener);
        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            WBLogger.d("all enable providers contains passive");
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_M, locationListener);
        }
    }

    @SuppressLint("MissingPermission")
    private static void requestProviderUpdates(@Nullable String provider) {
        // A null or empty provider does nothing. Otherwise the shared listener is registered for
        // exactly that provider, using the service from WBContext's application context.
        if (TextUtils.isEmpty(provider)) {
            return;
        }
        Context context = WBContext.getAppContext();
        if (context == null) {
            WBLogger.e("[setLocationListenerStrategy]context==null");
            return;
        }
        Context mAppContext = context.getApplicationContext();
        LocationManager locationManagerLocal = (LocationManager) mAppContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManagerLocal == null) {
            WBLogger.e("[setLocationListenerStrategy]locationManagerLocal==null");
            return;
        }
        locationManagerLocal.requestLocationUpdates(provider, MIN_TIME_INTERVAL_MS, MIN_DISTANCE_M, locationListener);
    }

    /**
     * Example: a network callback arrives while networkProviderEnabled is false. The refresh flag
     * is cleared and the network flag set. Then, if locationEnabled is false, it becomes true and
     * updates are requested for network. A passive provider touches no flag but can still trigger
     * the request.
     */
    private static void updateProviderState(String provider) {
        if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER)) {
            if (!networkProviderEnabled) {
                clearStoredLocationFlag();
                networkProviderEnabled = true;
            }
        } else if (TextUtils.equals(provider, LocationManager.GPS_PROVIDER)) {
            if (!gpsProviderEnabled) {
                clearStoredLocationFlag();
                gpsProviderEnabled = true;
            }
        }
        if (!locationEnabled) {
            locationEnabled = true;
            requestProviderUpdates(provider);
        }
    }
}
