/*
 * Shows a list of props in an AdapterView, each row giving "+" and the prop's count beside an icon
 * loaded by Glide. The list is held by reference, so changes made to it elsewhere appear after
 * notifyDataSetChanged; a null list gives zero rows.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.gift.bean.GiftPropsBean;

import java.util.List;

public class PropsAdapter extends BaseAdapter {

    private Context context;
    private List<GiftPropsBean> props;

    public PropsAdapter(List<GiftPropsBean> props, Context context) {
        this.props = props;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (props != null) {
            return props.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must take props from their own list by position.
        return null;
    }

    /**
     * The id is the position, so an id follows the row, not the prop, when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated only when no recycled convertView is given, and are bound every time.
        if (convertView == null && props != null) {
            // Inflated without a parent, so the root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_gift_props_item, null);
        }
        if (props != null) {
            TextView textView = (TextView) convertView.findViewById(R.id.props_count);
            ImageView propsImg = (ImageView) convertView.findViewById(R.id.props_icon);
            // For example, a num of 3 shows "+3".
            textView.setText("+" + props.get(position).getNum());
            // With no URL the icon stays visible and a recycled row's old image is cleared.
            // Otherwise Glide loads the URL into it.
            if (TextUtils.isEmpty(props.get(position).getUrl())) {
                Glide.with(context).clear(propsImg);
                propsImg.setVisibility(View.VISIBLE);
            } else {
                Glide.with(context).load(props.get(position).getUrl()).into(propsImg);
            }
        }
        return convertView;
    }
}
