package com.zalvotec.sdk.core.protocol.http.bean;

import java.io.Serializable;

/**
 * The decrypted data of the online check: the server's session version and timestamp, and an
 * update offer: its message, flag ("1" or "2", the update type) and the apk address.
 */
public class CheckOnline implements Serializable {

    public String version;
    public String timestamp;
    public String msg;
    public String flag;
    public String addr;
}
