/*
 * Mutable holder that carries one RegionBean as an event payload; the constructor sets it and the
 * setter can replace it, including with null.
 */
package com.zalvotec.sdk.psm.user.event;

import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;

public class CountryEvent {
    private RegionBean region;
    public CountryEvent(RegionBean countryInfo){
        this.region=countryInfo;
    }

    public RegionBean getRegion() {
        return region;
    }

    public void setRegion(RegionBean region) {
        this.region = region;
    }
}
