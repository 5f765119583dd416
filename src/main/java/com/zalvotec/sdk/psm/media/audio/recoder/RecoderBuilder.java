package com.zalvotec.sdk.psm.media.audio.recoder;

/**
 * Makes the settings (an {@link AudioRecoder}) of the next recording.
 */
public interface RecoderBuilder {

    AudioRecoder build();
}
