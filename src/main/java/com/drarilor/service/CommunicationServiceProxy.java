/*
 * A process-wide holder for at most one CommunicationService, which bindService stores and
 * unbindService clears. While a service is bound, every public call is forwarded to it. Otherwise
 * the call is silently dropped, and the boolean queries report false. Binding also requests audio
 * focus through WanbaAudioManager and unbinding abandons it, both with the same argument 2, so
 * each bind should be matched by one unbind.
 */
package com.drarilor.service;

import com.drarilor.CommunicationMessageCallBack;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;

public class CommunicationServiceProxy {
    /**
     * Volatile, so a thread that sees a non-null instance in the double-checked getInstance also
     * sees a fully constructed object.
     */
    private static volatile CommunicationServiceProxy instance;
    /**
     * Null while unbound. Every forwarding method checks it, so calls made before binding or after
     * unbinding are no-ops.
     */
    private CommunicationService service;

    public static CommunicationServiceProxy getInstance() {
        if (instance == null) {
            synchronized (CommunicationServiceProxy.class) {
                if (instance == null) {
                    instance = new CommunicationServiceProxy();
                }
            }
        }
        return instance;
    }

    public void addCallBack(CommunicationMessageCallBack callBack){
        if(service != null){
            service.addCallBack(callBack);
        }
    }

    public void setSpeakerEnabled(boolean isChecked) {
        if (service != null) {
            service.setSpeakerOn(isChecked);
        }
    }

    public void setMuted(boolean isMute){
        if(service != null){
            service.setMute(isMute);
        }
    }

    public void endCall(){
        if (service != null) {
            service.dismissFloatView();
        }
    }

    /**
     * Focus is abandoned before the reference is dropped. Once service is null, the queries such
     * as isInCall return false.
     */
    protected void unbindService(){
        WanbaAudioManager.getInstance().abandonAudioFocus(2);
        this.service = null;
    }

    /**
     * A second bind without an unbind overwrites the reference and requests focus again.
     */
    protected void bindService(CommunicationService service){
        this.service = service;
        WanbaAudioManager.getInstance().requestAudioFocus(2);
    }

    /**
     * Returns this even when unbound, so a chained call still runs; the config is simply not
     * delivered then.
     */
    public CommunicationServiceProxy setVoiceConfig(RelationVoiceConfig config){
        if(service != null){
            service.setRelationConfig(config);
        }
        return this;
    }

    /**
     * Unbound counts as not in a call. When bound, the answer is the negation of the service's
     * isFinished.
     */
    public boolean isInCall() {
        if (service != null) {
            return !service.isFinished();
        }
        return false;
    }

    public boolean isSpeakerEnabled() {
        if (service != null) {
            return service.isSpeakerOn();
        }
        return false;
    }

    /**
     * Muted means the service reports the mic as disabled. When unbound this reports false, that
     * is, not muted.
     */
    public boolean isMuted(){
        if(service != null){
            return !service.isMicEnabled();
        }
        return false;
    }

    public void removeCallBack(CommunicationMessageCallBack callBack) {
        if (service != null) {
            service.removeCallBack(callBack);
        }
    }

    public void accept(){
        if(service != null){
            service.sendCallRequest();
        }
    }

    public void hold(){
        if(service != null){
            service.cancelCall();
        }
    }

    public void resume(){
        if(service != null){
            service.endCall();
        }
    }

    public void callUser(String toUid) {
        if (service != null) {
            service.invitePeer(toUid);
        }
    }

    public void notifyError(int error){
        if(service != null){
            service.onCallError(error);
        }
    }

    public void cancel(){
        if(service != null){
            service.showFloatView();
        }
    }

    public void retry(){
        if (service != null) {
            service.playWaitingVoice();
        }
    }

    public void switchToVideo(){
        if (service != null) {
            service.stopWaitingVoice();
        }
    }

    public void applyVoiceConfig(RelationVoiceConfig relationVoiceConfig) {

    }
}
