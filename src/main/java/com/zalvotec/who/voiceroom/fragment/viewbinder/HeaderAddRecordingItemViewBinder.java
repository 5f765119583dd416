/*
 * Binds the header row of a recording list: a hint that includes the minimum length given at
 * construction, and an add button whose colors depend on the item's header status.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;

public class HeaderAddRecordingItemViewBinder extends ItemViewBinder<RecordingInfoBean, MainViewHolder> {

    /**
     * The default of 1 is always replaced, because the only constructor assigns it.
     */
    int minLength = 1;

    public HeaderAddRecordingItemViewBinder(int minLenght){
        this.minLength = minLenght;
    }

    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull RecordingInfoBean item) {
        TextView recordText = holder.findView(R.id.record_text);
        TextView addBtn = holder.findView(R.id.add_btn);

        // The minimum length fills the format argument of the warning string; the text comes from
        // the app context's resources, while the colors come from the holder's context.
        recordText.setText(WBContext.getAppContext().getResources().getString(R.string.warning_recording_file,minLength));
        // Status 0 uses the full colors; any other value uses the same colors with a 4D alpha,
        // about 30% opacity.
        if (item.getHeaderStatus() == 0) {
            recordText.setTextColor(holder.getContext().getResources().getColor(R.color.color_666666));
            addBtn.setTextColor(holder.getContext().getResources().getColor(R.color.color_56B6C6));

        } else {
            recordText.setTextColor(Color.parseColor("#4D666666"));
            addBtn.setTextColor(Color.parseColor("#4D56B6C6"));
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View  view = inflater.inflate(R.layout.layout_header_add_recording, parent, false);
        return new MainViewHolder(view);
    }
}
