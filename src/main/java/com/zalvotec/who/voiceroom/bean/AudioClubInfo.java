/*
 * Holds a club detail response as public fields: the viewer's identity code, several module
 * objects for basic info, tasks, privileges, the viewer's fan standing and name-plate editing, and
 * a help link. Each module is its own static nested class with no behaviour. The header says which
 * modules are sent depends on identity, so readers must null-check each module before use.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.game.bean.JoinClubBean;

import java.util.ArrayList;

/**
 * 音甸机 粉丝团详情实体
 * identity	int	用户的在梓甸团中的角色 1=团长 2=团员  3=非团员
 * clubInfoModule	{}	基础信息模块 参考一
 * clubTaskModule	{}	任务模块 参考二
 * clubPrivilegeModule	{}	梓甸团特权 参考三
 * helpUrl	str	帮助路径
 * fanInfoModule	{}	当identity!=1时才会返 参考四
 * editNameplateModule	{}	当identity=1时才会返 edit描述信息这个后台先写死，
 */
public class AudioClubInfo {
    /**
     * Identity codes are 1 owner, 2 member and 3 other. An unset identity is 0 and matches none of
     * them.
     */
    public static final int IDENTITY_CLUB_MEMBER = 2;
    public static final int IDENTITY_OWNER = 1;
    public static final int IDENTITY_NORMAL = 3;
    public int identity;
    public ClubInfoModule clubInfoModule;
    public TaskModule taskModule;
    public PrivilegeModule privilegeModule;
    public FanInfoModule fanInfoModule;
    public EditNamePlateModule editNameplateModule;
    public String helpUrl;

    /**
     * 基础信息模块
     * icon:头像
     * headerName:群主昵称
     * headerUid:群主uid
     * userCount:群成员人数给前端拼接上"/20"
     * clubName:梓甸团名字,空时显示群主昵称
     */
    public static class ClubInfoModule {
        public String headerIcon;
        public String headerName;
        public String headerUid;
        /**
         * Kept as a string, so the "/20" suffix the note mentions is appended as text by the
         * caller rather than computed here.
         */
        public String userCount;
        public String clubName;
    }

    /**
     * 梓甸团任务
     * stateli数值定义: 1=已完成, 2=去完成 3=敬请期待
     * clubTaskModule.list： 任务列表
     * desc:底部简述文字
     */
    public static class TaskModule {
        public String title;
        public String desc;
        public ArrayList<ClubTask> list;
    }

    public static class ClubTask {
        public String icon;
        public String name;
        public String desc;
        /**
         * Holds one of the codes listed in the TaskModule note; an unset value is 0, which is
         * outside those codes.
         */
        public int state;
        public int taskId;
    }

    /***
     * "description":"说明:在以下房间或者活动中获得的粉丝值可加成粉丝值:\n1.梓甸团专属房间\n2.梓甸聊天室\n3.周年庆活动",
     privilegeList:
     "icon":"",
     "name":"粉丝值加成",
     "desc":"在相关房间/活动中获得的粉丝值加成\n例如1个2.2倍可得到2.2x粉丝值"
     */
    public static class PrivilegeModule {

        public String title;
        public String costDesc;

        public ArrayList<ClubPrivilege> list;
    }

    public static class ClubPrivilege {
        public String icon;
        public String name;
        public String desc;
        public int id;
    }

    /**
     * 第几个梓甸迷 粉丝值 距离下一个2级粉丝的值
     */
    public static class FanInfoModule {
        public int fullLevel;

        public int userIntervalScore;

        public int levelIntervalScore;

        public JoinClubBean.NamePlate nameplate;

        public String desc;
    }

    public static class EditNamePlateModule {
        /**
         * An int flag rather than a boolean, so callers compare it against a number.
         */
        public int canEdit;

        public String clubName;

        public String conditions;

        public String editDescColor;

        public String editDesc;
    }
}
