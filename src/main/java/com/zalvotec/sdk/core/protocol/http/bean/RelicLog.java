package com.zalvotec.sdk.core.protocol.http.bean;

import com.zalvotec.sdk.core.base.WBGson;

/**
 * One performance record sent through the remote log ("logs" content), built by RelicManager.
 */
public class RelicLog {
    public static final String TYPE_PAGE_NATURE = "pageNature";

    public String type;
    public String page;
    public String fps;
    public String memory;
    public String cpu;

    /**
     * Averages of one sampling window on a page: frames per second, memory in MB and CPU usage in
     * percent, as JSON.
     */
    public static String makePageNatureLog(String page, String fps, String memory, String cpu) {
        RelicLog log = new RelicLog();
        log.type = TYPE_PAGE_NATURE;
        log.page = page;
        log.fps = fps;
        log.memory = memory;
        log.cpu = cpu;
        return WBGson.getGson().toJson(log);
    }
}
