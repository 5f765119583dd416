/*
 * A drop-down adapter for search suggestions. It keeps the full suggestion array and shows only
 * the entries that match the typed text. The filter builds the matching list off the UI thread.
 * `publishResults` then swaps it into `filteredSuggestions` and refreshes, and the list's count,
 * items and rows all read that list. The list is empty until a first non-empty filter runs.
 */
package com.zalvotec.sdk.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotec.business.base.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private ArrayList<String> filteredSuggestions;
    private String[] suggestions;
    private Drawable suggestionIcon;
    private boolean ellipsize;

    /**
     * This constructor sets no icon and no ellipsizing.
     */
    public SearchAdapter(Context context, String[] suggestions) {
        inflater = LayoutInflater.from(context);
        filteredSuggestions = new ArrayList<String>();
        this.suggestions = suggestions;
    }

    public SearchAdapter(Context context, String[] suggestions, Drawable suggestionIcon, boolean ellipsize) {
        inflater = LayoutInflater.from(context);
        filteredSuggestions = new ArrayList<>();
        this.suggestions = suggestions;
        this.suggestionIcon = suggestionIcon;
        this.ellipsize = ellipsize;
    }

    @Override
    public int getCount() {
        return filteredSuggestions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // An empty constraint returns results with null values. `publishResults` ignores
                // them, so the last matches stay on screen.
                if (!TextUtils.isEmpty(constraint)) {        //如果搜索条件是有内容的
                    List<String> filterList = new ArrayList<String>();   //定义过滤的内容
                    for (int i = 0, count = suggestions.length; i < count; i++) {
                        // A case-insensitive prefix match. Example: with suggestions Apple,
                        // apricot and Banana, the text "aP" keeps Apple and apricot in array
                        // order.
                        if (suggestions[i].toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            filterList.add(suggestions[i]);
                        }
                    }
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // The cast holds because `performFiltering` always builds an `ArrayList`.
                    filteredSuggestions = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return filteredSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SuggestionsViewHolder suggestionsViewHolder;

        // A recycled row keeps its holder in the view's tag, so lookups and the icon setup happen
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggest_item, parent, false);
            suggestionsViewHolder = new SuggestionsViewHolder(convertView);
            convertView.setTag(suggestionsViewHolder);
        } else {
            suggestionsViewHolder = (SuggestionsViewHolder) convertView.getTag();
        }
        String suggestion = (String) getItem(position);
        suggestionsViewHolder.textView.setText(suggestion);
        // When ellipsizing is off, nothing is set here, so the text keeps the layout's own line
        // and truncation settings.
        if (ellipsize) {
            suggestionsViewHolder.textView.setSingleLine();
            suggestionsViewHolder.textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return convertView;
    }

    /**
     * The icon view is looked up and filled only when an icon was given. Otherwise `iconView`
     * stays null, and the layout's own image is left alone.
     */
    private class SuggestionsViewHolder {
        TextView textView;
        ImageView iconView;

        public SuggestionsViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.suggestion_text);
            if (suggestionIcon != null) {
                iconView = (ImageView) convertView.findViewById(R.id.suggestion_icon);
                iconView.setImageDrawable(suggestionIcon);
            }
        }
    }
}
