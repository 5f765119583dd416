/*
 * wrapContext swaps in a context built for the app locale only when LangUtils reports that a
 * language change is needed, and always returns a fresh wrapper around the result.
 */
package com.zalvotec.sdk.core.base;

import android.content.Context;
import android.content.ContextWrapper;

import com.zalvotec.sdk.util.LangUtils;

public  class LocalizeContextWrapper extends ContextWrapper {

    public LocalizeContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapContext(Context context) {
       if (LangUtils.needChangeAppLanguage(context)) {
           context = LangUtils.createLocaleContext(LangUtils.getAppLocale(), context);
       }
        return new LocalizeContextWrapper(context);
    }

}
