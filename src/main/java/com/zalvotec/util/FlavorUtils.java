package com.zalvotec.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.IntRange;

import com.peng.one.push.core.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FlavorUtils {
    public static final String FLAVOR_TW_TOKI = "twToki";
    public static final String FLAVOR_WANBAGP_TOKI = "WanBaGPToki";
    public static final String FLAVOR_ME_TOKI = "meToki";
    public static final String FLAVOR_DEV = "dev";
    private static SparseArray<String> monthNames;

    private FlavorUtils() {
    }

    public static void callFlushAppsFlyerId(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Resolved by name at runtime; a missing class or method is logged and otherwise
            // ignored.
            Method flushAppsFlyerId = Class.forName("com.zalvotec.toki.InitDiffUtil").getMethod("flushAppsFlyerId", Context.class);
            flushAppsFlyerId.invoke(null, context);
        } catch (ReflectUtils.ReflectException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e("FlavorUtils", e.toString());
        }
    }


    public static String getCurrencySymbol() {

        // With the channel fixed to "twToki", this flavor is known and Taiwan but not Me, so "TWD
        // " is returned.
        if (isKnownFlavor()) {
            if (isMeFlavor()) {
                return "$ ";
            } else if (isTaiwanFlavor()) {
                return "TWD ";
            } else {
                return "HKD ";
            }
        }
        // Fallback for unknown flavors.
        return "\u00a5 "; // default
    }

    public static String getMonthName(Context context, @IntRange(from = 1, to = 12) int month) {
        // The names are built once and cached, so the context from the first call decides which
        // set is used.
        if (monthNames == null) {
            initMonthNames(context);
        }
        // Only the Me flavor looks up the month; with "twToki" a fixed string is returned for
        // every month. A month outside 1..12 gives null.
        if (isMeFlavor()) {
            return monthNames.get(month);
        } else {
            return "\u6708";
        }
    }

    private static void initMonthNames(Context context) {
        // Any context that is not a live Activity, including the application context, gets the
        // English names.
        if (!isActivityAlive(context)) {
            monthNames = new SparseArray<>();
            monthNames.put(1, "January");
            monthNames.put(2, "February");
            monthNames.put(3, "March");
            monthNames.put(4, "April");
            monthNames.put(5, "May");
            monthNames.put(6, "June");
            monthNames.put(7, "July");
            monthNames.put(8, "August");
            monthNames.put(9, "September");
            monthNames.put(10, "October");
            monthNames.put(11, "November");
            monthNames.put(12, "December");
        } else {
            monthNames = new SparseArray<>();
            monthNames.put(1, context.getString(R.string.basic_base_month_1));
            monthNames.put(2, context.getString(R.string.basic_base_month_2));
            monthNames.put(3, context.getString(R.string.basic_base_month_3));
            monthNames.put(4, context.getString(R.string.basic_base_month_4));
            monthNames.put(5, context.getString(R.string.basic_base_month_5));
            monthNames.put(6, context.getString(R.string.basic_base_month_6));
            monthNames.put(7, context.getString(R.string.basic_base_month_7));
            monthNames.put(8, context.getString(R.string.basic_base_month_8));
            monthNames.put(9, context.getString(R.string.basic_base_month_9));
            monthNames.put(10, context.getString(R.string.basic_base_month_10));
            monthNames.put(11, context.getString(R.string.basic_base_month_11));
            monthNames.put(12, context.getString(R.string.basic_base_month_12));
        }
    }

    private static boolean isActivityAlive(final Context context) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    public static boolean isKnownFlavor() {
        // The channel is a fixed literal, so this always returns true. Both sides are lowercased
        // before comparing.
        String channel = "twToki".toLowerCase();
        String flavorWanbagpToki = FLAVOR_WANBAGP_TOKI.toLowerCase();
        String flavorTwToki = FLAVOR_TW_TOKI.toLowerCase();
        String flavorKRToki = FLAVOR_ME_TOKI.toLowerCase();

        String[] channels = {flavorWanbagpToki, flavorTwToki, flavorKRToki};

        for (String s : channels) {
            if (s.equals(channel)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMeFlavor() {
        // False with the current channel.
        return TextUtils.equals("twToki".toLowerCase(), FLAVOR_ME_TOKI.toLowerCase());
    }

    public static boolean isTaiwanFlavor() {
        // The Me flavor also counts as Taiwan.
        if (isMeFlavor()) {
            return true;
        }
        return TextUtils.equals("twToki".toLowerCase(), FLAVOR_TW_TOKI.toLowerCase());
    }

    public static boolean isTwToki() {
        return TextUtils.equals("twToki".toLowerCase(), FLAVOR_TW_TOKI.toLowerCase());
    }

    /**
     * Flavors whose full-width dialogs keep an inset margin: the Taiwan flavors (their result
     * dialogs span the screen width).
     */
    public static boolean isInsetFlavor() {
        return isTaiwanFlavor();
    }

    /**
     * The alternate (Me) flavor, whose screens drop some Chinese-only wording and spacing; false
     * with the current channel.
     */
    public static boolean isAlternateFlavor() {
        return isMeFlavor();
    }

    /**
     * Diamonds are a currency of every known flavor (shown in the gift panel's holdings).
     */
    public static boolean isDiamondEnabled() {
        return isKnownFlavor();
    }

    /**
     * Gift receivers show their camp role icons in the Taiwan flavors.
     */
    public static boolean isCampIconEnabled() {
        return isTaiwanFlavor();
    }

    /**
     * The Taiwan flavors ship the new star icon of the rank list (used when the server turns it
     * on).
     */
    public static boolean isNewStarIconSupported() {
        return isTaiwanFlavor();
    }

    /**
     * The Taiwan flavors ship the new shine icon of the rank list (used when the server turns it
     * on).
     */
    public static boolean isNewShineIconSupported() {
        return isTaiwanFlavor();
    }

    /**
     * Voice room entries without a tag text show the tag icon in the Taiwan flavors.
     */
    public static boolean isTagIconFlavor() {
        return isTaiwanFlavor();
    }

    /**
     * The Me flavor shows bare hot numbers (no localized suffix).
     */
    public static boolean isPlainHotFlavor() {
        return isMeFlavor();
    }

    /**
     * The Me flavor has a reduced rank page (day rank only) and plain game score badges.
     */
    public static boolean isSpecialFlavor() {
        return isMeFlavor();
    }

    /**
     * The Me flavor does not sync voice signatures to the square by default.
     */
    public static boolean isRestrictedFlavor() {
        return isMeFlavor();
    }

    /**
     * The main (WanBaGP) flavor; false with the current channel.
     */
    public static boolean isMainFlavor() {
        return TextUtils.equals("twToki".toLowerCase(), FLAVOR_WANBAGP_TOKI.toLowerCase());
    }

    /**
     * The in-house development flavor (test domains and regions); false with the current channel.
     */
    public static boolean isDevFlavor() {
        return TextUtils.equals("twToki".toLowerCase(), FLAVOR_DEV.toLowerCase());
    }

    /**
     * Flavors whose login page is white (borderless login items): the Me flavor.
     */
    public static boolean isWhiteStyleFlavor() {
        return isMeFlavor();
    }
}
