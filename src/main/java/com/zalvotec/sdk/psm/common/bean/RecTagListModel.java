/*
 * A serializable id and name pair with public mutable fields.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.io.Serializable;

public class RecTagListModel implements Serializable {
    public String id;
    public String name;
}
