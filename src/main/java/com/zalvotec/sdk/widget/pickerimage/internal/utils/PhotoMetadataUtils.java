package com.zalvotec.sdk.widget.pickerimage.internal.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Size helpers for picked media.
 */
public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
        throw new AssertionError("oops! the utility class is about to be instantiated...");
    }

    /**
     * The size in megabytes, rounded to one decimal, e.g. 1572864 bytes give 1.5.
     */
    public static float getSizeInMB(long sizeInBytes) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        df.applyPattern("0.0");
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        String result = df.format((float) sizeInBytes / 1024 / 1024);
        return Float.valueOf(result);
    }
}
