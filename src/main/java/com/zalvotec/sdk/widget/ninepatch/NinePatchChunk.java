/*
 * Produces a NinePatchDrawable by trying, in order, the bitmap's own compiled chunk, a chunk
 * derived from a 1px marker border, and a chunk that stretches only the centre pixel. The derived
 * paths find stretch runs with markedRanges, size the colour table with regionCount and write the
 * bytes with serialize; the border path also crops the border off and passes its padding to the
 * drawable.
 */
package com.zalvotec.sdk.widget.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link NinePatchDrawable} from a bitmap loaded at runtime (e.g. a downloaded chat
 * bubble). Three kinds of input are handled:
 * <ul>
 * <li>a bitmap that already carries a compiled nine-patch chunk;</li>
 * <li>a raw ".9.png" whose 1px outer border marks the stretch areas (black pixels on the top and
 * left edges) and the content padding (bottom and right edges); the border is cut off;</li>
 * <li>any other bitmap, which is stretched around its centre pixel.</li>
 * </ul>
 */
public final class NinePatchChunk {
    /**
     * Written once per region as the chunk's colour entry.
     */
    private static final int NO_COLOR = 0x00000001;

    private NinePatchChunk() {
    }

    public static NinePatchDrawable createNinePatchDrawable(Context context, Bitmap bitmap, String srcName) {
        byte[] compiled = bitmap.getNinePatchChunk();
        // A chunk is reused only if NinePatch.isNinePatchChunk accepts it; otherwise the bitmap is
        // treated as having none.
        if (compiled != null && NinePatch.isNinePatchChunk(compiled)) {
            return new NinePatchDrawable(context.getResources(), bitmap, compiled, new Rect(), srcName);
        }
        if (hasRawBorder(bitmap)) {
            return fromRawNinePatch(context, bitmap, srcName);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Stretches one column and one row at the centre: a 10x7 bitmap gets xDivs {5, 6} and
        // yDivs {3, 4}; min keeps a 1-pixel side inside bounds as {0, 1}.
        int[] xDivs = {w / 2, Math.min(w, w / 2 + 1)};
        int[] yDivs = {h / 2, Math.min(h, h / 2 + 1)};
        byte[] chunk = serialize(xDivs, yDivs, new Rect(), w, h);
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), srcName);
    }

    private static NinePatchDrawable fromRawNinePatch(Context context, Bitmap raw, String srcName) {
        int w = raw.getWidth();
        int h = raw.getHeight();
        int[] top = new int[w];
        int[] bottom = new int[w];
        int[] left = new int[h];
        int[] right = new int[h];
        raw.getPixels(top, 0, w, 0, 0, w, 1);
        raw.getPixels(bottom, 0, w, 0, h - 1, w, 1);
        // Stride 1 with a 1-pixel-wide rectangle reads a column into consecutive array slots.
        raw.getPixels(left, 0, 1, 0, 0, 1, h);
        raw.getPixels(right, 0, 1, w - 1, 0, 1, h);

        // The drawable gets the cropped bitmap, so divs and padding must be in content
        // coordinates, which markedRanges returns.
        Bitmap content = Bitmap.createBitmap(raw, 1, 1, w - 2, h - 2);
        int cw = w - 2;
        int ch = h - 2;
        int[] xDivs = markedRanges(top);
        int[] yDivs = markedRanges(left);
        int[] xPad = markedRanges(bottom);
        int[] yPad = markedRanges(right);
        Rect padding = new Rect();
        // Padding is the first start and the last end of the black runs on the bottom and right
        // edges: cw 20 with xPad {4, 16} gives left 4 and right 4. With no run, that side stays
        // zero.
        if (xPad.length >= 2) {
            padding.left = xPad[0];
            padding.right = cw - xPad[xPad.length - 1];
        }
        if (yPad.length >= 2) {
            padding.top = yPad[0];
            padding.bottom = ch - yPad[yPad.length - 1];
        }
        // An edge without marks falls back to stretching the centre pixel along that axis.
        if (xDivs.length == 0) {
            xDivs = new int[]{cw / 2, Math.min(cw, cw / 2 + 1)};
        }
        if (yDivs.length == 0) {
            yDivs = new int[]{ch / 2, Math.min(ch, ch / 2 + 1)};
        }
        byte[] chunk = serialize(xDivs, yDivs, padding, cw, ch);
        return new NinePatchDrawable(context.getResources(), content, chunk, padding, srcName);
    }

    /** True when every corner is transparent and the edges only hold black or transparent pixels. */
    private static boolean hasRawBorder(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Below 3 pixels there is no inner edge between the corners to carry marks.
        if (w < 3 || h < 3) {
            return false;
        }
        int[] top = new int[w];
        int[] left = new int[h];
        bitmap.getPixels(top, 0, w, 0, 0, w, 1);
        bitmap.getPixels(left, 0, 1, 0, 0, 1, h);
        boolean marked = false;
        // The top edge needs at least one black pixel and otherwise only fully transparent ones;
        // the left edge allows the same pixels but may be unmarked. Only the top-left corner is
        // tested for transparency.
        for (int i = 1; i < w - 1; i++) {
            if (top[i] == Color.BLACK) {
                marked = true;
            } else if (Color.alpha(top[i]) != 0) {
                return false;
            }
        }
        for (int i = 1; i < h - 1; i++) {
            if (left[i] != Color.BLACK && Color.alpha(left[i]) != 0) {
                return false;
            }
        }
        return marked && Color.alpha(top[0]) == 0;
    }

    /** Start/end pairs (in content coordinates, i.e. border excluded) of runs of black pixels. */
    private static int[] markedRanges(int[] edge) {
        List<Integer> divs = new ArrayList<>();
        boolean inRun = false;
        // Skips both end pixels and subtracts 1, giving content coordinates with exclusive ends: a
        // 7-pixel edge black at 2 and 3 gives {1, 3}.
        for (int i = 1; i < edge.length - 1; i++) {
            boolean black = edge[i] == Color.BLACK;
            if (black && !inRun) {
                divs.add(i - 1);
                inRun = true;
            } else if (!black && inRun) {
                divs.add(i - 1);
                inRun = false;
            }
        }
        // A run that reaches the last inner pixel ends at the content width.
        if (inRun) {
            divs.add(edge.length - 2);
        }
        int[] out = new int[divs.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = divs.get(i);
        }
        return out;
    }

    private static int regionCount(int[] divs, int size) {
        int count = 0;
        int last = 0;
        for (int div : divs) {
            // Counts the regions between boundaries, skipping zero-width ones: divs {2, 5} with
            // size 10 give 3, while {0, 10} gives 1.
            if (div > last) {
                count++;
            }
            last = div;
        }
        if (size > last) {
            count++;
        }
        // stretch regions themselves
        return Math.max(1, count);
    }

    private static byte[] serialize(int[] xDivs, int[] yDivs, Rect padding, int width, int height) {
        int colors = regionCount(xDivs, width) * regionCount(yDivs, height);
        // The header is 4 count bytes plus seven ints, 32 bytes, followed by one int per div and
        // per region colour, all in native byte order.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
