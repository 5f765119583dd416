/*
 * Holds the current user's room permissions as boolean flags in a lazily created singleton. Flags
 * are set one at a time through setters, or in groups from a GMBean by updateGmStatus and
 * updateManagerPermissions, which apply the data only when its uid is the current user. Every
 * canXxxAsManager and canXxxAsAdmin check ANDs its own flag with manager, so a privilege flag
 * grants nothing unless manager is also true. isAddTopicCardOnMicAllowed needs broadcasting state
 * from AudioRoomManager, and isChatForbidden reads the room's chat permission from
 * AudioProfileManager.
 */
package com.zalvotec.who.voiceroom.util;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

public class AudioManagerPermissionUtil {
    /**
     * getInstance creates this without locking, so the first use should come from a single thread.
     */
    private static AudioManagerPermissionUtil instance;

    private boolean gm = false; // 是否是GM
    private boolean owner = false; // 是否是房主
    private boolean camouflage = false; // GM马甲
    private boolean canEdit = false; // 编辑权限
    private boolean canSendNote = false; // 通告权限
    private boolean canCounters = false; // 计数积分权限
    private boolean manager = false; //管理员
    private boolean openVotePrivilege = false; //开列表权限
    private boolean openSortQueuePrivilege = false; //开排序权限
    private boolean canSetBlackList = false;  //能否拉黑
    /**
     * Read and written only through its own getter and setter. No combined check here uses it.
     */
    private boolean highQualityPermission = false;
    private boolean addTopicCardAdminPermission = false;  //管理员是否有添加话题卡的权限
    private boolean addTopicCardOnMicPermission = false;  //上麦是否有添加话题卡的权限
    private boolean cutTopicCardAdminPermission = false;  //管理员是否有切换话题卡的权限
    private boolean closeTopicCardAdminPermission = false;  //管理员是否有关闭话题卡的权限

    private AudioManagerPermissionUtil() {
    }

    public static AudioManagerPermissionUtil getInstance() {
        if (instance == null) {
            instance = new AudioManagerPermissionUtil();
        }
        return instance;
    }

    /**
     * After this call, the next getInstance builds a new object with every flag false. References
     * already held elsewhere keep their old flags.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    /**
     * Doesn't involve manager. For example, the permission set to true while not broadcasting
     * gives false, and both true gives true.
     */
    public boolean isAddTopicCardOnMicAllowed(){
        return  (AudioRoomManager.getInstance().isBroadcasting() && addTopicCardOnMicPermission);
    }

    /**
     * This only raises flags. isGM == 1 sets gm to true and decides camouflage, while any other
     * value, null data or another user's uid leaves both gm and camouflage as they were.
     */
    public void updateGmStatus(GMBean data) {
        if (Validator.isNotNull(data) && UserInfoSPManager.getInstance().isCurrentUser(data.uid)) {
            if (data.isGM == 1) {
                gm = true;
                if (data.isCamouflage == 0) //是马甲
                {
                    camouflage = true;
                } else //不是马甲
                {
                    camouflage = false;
                }
            }
        }
    }


    /**
     * Six flags are cleared first, so a null bean or one for another user leaves all six false
     * instead of keeping old values. Each flag is then set only when its bean field is exactly 1.
     * gm, owner, canSetBlackList and the topic-card flags are not touched.
     */
    public void updateManagerPermissions(GMBean gmBean) {
        manager = false;
        openVotePrivilege = false;
        openSortQueuePrivilege = false;
        canEdit = false;
        canCounters = false;
        canSendNote = false;
        if (Validator.isNotNull(gmBean) && gmBean != null) {
            // Each block repeats the same current-user test, so in practice the six fields are
            // either all taken from the bean or all stay false.
            if (UserInfoSPManager.getInstance().isCurrentUser(gmBean.uid)) {
                if (gmBean.isManager == 1) {
                    manager = true;
                }
            }
            //开列表权限
            if (UserInfoSPManager.getInstance().isCurrentUser(gmBean.uid)) {
                if (gmBean.isOpenVotePrivilege == 1) {
                    openVotePrivilege = true;
                }
            }
            if (UserInfoSPManager.getInstance().isCurrentUser(gmBean.uid)) {
                if (gmBean.isCanEdit == 1) {
                    canEdit = true;
                }
            }
            //开排序权限
            if (UserInfoSPManager.getInstance().isCurrentUser(gmBean.uid)) {
                if (gmBean.isOpenSortQueuePrivilege == 1) {
                    openSortQueuePrivilege = true;
                }
            }

            if (UserInfoSPManager.getInstance().isCurrentUser(gmBean.uid)) {
                if (gmBean.canSendNote == 1) {
                    canSendNote = true;
                }
            }
            if (UserInfoSPManager.getInstance().isCurrentUser(gmBean.uid)) {
                if (gmBean.canCounters == 1) {
                    canCounters = true;
                }
            }
        }
    }

    /**
     * This takes effect only while manager is also true; see canAddTopicCardAsAdmin.
     */
    public void setAddTopicCardAdminPermission(boolean addTopicCardPermission) {
        this.addTopicCardAdminPermission = addTopicCardPermission;
    }

