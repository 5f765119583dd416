/*
 * Callbacks through which a presenter pushes countdown, status, readiness, result and start or
 * reset events of a preparation step to its view.
 */
package com.zalvotec.who.mvp.view;

import com.zalvotec.bean.RoomUser;

public interface PrepareView {

    void showCountdown(int countdown);

    void onStatusChanged(int status);

    void onPrepareResult(boolean isSuccess, String errorMsg);

    void onUserReady(RoomUser user, boolean ready);

    void onStart();

    void onReset();
}
