/*
 * Shows groups whose names contain a typed query, for a search box bound through Filterable. The
 * constructor keeps the full list in groups, and filteredGroups starts empty, so nothing shows
 * until getFilter publishes matches. getCount, getItem and getView all read only filteredGroups.
 * Each row shows the name and avatar grid, alternates its background, and opens the group chat on
 * a throttled tap.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GroupFilterAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Full list searched by every query; the constructor replaces this initial empty list.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Rows on screen; empty until the first non-empty query publishes results.
     */
    private List<Group> filteredGroups = new ArrayList<>();

    public GroupFilterAdapter(Context context, List<Group> groupModels){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Stored by reference, so the next query sees later changes to this list.
        this.groups = groupModels;
    }
    @Override
    public int getCount() {
        // Counts only filtered rows, so an adapter that has not been queried reports 0.
        return this.filteredGroups.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // An empty query leaves values null, so publishResults keeps the previous matches
                // rather than clearing them or showing every group.
                if (!TextUtils.isEmpty(constraint)){
                    List<Group> filterResult = new ArrayList<>();
                    for(Group group:groups){
                        // Case-insensitive substring match on the name: the query "team" matches
                        // "Dream Team".
                        if (group.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                            filterResult.add(group);
                        }
                    }
                    results.values = filterResult;
                    results.count = filterResult.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Zero matches still publish an empty list, which clears the rows.
                    filteredGroups = (List<Group>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return this.filteredGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change with every filter result.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and tags a holder for new rows; recycled rows reuse the tagged holder and skip
        // findViewById.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_group,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Group group = filteredGroups.get(position);
        // Even positions get white and odd ones color_wanba_bg, so rows 0 and 1 differ.
        convertView.setBackgroundResource(position % 2 == 0? R.color.white:R.color.color_wanba_bg);
        viewHolder.nameView.setText(group.getName());
        NineGridImageView avatarGrid = viewHolder.avatarGrid;
        avatarGrid.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void bindImage(Context context, ImageView imageView, String mURL) {
                Glide.with(GroupFilterAdapter.this.context).load(mURL).placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);
            }

            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }
        });
        avatarGrid.setImagesData(group.getAvatars());

        // Taps are throttled to the first one in each 500 ms window and open the chat for the
        // group bound at this position.
        RxView.clicks(convertView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IntentManager.startGroupChatActivity(context,group.getChId(),group.getId(),group.getName());
            }
        });

        return convertView;
    }


    /**
     * Caches the name view and avatar grid found in item_group.
     */
    static class ViewHolder {
        public TextView nameView;
        public NineGridImageView avatarGrid;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.group_name_tv);
            avatarGrid = (NineGridImageView) convertView.findViewById(R.id.group_avatar_rv);

        }
    }
}
