/*
 * Carries two public ints, code and type, set by the constructor and still writable afterwards.
 */
package com.zalvotec.sdk.psm.globaldialog.event;

public class DimissCertificationEvent {
    public int code;
    public int type;

    public DimissCertificationEvent(int code, int type) {
        this.code = code;
        this.type = type;
    }
}
