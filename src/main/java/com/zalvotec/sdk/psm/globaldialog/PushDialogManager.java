/*
 * Queues push dialogs and shows them one at a time, choosing the queue by the foreground page: the
 * home page, a page where the user is logged in, or any other page. enqueueDialog files each bean
 * into a sub-queue by its scene. checkAndShowDialog, onPageBack and onDialogShowingChanged decide
 * when showing may start, and PushDialogHandler turns the timer and page-check delays into
 * deferred calls to showNextDialog. The dialogShowing, emptyNeedDelayed, timing and checking flags
 * are shared state between these paths. Each shown dialog must report back through
 * onDialogShowingChanged(false) before the next one can appear.
 */
package com.zalvotec.sdk.psm.globaldialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.GameStatusManager;
import com.zalvotec.sdk.psm.globaldialog.bean.PushDialogBean;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.datastatistics.ObtainPageNameHandler;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * 推送消息(首页/游戏页)
 */
public class PushDialogManager {


    private static volatile PushDialogManager instance;  //静态实例
    /**
     * Message codes handled by PushDialogHandler; they only need to differ from one another.
     */
    private static final int MSG_SHOW_DIALOG = 0;   //显示对话框的msg  what
    private static final int MSG_TIMER_END = 1; //timer结束的msg  what
    private static final int MSG_PAGE_CHECK_DONE = 2;   //页面返回检测结束   （onPageBack方法）
    /**
     * Scene values read from PushDialogBean.getScene(); enqueueDialog uses them to pick a
     * sub-queue, and removeDialogFromQueue uses them to name that sub-queue.
     */
    public static final int SCENE_DEFAULT = 0;    //场景为正常使用
    public static final int SCENE_DELAYED = 1;    //需要校验游戏类型的场景
    public static final int SCENE_GAME = 2;
    public static final int SCENE_OTHER = 3;    //其他
    public static final String APP_UPDATE_VERSION_KEY = "n_appUpdateVersion";   //版本更新
    public static final String REAL_NAME_VERIFY_CODE_KEY = "n_realNameVerifyCode";  //实名认证
    public static final String POP_CAPTCHA_CODE_KEY = "n_popCaptchaCode";    //验证码
    public static final String POP_GT_CAPTCHA_CODE_KEY = "n_popGTCaptchaCode";  //拼图验证
    public static final String VALIDATE_SHARE_CODE_KEY = "n_validateShareCode";    //分享验证
    public static final String GAME_RESUME_KEY = "n_gameResume";     //恢复游戏

    private TimerTask timerTask;

    private TimerTask advTimerTask;

    private boolean dialogShowing = false;  //当前是否有弹框
    /**
     * Latched true when a bean arrives while every queue is empty, so the first dialog after an
     * idle period waits for the ad delay; only MSG_TIMER_END and reset clear it.
     */
    private boolean emptyNeedDelayed = false;   //是否是空了之后需要延迟再执行弹框
    private boolean timing = false; //timer是否在计时中
    private boolean checking = false;   //页面返回之后是否在检测中

    private PushDialogHandler dialogHandler;    //处理弹框的handler

    private OnDialogFragmentShowCompletedCallBack showCompletedCallBack;

    private PushDialogManager() {
        // The handler is created with no explicit Looper, so its messages run on the thread that
        // first called getInstance.
        dialogHandler = new PushDialogHandler(this);
    }

    //未登录时，若顶部弹框队列里面还有元素，需要清空
    private void flushPendingDialogs() {
        // Only the top sub-queue is dropped on logout, because showNextDialog reads it only for
        // logged-in users; the other sub-queues are kept.
        if (!GameStatusManager.isLoggedIn()) {
            if (DialogMessageQueue.getInstance().getTopDialogs().size() > 0) {
                DialogMessageQueue.getInstance().clearTopDialogs();
            }
        }
    }

    //把数据从队列里面移除
    private void removeDialogFromQueue(PushDialogBean top, int index) {
        if (top == null) {
            return;
        }
        // The index names a sub-queue, not the bean's own scene: SCENE_OTHER is primary,
        // SCENE_GAME is secondary and SCENE_DELAYED is top, and any other value removes nothing.
        if (index == SCENE_OTHER) {
            DialogMessageQueue.getInstance().removePrimaryDialog(top);
        } else if (index == SCENE_GAME) {
            DialogMessageQueue.getInstance().removeSecondaryDialog(top);
        } else if (index == SCENE_DELAYED) {
            DialogMessageQueue.getInstance().removeTopDialog(top);
        }
    }

