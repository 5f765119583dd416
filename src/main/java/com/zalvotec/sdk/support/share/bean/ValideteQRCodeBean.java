/*
 * Wraps one ValidateInfoBean, which holds the fields of a QR-code validation: code, owner uid, QR
 * code text and type, an operation type number and an operation URL. Both classes only store
 * values through getters and setters and check nothing.
 */
package com.zalvotec.sdk.support.share.bean;

public class ValideteQRCodeBean {

    private ValidateInfoBean validateInfo;

    public ValidateInfoBean getValidateInfo() {
        return validateInfo;
    }

    public void setValidateInfo(ValidateInfoBean validateInfo) {
        this.validateInfo = validateInfo;
    }

    /**
     * optType is an int, so it reads 0 when unset, while the string fields read null; the meaning
     * of each optType value is not defined here.
     */
    public static class ValidateInfoBean {
        private String code;
        private int optType;
        private String optUrl;
        private String ownerUid;
        private String qrCode;
        private String qrCodeType;

        public String getCode() {
            return code;
        }

        public int getOptType() {
            return optType;
        }

        public String getOptUrl() {
            return optUrl;
        }

        public String getOwnerUid() {
            return ownerUid;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getQrCodeType() {
            return qrCodeType;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setOptType(int optType) {
            this.optType = optType;
        }

        public void setOptUrl(String optUrl) {
            this.optUrl = optUrl;
        }

        public void setOwnerUid(String ownerUid) {
            this.ownerUid = ownerUid;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public void setQrCodeType(String qrCodeType) {
            this.qrCodeType = qrCodeType;
        }
    }
}
