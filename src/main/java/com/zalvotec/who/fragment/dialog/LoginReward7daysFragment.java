/*
 * Shows the seven-day sign-in popup. build inflates the dialog shell, hosts a child
 * SevenDaysSignInContent fragment that receives this dialog's own arguments, and wires the close
 * button. The nested builder packs the days info into those arguments, and the child closes the
 * dialog through onDayChecked.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.SevenDaysInfoBean;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.SevenDaysSignInContent;

public class LoginReward7daysFragment extends BaseDialogFragment implements SevenDaysSignInContent.OnDayCheckListener {

    public static LoginReward7DaysBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new LoginReward7DaysBuilder(context, fragmentManager, LoginReward7daysFragment.class);
    }

    @Override
    public void onDayChecked() {
        // Allowing state loss lets the child's callback close the dialog even after the host's
        // state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    protected Builder build(Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        View root = inflater.inflate(R.layout.seven_days_dialog_fragment_layout,builder.getContainer());

        SevenDaysSignInContent signInContent = new SevenDaysSignInContent();
        // Forwarding the same bundle gives the child the "days_info" entry the builder put there.
        if (getArguments() != null) {
            signInContent.setArguments(getArguments());
        }

        // The child is added through the child fragment manager into the seven_days_fl container
        // of the inflated layout.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.seven_days_fl,signInContent,"SevenDaysSignInContent");
        transaction.commit();

        root.findViewById(R.id.seven_days_bottom_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // After closing, this tells the global push dialog manager that no dialog is
                // showing.
                PushDialogManager.getInstance().onDialogShowingChanged(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        builder.setContentView(root);
        // Records a popup-open event each time the dialog content is built.
        new SensorsAnalyticsUitl.Helper()
                .setEventName("onPopupOpen").put("pop_type","new_user_punch_card").track(getContext());
        return builder;
    }

    public static class LoginReward7DaysBuilder extends BaseDialogBuilder<LoginReward7DaysBuilder>{
        /**
         * Stays null unless setDaysInfo is called, and is stored as-is in the arguments.
         */
        private SevenDaysInfoBean daysInfo;

        public LoginReward7DaysBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        public LoginReward7DaysBuilder setDaysInfo(SevenDaysInfoBean sevenDaysInfo) {
            this.daysInfo = sevenDaysInfo;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putSerializable("days_info",this.daysInfo);
            bundle.putBoolean("cancelable_oto",true);
            return bundle;
        }

        @Override
        protected LoginReward7DaysBuilder self() {
            return this;
        }
    }
}