    //显示下一个弹框  在一个弹框显示完成之后再继续显示下一个弹框
    private void showNextDialog() {
        // 若正在弹对话框，不弹
        if (dialogShowing) {
            // This blocks stacking: the PushDilaManagerHelp show methods set dialogShowing to
            // true, and it stays true until onDialogShowingChanged(false).
            return;
        }

        //页面逻辑判断
        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
        boolean activeRoom = WBRouterGameStateManager.getInstance().isStartGameOrGameIsRunning();//判断游戏是否进行中
        CurrentActivityInfoMmkvManager.getInstance().getPageType();
        // When the game activity is on top but no game is running, the dialog is shown on the
        // activity beneath it.
        if (activity != null && "com.zalvotec.who.activity.CocosGameActivity".equals(activity.getComponentName().getClassName())) {
            if (!activeRoom) {
                //游戏未运行时改用前一个页面
                activity = ActivityManager.getInstance().getPreviousActivity();
            }

        }
        String pageName = ObtainPageNameHandler.getInstance().getCurrentPageName();
        if (pageName == null) {
            return;
        }
        if (activity != null && activity.getComponentName().getClassName().contains("UserInfoActivity")) {
            return;
        }

        //只在FragmentActivity上弹框
        if (activity == null || !(activity instanceof FragmentActivity)) {
            // The helper casts to FragmentActivity for fragment dialogs and room launches, so
            // other activity types are skipped.
            return;
        }

        //首页需要弹的对话框
        if (TextUtils.equals(activity.getComponentName().getClassName(), "com.zalvotec.who.activity.MainActivity") && "home".equals(pageName)) {
            // The home page drains only the primary sub-queue; the peeked bean may be null, and
            // both the show call and removeDialogFromQueue ignore null.
            PushDialogBean peek = DialogMessageQueue.getInstance().peekPrimaryDialog();
            PushDilaManagerHelp.getInstance().showDialog(peek, activity);
            // The bean is removed even if its t matches no case in showDialog, so an unhandled
            // type cannot block the queue.
            removeDialogFromQueue(peek, SCENE_OTHER);

        }
        //游戏页面需要弹的对话框
        else if (GameStatusManager.isLoggedIn()) {
            // Logged-in pages outside home read only the top sub-queue, which holds beans enqueued
            // with SCENE_DELAYED.
            PushDialogBean peek = DialogMessageQueue.getInstance().peekTopDialog();
            if (peek == null) {
                return;
            }
            if (peek.getScene() == SCENE_DEFAULT) {
                PushDilaManagerHelp.getInstance().showDialog(peek, activity);
                removeDialogFromQueue(peek, SCENE_DELAYED);
            } else if (peek.getScene() == SCENE_DELAYED) {
                //二次过滤游戏类型
                boolean matchesGameType = PushDilaManagerHelp.getInstance().matchesGameStrategy(peek.getGame());
                // A delayed bean that fails the game filter is neither shown nor removed, so it
                // stays at the head and is checked again on the next attempt.
                if (matchesGameType) {
                    PushDilaManagerHelp.getInstance().showDialog(peek, activity);
                    removeDialogFromQueue(peek, SCENE_DELAYED);
                }
            }
        } else {
            //其他页面需要弹的对话框
            PushDialogBean peek = DialogMessageQueue.getInstance().peekSecondaryDialog();
            PushDilaManagerHelp.getInstance().showDialog(peek, activity);
            removeDialogFromQueue(peek, SCENE_GAME);
        }
    }

