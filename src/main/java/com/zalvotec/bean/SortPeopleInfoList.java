package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The data of a rank-list reply: the people in rank order.
 */
public class SortPeopleInfoList implements Serializable {

    public List<SortPeopleInfo> result;
}
