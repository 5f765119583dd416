/*
 * Resolves which locale the app should run in, applies it to Android Resources and keeps the
 * static language and region fields, persisted preferences, WBContext, LayoutUtils and WBHttp in
 * step. The saved user choice wins, then the saved app language, then the system locale if its
 * language is supported, and otherwise Arabic. Both static fields are filled from preferences when
 * the class loads, and they change only through setLanguage and setRegion. applyLocale and
 * applyLocaleIfNeeded do nothing unless FlavorUtils.isMeFlavor() is true. The remaining methods
 * are Arabic and English checks and small resource helpers.
 */
package com.zalvotec.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.util.LayoutUtils;

import java.util.Locale;

public class LangUtils {

    /**
     * getAppLocale falls back to Arabic when the system language is not one of these.
     */
    private static final String[] supportedLanguages = new String[]{"ar", "en"};

    //读取sp lang
    private static String language = getAppLocale().getLanguage();

    //读取sp region
    private static String region = AppInfoSPManager.getInstance().getAppRegionRegion();

    private LangUtils() {
    }

    /**
     * The locale is saved through setAppLang, the app language, not the user choice. A user choice
     * saved earlier therefore still outranks it in getSavedLocale.
     */
    public static void applyLocale(Locale myLocale, Context context) {
        if (!FlavorUtils.isMeFlavor()) {
            return;
        }
        if (myLocale == null) {
            WBLogger.w("myLocale = null");
            return;
        }
        setLanguage(myLocale.getLanguage());
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WBLogger.d("[%s] change language from %s to %s. ", context.getClass().getSimpleName(), conf.getLocales(), myLocale);
        } else {
            WBLogger.d("[%s] change language from %s to %s. ", context.getClass().getSimpleName(), conf.locale, myLocale);
        }
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
        //change sp value
        AppInfoSPManager.getInstance().setAppLang(myLocale.getLanguage(), myLocale.getCountry(), myLocale.getVariant());
        WBContext.updateConfiguration(conf);
        LayoutUtils.setCurrentLocale(myLocale);
        WBLogger.d("[%s] [Success] language is %s now. ", context.getClass().getSimpleName(), conf.locale);
    }

    /**
     * The user choice is saved before the flavor check inside applyLocale, so it persists even
     * when nothing is applied.
     */
    public static void saveAndApplyLocale(Locale myLocale, Context context) {
        AppInfoSPManager.getInstance().setAppUserLang(myLocale.getLanguage(), myLocale.getCountry(), myLocale.getVariant());
        applyLocale(myLocale, context);
    }

    /**
     * @param myLocale   myLocale
     * @param baseContext baseContext
     */
    public static Context createLocaleContext(Locale myLocale, Context baseContext) {
        // No flavor check here, unlike applyLocale. A null locale hands back the base context
        // unchanged.
        if (myLocale == null) {
            WBLogger.w("myLocale = null");
            return baseContext;
        }
        setLanguage(myLocale.getLanguage());

        Resources res = baseContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WBLogger.d("[%s] change language from %s to %s. ", baseContext.getClass().getSimpleName(), conf.getLocales(), myLocale);
        } else {
            WBLogger.d("[%s] change language from %s to %s. ", baseContext.getClass().getSimpleName(), conf.locale, myLocale);
        }
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
        // The base context's Resources were already updated just above. The returned context is a
        // separate one built from that same configuration.
        Context context = baseContext.createConfigurationContext(conf);

        //change sp value
        AppInfoSPManager.getInstance().setAppLang(myLocale.getLanguage(), myLocale.getCountry(), myLocale.getVariant());
        WBContext.updateConfiguration(conf);
        LayoutUtils.setCurrentLocale(myLocale);
        WBLogger.d("[%s] [Success] language is %s now. ", context.getClass().getSimpleName(), conf.locale);
        return context;
    }

    /**
     * @param context context
     */
    public static void applyLocaleIfNeeded(Context context) {
        // Re-applies only when the resolved app locale differs from the context's current locale.
        // A null context is skipped.
        if (!FlavorUtils.isMeFlavor()) {
            return;
        }

        if (context != null && needChangeAppLanguage(context)) {
            applyLocale(getAppLocale(), context);
        }
    }

    /**
     * If lang matches the resolved app language, that full locale is saved, keeping its country
     * and variant. Otherwise lang maps to a fixed locale. For example, "zh" becomes Traditional
     * Chinese and "fr" falls to English. A null lang throws at toLowerCase.
     */
    public static void saveLocaleByLanguage(String lang) {
        Locale sysLocale = getAppLocale();
        if (sysLocale != null && TextUtils.equals(lang, sysLocale.getLanguage())) {
            AppInfoSPManager.getInstance().setAppLang(sysLocale.getLanguage(), sysLocale.getCountry(), sysLocale.getVariant());
        } else {
            Locale locale;
            // Keys are matched lowercase, so "ZH_CN" selects Simplified Chinese.
            switch (lang.toLowerCase()) {
                case "zh_tw":
                case "zh":
                    locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case "zh_cn":
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                //extend other language here
                case "ar":
                    locale = new Locale("ar");
                    break;
                case "en":
                default:
                    locale = Locale.ENGLISH;
                    break;
            }
            AppInfoSPManager.getInstance().setAppLang(locale.getLanguage(), locale.getCountry(), locale.getVariant());
        }
    }

    public static String getContextLanguage() {
        return getContextLocale(WBContext.getAppContext()).getLanguage();
    }

    /**
     * On API 24 and above this takes the first entry of the configuration's locale list, otherwise
     * the single locale field.
     */
    public static Locale getContextLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale;
    }

    /**
     * sp -> system locale if support
     * @return Locale
     */
    public static Locale getAppLocale() {
        // Example: nothing saved and system fr_FR gives a plain "ar" locale, while system en_US is
        // returned as en_US, country included.
        Locale locale = getSavedLocale();
        if (locale != null) {
            return locale;
        } else {
            locale = getSystemLocale();
            if (isSupportedLanguage(locale.getLanguage())) {
                return locale;
            } else {
                //本机不支持，默认动态库支持语言中的第一个
                return new Locale("ar");
            }
        }
    }

    public static String getLanguage() {
        return language;
    }

    public static String  getRegion() {
        return region;
    }

    public static Locale getSystemLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * @param id drawable id
     * @return Drawable
     */
    @Nullable
    public static Drawable getDrawable(int id) {
        // The null theme means theme attributes inside the drawable are not resolved.
        return ResourcesCompat.getDrawable(WBContext.getAppContext().getResources(), id, null);
    }

    @Nullable
    private static Locale getSavedLocale() {
        // The arrays are read as language, country and variant at indexes 0 to 2. An empty user
        // language means no explicit choice, so the app language is used.
        String [] users = AppInfoSPManager.getInstance().getAppUserLang();
        String[] sys = (TextUtils.isEmpty(users[0])) ? AppInfoSPManager.getInstance().getAppLang() : users;
        if (sys == null || TextUtils.isEmpty(sys[0])) {
            return null;
        }

        return new Locale(sys[0], sys[1], sys[2]);
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * 是否是阿拉伯语
     * @return bool
     */
    public static boolean isArabic() {
        // Reads the application context's configuration, not the static language field, so it can
        // differ from getLanguage until a locale is applied.
        return TextUtils.equals("ar", getContextLocale(WBContext.getAppContext()).getLanguage());
    }

    public static boolean isArabicChar(char ch) {
        // Uses the same U+0600 to U+06E0 range as containsArabic.
        return ch >= '\u0600' && ch <= '\u06E0';
    }

    /**
     * 是否包含阿拉伯语
     *
     * @return bool
     */
    public static boolean containsArabic(String str) {
        int codePoint;
        // Steps by code point so a surrogate pair is read as one character. An empty string
        // returns false.
        for (int i = 0; i < str.length(); i += Character.charCount(codePoint)) {
            codePoint = str.codePointAt(i);
            if (codePoint >= 0x0600 && codePoint <= 0x06E0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是英语
     *
     * @return bool
     */
    public static boolean isEnglish() {
        Locale locale = getContextLocale(WBContext.getAppContext());
        return TextUtils.equals(Locale.ENGLISH.getLanguage(), locale.getLanguage());
    }

    public static boolean isEnglishOrArabic() {
        // Relies on the static language field, which applyLocale, createLocaleContext and
        // setLanguage update.
        return FlavorUtils.isMeFlavor() && ("en".equals(language) || "ar".equals(language));
    }

    /**
     * language僅支持en与ar
     * @param language language
     * @return bool
     */
    private static boolean isSupportedLanguage(String language) {
        // An exact, case-sensitive match on the language code only, so "en" from en_GB passes but
        // "EN" does not.
        for (String s : supportedLanguages) {
            if (TextUtils.equals(s, language)) return true;
        }
        return false;
    }

    /**
     * 是否需要切换语言
     * @param context context
     */
    public static boolean needChangeAppLanguage(Context context) {
        Locale appLocale = getAppLocale();
        Locale contextLocale = getContextLocale(context);
        // Locale.equals also compares country, variant, script and extensions. For example, a
        // saved "en" against a context en_US counts as a change.
        if (appLocale != null && !appLocale.equals(contextLocale)) {
            WBLogger.w("[%s] needChangeAppLang: true. target lang is %s and context lang is %s.", context.getClass().getSimpleName(), appLocale, contextLocale);
            return true;
        } else {
            WBLogger.d("[%s] needChangeAppLang: false. Lang is %s.", context.getClass().getSimpleName(), contextLocale);
            return false;
        }
    }

    /**
     * Logs every locale the runtime reports, one entry per locale.
     */
    public static void logAvailableLocales() {
        for (Locale l : Locale.getAvailableLocales()) {
            WBLogger.d(l.toString()
                    + "\n\tDisplayName:" + l.getDisplayName()
                    + "\n\tLanguage:" + l.getLanguage()
                    + "\n\tCountry:" + l.getCountry());
        }
    }

    public static void setLanguage(String language) {
        // Assigns the field before passing it on, so getLanguage and WBHttp carry the same value.
        LangUtils.language = language;
        WBHttp.getInstance().setLang(LangUtils.language);
    }

    public static void setRegion(String region) {
        // The only path in this class that changes region after it is read from preferences at
        // class load.
        LangUtils.region = region;
        WBHttp.getInstance().setRegion(LangUtils.region);
    }
}
