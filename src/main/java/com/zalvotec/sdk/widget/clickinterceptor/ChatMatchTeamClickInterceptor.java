/*
 * Interceptor step that checks team membership through ChatMatchTeamServiceProxy. Outside a team
 * it passes control to the manager's next step. Inside one, it shows the proxy's dialog with the
 * given message and ends the chain with onOk or onCancel, followed by release.
 */
package com.zalvotec.sdk.widget.clickinterceptor;

import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamServiceProxy;

public class ChatMatchTeamClickInterceptor implements ClickInterceptor {

    private String message;

    public ChatMatchTeamClickInterceptor(String message){
        this.message = message;
    }


    @Override
    public boolean intercept(final ChainClickInterceptorManager manager) {

        if(ChatMatchTeamServiceProxy.getInstance().isInTeam()){
            // With no live activity nothing is shown and no callback fires; the run stops here
            // until the next start resets it.
            if(manager.getActivity() != null){
                ChatMatchTeamServiceProxy.getInstance().showInterceptorDialog(manager.getActivity(),
                        message, manager.getActivity().getSupportFragmentManager(),
                        new ChatMatchTeamServiceProxy.CallBack() {
                            @Override
                            public void okCallBack() {
                                // Confirming only reports onOk; any leaving of the team is up to
                                // the proxy's dialog or the caller.
                                if (manager.getCallBack() != null) {
                                    manager.getCallBack().onOk();
                                }
                                manager.release();
                            }

                            @Override
                            public void cancelCallBack() {
                                if (manager.getCallBack() != null) {
                                    manager.getCallBack().onCancel();
                                }
                                manager.release();
                            }
                        });
            }
            return false;
        }else{
            // Not in a team, so the next interceptor runs at once.
            manager.next();
        }
        return true;
    }
}
