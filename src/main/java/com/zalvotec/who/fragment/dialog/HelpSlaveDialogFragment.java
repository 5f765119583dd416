/*
 * Shows a fixed-width, full-scene tutorial prompt with two buttons. "Yes" opens a URL taken from
 * the stored user info and "not interested" opens nothing. Both record a click under the page
 * "hougong_tutorial" with "yes" or "no", then close the dialog. Dismissing by cancel records
 * "cancel" instead. The button clicks reach onClick through the matching ButterKnife binding
 * class.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.R;

public class HelpSlaveDialogFragment extends FullSceneBaseDialogFragment {

    @OnClick({R.id.get_slave_but, R.id.slave_not_intrinsting})
    @SensorsDataInstrumented
    public void onClick(View view){
        // Both cases fall through to the dismissal below, so either bound button closes the dialog
        // after its analytics event.
        switch (view.getId()){
            case R.id.get_slave_but:
                AppRuntimeUtils.openUrl(getActivity(), UserInfoSPManager.getInstance().getSlaveHintUrl(),"");
                SensorsAnalyticsUitl.clickPageButton(getActivity(),"hougong_tutorial","yes");
                break;
            case R.id.slave_not_intrinsting:
                //不感兴趣
                SensorsAnalyticsUitl.clickPageButton(getActivity(),"hougong_tutorial","no");
                break;
        }
        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutId() {
        matchWidth = false;
        // The dialog takes four fifths of the screen width, for example 1080 * 4 / 5f = 864 px.
        // matchWidth is cleared first so this explicit width is used.
        setDialogWidth((int)(DisplayUtil.getScreenWidth(getActivity())*4 / 5f));
        return R.layout.get_slave_dialog_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // onCancel runs for a back press or a touch outside the dialog, not for the dismissals in
        // onClick, so "cancel" is logged only on those paths.
        super.onCancel(dialog);
        //取消
        SensorsAnalyticsUitl.clickPageButton(getActivity(),"hougong_tutorial","cancel");
    }
}
