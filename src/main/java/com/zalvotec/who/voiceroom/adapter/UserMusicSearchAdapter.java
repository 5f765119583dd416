/*
 * Backs a searchable ListView with a filtered subset of a music list. The constructor copies the
 * given beans into sourceList and starts displayList empty, so no rows appear until a filter pass
 * publishes results. MusicListFilter matches names against the query, case-insensitively, as
 * substrings. publishResults then swaps displayList and notifies the view. Rows use the same edit
 * layout as the list editor, with a view holder stored in each row's tag, and editMode chooses
 * between the check icon and the play indicator.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicBean;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;

import java.util.ArrayList;
import java.util.List;

public class UserMusicSearchAdapter extends BaseAdapter implements Filterable {

    private boolean editMode = false;
    private final MusicListFilter filter;
    private final LayoutInflater inflater;
    /**
     * The beans are shared with the caller, but later adds or removes on the caller's list do not
     * reach this copy, so a search sees only the beans present at construction.
     */
    private final List<UserMusicBean> sourceList =  new ArrayList<>();
    private List<UserMusicBean> displayList;
    public UserMusicSearchAdapter(Context context, List<UserMusicBean> data) {
        sourceList.addAll(data);
        displayList = new ArrayList<>();
        // One filter instance is created and returned by every getFilter call.
        filter = this.new MusicListFilter();
        inflater = LayoutInflater.from(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever displayList is replaced.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        MViewHolder holder = null;
        // A view holder is built only when a row is first inflated; reused rows fetch it from the
        // tag instead of looking their views up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_music_list_edit, parent, false);
            holder = new MViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MViewHolder) convertView.getTag();
        }
        bindView(holder, displayList.get(i), i);
        return convertView;
    }

    private void bindView(MViewHolder holder, UserMusicBean data, int position) {
        CheckedTextView textView = holder.nameView;
        if (editMode) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_music_check_icon, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        textView.setChecked(data.isSelected());
        textView.setText(data.getName());
        SVGAPlayerImageView playView = holder.playView;
        // Edit mode always stops and hides the indicator, whatever the bean's playing state.
        if (editMode) {
            playView.stopAnimation();
            playView.setVisibility(View.GONE);
        } else {
            if (data.isPlaying()) {
                playView.startAnimation();
                playView.setVisibility(View.VISIBLE);
            } else if (data.isPause()) {
                // Pausing keeps the play view shown on the recycled row view.
                playView.pauseAnimation();
                playView.setVisibility(View.VISIBLE);
            } else {
                playView.stopAnimation();
                playView.setVisibility(View.GONE);
            }
        }
    }

    class MusicListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty or null query leaves values null and count 0, which publishResults treats
            // as "no change".
            if (!TextUtils.isEmpty(constraint)) {
                List<UserMusicBean> result = new ArrayList<>();
                if (sourceList != null) {
                    List<UserMusicBean> matches = new ArrayList<>();
                    for (int i = 0; i < sourceList.size(); i++) {
                        UserMusicBean bean = sourceList.get(i);
                        String name = bean.getName();
                        // Beans with a null or empty name never match.
                        if (!TextUtils.isEmpty(name)) {
                            name = name.toLowerCase();
                            // Case-insensitive match against the lowercased name
                            if (name.contains(constraint.toString().toLowerCase())) {
                                matches.add(bean);
                            }
                        }
                    }
                    result.addAll(matches);
                }
                results.values = result;
                results.count = result.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After an empty query the previous matches stay shown. A query matching nothing
            // yields a non-null empty list, which does clear the rows.
            if (results.values != null) {
                displayList = (List<UserMusicBean>) results.values;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Holds the two views each row binds, so they are looked up once per inflated row.
     */
    static class MViewHolder {
        CheckedTextView nameView;
        SVGAPlayerImageView playView;

        MViewHolder(View root) {
            nameView = (CheckedTextView) root.findViewById(R.id.user_music_item_name);
            playView = (SVGAPlayerImageView) root.findViewById(R.id.user_music_item_play);
        }
    }
}
