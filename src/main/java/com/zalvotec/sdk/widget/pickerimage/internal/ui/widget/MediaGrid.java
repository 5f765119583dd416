/*
 * Square grid cell built in code: a centre-cropped thumbnail fills it, with a check control at the
 * top end, a GIF label at the bottom start and a video duration at the bottom end. preBindMedia
 * must come before bindMedia and before any click, because binding reads the resize, placeholder
 * and countable mode and clicks pass on the holder from that PreBindInfo. bindMedia sets the
 * labels and loads the thumbnail through the image engine in SelectionSpec; checked, enabled and
 * hidden state come from their own setters. Taps on the thumbnail or the check control go to the
 * OnMediaGridClickListener with the item and holder.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;

/**
 * Square cell of the media grid: the thumbnail, the check control in the top corner, a GIF tag and
 * the duration of a video.
 */
public class MediaGrid extends FrameLayout implements View.OnClickListener {

    private ImageView thumbnail;
    private CheckView checkView;
    private TextView gifTag;
    private TextView videoDuration;

    private Item media;
    private PreBindInfo preBindInfo;
    private OnMediaGridClickListener listener;
    /**
     * CheckView's setEnabled leaves the view clickable, so disabled taps still reach onClick, and
     * this flag picks the callback.
     */
    private boolean checkEnabled = true;

    public MediaGrid(Context context) {
        super(context);
        init(context);
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so the check control and labels drawn later sit above the picture.
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        checkView = new CheckView(context);
        // Wrap-content here resolves to CheckView's fixed 48dp.
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        gifTag = new TextView(context);
        gifTag.setText("GIF");
        gifTag.setTextColor(Color.WHITE);
        gifTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        gifTag.setBackgroundColor(0x66000000);
        int padding = (int) (2 * density);
        // 2dp vertical and 4dp horizontal padding, e.g. 6 and 12 px at density 3.
        gifTag.setPadding(padding * 2, padding, padding * 2, padding);
        addView(gifTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        videoDuration = new TextView(context);
        videoDuration.setTextColor(Color.WHITE);
        videoDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        videoDuration.setPadding(padding * 2, padding, padding * 2, padding);
        addView(videoDuration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        thumbnail.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square: the height follows the column width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (listener != null) {
            if (v == thumbnail) {
                // Thumbnail taps ignore checkEnabled, so a full selection still allows opening the
                // preview.
                listener.onThumbnailClick(thumbnail, media, preBindInfo.viewHolder);
            } else if (v == checkView) {
                // A disabled check control means the selection is full.
                if (checkEnabled) {
                    listener.onCheckViewClick(checkView, media, preBindInfo.viewHolder);
                } else {
                    // A tap on a disabled check control only reports the limit; the item is not
                    // passed on.
                    listener.onMaxSelectionReached();
                }
            }
        }
        // The click is reported to the analytics helper even when no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void preBindMedia(PreBindInfo info) {
        preBindInfo = info;
    }

    public void bindMedia(Item item) {
        media = item;
        // Every step reads the media just stored, and initCheckView and setImage also read
        // preBindInfo.
        setGifTag();
        initCheckView();
        setImage();
        setVideoDuration();
    }


    private void setGifTag() {
        gifTag.setVisibility(media.isGif() ? View.VISIBLE : View.GONE);
    }

    private void initCheckView() {
        // Only the mode changes here; the check control shows it on its next redraw.
        checkView.setCountable(preBindInfo.checkViewCountable);
    }

    public void setCheckEnabled(boolean enabled) {
        checkEnabled = enabled;
        // Both the flag and the drawing are updated, so the dimmed look and the click routing stay
        // in step.
        checkView.setEnabled(enabled);
    }

    /**
     * A disabled image is dimmed; it is still clickable for the preview.
     */
    public void setImageEnabled(boolean enabled) {
        thumbnail.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    /**
     * Hides the check control, for single selection.
     */
    public void setRadioHide() {
        // Gone views take no space and get no taps, so onCheckViewClick cannot fire for this cell.
        checkView.setVisibility(View.GONE);
    }

    private void setImage() {
        if (media.isGif()) {
            // GIFs go through the engine's GIF method, other media through loadThumbnail; both
            // load from the content URI into the thumbnail view.
            SelectionSpec.getInstance().imageEngine.loadGifThumbnail(getContext(), preBindInfo.resize,
                    preBindInfo.placeholder, thumbnail, media.getContentUri());
        } else {
            SelectionSpec.getInstance().imageEngine.loadThumbnail(getContext(), preBindInfo.resize,
                    preBindInfo.placeholder, thumbnail, media.getContentUri());
        }
    }

    private void setVideoDuration() {
        if (media.isVideo()) {
            videoDuration.setVisibility(VISIBLE);
            // The duration in milliseconds becomes seconds for formatElapsedTime, e.g. 65000 ms is
            // shown as 01:05.
            videoDuration.setText(DateUtils.formatElapsedTime(media.getDuration() / 1000));
        } else {
            videoDuration.setVisibility(GONE);
        }
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks of a cell; onMaxSelectionReached stands in for onCheckViewClick when the check
     * control is disabled.
     */
    public interface OnMediaGridClickListener {

        void onThumbnailClick(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder);

        void onCheckViewClick(CheckView checkView, Item item, RecyclerView.ViewHolder holder);

        void onMaxSelectionReached();
    }

    /**
     * Values for one bound cell: the size and placeholder handed to the image engine, the check
     * mode, and the holder passed back in click callbacks.
     */
    public static class PreBindInfo {
        int resize;
        Drawable placeholder;
        boolean checkViewCountable;
        RecyclerView.ViewHolder viewHolder;

        public PreBindInfo(int resize, Drawable placeholder, boolean checkViewCountable,
                           RecyclerView.ViewHolder viewHolder) {
            this.resize = resize;
            this.placeholder = placeholder;
            this.checkViewCountable = checkViewCountable;
            this.viewHolder = viewHolder;
        }
    }
}
