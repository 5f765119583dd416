package com.zalvotec.sdk.psm.voiceroom.listener;

import android.widget.ImageView;

import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.AppInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.AudioBgBean;

import java.util.HashMap;

/**
 * 操作类通用接口
 */
public interface VoiceRoomOperationListener {

    /**
     * The interface has no default methods, so every implementer must supply all of them, and
     * adding a method here forces a change in each implementer.
     */
    public void onPrimaryAction();

    public void onSecondaryAction();

    /**
     * Both values are passed through untouched; the meaning of each pair depends on the caller.
     */
    public void onPairAction(String pair1, String pair2);

    public void onConfirm();
    public void onCancel();
    public void onOpen();
    public void onFinish();
    public void onExpand();
    public void onCollapse();

    public void onStringSelected(String string);
    public void onTextChanged(String old, String newString);
    public void onSelectIndex(int index);
    public void onMapSubmit(HashMap<String, Object> map);
    public void onClose();
    public void onPairSelected(String pair1, String pair2);
    public void onRefresh();
    void onRetry();
    void closeGiftPanel();
    public void onIndexChanged(int newIndex);

    public void onUrlClick(String url);

    public void onBgSelected(AudioBgBean.BgBean bean,String action);

    public void onSendAction(String giftId, String roomId, int giftType);
    void onRedPackageOpen(RedPackageResultBean.RedPackageResult result);
    void onInvite(String userId, String avatar, String userName, int style);
    void onItemClick(String avatar, String userName, int giftShow, int style);
    void onUserInfo(UserInfo userInfo);
    void onAppInfo(AppInfo appInfo);
    /**
     * The captchaId travels with the view and url so the implementer can tie the loaded image to
     * its captcha.
     */
    void onImageLoad(ImageView view, String url, String captchaId);
    public void onDurationChanged(long duration);
    void onTripleAction(String leftStr, String midStr, int action);
    void onDismiss();
    void onUserClick(UserInfo userInfo);
    void onFullAction(String type, String url, int action, String back);
    /**
     * The boolean parameter is named satus; keep the name as it stands when implementing.
     */
    void onToggleAction(String type, String token, boolean satus);
    void onInviteAction(String type, String user, int status);
    void onToggle(String key, boolean toggle);
    void onRedPackageResult(String action, RedPackageResultBean.RedPackageResult result);
    void onStringIntAction(String action, int status);
    void onStringAction(String action);
    void onTextSubmit(String text);
    void onKeySelected(String key);
    void onPositionAction(String roomId, int position, int action);
    void onDialogShow();
    void onDialogDismiss();
    void onSendFlirt(String image);

    void addFriend(String userId);

    /**
     * This is a separate callback from onPairAction, so implementers must handle both.
     */
    void onPairAction2(String text, String text2);

    void onUserAction(String title, UserInfo user);

    void onMapAction(HashMap<String, Object> mapParam, int action);

}
