/*
 * Callback that LogoutManager runs on each logout, before session data is cleared.
 */
package com.zalvotec.sdk.psm.logout;

public interface LogoutObserver {
    void notifyLogout();
}
