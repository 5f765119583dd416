/*
 * Describes the payment channels on offer: a list of Pay entries, each a paySys and payType pair
 * of strings. Constants give the known values of both, and a static helper detects the sys plus
 * TYPE_PAY_GOOGLE_INAPP pair.
 */
package com.zalvotec.sdk.support.pay.module;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Description    支付渠道
 */
@Keep
public class PayList {

    /**
     * Same name as the "payList" key that PayDialogFragment reads from its JSON, although that
     * dialog parses the elements itself rather than through this class.
     */
    public List<PayList.Pay> payList;

    /**
     * True only when paySys is exactly "sys" and payType exactly "googlePlay". Null input never
     * matches these constants, so it gives false; ("pingpp", "googlePlay") also gives false.
     */
    public static boolean isGooglePay(String paySys, String payType){
        return TextUtils.equals(Pay.SYS_PAY,paySys)&&TextUtils.equals(Pay.TYPE_PAY_GOOGLE_INAPP,payType);
    }

    @Keep
    public static class Pay {
        /**
         * SYS_PAY and PINGPP_PAY are paySys values; the TYPE_ constants are payType values.
         */
        public static final String SYS_PAY = "sys";
        public static final String PINGPP_PAY = "pingpp";
        public static final String TYPE_PAY_GOOGLE_INAPP = "googlePlay";
        public static final String TYPE_PAY_WX = "wx";
        public static final String TYPE_PAY_ALIPAY = "alipay";
        public static final String TYPE_PAY_HUAWEI = "huawei";

        private String paySys; // 支付方  sys pingpp
        private String payType; // 支付类型 wx/alipay

        public String getPaySys() {
            return paySys;
        }

        public String getPayType() {
            return payType;
        }

        public void setPaySys(String paySys) {
            this.paySys = paySys;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }
    }
}
