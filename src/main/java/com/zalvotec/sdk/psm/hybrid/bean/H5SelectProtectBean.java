/*
 * Serializable record of a selected entry, holding its id, name and avatar strings.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

import java.io.Serializable;

public class H5SelectProtectBean implements Serializable {

    /**
     * id : 123
     * name : nicketname
     * avatar :
     */

    public String id;
    public String name;
    public String avatar;

}
