/*
 * Event carrying a latitude and longitude as doubles, given to the constructor; both fields stay
 * public and writable.
 */
package com.zalvotec.sdk.psm.common.event;

public class LocationEvent {

    public LocationEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double latitude;

    public double longitude;
}