    //同步  单例
    public static PushDialogManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (PushDialogManager.class) {
                if (instance == null) {
                    instance = new PushDialogManager();
                }
            }
        }
        return instance;
    }

    private void sendShowDialogMessage() {
        dialogHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
    }

    /**
     * Routing example: scene 0 goes to the base sub-queue, scene 1 to top, scene 3 to primary, and
     * scene 2 or any other value to secondary. This method only enqueues; showing starts through
     * checkAndShowDialog or onPageBack.
     */
    public void enqueueDialog(PushDialogBean bean) {
        // 队列不为空，emptyNeedDelayed不需要更改，否则判定是否需要延时
        if (!emptyNeedDelayed) {
            // The check runs before the add, so it reports whether this bean is the first to
            // arrive into an empty queue.
            emptyNeedDelayed = DialogMessageQueue.getInstance().isEmpty();
        }
        log("DialogMessageQueue", "开始添加数据到队列中  当前队列是否为空 emptyNeedDelayed  = " + emptyNeedDelayed);
        switch (bean.getScene()) {
            //根据需要展示的场景进行入队操作
            case SCENE_DEFAULT:
                DialogMessageQueue.getInstance().addBaseDialog(bean);
                break;
            case SCENE_DELAYED:
                DialogMessageQueue.getInstance().addTopDialog(bean);
                break;
            case SCENE_OTHER:
                DialogMessageQueue.getInstance().addPrimaryDialog(bean);
                break;
            default:
                DialogMessageQueue.getInstance().addSecondaryDialog(bean);

        }
    }

    public void onPageBack() {
        flushPendingDialogs();
        boolean emptyQueue = DialogMessageQueue.getInstance().isEmpty();
        log("DialogMessageQueue", "页面返回检测   队列emptyQueue = " + emptyQueue + "是否正在检测中 = " + checking);
        // Repeated page-back calls within the 100 ms window are merged into one pending check;
        // nothing is posted when the queue is empty.
        if (!checking && !emptyQueue) {
            checking = true;
            //0.1秒后检测结束
            dialogHandler.sendEmptyMessageDelayed(MSG_PAGE_CHECK_DONE, 100);
            log("DialogMessageQueue", "页面返回检测  发送handler   队列emptyQueue = " + emptyQueue + "是否正在检测中 = " + checking);
        }
    }


    public void notifyDialogShown(DialogFragment dialogFragment) {
        // The callback is optional and is invoked only when one has been set.
        if (showCompletedCallBack != null)
            showCompletedCallBack.onShowCompleted(dialogFragment);
    }


    public void scheduleTimerTask() {
        log("DialogMessageQueue", "====================needTimerTask   emptyNeedDelayed = " + emptyNeedDelayed + "  isTiming = " + timing + "   UserInfoSPManager.getInstance().getAdvDelayTime() = " + UserInfoSPManager.getInstance().getAdvDelayTime());
        // At most one delay timer is pending at a time, and it starts only after a bean has
        // arrived into an empty queue. The delay in milliseconds comes from the stored ad-delay
        // setting.
        if (emptyNeedDelayed && !timing) {
            dialogHandler.sendEmptyMessageDelayed(MSG_TIMER_END, UserInfoSPManager.getInstance().getAdvDelayTime());
            timing = true;
        }
    }

    public void reset() {
        dialogShowing = false;
        emptyNeedDelayed = false;
        timing = false;
        checking = false;
        // Queued beans and the stored ad id are dropped along with all four flags.
        DialogMessageQueue.getInstance().clearAll();
        PushDilaManagerHelp.getInstance().clearAdvId();
    }

    public void setShowCompletedCallBack(OnDialogFragmentShowCompletedCallBack showCompletedCallBack) {
        this.showCompletedCallBack = showCompletedCallBack;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }

    public void onDialogShowingChanged(boolean flag) {

        // The ad id is cleared on every change, so it only describes the dialog currently showing.
        PushDilaManagerHelp.getInstance().clearAdvId();
        setDialogShowing(flag);
        if (!flag) { //表示关闭了弹框
            // Closing a dialog chains straight into the next queued one.
            checkAndShowDialog();
        }
    }

    public void checkAndShowDialog() {
        // Locks on the class object, which is the same lock both singletons use for creation.
        synchronized (PushDialogManager.class) {
            flushPendingDialogs();
            if (DialogMessageQueue.getInstance().isEmpty() || dialogShowing) {
                return;
            }
            // Must run before the timing check: if a delay was latched, this starts the timer, and
            // the return just below defers showing until MSG_TIMER_END.
            scheduleTimerTask();
            //计时中则等计时结束后再弹框
            if (timing) {
                return;
            }
            showNextDialog();
            log("DialogMessageQueue", "--------------------直接弹框   emptyNeedDelayed = " + emptyNeedDelayed);
        }
    }

    private void log(String tag, String msg) {
    }


    public class PushDialogHandler extends Handler {
        WeakReference<PushDialogManager> managerRef;

        public PushDialogHandler(PushDialogManager pushDialogManager) {
            this.managerRef = new WeakReference<PushDialogManager>(pushDialogManager);
        }

        /**
         * Runs on the handler's thread and touches the outer manager's fields directly; the weak
         * reference is only checked for null.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (managerRef == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    // This path skips the empty-queue and logout checks in checkAndShowDialog and
                    // relies on showNextDialog handling an empty queue.
                    showNextDialog();
                    break;
                case MSG_TIMER_END:
                    // Clearing both flags lets later arrivals into an empty queue start a fresh
                    // delay.
                    emptyNeedDelayed = false;
                    timing = false;
                    log("DialogMessageQueue", "====================handler    sendMessageToHandlerDoDialog = " + emptyNeedDelayed + "  isTiming = " + timing);
                    sendShowDialogMessage();
                    break;
                case MSG_PAGE_CHECK_DONE:
                    // 页面返回时检测结束，可以弹框
                    checking = false;
                    log("DialogMessageQueue", "页面检测 返回，准备弹框    checking = " + checking);
                    sendShowDialogMessage();
                    break;

            }
        }
    }

    public interface OnDialogFragmentShowCompletedCallBack {
        void onShowCompleted(DialogFragment dialogFragment);
    }
}
