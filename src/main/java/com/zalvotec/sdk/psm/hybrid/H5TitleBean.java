package com.zalvotec.sdk.psm.hybrid;

import android.text.TextUtils;

/**
 * Keeps the latest title from three sources and returns the first non-empty one, in the order JS
 * title, option title, document title. Empty updates never erase an earlier value.
 */
public class H5TitleBean {

    private String jsTitle;
    private String optTitle;
    private String documentTitle;

    private boolean isValidTitle(String source) {

        // Also rejects the literal text "null" in any case, as well as null or empty strings.
        if (!TextUtils.isEmpty(source) && !source.toLowerCase().equals("null")) {
            return true;
        }
        return false;
    }

    public void update(String jsTitle, String optTitle, String documentTitle, boolean isUseDocumentTitle) {

        if (!TextUtils.isEmpty(jsTitle)) {
            this.jsTitle = jsTitle;
        }
        if (isValidTitle(optTitle)) {
            this.optTitle = optTitle;
        }
        if (!TextUtils.isEmpty(documentTitle)) {
            if (isUseDocumentTitle) {
                this.documentTitle = documentTitle;
            } else {
                // Without isUseDocumentTitle, only the first non-empty document title is kept.
                // With it, each new one replaces the previous.
                if (TextUtils.isEmpty(this.documentTitle)) {
                    this.documentTitle = documentTitle;
                }
            }
        }
    }

    public String getTitle() {

        if (!TextUtils.isEmpty(jsTitle)) {
            return jsTitle;
        } else if (!TextUtils.isEmpty(optTitle)) {
            return optTitle;
        } else {
            return documentTitle;
        }
    }
}
