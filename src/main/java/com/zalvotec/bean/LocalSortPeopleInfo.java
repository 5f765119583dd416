/*
 * Turns a ranked list of SortPeopleInfo entries into typed rows. The first three entries that have
 * a uid are grouped into one header row. Later entries with a uid each become a normal row, and a
 * last entry with an empty uid becomes a time row. Rows are only built by the private factories,
 * so each row holds just the payload its type reads.
 */
package com.zalvotec.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalSortPeopleInfo {

    public static final int TYPE_HEADER_ITEM = 0;
    public static final int TYPE_NORMAL_ITEM = 1;

    public static final int TYPE_TIME_ITEM = 99;
    public static final int TYPE_FOOTER_ITEM = 999;

    private int type;
    /**
     * Left empty for every row except the header, so getHeaderPeopleInfoList never returns null.
     */
    private List<SortPeopleInfo> peopleInfoList = new ArrayList<>();
    private SortPeopleInfo peopleInfo;

    private LocalSortPeopleInfo() {

    }

    /**
     * Appends rows to dataSet without clearing it; list.result must be non-null, and an empty
     * result adds nothing. For uids a, b, c, d and an empty last uid, the header [a, b, c] is
     * added at i = 2, d becomes a normal row at i = 3, and the last entry becomes a time row at i
     * = 4.
     */
    public static void convert(SortPeopleInfoList list, List<LocalSortPeopleInfo> dataSet) {
        List<SortPeopleInfo> infoList = list.result;
        if (infoList.size() > 0) {
            List<SortPeopleInfo> data = new ArrayList<>();
            for (int i = 0; i < infoList.size(); i++) {
                SortPeopleInfo temp = infoList.get(i);
                if (i < 3) {
                    if (!TextUtils.isEmpty(temp.uid)) {
                        data.add(temp);
                    }
                    // Fires on the last of the first three positions, or earlier for shorter
                    // lists: with two entries it fires at i = 1. No header is added if all three
                    // uids were empty.
                    if (data.size() > 0 && i == Math.min(2, infoList.size() - 1)) {
                        dataSet.add(createHeaderItem(data));
                    }
                } else {
                    if (!TextUtils.isEmpty(temp.uid)) {
                        dataSet.add(createNormalItem(temp));
                    }
                }
                // Runs after the header step in the same pass, so an empty last uid at index 1 or
                // 2 still lands after the header. A lone entry at index 0 never becomes a time
                // row.
                if (i > 0 && (i == list.result.size() - 1)) {
                    if (TextUtils.isEmpty(temp.uid)) {
                        dataSet.add(createTimeItem(temp));
                    }
                }
            }
        }
    }

    public static LocalSortPeopleInfo createFooterItem() {
        LocalSortPeopleInfo info = new LocalSortPeopleInfo();
        info.type = TYPE_FOOTER_ITEM;
        return info;
    }

    private static LocalSortPeopleInfo createHeaderItem(List<SortPeopleInfo> peopleInfoList) {
        LocalSortPeopleInfo info = new LocalSortPeopleInfo();
        info.type = TYPE_HEADER_ITEM;
        info.peopleInfoList = peopleInfoList;
        return info;
    }

    private static LocalSortPeopleInfo createNormalItem(SortPeopleInfo peopleInfo) {
        LocalSortPeopleInfo info = new LocalSortPeopleInfo();
        info.type = TYPE_NORMAL_ITEM;
        info.peopleInfo = peopleInfo;
        return info;
    }

    private static LocalSortPeopleInfo createTimeItem(SortPeopleInfo peopleInfo) {
        LocalSortPeopleInfo info = new LocalSortPeopleInfo();
        info.type = TYPE_TIME_ITEM;
        info.peopleInfo = peopleInfo;
        return info;
    }

    public int getType() {
        return type;
    }

    public SortPeopleInfo getFooterPeopleInfo() {
        return peopleInfo;
    }

    public List<SortPeopleInfo> getHeaderPeopleInfoList() {
        return peopleInfoList;
    }

    public SortPeopleInfo getNormalPeopleInfo() {
        return peopleInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
