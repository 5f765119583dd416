// Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer, not served here), which the served
// AppsFlyer SDK calls when it finds the class: told when the connection to the store's service is set up or lost.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
