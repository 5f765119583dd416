/*
 * Field-less marker event whose type alone carries the meaning.
 */
package com.zalvotec.sdk.psm.common.event;

public class ReleaseIntimacyCmdEvent {
}
