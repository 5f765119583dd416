/*
 * Builder that blurs a copy of a bitmap by one of two methods and returns it. with stores the
 * application context, bitmap, radius and policy set the inputs, and blur picks the path: RS_BLUR
 * hands the copy to RenderScript's intrinsic blur, FAST_BLUR runs two weighted passes in plain
 * Java. Defaults are radius 25 and FAST_BLUR, and each instance keeps its own settings.
 */
package com.zalvotec.who.feed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap: EasyBlur.with(context).bitmap(b).radius(r).policy(p).blur().
 * RS_BLUR uses RenderScript's intrinsic blur (radius 1..25); FAST_BLUR is a stack blur done in Java
 * on a mutable copy. The source bitmap is not changed.
 */
public class EasyBlur {

    public enum BlurPolicy {
        RS_BLUR,
        FAST_BLUR
    }

    private final Context context;
    private Bitmap bitmap;
    private int radius = 25;
    private BlurPolicy policy = BlurPolicy.FAST_BLUR;

    /**
     * The application context is kept so the builder never holds on to an activity.
     */
    private EasyBlur(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EasyBlur with(Context context) {
        return new EasyBlur(context);
    }

    public EasyBlur bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public EasyBlur radius(int radius) {
        this.radius = radius;
        return this;
    }

    public EasyBlur policy(BlurPolicy policy) {
        this.policy = policy;
        return this;
    }

    /**
     * Returns the blurred bitmap, or the input itself when there is nothing to blur (null bitmap
     * or radius below 1).
     */
    public Bitmap blur() {
        // Example: radius 0 returns the same bitmap object, not a copy, so callers cannot assume a
        // new bitmap.
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        if (policy == BlurPolicy.RS_BLUR) {
            // RenderScript's blur accepts 1..25, so radius 40 is sent as 25; FAST_BLUR takes any
            // radius, at a cost that grows with it.
            return rsBlur(bitmap, Math.min(radius, 25));
        }
        return fastBlur(bitmap, radius);
    }

    private Bitmap rsBlur(Bitmap source, int blurRadius) {
        // A mutable ARGB_8888 copy backs the input allocation so the result can be copied back
        // into it; U8_4 below matches that four-byte pixel.
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript renderScript = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(renderScript, output);
            Allocation result = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            script.setRadius(blurRadius);
            script.setInput(input);
            script.forEach(result);
            result.copyTo(output);
            input.destroy();
            result.destroy();
            script.destroy();
        } finally {
            // The RenderScript context is released even when one of the steps above throws.
            renderScript.destroy();
        }
        return output;
    }

    /**
     * Stack blur: one horizontal and one vertical pass, each pixel weighted by its distance to the
     * centre of a window of 2 * radius + 1 pixels.
     */
    private static Bitmap fastBlur(Bitmap source, int radius) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = output.getWidth();
        int h = output.getHeight();
        if (w == 0 || h == 0) {
            return output;
        }
        // Pixels are read into w*h ARGB ints; together with tmp this holds two full-size arrays
        // while blurring.
        int[] pix = new int[w * h];
        output.getPixels(pix, 0, w, 0, 0, w, h);

        int[] tmp = new int[w * h];
        // The horizontal pass writes tmp and the vertical pass reads tmp and writes back into pix,
        // so pix ends up with both passes applied.
        blurPass(pix, tmp, w, h, radius, true);
        blurPass(tmp, pix, w, h, radius, false);

        output.setPixels(pix, 0, w, 0, 0, w, h);
        return output;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0, weightSum = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Positions past either edge are clamped, so edge pixels repeat: with radius 2
                    // at i=0, k=-2 and k=-1 both read pixel 0.
                    int pos = Math.min(length - 1, Math.max(0, i + k));
                    int index = horizontal ? line * w + pos : pos * w + line;
                    // Weights fall off linearly from the centre: radius 2 gives 1,2,3,2,1 and
                    // weightSum 9, which is (radius+1) squared.
                    int weight = radius + 1 - Math.abs(k);
                    int c = in[index];
                    // Alpha uses >>> so its top bit does not sign-extend; each channel's weighted
                    // sum accumulates in a long.
                    a += ((c >>> 24) & 0xff) * weight;
                    r += ((c >> 16) & 0xff) * weight;
                    g += ((c >> 8) & 0xff) * weight;
                    b += (c & 0xff) * weight;
                    weightSum += weight;
                }
                int outIndex = horizontal ? line * w + i : i * w + line;
                out[outIndex] = ((int) (a / weightSum) << 24) | ((int) (r / weightSum) << 16)
                        | ((int) (g / weightSum) << 8) | (int) (b / weightSum);
            }
        }
    }
}
