package com.zalvotec.sdk.psm.common.util;

public interface SoundMeter {
    void start();

    void stop();

    void cancel();

    String getName();

    long getElapsedTime();

    void setSoundType(SoundType soundType);

    enum SoundType {
        AMR,
        ACC
    }

    /**
     * The listener type lives in SoundMeterImpl, so implementations depend on that class.
     */
    void setSoundStrengthListener(SoundMeterImpl.SoundStrengthListener soundStrength);
}