    /**
     * Unlike the admin topic-card flags, this one is paired with broadcasting state, not with
     * manager.
     */
    public void setAddTopicCardOnMicPermission(boolean addTopicCardOnMicPermission) {
        this.addTopicCardOnMicPermission = addTopicCardOnMicPermission;
    }

    public void setCamouflage(boolean camouflage) {
        this.camouflage = camouflage;
    }

    public void setCanCounters(boolean canCounters) {
        this.canCounters = canCounters;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanSendNote(boolean canSendNote) {
        this.canSendNote = canSendNote;
    }

    public void setCanSetBlackList(boolean canSetBlackList) {
        this.canSetBlackList = canSetBlackList;
    }

    public void setCloseTopicCardAdminPermission(boolean closeTopicCardAdminPermission) {
        this.closeTopicCardAdminPermission = closeTopicCardAdminPermission;
    }

    public void setCutTopicCardAdminPermission(boolean cutTopicCardAdminPermission) {
        this.cutTopicCardAdminPermission = cutTopicCardAdminPermission;
    }

    public void setGm(boolean gm) {
        this.gm = gm;
    }

    public void setHighQualityPermission(boolean highQualityPermission) {
        this.highQualityPermission = highQualityPermission;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public void setOpenSortQueuePrivilege(boolean openSortQueuePrivilege) {
        this.openSortQueuePrivilege = openSortQueuePrivilege;
    }

    public void setOpenVotePrivilege(boolean openVotePrivilege) {
        this.openVotePrivilege = openVotePrivilege;
    }

    /**
     * 是否有话题卡添加权限
     * @return
     */
    public boolean canAddTopicCardAsAdmin() {
        // For example, manager true with the permission false gives false. Both flags must be set.
        return manager && addTopicCardAdminPermission;
    }

    /**
     * 是否有关闭话题卡权限
     * @return
     */
    public boolean canCloseTopicCardAsAdmin() {
        return manager && closeTopicCardAdminPermission;
    }

    /**
     * 是否有切换话题卡权限
     * @return
     */
    public boolean canCutTopicCardAsAdmin() {
        return manager && cutTopicCardAdminPermission;
    }

    /**
     * Clears owner, gm, camouflage, manager, canSetBlackList and the five manager-scoped flags.
     * highQualityPermission and the four topic-card flags keep their values. Since manager becomes
     * false, the admin topic-card checks still return false, but isAddTopicCardOnMicAllowed can
     * still be true while broadcasting.
     */
    public void resetPermissions(){
        owner = false; // 是否是房主
        gm = false;
        camouflage = false;
        manager = false;
        openVotePrivilege = false;
        openSortQueuePrivilege = false;
        canEdit = false;
        canCounters = false;
        canSendNote = false;
        canSetBlackList = false;
    }


    public boolean isAddTopicCardAdminPermission() {
        return addTopicCardAdminPermission;
    }

    public boolean isAddTopicCardOnMicPermission() {
        return addTopicCardOnMicPermission;
    }

    public boolean isCamouflage() {
        return camouflage;
    }

    public boolean isCanCounters() {
        return canCounters;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanSendNote() {
        return canSendNote;
    }

    public boolean isCanSetBlackList() {
        return canSetBlackList;
    }

    public boolean isCloseTopicCardAdminPermission() {
        return closeTopicCardAdminPermission;
    }

    public boolean isCutTopicCardAdminPermission() {
        return cutTopicCardAdminPermission;
    }

    public boolean isGm() {
        return gm;
    }

    public boolean canCountersAsManager() {
        return manager && canCounters;
    }

    public boolean canEditAsManager() {
        return canEdit && manager;
    }

    /**
     * Through updateGmStatus, this is true only for a bean with isGM 1 and isCamouflage 0.
     */
    public boolean isGmVisible() {
        return gm && camouflage;
    }
    /**
     * 是否允许打开列表
     *
     * @return
     */
    public boolean canOpenVoteAsManager() {
        return openVotePrivilege && manager;
    }

    /**
     * 是否允许发通告
     *
     * @return
     */
    public boolean canSendNoteAsManager() {
        return manager && canSendNote;
    }

    /**
     * 是否允许拉黑
     *
     * @return
     */
    public boolean canSetBlackListAsManager() {
        return canSetBlackList && manager;
    }

    public boolean isHighQualityPermission() {
        return highQualityPermission;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isOpenSortQueuePrivilege() {
        return openSortQueuePrivilege;
    }

    public boolean isOpenVotePrivilege() {
        return openVotePrivilege;
    }

    /**
     * Public chat is closed for everyone but the owner and the managers while the room's chat
     * permission is 0.
     */
    public boolean isChatForbidden() {
        // chatPermission starts at 1, so nobody is forbidden until it is set to 0. For example, 0
        // with a plain member gives true, and 0 with owner or manager set gives false.
        return AudioProfileManager.getInstance().chatPermission == 0 && !owner && !manager;
    }
}
