/*
 * Shows a scrolling list with a search row at position 0, a create-group row at position 1 and one
 * row per Group after them. getItemViewType picks the row kind from the position alone,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, reading groups
 * at the position minus two. Taps on the search and create-group rows go to the listener set
 * through setClickListener, while a tap on a group row opens that group's chat directly. The group
 * list is held by reference and read again on each count and bind, so the caller's changes show
 * once the adapter is notified.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabel;
import com.zalvotec.sdk.psm.common.util.UserMuteUtil;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The type values equal the positions of the two fixed rows, and getItemViewType relies on
     * this when it compares a position against them.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_CREATE_GROUP = TYPE_SEARCH + 1;
    private static final int TYPE_GROUP = TYPE_CREATE_GROUP + 1;
    // Number of fixed rows (search and create-group) before the group rows
    private static final int TYPE_GROUP_EXTRA = 2;

    /**
     * Receives taps on the two fixed rows only; taps on group rows are handled inside the adapter.
     */
    public interface OnListItemClickListener {
        void onSearchClick();

        void onCreateGroupClick();
    }

    private Context context;

    private List<Group> groups;

    private OnListItemClickListener clickListener;

    /**
     * Keeps the caller's list itself rather than a copy; the context is used both for inflating
     * rows and for Glide loads.
     */
    public GroupListAdapter(Context mContext, List<Group> groups) {
        this.context = mContext;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        // Always two more than the group count, so an empty list still shows the search and
        // create-group rows; for example, 3 groups give 5 rows.
        return groups.size() + TYPE_GROUP_EXTRA;
    }

    /**
     * Loads url into imageView cropped to a circle, showing the app-wide avatar placeholder while
     * the load runs.
     */
    protected void loadCircleAvatar(String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CropCircleTransformation()).placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);
    }

    public void setClickListener(OnListItemClickListener listItemClickListener) {
        this.clickListener = listItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        if (viewHolder instanceof SearchViewHolder) {
            final SearchViewHolder searchHolder = (SearchViewHolder) viewHolder;
            searchHolder.searchView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1559));
            // throttleFirst passes the first tap and drops any others within the next 500 ms, so a
            // double tap calls onSearchClick once; with no listener set, the tap is ignored.
            RxView.clicks(searchHolder.searchView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (clickListener != null) {
                        clickListener.onSearchClick();
                    }
                }
            });
            // Each branch returns, so a holder is bound by one branch only.
            return;
        }
        if (viewHolder instanceof CreateGroupViewHolder) {
            CreateGroupViewHolder createGroupViewHolder = (CreateGroupViewHolder) viewHolder;
            // Uses the same 500 ms throttling and null-listener check as the search row.
            RxView.clicks(createGroupViewHolder.item).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (clickListener != null) {
                        clickListener.onCreateGroupClick();
                    }
                }
            });
            return;
        }

        if (viewHolder instanceof GroupViewHolder) {
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            // Group rows start at position 2, so position 4 binds groups.get(2).
            final Group group = groups.get(position - TYPE_GROUP_EXTRA);

            // Visibilities are set on every bind because holders are recycled between rows. This
            // layout always hides the single header image and the top divider, and shows the grid
            // header and the bottom divider.
            holder.header.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.headerGroupLayout.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);

            NineGridImageView avatar = holder.avatar;
            // Mute state is looked up by the group id as a string. The icon is set in both cases
            // so that a recycled row does not keep the previous group's state.
            if (UserMuteUtil.getInstance().isMuted(String.valueOf(group.getId()))) {
                holder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.muteIcon.setVisibility(View.GONE);
            }
            // A fresh grid adapter is made on each bind and loads each avatar URL with Glide and
            // the placeholder, without circle cropping; setImagesData then supplies the URLs.
            avatar.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected ImageView createImageView(Context context) {
                    return super.createImageView(context);
                }

                @Override
                protected void bindImage(Context context, ImageView imageView, String avatar) {
                    Glide.with(GroupListAdapter.this.context).load(avatar)
                            .placeholder(BaseApplication.avatarPlaceholderDrawable)
                            .into(imageView);
                }
            });
            avatar.setImagesData(group.getAvatars());
            holder.name.setText(group.getName());
            holder.numView.setVisibility(View.GONE);
            // Opens the group chat with the group's channel id, id and name, throttled in the same
            // way as the fixed rows.
            RxView.clicks(holder.groupLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    IntentManager.startGroupChatActivity(context, group.getChId(), group.getId(), group.getName());
                }
            });

            final List<GroupLabel> labels = group.getLabels();
            if (labels != null && labels.size() > 0) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                // Old label views are cleared first so a recycled row does not keep the previous
                // group's labels; one view is then inflated per label, in list order.
                holder.labelLayout.removeAllViews();
                for (GroupLabel label : labels) {
                    TextView textView = (TextView) View.inflate(context, R.layout.item_group_label, null);
                    textView.setText(label.getName());
                    holder.labelLayout.addView(textView);
                }
            } else {
                // A null or empty label list hides the label strip.
                holder.labelLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Returns null for any viewType other than the three constants, which getItemViewType
        // never produces.
        if (viewType == TYPE_SEARCH) {
            return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_list_search, parent, false));
        }
        if (viewType == TYPE_CREATE_GROUP) {
            return new CreateGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_create_group, parent, false));
        }

        if (viewType == TYPE_GROUP) {
            return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_list_group, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int pos) {
        // Positions 0 and 1 map to the fixed rows, and every later position is a group row.
        if (pos == TYPE_SEARCH) {
            return TYPE_SEARCH;
        }

        if (pos == TYPE_CREATE_GROUP) {
            return TYPE_CREATE_GROUP;
        }
        return TYPE_GROUP;
    }


    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView searchView;

        SearchViewHolder(View itemView) {
            super(itemView);
            searchView = itemView.findViewById(R.id.search_view);
        }
    }

    static class CreateGroupViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;

        CreateGroupViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
        }
    }


    /**
     * Holds the views of one group row, looked up once when the row is created.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        NineGridImageView avatar;
        ImageView header;
        TextView name;
        View divider;
        FrameLayout headerGroupLayout;

        TextView numView;

        View groupLayout;

        View dividerBottom;
        ImageView muteIcon;
        LinearLayout labelLayout;

        GroupViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.header_avatar);
            headerGroupLayout = itemView.findViewById(R.id.header_group_layout);
            header = itemView.findViewById(R.id.header);
            name = itemView.findViewById(R.id.name);
            divider = itemView.findViewById(R.id.divider_view);
            numView = itemView.findViewById(R.id.num_view);
            dividerBottom = itemView.findViewById(R.id.divider_bottom);
            groupLayout = itemView.findViewById(R.id.group_layout);
            muteIcon = itemView.findViewById(R.id.mute_icon_iv);
            labelLayout = itemView.findViewById(R.id.layout_group_label);
        }
    }
}
