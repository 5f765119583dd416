/*
 * Nested holder that reaches province and country through regeocode, then addressComponent.
 */
package com.zalvotec.model;

public class LBSModel {

    public static class Regeocode{
        public AddressComponent addressComponent;
    }
    public static class AddressComponent{
        public String province;
        public String country;

    }
    public Regeocode regeocode;



}
