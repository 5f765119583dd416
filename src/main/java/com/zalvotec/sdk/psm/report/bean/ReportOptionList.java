/*
 * Holds the list of report reasons and a separate list of image urls. Each ReportOption carries a
 * name, code, type, user-entered text and a checked flag kept private behind accessors, and only
 * the checked option whose name equals a given string resource counts as editable.
 */
package com.zalvotec.sdk.psm.report.bean;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;

import java.util.ArrayList;
import java.util.List;

public class ReportOptionList {

    public List<ReportOption> optionList;

    @Override
    public String toString() {
        return "ReportOptionList{" +
                "optionList=" + optionList +
                '}';
    }

    public static class ReportOption {
        public String optionName;
        public String optionCode;
        public String optionType;
        /**
         * Starts as an empty string rather than null, so text checks and toString work before any
         * input.
         */
        public String reportText = "";

        private boolean isChecked = false;

        public boolean isCanEdite(){
            // Compares against a localized resource string, so the match follows the current app
            // language; optionName must be non-null here.
            if(optionName.equals(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1900)) && isChecked){
                return true;
            }
            return false;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public String toString() {
            return "ReportOption{" +
                    "optionName='" + optionName + '\'' +
                    ", optionCode='" + optionCode + '\'' +
                    ", optionType='" + optionType + '\'' +
                    ", reportText='" + reportText + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }

    public static class ReportImageUrl{
        public List<String> imageList = new ArrayList<>();
    }
}
