// Stand-in for Agora RTC (io.agora.rtc:full-sdk:3.4.0 is served but loads its native engine in RtcEngine.create, so it cannot run on the JVM): sound effects of the engine.
package io.agora.rtc;

public interface IAudioEffectManager {

    double getEffectsVolume();

    int setEffectsVolume(double volume);

    int setVolumeOfEffect(int soundId, double volume);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int stopEffect(int soundId);

    int stopAllEffects();
}
