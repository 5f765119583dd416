package com.zalvotec.sdk.psm.media.audio.recoder;

/**
 * States of a recorder: idle, recording, stopping, and finished (a take is ready).
 */
public enum AudioRecoderStatus {
    FREE,
    RECODERING,
    STOPING,
    FINISH
}
