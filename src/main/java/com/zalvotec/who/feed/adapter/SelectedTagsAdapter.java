/*
 * Builds the chips for topics already chosen, in a flow layout. Each chip shows the name in fake
 * bold with a leading "#", and its delete control reports the chip's position to
 * TagDeletedListener.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagAdapter;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;

import java.util.List;

public class SelectedTagsAdapter extends TagAdapter<TopicModel> {
    /**
     * Set once in the constructor; if null, delete taps only record the analytics click.
     */
    private final TagDeletedListener deletedListener;

    public SelectedTagsAdapter(List<TopicModel> datas, TagDeletedListener deletedListener) {
        super(datas);
        this.deletedListener = deletedListener;
    }

    @Override
    public View getView(FlowLayout parent, int position, TopicModel topicModel) {
        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new chip view is inflated on every call rather than reused.
        View selectedTag = mInflater.inflate(R.layout.m_feed_item_selected_tag, null);
        if (topicModel != null) {
            TextView tagContent = selectedTag.findViewById(R.id.tag_content);
            String name = topicModel.name;
            // Adds "#" only when missing, so "travel" becomes "#travel" and "#travel" stays
            // unchanged.
            if(!name.startsWith("#")) {
                name = "#" + name;
            }
            tagContent.setText(name);
            // Fake bold draws the text thicker through the paint without a bold typeface.
            tagContent.getPaint().setFakeBoldText(true);
            //点击删除
            selectedTag.findViewById(R.id.tag_del).setOnClickListener(view -> onDeleteClick(position, view));
        }
        return selectedTag;
    }

    /**
     * Passes on the position captured when the chip was built, then records the click for
     * analytics.
     */
    @SensorsDataInstrumented
    private void onDeleteClick(int i, View view) {
        if (null != deletedListener) {
            deletedListener.onTagDeleted(i);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Receives the position of the chip whose delete control was tapped, within the list given to
     * the constructor.
     */
    public interface TagDeletedListener {
        void onTagDeleted(int i);
    }
}
