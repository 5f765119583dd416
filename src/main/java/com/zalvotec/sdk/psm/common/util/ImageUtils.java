/*
 * Small Bitmap helpers: a power-of-two sample size for decoding, a GIF check on a file's first
 * bytes, matrix scaling and Base64 decoding. The methods share no state, and only isGifFile calls
 * another, handing its bytes to detectImageType.
 */
package com.zalvotec.sdk.psm.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Halves both sides until each fits and doubles the factor each time: for 4000 by 3000 against
     * 1000 by 1000, 2000x1500 gives 2 and 1000x750 gives 4. opts must already hold the bounds, and
     * the requested sizes must not be negative.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options opts, final int reqWidth,
                                            final int reqHeight) {
        int height = opts.outHeight;
        int width = opts.outWidth;
        int inSampleSize = 1;

        while (height > reqHeight || width > reqWidth) {
            height >>= 1;
            width >>= 1;
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    public static String detectImageType(byte[] b) {
        String type = "image";
        // b needs at least three bytes; only the GIF signature is told apart.
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "GIF";
        }
        return type;
    }

    public static boolean isGifFile(File fileName) {
        String imgType = "image";
        try (InputStream is = new FileInputStream(fileName)) {
            byte[] b = new byte[10];
            // An empty or short file leaves the unread bytes zero, which count as not GIF; a read
            // error also yields false.
            is.read(b);
            imgType = detectImageType(b);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgType.equals("GIF");
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        // Scale is worked out per axis, so 200x100 to 100x100 gives 0.5 and 1.0, stretching the
        // image.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /*
    * 将Base64位编码的图片进行解码
    * */
    public static Bitmap decodeBase64Bitmap(String bitmap) {
        Bitmap bmp = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(bitmap, Base64.DEFAULT);
            // Bad Base64, a null string or bytes that are no image all end with null.
            bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

}
