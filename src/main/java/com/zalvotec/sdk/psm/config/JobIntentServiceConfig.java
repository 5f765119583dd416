/*
 * One shared job id for JobIntentService work, so every enqueue uses the same value.
 */
package com.zalvotec.sdk.psm.config;

public class JobIntentServiceConfig {

    public static final int JOB_ID = 10002;

}
