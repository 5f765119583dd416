/*
 * Scales a bitmap uniformly by a ratio and returns a new, filtered copy.
 */
package com.drarilor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

public class ChangeBitmapUtil {
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // The new width is truncated to an int and the new height follows the aspect ratio. For
        // example, 200x100 at ratio 0.5 gives 100x50, so the matrix scales by 0.5 in both
        // directions.
        int newWidth = (int) (width * ratio);
        int newHeight = (int) ((float) height / width * newWidth);
        Log.d("ddd",""+"width:"+width+"  height:"+height+"  newWidth:"+newWidth+"  newHeight:"+newHeight);
        Matrix matrix = new Matrix();
        matrix.postScale((float)newWidth /width, (float)newHeight /height);
        Bitmap newBmp = Bitmap.createBitmap(origin, 0, 0, width, height,
                matrix, true);
        return newBmp;
    }
}
