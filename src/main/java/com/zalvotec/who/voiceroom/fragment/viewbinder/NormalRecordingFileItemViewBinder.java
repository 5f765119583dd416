/*
 * Binds one recording file row: its name, its length in minutes, its creation date, and a tail
 * that depends on the end view status. Status 1 shows a review badge. Status 2 shows a selection
 * icon and a category control, and any other value shows neither. Each bind writes the row's
 * position back into the bean. Category taps go to the listener set through setCategoryListener,
 * with the file id and the current category id, or 0 when the file has none.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.listener.OnShowCategoryListListener;

public class NormalRecordingFileItemViewBinder extends ItemViewBinder<RecordingInfoBean, MainViewHolder> {

    /**
     * Optional; while it is null, taps on the category views do nothing.
     */
    private OnShowCategoryListListener categoryListener;
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull final RecordingInfoBean recordingInfo) {
        TextView fileName = holder.findView(R.id.file_name);
        TextView fileLength = holder.findView(R.id.file_length);
        TextView createDate = holder.findView(R.id.date);
        TextView underReview = holder.findView(R.id.under_review);
        ImageView selectImg = holder.findView(R.id.img_select);
        // The bean is updated on every bind, so it holds the position where it was last shown.
        recordingInfo.setPosition(getPosition(holder));
        int endViewStatus = recordingInfo.getEndViewStatus();
        if (endViewStatus == 2) {
            // The cap is set only for status 2; other statuses do not reset it, so a reused view
            // keeps any cap an earlier bind set.
            fileName.setMaxWidth((int) (DisplayUtil.getScreenWidth(holder.getContext())/2f));
        }
        fileName.setText(recordingInfo.getName());
        // Integer division floors the seconds to whole minutes: 119 seconds shows 1 and 59 seconds
        // shows 0.
        fileLength.setText(String.format(holder.getContext().getResources().getString(R.string.audio_file_length), recordingInfo.getSeconds() / 60));
        // A createTime of 0 clears the date view.
        if (recordingInfo.getCreateTime() != 0) {
            createDate.setText(TimeFormatter.formatWithPattern(recordingInfo.getCreateTime(), "yyyy-MM-dd "));
        } else {
            createDate.setText("");
        }
        // 1: under review, 2: approved and selectable
        if (endViewStatus == 1) {
            underReview.setVisibility(View.VISIBLE);
            selectImg.setVisibility(View.GONE);
        } else if (endViewStatus == 2) {
            underReview.setVisibility(View.GONE);
            selectImg.setVisibility(View.VISIBLE);
            // The icon follows the bean's select flag on each bind.
            if (recordingInfo.isSelect()) {
                selectImg.setImageResource(R.drawable.recording_select);
            } else {
                selectImg.setImageResource(R.drawable.recording_unselect);
            }
        } else {
            underReview.setVisibility(View.GONE);
            selectImg.setVisibility(View.GONE);
        }

        if (endViewStatus == 2) {
            // With a category, its name is shown and the move prompt is hidden; without one, it is
            // the other way round.
            if (recordingInfo.getRecordCategoryInfo() != null) {
                RecordCategoryListBean.RecordCategory recordCategoryInfo = recordingInfo.getRecordCategoryInfo();
                holder.setVisible(R.id.move_to_category_tv, false)
                        .setText(R.id.category_name_tv, recordCategoryInfo.categoryName)
                        .setVisible(R.id.category_name_tv, true);
            } else {
                holder.setVisible(R.id.move_to_category_tv, true)
                        .setVisible(R.id.category_name_tv, false);
            }

            // Both listeners read the bean and the listener field at tap time, so changes made
            // after binding are seen by the next tap.
            holder.setOnClickListener(R.id.category_name_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is reported only if the file still has a category when tapped.
                    if (categoryListener != null && recordingInfo.getRecordCategoryInfo() != null) {
                        categoryListener.onCategoryListShown(recordingInfo.getId(), recordingInfo.getRecordCategoryInfo().id);
                    }
                }
            }).setOnClickListener(R.id.move_to_category_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryListener != null) {
                        // Category id 0 is sent for a file that has no category yet.
                        categoryListener.onCategoryListShown(recordingInfo.getId(), 0);
                    }
                }
            });
        } else {
            // Statuses other than 2 hide both category views.
            holder.setVisible(R.id.move_to_category_tv, false)
                    .setVisible(R.id.category_name_tv, false);
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View  view = inflater.inflate(R.layout.layout_recording_file_item, parent, false);
        return new MainViewHolder(view);
    }

    /**
     * It can be set or replaced at any time; rows already bound use the new listener on their next
     * tap, because the field is read when tapped.
     */
    public void setCategoryListener(OnShowCategoryListListener categoryListener) {
        this.categoryListener = categoryListener;
    }
}
