/*
 * Serializable holder of three integer binding fields, with Lombok-generated accessors.
 */
package com.zalvotec.sdk.psm.user.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AccountBindData implements Serializable {
    private int celln;
    private int facebook;
    private int line;
}
