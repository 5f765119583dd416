package com.zalvotec.util;

/**
 * 记录 log 开关，用在需要进行 d / w / e 输出的日志地方。
 * 方便统一开启关闭
 */
public class LogSwitchUtils {
    /**
     * All are compile-time false, so logging guarded by them never runs.
     */
    public static final boolean ENABLE_DEBUG_LOG = false;
    public static final boolean ENABLE_TRACE_LOG = false;
    public static final boolean ENABLE_RELEASE_LOG = false;
}
