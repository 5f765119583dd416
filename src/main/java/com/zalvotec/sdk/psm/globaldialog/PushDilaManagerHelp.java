/*
 * Carries out a single queued push bean for PushDialogManager, by showing a dialog or navigating
 * to a page according to the bean's type code t, and it filters delayed beans against the game
 * currently being played. Each handled action marks the manager as showing, which holds back
 * further dialogs until the manager is told the dialog has closed. The ad id of the last handled
 * bean is kept until the manager clears it.
 */
package com.zalvotec.sdk.psm.globaldialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.CertificationDialogFragment;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.globaldialog.bean.PushDialogBean;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.support.push.model.GameBean;
import com.zalvotec.sdk.support.push.model.ListBean;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;

import java.util.HashMap;

public class PushDilaManagerHelp {

    private static volatile PushDilaManagerHelp instance;  //静态实例
    /**
     * Type codes compared against PushDialogBean.getT() in showDialog; they are public and not
     * final, so other code can reassign them.
     */
    public static int TYPE_ROUTER_JUMP = 90001;  //跳转类型
    public static int TYPE_UNIFY_JUMP = 90002;
    public static int TYPE_GAME_BACK_ROOM = 90003;
    /**
     * Holds the ad id of the bean last handled by showDialog; it is empty when none has been
     * handled or after clearAdvId.
     */
    private String advId = "";

    private PushDilaManagerHelp() {

    }

    public static PushDilaManagerHelp getInstance() {
        if (instance == null) {
            // Synchronizes on PushDialogManager.class, so creating this singleton shares a lock
            // with the manager's checkAndShowDialog.
            synchronized (PushDialogManager.class) {
                if (instance == null) {
                    instance = new PushDilaManagerHelp();
                }
            }
        }
        return instance;
    }

    private void showBackToRoomDialog(PushDialogBean mPushDialogBean, Activity mContext) {
        // The bean's unify-jump string is passed to the alert as its second text argument.
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(mContext, mContext.getResources().getString(R.string.str_back_to_room), mPushDialogBean.getUnifyJump());
        simpleAlertDialog.setAcceptButtonClickListener(v -> {
            // Accepting marks the room entrance as "crash", relaunches the cached room, then
            // clears the cache; cancelling only clears the cache, so the room is offered once.
            UserInfoSPManager.getInstance().setRoomEntrance("crash");
            // The cast relies on showNextDialog, which only passes FragmentActivity instances.
            WBCommonGameLauncher.launchRoom(((FragmentActivity) mContext), UserInfoSPManager.getInstance().getCacheCocosRoom());
            UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        });
        simpleAlertDialog.setCancelButtonClickListener(v -> UserInfoSPManager.getInstance().setCacheCocosRoom(null));
        simpleAlertDialog.show();
        PushDialogManager.getInstance().setDialogShowing(true);
    }

    private void openUnifyJump(PushDialogBean mPushDialogBean, Activity mContext) {
        // If the jump is empty, the method returns without setting dialogShowing, so the manager
        // can show the next dialog.
        if (mPushDialogBean == null || TextUtils.isEmpty(mPushDialogBean.getUnifyJump())) {
            return;
        }
        WBRouter.navigate(mContext, mPushDialogBean.getUnifyJump());
        PushDialogManager.getInstance().setDialogShowing(true);
    }

    private void showCertificationDialog(String typeContent, Activity mContext) {
        // For this type the unify-jump field holds JSON, which Gson parses into the certification
        // message.
        CertificationMsg msg = new Gson().fromJson(typeContent, CertificationMsg.class);
        CertificationDialogFragment.createBuilder(mContext, ((FragmentActivity) mContext).getSupportFragmentManager())
                .setCancelable(false)
                .setMsg(msg)
                .show();
        PushDialogManager.getInstance().setDialogShowing(true);
    }

    private void openUri(Activity mContext, String uri) {
        if (mContext == null || TextUtils.isEmpty(uri)) {
            return;
        }
        // The page opens in a new task. If the context or uri is missing, dialogShowing is left
        // unchanged.
        WBRouter.navigateSimple(mContext, uri, Intent.FLAG_ACTIVITY_NEW_TASK);
        PushDialogManager.getInstance().setDialogShowing(true);
    }

    private void handleOtherDialog(PushDialogBean mPushDialogBean, Activity mContext) {

    }

    private void openAdvertisePage(String uri, Activity mContext) {
        // Example: an input of abc gives ADVERTISE_PAGE followed by "?advertise=abc"; the input is
        // appended without URL encoding.
        String url = new StringBuffer(URIProtocol.ADVERTISE_PAGE)
                .append("?advertise=")
                .append(uri)
                .toString();

        WBRouter.navigate(mContext, url);
        PushDialogManager.getInstance().setDialogShowing(true);
    }

