/*
 * Process-wide singleton that mirrors the match status set by the service and shows a two-button
 * confirmation dialog with OK and cancel callbacks. The service registers itself through
 * setService on create and clears it on destroy. It pushes every status change through
 * setUserStatus, which also forwards the change to WBRouterGameStateManager. isInGame, isMatching
 * and isMatched read only that mirror, so they answer without the service being bound or running.
 */
package com.zalvotec.sdk.psm.game.team.chatmatch;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.game.team.fragment.ChatMatchInterceptorDialogFragment;
import com.zalvotec.sdk.router.WBRouterGameStateManager;

public class PrivateChatPkMatchTeamServiceProxy {

    private static volatile PrivateChatPkMatchTeamServiceProxy instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static PrivateChatPkMatchTeamServiceProxy getInstance() {
        if (instance == null) {
            synchronized (PrivateChatPkMatchTeamServiceProxy.class) {
                if (instance == null) {
                    instance = new PrivateChatPkMatchTeamServiceProxy();
                }
            }
        }
        return instance;
    }

    private PrivateChatPKMatchTeamService service;

    public void clearService() {
        this.service = null;
    }

    public void setService(
            PrivateChatPKMatchTeamService service) {
        this.service = service;
    }

    /**
     * Mirror of the service status (0 idle, 1 matching, 2 matched), written only through
     * setUserStatus.
     */
    private int status;

    /**
     * True for 1 or 2; 0, or any other value, counts as not in a game.
     */
    public boolean isInGame() {
        return status == PrivateChatPKMatchTeamService.STATUS_MATCHING
                || status == PrivateChatPKMatchTeamService.STATUS_MATCHED;
    }

    public boolean isMatching() {
        return status == PrivateChatPKMatchTeamService.STATUS_MATCHING;
    }

    public boolean isMatched() {
        return status == PrivateChatPKMatchTeamService.STATUS_MATCHED;
    }

    public void setUserStatus(int status) { //0 闲置 1匹配中 2已匹配
        this.status = status;
        WBRouterGameStateManager.getInstance().setUserStatus(status);
    }

    /**
     * Loads the localized exit-confirmation text and delegates to showDialog.
     */
    public void showExitDialog(Context context, FragmentManager manager, CallBack callBack) {
        String txt = context.getString(R.string.biz_common_game_pk_exit);
        showDialog(context, txt, manager, callBack);
    }


    public interface CallBack{
        void okCallBack();
        void cancelCallBack();
    }

    /**
     * The result of show() is cast to this fragment type, which holds because newBuilder passes
     * ChatMatchInterceptorDialogFragment.class. The listener is attached after showing, but the
     * fragment reads clickListener only when a button is tapped, so it still fires. With a null
     * callBack, both buttons only dismiss the dialog.
     */
    public void showDialog(Context context, String content, FragmentManager manager, final CallBack callBack) {
        ChatMatchInterceptorDialogFragment dialog = (ChatMatchInterceptorDialogFragment) ChatMatchInterceptorDialogFragment.newBuilder(context, manager)
                .setContent(content)
                .setOkText(context.getString(R.string.str_ok))
                .setCancelText(context.getString(R.string.cancel))
                .show();

        dialog.setClickListener(new ChatMatchInterceptorDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                if(callBack != null){
                    if(service != null){

                    }
                    callBack.okCallBack();
                }
            }

            @Override
            public void onCancelClick() {
                if(callBack != null){
                    callBack.cancelCallBack();
                }
            }
        });
    }
}
