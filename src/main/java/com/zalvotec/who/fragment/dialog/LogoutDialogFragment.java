/*
 * Shows a confirm-logout dialog whose title and tip text come from stored user settings when
 * present. The static show method builds the fragment, stores an OK action and displays it on the
 * given activity. build inflates the layout, routes the OK button to that stored action and makes
 * Cancel only dismiss. The OK action shows the activity's loading dialog, clears the single
 * sign-on session, asks LogoutManager to log out and dismisses the dialog, in that order.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.login.WBSSOHandler;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.who.R;

public class LogoutDialogFragment extends BaseDialogFragment {
    public static final String TAG = "LogoutDialog";

    private View.OnClickListener okClickListener, cancelClickListener;

    /**
     * Needs the host activity to build the SSO handler; if the fragment is already detached,
     * getActivity returns null and the session is left untouched.
     */
    private void clearSsoSession(){
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;

        WBSSOHandler.PlatformBuilder platformBuilder = new WBSSOHandler.PlatformBuilder(activity);
        WBSSOHandler ssoHandler = platformBuilder.build();

        ssoHandler.clearLoginSession(activity);

    }

    /**
     * Creates, configures and shows the dialog under the fragment tag "logout", and returns the
     * instance so callers can adjust it further. The OK listener is stored before show is called.
     */
    public static LogoutDialogFragment show(final BaseActivity activity) {
        LogoutDialogFragment dialog = new LogoutDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("cancelable_oto", true);
        dialog.setArguments(args);

        dialog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.needCallDialogManagerWhenDestroy = false;
                activity.showLoadingDialog();
                //清除single_sign_on的seesion信息
                dialog.clearSsoSession();
                LogoutManager.getInstance().logout();
                // dismissAllowingStateLoss avoids the IllegalStateException that plain dismiss
                // throws once the activity has already saved its state.
                dialog.dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setCancelable(true);
        dialog.show(activity.getSupportFragmentManager(), "logout");

        return dialog;
    }

    @Override
    protected Builder build(Builder builder) {
        View contentView = builder.getInflater().inflate(
                R.layout.dialog_logout, null);

        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tip = (TextView) contentView.findViewById(R.id.tv_tip);

        TextView ok = (TextView) contentView.findViewById(R.id.tv_ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        // Stored texts replace the layout's title and tip only when non-empty, so an empty or
        // missing value keeps the layout's own text.
        String titleString = UserInfoSPManager.getInstance().getLogoutDialogTitle();
        if(!TextUtils.isEmpty(titleString)){
            title.setText(titleString);
        }

        String tipString = UserInfoSPManager.getInstance().getLogoutDialogDesc();
        if(!TextUtils.isEmpty(tipString)){
            tip.setText(tipString);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // OK runs whatever listener was stored through setOkOnClickListener; with none
                // stored, the click only records the analytics event and the dialog stays open.
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setContentView(contentView);

        return builder;
    }

    public void setCancelOnClickListener(
            View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOkOnClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

}