    private void routeUnifyJump(PushDialogBean mPushDialogBean, Activity mContext) {
        WBRouter.navigateVia(mContext, mPushDialogBean.getUnifyJump(), CoreRouterImpl.getInstance());
        PushDialogManager.getInstance().setDialogShowing(true);
    }

    private void openUriPageNewTask(Activity mContext) {
        WBRouter.navigateSimpleVia(mContext, URIProtocol.PUSH_ROUTE_PAGE, Intent.FLAG_ACTIVITY_NEW_TASK, CoreRouterImpl.getInstance());
        PushDialogManager.getInstance().setDialogShowing(true);
    }

    public String getAdvId() {
        return advId;
    }

    /**
     * Type 1 is an allow list: it matches when an entry has the current game type and either sets
     * ignoreSubTypes to 1 or lists the current subtype. Type 2 is the inverse and matches unless
     * such an entry exists. Any other type gives false. Example with game type 5 and subtype 2:
     * type 1 with list {gameType 5, subTypes [1,2]} gives true, and type 2 with the same list
     * gives false.
     */
    public boolean matchesGameStrategy(GameBean gameBean) {
        if (gameBean == null) {
            return false;
        }
        int gameType = CurrentActivityInfoMmkvManager.getInstance().getGameType();
        int gameSubType = CurrentActivityInfoMmkvManager.getInstance().getGameSubType();
        switch (gameBean.getType()) {
            case 1:
                // An empty allow list matches nothing.
                if (gameBean.getList() == null || gameBean.getList().isEmpty()) {
                    return false;
                }
                for (ListBean list : gameBean.getList()) {
                    if (gameType == list.getGameType()) {
                        if (list.getIgnoreSubTypes() == 1) {
                            return true;
                        }
                        if (list.getSubTypes() == null || list.getSubTypes().isEmpty()) {
                            // The first entry with a matching game type but no subtypes ends the
                            // search with false, and later entries are not checked.
                            return false;
                        }
                        for (int subType : list.getSubTypes()) {
                            if (gameSubType == subType) {
                                return true;
                            }
                        }
                    }
                }

                return false;
            case 2:
                if (gameBean.getList() == null || gameBean.getList().isEmpty()) {
                    // An empty deny list excludes nothing, so the bean is shown.
                    return true;
                }
                for (ListBean list : gameBean.getList()) {
                    if (gameType == list.getGameType()) {
                        if (list.getIgnoreSubTypes() == 1) {
                            return false;
                        }
                        if (list.getSubTypes() == null || list.getSubTypes().isEmpty()) {
                            return true;
                        }
                        for (int subType : list.getSubTypes()) {
                            if (gameSubType == subType) {
                                return false;
                            }
                        }
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * 清空广告活动id
     */
    public void clearAdvId() {
        advId = "";
    }

    /**
     * 根据类型展示弹框或跳转
     */
    public void showDialog(PushDialogBean poll, Activity topActivity) {
        // A null bean, or a t that matches no case, does nothing and leaves advId and
        // dialogShowing unchanged.
        if (poll != null) {

            String uri = poll.getUnifyJump();

            int t = poll.getT();
            if (TYPE_UNIFY_JUMP == poll.getT()) {
                openUnifyJump(poll, topActivity);
                advId = poll.getAdvId();
            } else if (Integer.valueOf("2004") == t) {
                showCertificationDialog(uri, topActivity);
                advId = poll.getAdvId();
            } else if (Integer.valueOf("2002") == t) {
                openUri(topActivity, URIProtocol.PUSH_JUMP_PAGE);
                advId = poll.getAdvId();
            } else if (Integer.valueOf("2003") == t) {
                openUriPageNewTask(topActivity);
                advId = poll.getAdvId();
            } else if (TYPE_ROUTER_JUMP == poll.getT()) {
                routeUnifyJump(poll, topActivity);
                advId = poll.getAdvId();
            } else if (TYPE_GAME_BACK_ROOM == t) {
                showBackToRoomDialog(poll, topActivity);
                advId = poll.getAdvId();
            } else if (Integer.valueOf("2010") == t) {
                reportAdvAndJump(poll.getUnifyJump(), poll.getAdvId(), topActivity);
                advId = poll.getAdvId();
            }
        }
    }

    private void reportAdvAndJump(String unifyJump, String advId, Context context) {
        // The analytics event is sent only when a context is given; navigation then uses the
        // current top activity, not the context passed in.
        if (context != null) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("advType", "adv_weex");
            stringObjectHashMap.put("adv_id", advId);
            stringObjectHashMap.put("result", "pop-up");
            SensorsAnalyticsUitl.track(context, "advSend", stringObjectHashMap);
        }
        Activity mContext = ForegroundActivityManager.getInstance().getTopActivity();
        if (mContext != null) {
            // dialogShowing is set only when a top activity exists to navigate from.
            WBRouter.navigateVia(mContext, unifyJump, CoreRouterImpl.getInstance());
            PushDialogManager.getInstance().setDialogShowing(true);
        }
    }

}
