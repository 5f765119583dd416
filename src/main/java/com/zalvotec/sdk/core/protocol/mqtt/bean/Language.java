/*
 * Holds one value each for ar, en and zh, and get() returns the one matching
 * LangUtils.getContextLanguage(); any other language falls back to zh. The one-argument
 * constructor fills only zh, so get() returns null under ar or en.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.util.LangUtils;

import java.io.Serializable;

public class Language<T> implements Serializable {
    private T ar;
    private T en;
    private T zh;

    public Language() {
    }

    public Language(T zh) {
        this.zh = zh;
    }

    @Nullable
    public T get(){
        String lang = LangUtils.getContextLanguage();
        switch (lang){
            case "ar":
                return ar;
            case "en":
                return en;
            default:
                return zh;
        }
    }

    public void setAr(T ar) {
        this.ar = ar;
    }

    public void setEn(T en) {
        this.en = en;
    }

    public void setZh(T zh) {
        this.zh = zh;
    }
}
