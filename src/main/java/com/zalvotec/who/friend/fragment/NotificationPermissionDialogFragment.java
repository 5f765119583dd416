/*
 * A dialog that asks the user to turn on notifications. The close icon dismisses it. The OK button
 * opens the notification settings through PermissionUtils and then dismisses it. The builder has
 * nothing to configure, so it passes an empty arguments bundle.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.who.friend.R;

public class NotificationPermissionDialogFragment extends BaseDialogFragment {


    public static NotificationBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new NotificationBuilder(context, fragmentManager, NotificationPermissionDialogFragment.class);
    }

    @Override
    protected Builder build(Builder builder) {
        View v = builder.getInflater().inflate(R.layout.dialog_notification_layout, null);

        ImageView mCloseIv = (ImageView) v.findViewById(R.id.close_btn);
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The settings screen is opened first, and then the dialog is dismissed with
        // dismissAllowingStateLoss. That call does not throw if state was saved while the app was
        // moving to the settings screen.
        Button mSureBtn = (Button) v.findViewById(R.id.ok_btn);
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PermissionUtils.openNotificationSettings(getActivity());
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setContentView(v);

        return builder;
    }

    public static class NotificationBuilder extends BaseDialogBuilder<NotificationBuilder> {

        public NotificationBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> dialogFragmentClass) {
            super(context, fragmentManager, dialogFragmentClass);
        }

        /**
         * An empty but non-null bundle, since this dialog reads no arguments.
         */
        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            return bundle;
        }

        @Override
        protected NotificationBuilder self() {
            return this;
        }


    }
}
