/*
 * Shows a list of friends as RecyclerView rows with a round avatar and a nickname, and lets a
 * caller narrow the list by nickname. Two list fields take part. allFriends keeps the list given
 * to the constructor, and friends is the list the rows are drawn from. A Filter run swaps friends
 * for its result and then refreshes the view. A tap on a row reports that friend and its position
 * to the listener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class ShareFriendsAdapter extends RecyclerView.Adapter<ShareFriendsAdapter.ShareViewHoler>
        implements Filterable {
    private Context context;
    /**
     * Rows are drawn from this list. It starts as the constructor's list and is swapped for each
     * filter result.
     */
    private List<OpenPlatformModel.FriendList> friends;
    /**
     * Keeps the constructor's list and never changes. Every filter pass reads from it and not from
     * the current friends.
     */
    private List<OpenPlatformModel.FriendList> allFriends;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public ShareFriendsAdapter(Context context, List<OpenPlatformModel.FriendList> friends) {
        this.context = context;
        this.friends = friends;
        // Both fields start as the same list object, so until a filter result arrives the rows
        // show exactly the caller's list.
        this.allFriends = friends;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Glide loads the URL into the view, crops it to a circle and shows the shared placeholder
     * drawable while loading.
     */
    private void loadAvatar(final String url, ImageView headerImage) {
        Glide.with(context)
                .load(url)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .into(headerImage);
    }
    @Override
    public ShareViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHoler(inflater.inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(ShareViewHoler holder, final int position) {
        // The position indexes the current, possibly filtered list, so it refers to that list and
        // not to the original one.
        final OpenPlatformModel.FriendList friend = friends.get(position);
        loadAvatar(friend.headimgurl, holder.headerImage);
        holder.nameText.setText(friend.nickname);
        // Every bind subscribes to clicks on the row layout. throttleFirst passes the first click
        // and drops any more that arrive within the next 500 ms.
        RxView.clicks(holder.friendLayout)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // No null check is made, so setOnItemClickListener must be called before any row
                // can be tapped. The position is the one captured when the row was bound.
                itemClickListener.onItemClick(friend, position);
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter instance. Every instance writes into the same friends
        // field.
        return new FriendsListFilter();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OpenPlatformModel.FriendList friend, int position);
    }

    public static class ShareViewHoler extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameText, remarkText;
        RelativeLayout friendLayout;

        public ShareViewHoler(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.header);
            nameText = itemView.findViewById(R.id.name);
            remarkText = itemView.findViewById(R.id.remark_tv);
            friendLayout = (RelativeLayout)itemView.findViewById(R.id.friend_layout);
        }
    }

    class FriendsListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty constraint restores the list passed to the constructor.
            if (!TextUtils.isEmpty(constraint)) {
                List<OpenPlatformModel.FriendList> tempList = new ArrayList<>();
                // Filters the list passed to the constructor, so a broader query brings back
                // friends an earlier filter removed. Every nickname must be non-null.
                for (OpenPlatformModel.FriendList friend : allFriends) {
                    if (friend.nickname.toLowerCase().contains(constraint.toString().toLowerCase())) {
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
            // Only a result with a list replaces the rows. Both branches of performFiltering
            // always set values, so a filter run always refreshes the view.
            if (results.values != null) {
                friends = (List<OpenPlatformModel.FriendList>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
