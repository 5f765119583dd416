/*
 * Queues app-wide popups so that only one is dispatched at a time. enqueueDialog drops duplicate
 * CERTIFICATION and GEETEST items, adds the rest to a priority queue and starts dispatch when
 * idle. showNextDialog polls the head, marks the manager busy, picks a host activity and chooses a
 * display path from the payload's class: a builder, a fragment, router navigation or a wrapper's
 * own show(). Paths that cannot display call setDialogShowing(false), which moves straight on to
 * the next item. Otherwise the flag stays set until a caller reports the popup gone in the same
 * way.
 */
package com.zalvotec.sdk.psm.globaldialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.CertificationDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.ForbiddenDeviceDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.response.ForbiddenDeviceData;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.RecTagListModel;
import com.zalvotec.sdk.psm.common.bean.TopicData;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddictionData;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.globaldialog.event.TopicEvent;
import com.zalvotec.sdk.psm.voiceroom.dialog.RedPackageResultDialog;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.pay.alert.IAlertWrapper;
import com.zalvotec.sdk.support.quickpay.AbsQuickPayDialog;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.util.CrashLogUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

public class DialogManager {
    /**
     * volatile, so that the double-checked lazy creation in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile DialogManager instance;
    /**
     * Ordered by DialogQueueData's natural ordering, so poll returns the highest-ranked item
     * whatever the arrival order. Its iterator follows no order, which is fine for the duplicate
     * scans in enqueueDialog because they only test presence.
     */
    private final PriorityQueue<DialogQueueData> dialogQueue;
    /**
     * True from the moment showNextDialog dispatches an item until setDialogShowing(false). While
     * it is true, enqueueDialog only queues.
     */
    private boolean dialogShowing;
    /**
     * The item last polled, or null after an empty poll. enqueueDialog reads it to keep a second
     * GEETEST item out while one is showing.
     */
    private DialogQueueData currentDialog;
    /**
     * Ids of the tags offered by the latest tag-follow dialog, replaced each time one is built.
     * The OK handler sends its follow request only while this is non-null.
     */
    private ArrayList<String> recTagIds = null;

