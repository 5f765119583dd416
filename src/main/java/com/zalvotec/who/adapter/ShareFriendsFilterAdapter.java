/*
 * Shows a list of friends in an AdapterView as rows with a round avatar and a nickname, and
 * supports filtering by nickname through Filterable. allFriends keeps the constructor's list, and
 * friends holds whatever the last filter published. getCount, getItem and getView all read from
 * friends. A throttled tap on a row calls the optional listener with that friend and its index.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformModel;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ShareFriendsFilterAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Current rows. This starts as the constructor's list and is replaced by each filter result.
     */
    private List<OpenPlatformModel.FriendList> friends;
    /**
     * The unfiltered source that every filter pass searches. Nothing reassigns it after
     * construction.
     */
    private List<OpenPlatformModel.FriendList> allFriends;
    private OnItemClickListener itemClickListener;

    /**
     * Caches the views of one row so a recycled row skips the findViewById calls. It is stored as
     * the row view's tag.
     */
    static class ViewHolder {
        ImageView headerImage;
        TextView nameText, remarkText;
        RelativeLayout friendLayout;

        ViewHolder(View view) {
            headerImage = view.findViewById(R.id.header);
            nameText = view.findViewById(R.id.name);
            remarkText = view.findViewById(R.id.remark_tv);
            friendLayout = (RelativeLayout) view.findViewById(R.id.friend_layout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OpenPlatformModel.FriendList friend, int position);
    }

    private void loadAvatar(final String url, ImageView headerImage) {
        Glide.with(context)
                .load(url)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .into(headerImage);
    }
    /**
     * Both list fields point at the caller's list, so the adapter shows it in full until a filter
     * runs.
     */
    public ShareFriendsFilterAdapter(Context context, List<OpenPlatformModel.FriendList> friends) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.allFriends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Filter getFilter() {
        return new FriendsListFilter();
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    /**
     * The index itself serves as the id, so after filtering one id can refer to a different
     * friend.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle. A new row is inflated and its holder is
        // attached as the tag; otherwise the holder is read back from the tag.
        if (null == view) {
            // The row is inflated with no parent, so layout params from the root of item_friend
            // are not applied against the list.
            view = inflater.inflate(R.layout.item_friend, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Index i refers to the current friends list, which may be a filter result.
        final OpenPlatformModel.FriendList friend = friends.get(i);
        loadAvatar(friend.headimgurl, holder.headerImage);
        holder.nameText.setText(friend.nickname);
        // Subscribes to clicks on the row layout at every getView call. Of several clicks within
        // 500 ms, only the first is passed on.
        RxView.clicks(holder.friendLayout)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The listener is optional here, and a tap with none set does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(friend, i);
                }
            }
        });
        return view;
    }

    /**
     * Matching is done on a worker thread by the Filter framework, and publishResults swaps the
     * list on the UI thread.
     */
    class FriendsListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults result = new FilterResults();
            // A null or empty constraint restores the full list.
            if (!TextUtils.isEmpty(charSequence)) {
                List<OpenPlatformModel.FriendList> tempList = new ArrayList<>();
                // Runs over the full, unfiltered list. Every nickname must be
                // non-null. For example, "LI" matches "Lily".
                for (OpenPlatformModel.FriendList friend : allFriends) {
                    if (friend.nickname.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        tempList.add(friend);
                    }
                }
                result.values = tempList;
                result.count = tempList.size();
            } else {
                result.values = allFriends;
                result.count = allFriends.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches of performFiltering always set values, so each run replaces friends
            // and redraws the list.
            if (results.values != null) {
                friends = (List<OpenPlatformModel.FriendList>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
