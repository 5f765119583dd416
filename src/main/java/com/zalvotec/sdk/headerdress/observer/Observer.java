/*
 * Receives onDressUpdate when HeaderDressSubject notifies its Activity's observers or all
 * observers.
 */
package com.zalvotec.sdk.headerdress.observer;

public interface Observer {

    void onDressUpdate();

}