    private DialogManager() {
        dialogQueue = new PriorityQueue<>();
        this.dialogShowing = false;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static DialogManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds and shows a confirm dialog asking the user to follow recommended tags parsed from the
     * "recTagList" array. It returns without showing anything when the element is null, the host
     * is not a FragmentActivity, the key is absent or the list is empty. Any exception is caught
     * and printed, for example getAsJsonObject throwing when the element is not an object.
     */
    private void showTagFollowDialog(JsonElement jsonObject, final Activity activity) {
        try {
            if (jsonObject == null) {
                return;
            }
            if (activity instanceof FragmentActivity) {
                final FragmentActivity fragmentActivity = (FragmentActivity) activity;
                JsonObject dataObject = jsonObject.getAsJsonObject();
                if (dataObject.has("recTagList")) {
                    JsonArray jsonArray = dataObject.get("recTagList").getAsJsonArray();

                    // The anonymous TypeToken subclass keeps the generic List<RecTagListModel>
                    // type, so Gson builds model objects rather than maps.
                    Type type = new TypeToken<List<RecTagListModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<RecTagListModel> recTags = gson.fromJson(jsonArray, type);
                    if (fragmentActivity != null && recTags != null && recTags.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        recTagIds = new ArrayList<String>();
                        int len = recTags.size();
                        // Null entries are left out of both the text and the id list. Example:
                        // tags named A and B with ids 1 and 2 give " #A #B" and ids [1, 2].
                        for (int i = 0; i < len; i++) {
                            if (recTags.get(i) != null) {
                                stringBuilder.append(" #").append(recTags.get(i).name);
                                recTagIds.add(recTags.get(i).id);
                            }
                        }

                        // Serialized once here as a JSON array string, e.g. ["1","2"], and
                        // captured by the click handler, so a later rebuild of recTagIds does not
                        // change what this dialog sends.
                        final String jsonRecTagIds = gson.toJson(recTagIds);
                        // The tag text is wrapped in bold dark-grey font markup between two
                        // localized strings. setHtml(true) below has the dialog treat the whole
                        // content as HTML.
                        String content = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1931)
                                + "<strong><font color=\"#333333\">" + stringBuilder.toString() + "</font></strong> "
                                + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1932);
                        final WanbaDialogFragment dialog = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(activity, fragmentActivity.getSupportFragmentManager())
                                .setTitle("")
                                .setContent(content)
                                .setHtml(true)
                                .setOkText(WBContext.getAppContext().getString(R.string.biz_common_tag_follow))
                                .setCancelText(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1934))
                                .setOkColor(activity.getResources().getColor(R.color.global_link_text_color))
                                .show();
                        dialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
                            @Override
                            public void onOkClick() {
                                if (recTagIds != null) {
                                    // Follows the tags with the source "tagFollowPopup". The
                                    // transformer switches the result to the main thread before
                                    // the callbacks below run.
                                    HttpBaseApiServiceProvider.getApiService().followFeedTags(jsonRecTagIds, "tagFollowPopup", "")
                                            .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonObject>() {
                                        @Override
                                        protected void onException(Throwable t) {
                                            t.printStackTrace();
                                        }

                                        // Server-side failures are ignored: no toast and no event.
                                        @Override
                                        protected void onFail(int code, String message, JsonObject data) {

                                        }

                                        @Override
                                        protected void onSuccess(final JsonObject data, String message) {
                                            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_tag_followed));
                                            // On success, a TopicEvent with selected set is posted
                                            // on the default EventBus for any subscribers.
                                            TopicEvent event = new TopicEvent();
                                            event.selected = true;
                                            EventBus.getDefault().post(event);
                                        }
                                    });

                                    // The "yes" click is tracked right after the request starts,
                                    // without waiting for its result.
                                    HashMap<String, Object> properties = new HashMap<>();
                                    properties.put("event_type", "click");
                                    properties.put("page_name", "tagFollow_popup");
                                    properties.put("button_name", "yes");
                                    properties.put("module_name", "");
                                    SensorsAnalyticsUitl.trackMap(fragmentActivity, properties);
                                }
                            }

