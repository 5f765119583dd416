package com.drarilor;

/**
 * Events of a voice call between two friends, told by the CommunicationService to the call page
 * and the floating call view.
 */
public interface CommunicationMessageCallBack {

    /**
     * The other side accepted; the call is connected.
     */
    void onCallAccepted();

    /**
     * The caller cancelled before the call was accepted.
     */
    void onCallCancelled();

    /**
     * The other side left the channel (uid of that user and the engine's reason).
     */
    void onCallEnded(int uid, int reason);

    /**
     * The call failed or was refused; 0 means cancelled.
     */
    void onCallError(int errCode);

    /**
     * The call is over and its screens close.
     */
    void onCallFinished();

    /**
     * The other side hung up.
     */
    void onCallHangUp();
}
