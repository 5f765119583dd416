/*
 * Binds a warning row whose text is the recording-tips string formatted with the maximum count
 * given at construction; the bound item itself is not read.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;

public class WarnningItemViewBinder extends ItemViewBinder<RecordingInfoBean, MainViewHolder> {

    /**
     * The constructor always replaces the initial 1, and that value fills the tip string on each
     * bind.
     */
    int maxSize = 1;

    public WarnningItemViewBinder(int max) {
        maxSize = max;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull RecordingInfoBean item) {
        holder.setText(R.id.tip_tv, WBContext.getAppContext().getResources().getString(R.string.audio_record_tips, maxSize));
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_item_recording_warning, parent, false);
        return new MainViewHolder(root);
    }
}
