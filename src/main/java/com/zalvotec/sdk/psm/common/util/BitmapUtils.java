package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

/**
 * Bitmap helpers: colour filters for grey and pressed states, round crops, decoding sizes, and the
 * share images made from game screens.
 */
public class BitmapUtils {

    /** Brightness factor of the pressed filter. */
    private static final float PRESSED_SCALE = 0.8f;

    private BitmapUtils() {
    }

    /** Turns images grey (no saturation), e.g. for unavailable games. */
    public static ColorMatrixColorFilter getGrayColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }

    public static ColorMatrixColorFilter getColorFilter() {
        return getGrayColorFilter();
    }

    /** Darkens images, for the pressed state. */
    public static ColorMatrixColorFilter getPressedColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(PRESSED_SCALE, PRESSED_SCALE, PRESSED_SCALE, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** The largest centred circle of the bitmap; null stays null. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /** Width and height of an image file, read without decoding it. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Width a drawable resource has when decoded for the given screen density (dpi). */
    public static int getBitmapWidth(Resources resources, int resId, int targetDensity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inTargetDensity = targetDensity;
        BitmapFactory.decodeResource(resources, resId, options);
        return options.outWidth;
    }

    /** Decodes the file scaled down by a power of two to about reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the resource scaled down by a power of two to about reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /** A white background for a long share image. */
    public static Bitmap createShareBackground(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * The game screen with the room id written on it; xRatio and yRatio place the text (its centre
     * and baseline) as fractions of the width and height.
     */
    public static Bitmap composeShareBitmap(Context context, Bitmap screen, float xRatio, float yRatio, String roomId) {
        if (screen == null) {
            return null;
        }
        Bitmap output = screen.copy(Bitmap.Config.ARGB_8888, true);
        if (TextUtils.isEmpty(roomId)) {
            return output;
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ViewUtils.sp2px(context, 14));
        paint.setShadowLayer(2f, 0f, 1f, Color.BLACK);
        canvas.drawText(roomId, output.getWidth() * xRatio, output.getHeight() * yRatio, paint);
        return output;
    }

    public static Bitmap createShareBitmap(Context context, Bitmap screen, float xRatio, float yRatio, String roomId) {
        return composeShareBitmap(context, screen, xRatio, yRatio, roomId);
    }

    /**
     * A result card: the background with the round avatar, the user name, the grade text and the
     * score stacked in its upper middle.
     */
    public static Bitmap composeShareBitmap(Context context, Bitmap background, Bitmap avatar, String userName,
                                            String gradeInfo, String score) {
        if (background == null) {
            return null;
        }
        Bitmap output = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        float centerX = output.getWidth() / 2f;
        float y = output.getHeight() * 0.2f;
        Bitmap roundAvatar = toRoundBitmap(avatar);
        if (roundAvatar != null) {
            int size = ViewUtils.dp2px(context, 40);
            Bitmap scaled = Bitmap.createScaledBitmap(roundAvatar, size, size, true);
            canvas.drawBitmap(scaled, centerX - size / 2f, y, null);
            y += size;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = ViewUtils.sp2px(context, 20);
        String[] lines = {userName, gradeInfo, score};
        float[] sizes = {14, 16, 24};
        for (int i = 0; i < lines.length; i++) {
            if (TextUtils.isEmpty(lines[i])) {
                continue;
            }
            paint.setTextSize(ViewUtils.sp2px(context, sizes[i]));
            y += lineHeight;
            canvas.drawText(lines[i], centerX, y, paint);
        }
        return output;
    }
}
