/*
 * Row model for a group list that mixes group rows with search, add-new and single-line rows,
 * chosen by showType; a row carries a Group, a labels array, or both.
 */
package com.zalvotec.who.friend.bean;

import com.zalvotec.sdk.core.storage.db.dao.Group;

public class GroupDivisiveBean {

    /**
     * The four row codes are consecutive from 256.
     */
    public final static int TYPE_GROUP_ITEM = 256;
    public final static int TYPE_SEARCH = 257;
    public final static int TYPE_ADD_NEW = 258;
    public final static int TYPE_ONE_LINE = 259;

    public Group group;

    public String labels[];

    public int showType;

    /**
     * Label-only row; group stays null.
     */
    public GroupDivisiveBean(String labels[], int type){
        this.labels = labels;
        this.showType = type;
    }

    public GroupDivisiveBean(Group group, final int type){
        this.group = group;
        this.showType = type;
    }

    public GroupDivisiveBean(Group group){
        this.group = group;
        this.showType = TYPE_GROUP_ITEM;
    }

    /**
     * Leaves showType at 0, which matches none of the TYPE_ codes, whereas the Group-only
     * constructor sets TYPE_GROUP_ITEM.
     */
    public GroupDivisiveBean(Group group, String labels[]){
        this.group = group;
        this.labels = labels;
    }


}
