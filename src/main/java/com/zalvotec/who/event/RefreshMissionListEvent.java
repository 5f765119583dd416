package com.zalvotec.who.event;

import com.zalvotec.bean.MissionData;

import java.util.ArrayList;
import java.util.List;

/**
 * New mission list of the welfare tab at position status.
 */
public class RefreshMissionListEvent {
    public int status;
    public String title;
    public List<MissionData.Mission> missionList = new ArrayList<>();
}
