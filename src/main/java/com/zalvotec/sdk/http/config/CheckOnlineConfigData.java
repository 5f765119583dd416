/*
 * Holds the version, ticket and timestamp as one mutable session record. All three are replaced
 * together through setConfig.
 */
package com.zalvotec.sdk.http.config;

/**
 * Description: 在线检查（checkOnline）或登录后得到的会话配置：版本、ticket 与时间戳，
 * 交给 WBHttpController 写入请求公共参数。
 */
public class CheckOnlineConfigData {

    private String version;
    private String ticket;
    private String timestamp;

    /**
     * Each getter returns null until the first call here.
     */
    public void setConfig(String version, String ticket, String timestamp) {
        this.version = version;
        this.ticket = ticket;
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
