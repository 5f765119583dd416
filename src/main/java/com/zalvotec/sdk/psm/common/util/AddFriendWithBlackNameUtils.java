/*
 * Turns a failed add-friend result into user feedback chosen by error code. Code 20009 shows a
 * dialog that offers to remove uid from the blacklist, code 20011 shows a single-button notice,
 * and any other code toasts the server message if there is one. createErrorCallback wraps this in
 * a DBResultCallback, so an onFailure from a friend database call is routed here with the captured
 * context and uid.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.widget.SimpleAlertDialog;

/**
 * 解决添加好友被拉黑后的特殊处理
 */
public class AddFriendWithBlackNameUtils {

    /**
     * Dialogs need a non-null FragmentActivity context. Any other context only toasts msg if it is
     * non-empty, and a null context is just logged. Example: code 20009 with an empty msg still
     * shows the dialog, using a default message string.
     */
    public static void showAddFriendError(int code, String msg, final Context activityContext, final String uid) {
        if (activityContext == null) {
            WBLogger.e("activityContext == null");
            return;
        }
        if (!(activityContext instanceof FragmentActivity)) {
            if (!TextUtils.isEmpty(msg)) {
                ToastManager.showToast(msg);
            }
            WBLogger.e("activityContext not instanceof FragmentActivity");
            return;
        }
        if (code == 20009) {
            /**
             * 黑名单提示弹窗，确认后移出黑名单
             */
            new AlertDialog.Builder(activityContext)
                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1894))
                    .setMessage(TextUtils.isEmpty(msg) ? WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1895) : msg)
                    .setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1896), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1897), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A cancelable progress tip is shown while the removal runs. Failure,
                            // error and success each dismiss it, so any new callback path must
                            // also dismiss it or the tip stays on screen.
                            TipsDialog.getInstance().showTipsCancelable(activityContext, "", true);
                            FriendService.getInstance().removeFromBlacklist(uid, FriendService.ADD_FRIEND_POP, new DBResultCallback<String>() {
                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    super.onFailure(errorCode, errorMsg);
                                    TipsDialog.getInstance().dismissTips();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    TipsDialog.getInstance().dismissTips();
                                }
                                @Override
                                public void onNext(String userId) {
                                    // On success the tip is only dismissed; the friend request
                                    // itself is not sent again.
                                    super.onNext(userId);
                                    TipsDialog.getInstance().dismissTips();
                                }
                            });
                        }
                    })
                    .create()
                    .show();
        } else if (code == 20011) {
            /**
             * 只有确认按钮的提示弹窗
             */
            SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(activityContext, msg, WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1898), WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1899));
            simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a click on the "know" button for analytics, against the activity
                    // context.
                    SensorsAnalyticsUitl.clickPageButton(activityContext, null, "know");
                }
            });
            simpleAlertDialog.show();
            // The cancel button is hidden after show(), leaving the accept button as the only
            // action.
            simpleAlertDialog.setCancelButtonVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(msg)) {
            /**
             * 显示一般的错误Toast
             */
            ToastManager.showToast(msg);
        }
    }

    public static DBResultCallback<String> createErrorCallback(final Context context, final String uid) {
        return new DBResultCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // The failure code and message pass through unchanged, so a 20009 from the
                // database layer opens the unblock dialog.
                showAddFriendError(errorCode, errorMsg, context, uid);
            }
        };
    }
}
