/*
 * Interceptor step that checks for an active voice room before a click action goes on. With no
 * active room it hands control to the manager's next step. With one, it asks the user to close the
 * room, or treats the click as cancelled when no activity is left. Either way it ends the run by
 * reporting to the manager's callback and then calling release.
 */
package com.zalvotec.sdk.widget.clickinterceptor;

import com.billy.cc.core.component.CC;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.support.cc.CommponentType;

public class AudioClickInterceptor implements ClickInterceptor {

    /**
     * Text for the close dialog; startGameExit passes null here.
     */
    private String message;

    public AudioClickInterceptor(String message){
        this.message = message;
    }


    @Override
    public boolean intercept(final ChainClickInterceptorManager manager) {
        if(StatusManager.getInstance().isInActiveRoom()){
            if(manager.getActivity() != null){
                AudioFloatCloseDialog.newInstance(manager.getActivity(), message, new AudioDialogCloseClickListener() {
                    @Override
                    public void onOkClick() {
                        // The room is closed through the main component's action before onOk is
                        // reported, so the caller's command runs only after the close request is
                        // sent.
                        CC.obtainBuilder(CommponentType.MAIN.getName()).setActionName("ACTION_CLOSE_AUDIO_ROOM").build().call();
                        if (manager.getCallBack() != null) {
                            manager.getCallBack().onOk();
                        }
                        // release drops the callback and the interceptor list, which ends this run
                        // of the chain.
                        manager.release();
                    }
                    @Override
                    public void onCancelClick() {
                        if (manager.getCallBack() != null) {
                            manager.getCallBack().onCancel();
                        }
                        manager.release();
                    }
                });
                // While the dialog is open the chain is paused; it never resumes via next, only
                // ends in one of the two dialog callbacks.
                return false;
            }else{
                // Without a live activity no dialog can be shown, so the click is treated as
                // cancelled.
                if (manager.getCallBack() != null) {
                    manager.getCallBack().onCancel();
                }
                manager.release();
                return false;
            }


        }else{
            // next may already have run every later step, and even onComplete, before this returns
            // true.
            manager.next();
        }
        return true;
    }
}
