/*
 * Holds a certification message, a url and two bind-status ints.
 */
package com.zalvotec.sdk.psm.common.bean;

import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;

public class StatusModel {

    public CertificationMsg alterData;

    public String url;
    public int isBindPhone;
    public int isBindIdentityNo;
}
