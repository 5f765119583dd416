/*
 * Shows upload progress as percentage text and as the width of a bar, scaled against the width of
 * the enclosing group layout.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.voiceroom.R;

public class UploadingProgressBar extends RelativeLayout {
    /**
     * Cached group width in pixels; it stays 0 until the group has been laid out.
     */
    private int fullWidth;
    private TextView uploadTextView;
    private RelativeLayout progressView;
    private RelativeLayout groupLayout;

    public UploadingProgressBar(Context context) {
        this(context, null);
    }

    public UploadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_upload_file, this, true);
        uploadTextView = view.findViewById(R.id.upload_text);
        progressView = view.findViewById(R.id.progress);
        groupLayout = view.findViewById(R.id.layout_group);
    }


    public void setProgressText(double process) {
        // While the group is unmeasured its width reads 0, so the read is retried on each call
        // until a non-zero width is cached.
        if (fullWidth == 0) {
            fullWidth = groupLayout.getWidth();
        }
        // process is a fraction truncated to whole percent. For example, 0.426 shows 42%, and with
        // fullWidth 600 the bar gets 255 px.
        uploadTextView.setText(String.format(getResources().getString(R.string.uploading_audio_file), ((int) (process * 100)) + "%"));
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) progressView.getLayoutParams();
        layoutParams.width = ((int) (fullWidth * process));

        WBLogger.d("UploadingProgressBar---->" + layoutParams.width);
        // The params are set again so the changed width takes effect in a new layout.
        progressView.setLayoutParams(layoutParams);
    }

}
