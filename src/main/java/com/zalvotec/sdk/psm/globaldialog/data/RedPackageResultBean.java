/*
 * Holds the from and t strings of a red packet message plus two constants. The nested
 * RedPackageResult, which is Serializable unlike the outer class, carries one packet's outcome.
 */
package com.zalvotec.sdk.psm.globaldialog.data;

import java.io.Serializable;

public class RedPackageResultBean {

    public static final String RED_RESULT_T = "2006";

    public static final int RED_RESULT_HAD = 0;

    public String from;
    public String t;
    public static class RedPackageResult implements Serializable{

        public String uid;

        public String title;

        public String redPacketCode;//红包code

        public int autoRob;

        /**
         * Stored as given. The autoRob and robResult ints are not interpreted anywhere in this
         * class.
         */
        public int robResult;

        public String awardDesc;

        public String imageUrl;

    }
}