                            @Override
                            public void onCancelClick() {
                                HashMap<String, Object> properties = new HashMap<>();
                                properties.put("event_type", "click");
                                properties.put("page_name", "tagFollow_popup");
                                properties.put("button_name", "no");
                                properties.put("module_name", "");
                                SensorsAnalyticsUitl.trackMap(fragmentActivity, properties);
                                // The listener is cleared on cancel only; the OK path leaves it
                                // attached.
                                dialog.setClickListener(null);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 入队
     *
     * @param dialogQueueData 加入队列的 Dialog
     */
    public void enqueueDialog(DialogQueueData dialogQueueData) {
        // CERTIFICATION items are checked only against queued items. A second one is dropped while
        // another waits, but one can still be queued while a CERTIFICATION dialog is the current
        // one.
        if (dialogQueueData.getDialogType() == DialogQueueData.DialogType.CERTIFICATION) {
            boolean isEnqueue = false;
            for (DialogQueueData data : dialogQueue) {
                if (data.getDialogType() == dialogQueueData.getDialogType()) {
                    isEnqueue = true;
                    break;
                }
            }
            if (isEnqueue) {
                return;
            }
        }
        // A GEETEST item is dropped when one is already queued. It is also dropped when the
        // current dialog is GEETEST while the busy flag is set.
        if (dialogQueueData.getDialogType() == DialogQueueData.DialogType.GEETEST) {
            // 极验弹窗既不在队列中、也不是当前弹窗时才入队
            DialogQueueData[] dialogQueueDatas = dialogQueue.toArray(new DialogQueueData[dialogQueue.size()]);
            boolean isHaveGeetestDialog = false;
            for (DialogQueueData data : dialogQueueDatas) {
                if (data.getDialogType() == DialogQueueData.DialogType.GEETEST) {
                    isHaveGeetestDialog = true;
                    break;
                }
            }
            if (dialogShowing) {
                if (!isHaveGeetestDialog && currentDialog.getDialogType() != DialogQueueData.DialogType
                        .GEETEST) {
                    dialogQueue.add(dialogQueueData);
                }
            } else {
                if (!isHaveGeetestDialog) {
                    dialogQueue.add(dialogQueueData);
                }
            }
        } else {
            // Every other type is queued with no duplicate check.
            dialogQueue.add(dialogQueueData);
        }

        // Dispatch starts only when idle; otherwise the item waits for setDialogShowing(false).
        if (!dialogShowing) {
            showNextDialog();
        }

    }

    /**
     * Looks up the task stack by the name "MainActivity". In this class it only feeds debug log
     * lines.
     */
    public boolean isMainActivityExist() {
        return ActivityTaskManager.getInstance().getActivity("MainActivity") != null;
    }

    /**
     * 设置是否正在显示弹窗
     */
    public void setDialogShowing(boolean dialogShowing) {
        // Passing false is how a finished popup hands over, because it immediately polls the next
        // item. Dispatch paths that show nothing also call this, so a run of items that cannot
        // display is drained by recursion until one shows or the queue is empty.
        this.dialogShowing = dialogShowing;
        if (!this.dialogShowing) {
            showNextDialog();
        }
    }

    /**
     * 执行显示下一个弹窗
     */
    public void showNextDialog() {
        // 显示弹窗
        currentDialog = dialogQueue.poll();
        // An empty queue leaves dialogShowing untouched. It is false when reached from
        // enqueueDialog or setDialogShowing(false), so the next enqueue starts dispatch again.
        if (currentDialog == null) {
            return;
        }
        // The flag is set before dispatch. Paths that show nothing, such as a missing activity or
        // an unmatched type, clear it and move on; the others leave the manager busy until
        // setDialogShowing(false).
        dialogShowing = true;
        Activity foreActivity = ActivityManager.getForegroundActivity();
        boolean isGameStart = WBRouterGameStateManager.getInstance().isStartGameOrGameIsRunning();

        // The game activity counts as a host only while a game is starting or running; otherwise
        // the previous activity is used instead.
        if (null != foreActivity) {
            if ("com.zalvotec.who.activity.CocosGameActivity".equals(foreActivity.getComponentName().getClassName()) && !isGameStart) {
                foreActivity = ActivityManager.getInstance().getPreviousActivity();
            }
        }
        // Branches are tested in order and the first match wins, so a BaseDialogBuilder payload is
        // shown by its builder even if its type is GEETEST. Builder and IAlertWrapper payloads are
        // shown with no host activity check.
        if (currentDialog.getDialog() instanceof BaseDialogBuilder) {
            if (currentDialog.isNotADVInShowing()) {//如果不是广告Dialog正在显示
                PushDialogManager.getInstance().onDialogShowingChanged(true);
            }
            ((BaseDialogBuilder) currentDialog.getDialog()).show();
        } else if (currentDialog.getDialog() instanceof Advertisement) {//弹广告
            if (foreActivity == null) {
                setDialogShowing(false);
                return;
            }
            WBLogger.d("TEST-----toast adv:" + isMainActivityExist());

            // The whole advertisement is serialized to JSON and appended as the "advertise" query
            // parameter of the advertise page route.
            StringBuffer sb = new StringBuffer(URIProtocol.ADVERTISE_PAGE);
            Advertisement advertisement = (Advertisement) currentDialog.getDialog();
            String json = new Gson().toJson(advertisement);
            WBLogger.d("TEST----jsondata:" + json);
            sb.append("?advertise=").append(json);
            WBRouter.navigate(foreActivity, sb.toString());
        } else if (currentDialog.getDialogType() == DialogQueueData.DialogType.GEETEST) {

            if (foreActivity == null) {
                setDialogShowing(false);
                return;
            }
            WBLogger.d("TEST-----toast jiyan:" + isMainActivityExist());
            WBRouter.navigateSimpleVia(foreActivity, URIProtocol.GEETEST_PAGE, Intent.FLAG_ACTIVITY_NEW_TASK, CoreRouterImpl.getInstance());


        } else if (currentDialog.getDialog() instanceof CertificationMsg) { //实名Dialog
            WBLogger.d("TEST-----toast certification:" + isMainActivityExist());
            if (foreActivity instanceof FragmentActivity) {
                CertificationDialogFragment.createBuilder(foreActivity, ((FragmentActivity) foreActivity).getSupportFragmentManager())
                        .setCancelable(false)
                        .setMsg((CertificationMsg) currentDialog.getDialog())
                        .show();
            } else {
                setDialogShowing(false);
            }
        } else if (currentDialog.getDialog() instanceof ForbiddenDeviceData) {
            WBLogger.d("TEST-----toast forbidden:" + isMainActivityExist());
            if (foreActivity instanceof FragmentActivity) {
                ForbiddenDeviceDialogFragment.TipOkCancelBuilder forbiddenBuilder = ForbiddenDeviceDialogFragment.obtainBuilder(foreActivity, ((FragmentActivity) foreActivity).getSupportFragmentManager());
                ForbiddenDeviceData forbiddenData = (ForbiddenDeviceData) currentDialog.getDialog();
                // Only a block value of 0 builds a cancelable dialog; any other value, e.g. 1,
                // builds a non-cancelable one.
                if (forbiddenData.getBlock() == 0) {
                    forbiddenBuilder.setCancelable(true);
                } else {
                    forbiddenBuilder.setCancelable(false);
                }
                forbiddenBuilder.setData(forbiddenData).show();
            } else {
                setDialogShowing(false);
            }
        } else if (currentDialog.getDialog() instanceof AntiAddictionData) {
            // The host only has to be a FragmentActivity and is not passed on: the manager gets
            // null as its second argument.
            if (foreActivity instanceof FragmentActivity) {
                AntiAddictionManager.getInstance().showDialog((AntiAddictionData) currentDialog.getDialog(), null);
            } else {
                setDialogShowing(false);
            }
        } else if (currentDialog.getDialog() instanceof RedPackageResultBean.RedPackageResult) {
            if (foreActivity instanceof FragmentActivity) {
                // Added as a fragment with no container. Its tag is made distinct by the
                // fragment's hashCode, so repeated results do not share one tag.
                Fragment fragment = new RedPackageResultDialog();
                FragmentTransaction transaction = ((FragmentActivity) foreActivity).getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable("RED_PACKAGE_RESULT", (RedPackageResultBean.RedPackageResult) currentDialog.getDialog());
                fragment.setArguments(bundle);
                transaction.add(fragment, "redPackageResultDialog" + fragment.hashCode());
                try {
                    // Commits synchronously even after state is saved. An IllegalStateException
                    // from the fragment manager is written to the crash log instead of
                    // propagating.
                    transaction.commitNowAllowingStateLoss();
                } catch (IllegalStateException e) {
                    CrashLogUtil.logCallInfo("[DialogManager]show():redPackageResultDialog:" + e.toString());
                }
            } else {
                setDialogShowing(false);
            }
        } else if (currentDialog.getDialog() instanceof IAlertWrapper) {
            ((IAlertWrapper) currentDialog.getDialog()).show();
        } else if (currentDialog.getDialog() instanceof TopicData) { //话题推荐标签关注
            TopicData topicData = (TopicData) currentDialog.getDialog();
            // The tag-follow dialog needs a FragmentActivity host and non-null JSON; otherwise the
            // item is skipped.
            if (foreActivity instanceof FragmentActivity && topicData != null && topicData.json != null) {
                showTagFollowDialog(topicData.json, foreActivity);
            } else {
                setDialogShowing(false);
            }
        } else if (currentDialog.getDialog() instanceof AbsQuickPayDialog && ActivityUtils.isActivityAlive(foreActivity)) {
            ((AbsQuickPayDialog) currentDialog.getDialog()).show();
        } else {
            // Unmatched payloads are dropped, and dispatch moves on to the next item.
            setDialogShowing(false);
        }
    }

    public void reset() {

    }
}
