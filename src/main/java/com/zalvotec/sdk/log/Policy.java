/*
 * Describes which installs report remote logs, either as one of the preset sampling levels or as a
 * device filter built from the public fields. The presets are told apart only by object identity.
 * Their fields stay at default values, so a new Policy() with the same empty fields is not treated
 * as a preset.
 */
package com.zalvotec.sdk.log;

/**
 * Description: 远程日志的上报策略。
 * <p>
 * 预置的抽样策略：FULL 全量上报；HIGH 约 90%、MIDDLE 约 50%、LOW 约 10% 的用户上报；NONE 不上报；
 * FULL_AND_IGNORE_REPORT_CONFIG 全量上报且不受服务端日志配置限制。
 * 其它实例为按设备匹配的策略：设置了的字段都要与本机一致才上报，null 或 0 的字段不参与匹配。
 */
public class Policy {

    public static final Policy POLICY_FULL = new Policy();
    public static final Policy POLICY_HIGH = new Policy();
    public static final Policy POLICY_MIDDLE = new Policy();
    public static final Policy POLICY_LOW = new Policy();
    public static final Policy POLICY_NONE = new Policy();
    public static final Policy POLICY_FULL_AND_IGNORE_REPORT_CONFIG = new Policy();

    public String versionName;
    public int versionCode;
    public String uidSuffix;
    public int sdkVersion;
    public String brand;
    public String model;

    public Policy() {
    }

    /**
     * 预置的抽样策略返回 true，按设备匹配的策略返回 false。
     */
    public static boolean isSamplingPolicy(Policy policy) {
        return policy == POLICY_FULL
                || policy == POLICY_HIGH
                || policy == POLICY_MIDDLE
                || policy == POLICY_LOW
                || policy == POLICY_NONE
                || policy == POLICY_FULL_AND_IGNORE_REPORT_CONFIG;
    }
}
