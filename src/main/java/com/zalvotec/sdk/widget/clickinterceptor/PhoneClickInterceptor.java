/*
 * Interceptor step that stops the chain while the communication status manager reports environment
 * status 2. In that case it shows a toast, reports onCancel and releases the manager. Any other
 * status passes control to the next step.
 */
package com.zalvotec.sdk.widget.clickinterceptor;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;

public class PhoneClickInterceptor implements ClickInterceptor {

    @Override
    public boolean intercept(ChainClickInterceptorManager manager) {
        if(CommunicationStatusManager.getInstance().getEnvironmentStatus() == 2){
            if (manager.getActivity() != null) {
                // The toast needs a live activity for its string, but onCancel is reported either
                // way.
                ToastManager.show(manager.getActivity().getString(R.string.str_phone_interceptor_tip_1));
            }

            if (manager.getCallBack() != null) {
                manager.getCallBack().onCancel();
            }
            manager.release();
            return false;
        }else{
            manager.next();
        }
        return true;
    }
}
