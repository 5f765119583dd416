/*
 * Holds a country name and its number as plain strings, stored exactly as given with no checks;
 * the setters can replace either one later, and SingleCountryAdapter reads both through the
 * getters.
 */
package com.zalvotec.who.login.bean;

public class CountryModel {
    private String countryName;
    private String countryNumber;

    public CountryModel(String countryName, String countryNumber) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryNumber(String countryNumber) {
        this.countryNumber = countryNumber;
    }
}
