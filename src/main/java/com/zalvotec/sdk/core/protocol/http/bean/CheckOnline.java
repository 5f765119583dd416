package com.zalvotec.sdk.core.protocol.http.bean;

import java.io.Serializable;

/**
 * The decrypted data of the online check: the server's session version and timestamp.
 */
public class CheckOnline implements Serializable {

    public String version;
    public String timestamp;
}
