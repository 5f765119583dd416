/*
 * Lists users in a BaseAdapter, showing only those whose username contains the typed text,
 * ignoring case. The visible list starts empty and fills only after the filter publishes a result.
 * Tapping a row posts a SelectUserEvent carrying that user and finishes the hosting Activity.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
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
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class UserInfoFilterAdapter extends BaseAdapter implements Filterable {

    private Context context;

    /**
     * Replaced in the constructor by the caller's list reference; filtering always reads this
     * source list, never the filtered one.
     */
    private List<UserInfo> userInfos= new ArrayList<>();
    /**
     * getCount, getItem and getView all read this list, so nothing shows until a non-empty
     * constraint has been filtered.
     */
    private List<UserInfo> filteredUsers = new ArrayList<>();

    private LayoutInflater inflater;

    public UserInfoFilterAdapter(Context context, List<UserInfo> userInfo) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        this.userInfos = userInfo;
    }

    @Override
    public int getCount() {

        return filteredUsers.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads userInfos and writes filteredUsers.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // An empty constraint leaves results.values null, so publishResults skips it and
                // the previous matches stay on screen.
                if (!TextUtils.isEmpty(constraint)) {

                    List<UserInfo> items = new ArrayList<>();
                    for (UserInfo user : userInfos) {
                        // Both sides are lower-cased, so "AB" matches "xabc".
                        if (user.getUsername().toLowerCase().contains(constraint.toString().toLowerCase()))
                            items.add(user);
                    }
                    results.values = items;
                    results.count = items.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a result that carries values replaces the list and refreshes the rows.
                if (results.values != null) {
                    filteredUsers = (List<UserInfo>) results.values;
                    notifyDataSetChanged();
                }
            }
        };

    }

    @Override
    public Object getItem(int position) {
        return filteredUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so it changes whenever filtering changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag and avoids new findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_common_user, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo user = filteredUsers.get(position);
        // Rows alternate backgrounds by position: even rows are white, odd rows use the app
        // background colour.
        if (position%2==0){
            convertView.setBackgroundResource(R.color.white);
        }else {
            convertView.setBackgroundResource(R.color.color_wanba_bg);
        }

        holder.nicknameTv.setText(user.getUsername());

        Glide.with(context)
                .load(user.getImgUrlSmall())
                .transform(new CropCircleTransformation())
                .into(holder.avatarIv);

        // A new click subscription is made on each bind; throttleFirst keeps only the first tap
        // within 500 ms.
        RxView.clicks(convertView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    // The context is cast to Activity, so this adapter must be built with an
                    // Activity context.
                    @Override
                    public void call(Void aVoid) {
                        //选择联系人
                        EventBus.getDefault().post(new SelectUserEvent(2, user));
                        ((Activity) context).finish();
                    }
                });

        return convertView;
    }

    static class ViewHolder
    {
        public TextView nicknameTv;
        public ImageView avatarIv;


        ViewHolder(View view){

            nicknameTv=(TextView) view.findViewById(R.id.nickname_tv);
            avatarIv=(ImageView) view.findViewById(R.id.avatar_iv);
        }
    }
}
