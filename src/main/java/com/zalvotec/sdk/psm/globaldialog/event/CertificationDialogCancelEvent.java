/*
 * Empty type with no fields, so an instance's class alone is the signal.
 */
package com.zalvotec.sdk.psm.globaldialog.event;

public class CertificationDialogCancelEvent {
}
