/*
 * Shows the recommended search tags as a four-column grid inside one row of the search list.
 * onCreateViewHolder builds the grid, its spacing decoration and a RecommendTagAdapter. Binding
 * ignores the bound item and reads the tags from infoBean, so setInfoBean must run before the row
 * is bound. The inner adapter keeps a single selected tag: tapping a tag moves the highlight to it
 * and posts that ListBean on RxBus.
 */
package com.zalvotec.who.voiceroom.adapter.viewbinder;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomSearchBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AudioSearchRecommendViewBinder extends BaseItemViewBinder<AudioRoomSearchBean.InfoListBean> {
    /**
     * Source of the tags at bind time; it is set through setInfoBean, not taken from the bound
     * item.
     */
    AudioRoomSearchBean.InfoListBean infoBean;
    /**
     * These point at the grid of the last holder created.
     */
    private RecyclerView recommendList;
    private RecommendTagAdapter tagAdapter;

    @Override
    @NonNull
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        MainViewHolder holder = super.onCreateViewHolder(inflater, parent);
        recommendList = (RecyclerView) holder.findView(R.id.search_recommend);
        // Four spans; the decoration's index % 4 assumes this same count.
        GridLayoutManager manager = new GridLayoutManager(parent.getContext(), 4);
        recommendList.setLayoutManager(manager);
        recommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NotNull Rect rect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
                // Worked example: index 0 gets left 14dp; index 3 gets left 9dp and right 14dp;
                // index 5 is column 1, so it gets left 9dp and top 10dp.
                int index = parent.getChildAdapterPosition(view);

                switch (index % 4) {
                    case 0 :
                        rect.left = ViewUtils.dip2px(parent.getContext(), 14);
                        break;
                    case 3:
                        rect.left = ViewUtils.dip2px(parent.getContext(), 9);
                        rect.right = ViewUtils.dip2px(parent.getContext(), 14);
                        break;
                    default:
                        rect.left = ViewUtils.dip2px(parent.getContext(), 9);
                        break;
                }

                // Indices 0 to 3 form the first row and get no top gap.
                if (index > 3) {
                    rect.top = ViewUtils.dip2px(parent.getContext(), 10);
                } else {
                    rect.top = 0;
                }

                LayoutUtils.flipRect(rect);
            }
        });
        tagAdapter = new RecommendTagAdapter();
        recommendList.setAdapter(tagAdapter);
        return holder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_search_recommend_tag;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomSearchBean.InfoListBean item) {
        // The adapter comes from this holder's own grid, not the tagAdapter field, so each holder
        // updates its own list.
        RecommendTagAdapter adapter = (RecommendTagAdapter) ((RecyclerView) holder.findView(R.id.search_recommend)).getAdapter();
        adapter.setTags(infoBean.getList());
        adapter.notifyDataSetChanged();
    }

    public void setInfoBean(AudioRoomSearchBean.InfoListBean infoListBean) {
        this.infoBean = infoListBean;
    }

    static class RecommendTagAdapter extends RecyclerView.Adapter<MainViewHolder> {
        public List<AudioRoomSearchBean.InfoListBean.ListBean> tags;
        /**
         * -1 means that no tag has been tapped since the list was last replaced.
         */
        public int selectedPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            TextView text = (TextView) holder.findView(R.id.tag_name);
            LinearLayout tagLayout = (LinearLayout) holder.findView(R.id.tag_layout);

            AudioRoomSearchBean.InfoListBean.ListBean tag = tags.get(position);
            text.setText(tag.getName());
            // The highlight comes from the bean's selected flag, so it survives rebinding and
            // recycling.
            if (tag.isSelected()) {
                text.setTextColor(Color.parseColor("#FFFFFF"));
                tagLayout.setBackgroundResource(R.drawable.bg_search_audio_select);
            } else {
                text.setTextColor(Color.parseColor("#333333"));
                tagLayout.setBackgroundResource(R.drawable.bg_search_audio_default);
            }
            // The listener captures the position from bind time; notifyItemChanged rebinds the row
            // and installs a fresh listener.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The old selection is cleared first. Tapping the selected tag again clears
                    // and re-sets the same bean, and the tag is still posted.
                    if (selectedPosition != -1) {
                        tags.get(selectedPosition).setSelected(false);
                        notifyItemChanged(selectedPosition);
                    }
                    tags.get(position).setSelected(true);
                    notifyItemChanged(position);

                    // Subscribers receive the tapped ListBean itself.
                    RxBus.get().post(tag);
                    selectedPosition = position;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_recommend_content, parent, false);
            return new MainViewHolder(itemView);
        }

        /**
         * Clears selectedPosition when the list changes. The caller has to notify the change.
         */
        public void setTags(List<AudioRoomSearchBean.InfoListBean.ListBean> list) {
            // The lists are compared by reference, so passing the same list instance keeps
            // selectedPosition, consistent with the selected flags stored in its beans.
            if (this.tags != list) {
                selectedPosition = -1;
            }
            this.tags = list;
        }

    }
}
