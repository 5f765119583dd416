// Stand-in for Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served here): access key id and secret, optional security token, and its expiry
// (seconds since the epoch).
package com.aliyun.sls.android.sdk.core.auth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FederationToken {

    private String tempAk;
    private String tempSk;
    private String securityToken;
    private long expiration;

    public FederationToken(String tempAK, String tempSK, String securityToken, long expiration) {
        this.tempAk = tempAK;
        this.tempSk = tempSK;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public String getTempAK() {
        return tempAk;
    }

    public String getTempSK() {
        return tempSk;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    /** Takes an ISO 8601 UTC time such as 2015-11-03T08:51:05Z. */
    public void setExpirationInGMTFormat(String expirationInGMTFormat) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            expiration = format.parse(expirationInGMTFormat).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            expiration = 0;
        }
    }
}
