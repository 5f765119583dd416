/*
 * Receives RxBus events through @Subscribe methods and turns them into queued dialogs or
 * navigation. Advertisements and type-1 verification events are wrapped in DialogQueueData and
 * handed to DialogManager's queue. Operational push actions are mapped by position to router URIs
 * built from the event's parameter fields. Type-2 verification events open the verification page
 * directly when MainActivity is open; otherwise they store it as a pending jump and open home. All
 * navigation and the browser intent use the context given to the constructor.
 */
package com.zalvotec.sdk.support.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.core.protocol.http.event.VerificationEvent;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.sdk.util.URIProtocol;

/**
 * 通过 RxBus 订阅，进行弹框、跳转等操作
 */
public class VisualNotificationHandler{
    private static final String TAG = "VisualNotification";
    /**
     * The browser intent adds FLAG_ACTIVITY_NEW_TASK, which Android requires when this context is
     * not an Activity.
     */
    private Context context;

    /**
     * Compared against VerificationEvent.getType(); TYPE_NONE and any other value fall to the
     * default branch and do nothing.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public VisualNotificationHandler(Context mContext) {
        this.context = mContext;
    }

    /**
     * Looks the activity up by the name "MainActivity" in ActivityTaskManager's records.
     */
    public boolean isMainActivityOpen() {
        return ActivityTaskManager.getInstance().getActivity("MainActivity") != null;
    }

    // 订阅广告，加入弹窗队列
    @Subscribe
    public void subscribeAdvertisement(Advertisement advertisement) {
        // The advertisement is queued with type ADV rather than shown at once.
        DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.ADV);
        dialogQueueData.setDialog(advertisement);
        DialogManager.getInstance().enqueueDialog(dialogQueueData);
    }

    // 订阅运营推送，按 position 跳转
    @Subscribe
    public void subscribeAdvertisementValue(OfficePushActionEvent event) {
        // Positions 0 to 13 each map to one destination, and any other value does nothing. Each
        // case reads only the fields it needs: uid, fid, tid, rid, title, url or oT.
        Advertisement.AdParaValue adParaValue = event.adParaValue;
        switch (event.position) {
            case 0:
                WBRouter.navigate(context, URIProtocol.LIGHT_UP_AVATAR);
                break;

            case 1:
                // A null entry becomes an empty string; uid is appended as it is.
                WBRouter.navigate(context, URIProtocol.PRIVATE_CHAT + "?uid=" + adParaValue.uid + "&entry=" + (adParaValue.entry == null ? "" : adParaValue.entry));
                break;

            case 2:
                WBRouter.navigate(context, URIProtocol.USER_PROFILE + "?uid=" + adParaValue.uid);
                break;

            case 3:
                WBRouter.navigate(context, URIProtocol.RECHARGE);
                break;

            case 4:
                WBRouter.navigate(context, URIProtocol.SEND_GIFT + "?toUid=" + adParaValue.uid);
                break;

            case 5:
                WBRouter.navigate(context, URIProtocol.GROUP_INFO + "?fid=" + adParaValue.fid);
                break;

            case 6:
                WBRouter.navigate(context, URIProtocol.POST_DETAIL + "?tid=" + adParaValue.tid);
                break;

            case 7:     //1：站内网页，2：外部浏览器
                switch (adParaValue.oT) {
                    case 1:
                        // Title and URL are encoded with Uri.encode because they sit inside this
                        // URI's query string.
                        WBRouter.navigate(context, URIProtocol.WEB_VIEW + "?title=" + Uri.encode(adParaValue.title) + "&url=" + Uri.encode(adParaValue.url));
                        break;

                    case 2:
                        // The URL is parsed unencoded and opened by whichever app handles
                        // ACTION_VIEW; oT values other than 1 and 2 do nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adParaValue.url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                }
                break;

            case 8:
                WBRouter.navigate(context, URIProtocol.INBOX + "?inboxType=0");
                break;

            case 9:
                WBRouter.navigate(context, URIProtocol.ASSISTANT);
                break;

            case 10:
                WBRouter.navigate(context, URIProtocol.WALLET + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                break;

            case 11:
                WBRouter.navigate(context, URIProtocol.FEED + "?tabIndex=1");
                break;

            case 12:
                WBRouter.navigate(context, URIProtocol.CREATE_GROUP);
                break;

            case 13:
                WBRouter.navigate(context,URIProtocol.ROOM + "?roomId=" + adParaValue.rid);
                break;

            default:
                break;
        }
    }

    // 订阅验证事件
    @Subscribe
    public void subscribeGeeTestVerificationCodeEvent(VerificationEvent event) {
        switch (event.getType()) {
            case TYPE_ONE: {
                //加入弹窗队列展示验证Dialog
                DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.GEETEST);
                // The GEETEST type is the only thing queued; no dialog payload is attached.
                dialogQueueData.setDialog(null);
                DialogManager.getInstance().enqueueDialog(dialogQueueData);
                break;
            }
            case TYPE_TWO: {
                if (isMainActivityOpen()) {
                    // FLAG_ACTIVITY_NEW_TASK is passed because the context may not be an Activity.
                    WBRouter.navigateSimple(context, URIProtocol.VERIFICATION, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else { // MainActivity 不在时，先记下待跳转地址，再打开首页
                    // The pending URL is recorded before home is opened.
                    RouterActivityLifecycleCallback.getInstance().setLastJumpUrl(URIProtocol.VERIFICATION);
                    WBRouter.navigate(context, URIProtocol.HOME);
                }
                break;
            }

            default:
                break;
        }
    }
}
