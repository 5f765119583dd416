/*
 * Builds one tag view per topic for a flow layout and marks the topics already chosen.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagAdapter;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;

import java.util.List;

public class HotTagsAdapter extends TagAdapter<TopicModel> {
    private List<TopicModel> selectedTags;

    public HotTagsAdapter(List<TopicModel> datas, List<TopicModel> selectedTags) {
        super(datas);
        this.selectedTags = selectedTags;
    }

    @Override
    public View getView(final FlowLayout parent, int position, TopicModel topic) {

        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.m_feed_item_hot_tag, null);

        TextView tagContent = view.findViewById(R.id.tag_content);

        // The topic is stored as the view's tag, so handlers can recover the model from the
        // clicked view.
        tagContent.setText(topic.name);
        tagContent.setTag(topic);
        tagContent.getPaint().setFakeBoldText(true);


        // Topics found in selectedTags by TopicModel equality are disabled and drawn without the
        // bold effect. All others stay bold and keep the enabled state they were inflated with. A
        // null selectedTags leaves every tag bold.
        if (selectedTags != null) {
            if (selectedTags.contains(topic)) {
                tagContent.setEnabled(false);
                tagContent.getPaint().setFakeBoldText(false);
            }
        }

        return view;
    }
}
