// Stand-in for Geetest GT3 captcha (3.x API, not served here; the Geetest service is not reachable): whether the captcha view takes touches.
package com.geetest.sdk;

public class Gt3GeetestTestMsg {

    private static volatile boolean candotouch = true;

    public static void setCandotouch(boolean touch) {
        candotouch = touch;
    }

    public static boolean isCandotouch() {
        return candotouch;
    }
}
