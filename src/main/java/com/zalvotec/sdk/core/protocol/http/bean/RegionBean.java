package com.zalvotec.sdk.core.protocol.http.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One region of the region list: its id, display country (name and flag image), phone area code,
 * the region code and language it switches the app to, and the API domain that serves it.
 */
public class RegionBean implements Serializable {

    private String id;
    private String country;
    private String countryImage;
    private String areaCode;
    private String region;
    private String language;
    private String domainApi;

    public RegionBean() {
    }

    public String getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryImage() {
        return countryImage;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public String getDomainApi() {
        return domainApi;
    }

    /**
     * Two entries are equal when every field is the same, so a stored region that the server has
     * since changed (e.g. a new API domain) no longer equals the listed one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RegionBean)) {
            return false;
        }
        RegionBean other = (RegionBean) o;
        return TextUtils.equals(id, other.id)
                && TextUtils.equals(country, other.country)
                && TextUtils.equals(countryImage, other.countryImage)
                && TextUtils.equals(areaCode, other.areaCode)
                && TextUtils.equals(region, other.region)
                && TextUtils.equals(language, other.language)
                && TextUtils.equals(domainApi, other.domainApi);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
