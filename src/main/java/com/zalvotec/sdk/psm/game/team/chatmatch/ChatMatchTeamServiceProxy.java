/*
 * Holds a lazily created singleton that links the chat match service to UI code without binding.
 * The service attaches itself on create and pushes every status change here, so callers can ask
 * about team role from this copy. The dialog helper asks the user to confirm, and on OK tells the
 * attached service to exit its current room and then runs the caller's callback.
 */
package com.zalvotec.sdk.psm.game.team.chatmatch;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.game.team.fragment.ChatMatchInterceptorDialogFragment;
import com.zalvotec.sdk.router.WBRouterGameStateManager;

public class ChatMatchTeamServiceProxy {

    /**
     * Volatile together with the double check in getInstance makes sure only one instance is
     * created across threads.
     */
    private static volatile ChatMatchTeamServiceProxy sInstance;
    private ChatMatchTeamService service;
    /**
     * 1 and 2 match the service's STATUS_CREATED and STATUS_JOINED, which are private there; the
     * default 0 means not in a team.
     */
    private int userStatus;

    public interface CallBack {
        void okCallBack();

        void cancelCallBack();
    }

    public static ChatMatchTeamServiceProxy getInstance() {
        if (sInstance == null) {
            synchronized (ChatMatchTeamServiceProxy.class) {
                if (sInstance == null) {
                    sInstance = new ChatMatchTeamServiceProxy();
                }
            }
        }
        return sInstance;
    }

    public void detachService() {
        service = null;
    }

    public void attachService(ChatMatchTeamService service) {
        this.service = service;
    }

    public boolean isInTeam() {
        return userStatus == 1 || userStatus == 2;
    }

    public boolean isTeamMaster() {
        return userStatus == 1;
    }

    public boolean isTeamMember() {
        return userStatus == 2;
    }

    /**
     * Also forwarded to the router state manager so it sees the same status.
     */
    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
        WBRouterGameStateManager.getInstance().setUserStatus(userStatus);
    }

    public void showExitDialog(Context context, FragmentManager fragmentManager, final CallBack callBack) {
        String content = context.getString(R.string.biz_common_game_pk_exit);
        showInterceptorDialog(context, content, fragmentManager, callBack);
    }

    /**
     * The dialog returned by show() is cast to attach the click listener. OK exits the room only
     * when a callback is given, so a null callBack makes OK do nothing; no room exit is sent when
     * no service is attached.
     */
    public void showInterceptorDialog(Context context, String content, FragmentManager fragmentManager, final CallBack callBack) {
        ChatMatchInterceptorDialogFragment chatMatchExitDialogFragment = (ChatMatchInterceptorDialogFragment) ChatMatchInterceptorDialogFragment.newBuilder(context, fragmentManager)
                .setContent(content).setOkText(context.getString(R.string.str_ok)).setCancelText(context.getString(R.string.cancel)).show();
        chatMatchExitDialogFragment.setClickListener(new ChatMatchInterceptorDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                if (callBack != null) {
                    if (service != null) {
                        //退出房间
                        service.exitCurrentRoom();
                    }
                    callBack.okCallBack();
                }
            }

            @Override
            public void onCancelClick() {
                if (callBack != null) {
                    callBack.cancelCallBack();
                }
            }
        });
    }
}
