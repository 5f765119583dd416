/*
 * Parameters of an open-platform API call: business body, API name, app key, timestamp, version
 * and extra parameters.
 */
package com.zalvotec.sdk.http.bean;

import java.util.Map;

public class OpenPlatformRequest {
    public Map<String, Object> bodyParams;
    public String apiName;
    public String appKey;
    public String timestamp;
    public String version;
    public Map<String, Object> extraParams;
}
