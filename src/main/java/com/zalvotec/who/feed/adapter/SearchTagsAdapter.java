/*
 * Lists topic search results as plain text. When topicSearch is false, the last row becomes a
 * create-topic entry showing "# " and the name. Every other row shows the name and a feed count
 * formatted through a string resource.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;

import java.util.ArrayList;

public class SearchTagsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<TopicModel> topics;
    String keyword;//keyword used to highlight
    /**
     * When false, getView treats the last row as the create-topic row.
     */
    private boolean topicSearch;
    public void setTopicSearch(boolean topicSearch) {
        this.topicSearch = topicSearch;
    }

    Context context;
    public SearchTagsAdapter(Context context, ArrayList<TopicModel> topics, String keyword) {
        this.topics = topics;
        this.keyword = keyword;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return null == topics ? 0 : topics.size();
    }

    @Override
    public Object getItem(int i) {
        return null == topics ? null : topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates and tags a holder only for a new view; recycled views reuse their tagged holder,
     * and each bound row sets both text views.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder;
        if (null == view) {
            view = inflater.inflate(R.layout.m_feed_item_search_tag, null);
            holder = new ItemHolder();
            holder.tagContent = view.findViewById(R.id.tag_content);
            holder.dynamicCount = view.findViewById(R.id.dynamic_count);
            holder.tagMark = view.findViewById(R.id.tag_mark);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        TopicModel tag = (TopicModel) getItem(i);
        if (null != tag) {
            // Only the last position takes this branch, and only while topicSearch is false; a
            // single-item list is therefore shown entirely as the create-topic row.
            if (i == getCount() - 1 && !topicSearch) {//发表新话题
                holder.dynamicCount.setText(R.string.m_biz_feed_str_auto_1682);
                // A space follows "#" here, so a name "travel" shows as "# travel".
                holder.tagContent.setText(String.format("# %s", tag.name));
            } else {
                // The feed count is passed as a format argument to the string resource rather than
                // joined to it.
                holder.dynamicCount.setText(context.getString(R.string.m_biz_feed_str_auto_1701,tag.feedCount));
                holder.tagContent.setText(tag.name);
            }

        }

        return view;
    }

    static class ItemHolder {
        TextView tagContent;
        TextView dynamicCount;
        ImageView tagMark;
    }

}
