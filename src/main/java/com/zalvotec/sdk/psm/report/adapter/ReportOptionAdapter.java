/*
 * Shows report reasons as a single-choice list: tapping a row clears every option's checked flag,
 * checks the tapped one, tells the listener and redraws the whole list. The option for which
 * isCanEdite holds gets its EditText wired to copy typed text into its reportText. Views are
 * recycled, so the watcher is stored as a tag on the EditText and the previous one is detached
 * before a new one is added.
 */
package com.zalvotec.sdk.psm.report.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.report.bean.ReportOptionList;

public class ReportOptionAdapter extends BaseAdapter<ReportOptionList.ReportOption> {
    /**
     * Same value as the literal limit checked in afterTextChanged.
     */
    public static final int MAX_TEXT_LENGTH = 140;
    private OnCheckReportOptionListener checkOptionListener;

    public ReportOptionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, ReportOptionList.ReportOption data) {
        return R.layout.report_option_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ReportOptionList.ReportOption option, int position) {
        // The edit box is hidden on every bind, including for the editable option.
        holder.setText(R.id.report_option_item, option.optionName)
                .setChecked(R.id.report_option_item, option.isChecked())
                .setVisible(R.id.report_edit, false)
                .setOnClickListener(R.id.report_option_item, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Clearing first leaves at most one option checked after the tap.
                        clearCheckedState();

                        option.setChecked(true);
                        if (checkOptionListener != null) {
                            checkOptionListener.onCheckReportOption(option);
                        }
                        // A full redraw is needed because the previously checked row must drop its
                        // checked state and the newly checked option may now take the editable
                        // branch.
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        if(option.isCanEdite()) {
            EditText editText = holder.findView(R.id.report_edit);
            // A recycled EditText may still carry a watcher bound to an earlier option; without
            // removing it, typing would also write into that earlier option.
            Object oldWatcher = editText.getTag(R.id.report_edit);
            if (oldWatcher instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // Only non-empty saved text is restored, so an empty reportText leaves whatever text
            // the recycled view already holds.
            if(!TextUtils.isEmpty(option.reportText)){
                editText.setText(option.reportText);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Up to 139 characters are stored; at 140 or more a toast is shown and
                    // reportText keeps its last shorter value, for example the 139-character text.
                    if (s.length() < 140) {
                        option.reportText = s.toString();
                    } else {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1901));
                    }
                }
            };
            editText.setTag(R.id.report_edit, watcher);
            editText.addTextChangedListener(watcher);
        }
    }

    public void clearCheckedState(){
        // Bounded by both the item count and the data size, so it cannot index past the data list
        // when the two differ.
        for(int i=0;i<getItemCount();i++){
            if(i< getData().size()){
                getData().get(i).setChecked(false);
            }
        }
    }

    public void setOnCheckReportOptionListener(OnCheckReportOptionListener onCheckReportOptionListener) {
        this.checkOptionListener = onCheckReportOptionListener;
    }

    public interface OnCheckReportOptionListener{
        void onCheckReportOption(ReportOptionList.ReportOption option);
    }
}
