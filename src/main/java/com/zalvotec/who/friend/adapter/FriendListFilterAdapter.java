/*
 * Backs a searchable list that mixes friend rows and group rows; the list starts empty and is
 * filled only when the filter runs with a non-empty query. FriendsListFilter ranks matching
 * friends into three tiers, splits matching groups into those the current user owns and the rest,
 * and wraps each group in a GroupDivisiveBean so the first row of each section carries a section
 * label. publishResults swaps in the new rows, marks the first friend row so it can show the
 * friend match count, and asks the list to redraw. getView picks one of three layouts per row and
 * binds click handlers that open a profile, a private chat or a group chat.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabel;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.UserMuteUtil;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.activity.ChatActivity;
import com.zalvotec.who.friend.bean.GroupDivisiveBean;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * The context must be an Activity, because the avatar click handler casts it to Activity to route
 * with a request code.
 */
public class FriendListFilterAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows now shown, each either a Friend or a GroupDivisiveBean; it stays empty until a filter
     * result with non-null values is published, so getCount returns 0 before the first search.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Source lists searched by the filter; a null list means that kind of row is never matched,
     * and which lists are null also decides the header label.
     */
    private List<Friend> friends;
    private List<Group> groups;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * View type values must stay within 0 to getViewTypeCount() minus one, which is 0 to 2 here.
     */
    private static final int VIEW_TYPE_FRIEND = 0;
    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_EMPTY = 2;
    /**
     * Text of the placeholder row shown when a search matches nothing; it is fixed at construction
     * by which source lists were given.
     */
    private String headerLabel;
    /**
     * Number of Friend rows in the last published result, shown on the first friend row only.
     */
    private int searchResultCount;

    public FriendListFilterAdapter(Context context, List<Friend> friends, List<Group> groups) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.groups = groups;
        items.clear();
        updateHeaderLabel(friends,groups);

    }

    /**
     * Loads an avatar cropped to a circle, with the shared placeholder until it arrives;
     * DiskCacheStrategy.DATA keeps the source bytes on disk rather than the transformed image.
     */
    private void loadAvatar(String iconImg, ImageView imageURL) {
        Glide.with(context)
                .load(iconImg)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageURL);
    }

    /**
     * Picks one of four strings by which lists are non-null: both, only friends, only groups, or
     * neither.
     */
    private void updateHeaderLabel(List<Friend> friends , List<Group> groups) {
        if (friends != null && groups != null) {
            headerLabel = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1554);
        } else if (friends != null) {
            headerLabel = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1555);
        } else if (groups != null) {
            headerLabel = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1556);
        } else {
            headerLabel = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1557);
        }
    }

    /**
     * Returns the label chosen in the constructor, the same text the placeholder row shows.
     */
    public String getHeaderLabel() {
        return headerLabel;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call; it reads friends, groups and headerLabel from this
        // adapter and writes items back in publishResults.
        return new FriendsListFilter();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the filtered rows change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A GroupDivisiveBean with showType 259 is the no-result placeholder built by the filter
        // and is drawn with the label layout; any other bean is a group row.
        if (items.get(position) instanceof Friend) {
            return VIEW_TYPE_FRIEND;
        } else if (items.get(position) instanceof GroupDivisiveBean) {
            GroupDivisiveBean bean = (GroupDivisiveBean) items.get(position);
            if(bean.showType == 259){
                return VIEW_TYPE_EMPTY;
            }
            return VIEW_TYPE_GROUP;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returns the row for the position, reusing convertView and its holder when ListView
        // supplies one.
        int type = getItemViewType(position);
        FriendViewHolder friendViewHolder = null;
        GroupViewHolder groupViewHolder = null;
        EmptyViewHolder emptyViewHolder = null;
        // Each holder is stored under its own tag key and read back with the same key; ListView
        // only hands back a convertView of the same view type, so the cast matches.
        if (convertView == null) {
            if (type == VIEW_TYPE_FRIEND) {
                convertView = inflater.inflate(R.layout.item_friend_list, null);
                friendViewHolder = new FriendViewHolder(convertView);
                convertView.setTag(R.id.list_friend, friendViewHolder);
            } else if (type == VIEW_TYPE_GROUP) {
                convertView = inflater.inflate(R.layout.item_group_list_with_count_tag, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(R.id.list_friend_group, groupViewHolder);
            } else if (type == VIEW_TYPE_EMPTY) {
                convertView = inflater.inflate(R.layout.item_group_list_label_name_no_padding, null);
                emptyViewHolder = new EmptyViewHolder(convertView);
                convertView.setTag(R.id.list_friend_num, emptyViewHolder);
            }
        } else {
            if (type == VIEW_TYPE_FRIEND) {
                friendViewHolder = (FriendViewHolder) convertView.getTag(R.id.list_friend);
            } else if (type == VIEW_TYPE_GROUP) {
                groupViewHolder = (GroupViewHolder) convertView.getTag(R.id.list_friend_group);
            } else if (type == VIEW_TYPE_EMPTY) {
                emptyViewHolder = (EmptyViewHolder) convertView.getTag(R.id.list_friend_num);
            }

        }
        // Binding branches by type; the placeholder row only needs the header label.
        if (type != VIEW_TYPE_FRIEND) {
            if (type != VIEW_TYPE_GROUP) {
                if (type == VIEW_TYPE_EMPTY) {
                    emptyViewHolder.labelName.setText(headerLabel);
                }
            } else if (items.get(position) instanceof GroupDivisiveBean) {
                GroupDivisiveBean groupDivisiveBean = (GroupDivisiveBean) items.get(position);
                final Group group = groupDivisiveBean.group;
                String[] labels = groupDivisiveBean.labels;
                // The filter sets labels only on the first group of each section, so other group
                // rows hide the label. One label is shown as is; two are combined by
                // Utils.buildLabelSpannable, as for owned groups, whose labels are the section
                // name and a count such as "（3）".
                if (labels != null && labels.length > 0) {
                    groupViewHolder.labelName.setVisibility(View.VISIBLE);
                    if (labels.length == 1) {
                        groupViewHolder.labelName.setText(labels[0]);
                    } else {
                        SpannableStringBuilder builder = Utils.buildLabelSpannable(labels[0], labels[1]);
                        groupViewHolder.labelName.setText(builder);
                    }
                } else {
                    groupViewHolder.labelName.setVisibility(View.GONE);
                }
                // throttleFirst passes only the first click in each 500 ms window, so a quick
                // double tap opens the group chat once.
                RxView.clicks(groupViewHolder.groupLayoutRoot).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        IntentManager.startGroupChatActivity(context, group.getChId(), group.getId(), group.getName());
                    }
                });
                NineGridImageView imageView = groupViewHolder.avatarGrid;
                // Binds each avatar URL of the group into the grid with Glide, using the adapter's
                // context rather than the one passed to bindImage.
                NineGridImageViewAdapter<String> nineGridImageViewAdapter = new NineGridImageViewAdapter<String>() {
                    @Override
                    protected ImageView createImageView(Context context) {
                        return super.createImageView(context);
                    }

                    @Override
                    protected void bindImage(Context context, ImageView imageView, String url) {
                        Glide.with(FriendListFilterAdapter.this.context)
                                .load(url)
                                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                                .into(imageView);
                    }
                };

                imageView.setAdapter(nineGridImageViewAdapter);

                // The grid gets the group's avatar list, and the adapter above decides how each
                // entry is loaded.
                imageView.setImagesData(group.getAvatars());
                groupViewHolder.nameView.setText(group.getName());
                // Mute state is looked up by the group id turned into a string.
                if (UserMuteUtil.getInstance().isMuted(String.valueOf(group.getId()))) {
                    groupViewHolder.muteIcon.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.muteIcon.setVisibility(View.GONE);
                }

                // The member count is a boxed value, so it is null-checked; a missing or zero
                // count shows empty text, and a positive one is followed by a suffix string.
                if (group.getCurrentUserCount() != null && group.getCurrentUserCount() > 0) {
                    groupViewHolder.memberCountView.setText(group.getCurrentUserCount() + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1549));
                } else {
                    groupViewHolder.memberCountView.setText("");
                }
                List<GroupLabel> labels1 = group.getLabels();
                if (labels1 != null && labels1.size() > 0) {
                    groupViewHolder.labelContainer.setVisibility(View.VISIBLE);
                    // Old tags are removed first because a recycled row may still hold the tags of
                    // the group it showed before.
                    groupViewHolder.labelContainer.removeAllViews();
                    for (GroupLabel label : labels1) {
                        TextView labelTag = (TextView) View.inflate(context, R.layout.item_group_label, null);
                        labelTag.setText(label.getName());
                        groupViewHolder.labelContainer.addView(labelTag);
                    }
                } else {
                    groupViewHolder.labelContainer.setVisibility(View.GONE);
                }
            }
        } else if (items.get(position) instanceof Friend) {
            final Friend friend = (Friend) items.get(position);
            loadAvatar(friend.getIconImg(), friendViewHolder.avatarView);
            // When a remark exists it becomes the main name and the username moves to the second
            // line after a prefix string; otherwise the second line is hidden.
            if (!TextUtils.isEmpty(friend.getRemark())) {
                friendViewHolder.nameView.setText(friend.getRemark());
                friendViewHolder.remarkView.setVisibility(View.VISIBLE);
                friendViewHolder.remarkView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + friend.getUsername());
            } else {
                friendViewHolder.nameView.setText(friend.getUsername());
                friendViewHolder.remarkView.setVisibility(View.GONE);
            }

            // Parses the colorful-name JSON stored on the friend into the style the shimmer view
            // draws the name with.
            friendViewHolder.nameView.setShimmerColorInfo(WBGson.getGson().fromJson(friend.getColorfulUsernameInfo(), UserInfo.ColorfulUsernameInfo.class));

            // Only the friend marked by publishResults shows the count; with two matching friends
            // the first friend row shows the formatted string with 2.
            if (friend.isFirstSearch()) {
                friendViewHolder.numView.setVisibility(View.VISIBLE);
                friendViewHolder.numView.setText(String.format(context.getString(R.string.str_friend_num), searchResultCount));
            } else {
                friendViewHolder.numView.setVisibility(View.GONE);
            }
            // An avatar tap opens the user profile through the router, with uid and avatar url as
            // URI parameters and request code 1000.
            RxView.clicks(friendViewHolder.avatarView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = friend.getUid();
                    userInfo.username = friend.getUsername();
                    userInfo.imgUrlSmall = friend.getIconImg();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", userInfo.uid);
                    params.put("url", userInfo.imgUrlSmall);
                    final String uri = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                    WBRouter.routeActivity((Activity) context, uri, 1000, CoreRouterImpl.getInstance());
                }
            });
            // A tap on the whole row opens a private chat, throttled the same way as the avatar.
            RxView.clicks(friendViewHolder.itemLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    //普通私聊
                    if (TextUtils.equals(friend.getUid(), UserInfoSPManager.getInstance().getUserId())){
                        // Tapping your own entry does nothing, since its uid equals the stored
                        // current user id.
                        return;
                    }
                    // The chat screen gets the peer through the user_id and user_name extras.
                    Intent tt = new Intent(context, ChatActivity.class);
                    tt.putExtra("user_id", friend.getUid());
                    tt.putExtra("user_name", friend.getUsername());
                    context.startActivity(tt);
                }
            });
        }
        return convertView;
    }


    /**
     * Caches the friend row's child views, so binding a recycled row does not search the layout
     * again.
     */
    static class FriendViewHolder {
        TextView numView;
        ImageView avatarView;
        ShimmerTextView nameView;
        TextView remarkView;
        View itemLayout;

        FriendViewHolder(View itemView) {
            numView = (TextView) itemView.findViewById(R.id.num_view);
            avatarView = (ImageView) itemView.findViewById(R.id.header);
            nameView = (ShimmerTextView) itemView.findViewById(R.id.name);
            remarkView = (TextView) itemView.findViewById(R.id.remark_tv);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Group rows use the same label_name id as the placeholder row, but inside a different layout.
     */
    static class GroupViewHolder {
        TextView labelName;
        View groupLayoutRoot;
        NineGridImageView avatarGrid;
        TextView nameView;
        ImageView muteIcon;
        TextView memberCountView;
        LinearLayout labelContainer;

        GroupViewHolder(View itemView) {
            labelName = (TextView) itemView.findViewById(R.id.label_name);
            groupLayoutRoot = itemView.findViewById(R.id.group_layout_root);
            avatarGrid = (NineGridImageView) itemView.findViewById(R.id.header_avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            muteIcon = (ImageView) itemView.findViewById(R.id.mute_icon_iv);
            memberCountView = (TextView) itemView.findViewById(R.id.member_count);
            labelContainer = (LinearLayout) itemView.findViewById(R.id.layout_group_label);
        }
    }

    /**
     * Holds only the label view of the placeholder row.
     */
    static class EmptyViewHolder {
        TextView labelName;

        EmptyViewHolder(View itemView) {
            labelName = (TextView) itemView.findViewById(R.id.label_name);
        }
    }

    /**
     * Per Filter's contract performFiltering runs on a worker thread and publishResults on the
     * main thread, so only publishResults touches items and notifies the list.
     */
    class FriendsListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // An empty query leaves values null, so publishResults keeps the previous rows
            // unchanged.
            if (!TextUtils.isEmpty(constraint)) {
                List<Object> filterList = new ArrayList<>();

                if (friends != null) {
                    List<Friend> filterFriends = new ArrayList<Friend>();
                    List<Friend> firstFriends = new ArrayList<>();
                    List<Friend> secondFriends = new ArrayList<>();
                    List<Friend> acronymFriends = new ArrayList<>();
                    for (int i = 0; i < friends.size(); i++) {
                        Friend friend = friends.get(i);
                        String username = friend.getUsername();
                        String acronym = friend.getAcronym();
                        // The remark is read from FriendService for each friend, not from the
                        // Friend object.
                        String remark = FriendService.getInstance().getRemark(friend.getUid());
                        char keyChar = friend.getKey();

                        // Order: index letter match, then name or remark match, then acronym match
                        if ((constraint.length() == 1 && (constraint.toString().toUpperCase()).charAt(0) == keyChar)) {
                            // A one-character query is upper-cased and compared with the friend's
                            // index key, so "w" matches a friend whose key is 'W'; such friends go
                            // first and skip the other checks.
                            firstFriends.add(friend);
                        } else if (username.toLowerCase().contains(constraint.toString().toLowerCase())
                                || (!TextUtils.isEmpty(remark) && remark.toLowerCase().contains(constraint.toString().toLowerCase()))) {
                            // Name and remark are compared case-insensitively as substrings, and
                            // the acronym is tried only when neither matches, so each friend lands
                            // in at most one tier.
                            secondFriends.add(friend);
                        } else if (!TextUtils.isEmpty(acronym)) {
                            if (acronym.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                acronymFriends.add(friend);
                            }
                        }
                    }
                    // The tiers are joined in order, keeping the source order inside each tier,
                    // and friends come before all groups.
                    filterFriends.addAll(firstFriends);
                    filterFriends.addAll(secondFriends);
                    filterFriends.addAll(acronymFriends);
                    filterList.addAll(filterFriends);
                }
                if (groups != null) {
                    List<Group> groups1 = new ArrayList<>();
                    for (int i = 0; i < groups.size(); i++) {
                        Group group = groups.get(i);
                        // Groups match only by name, case-insensitively, as a substring.
                        if (group.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            groups1.add(group);
                        }
                    }

                    List<GroupDivisiveBean> groupDivisiveBeans = new ArrayList<>();

                    List<Group> createGroups = new ArrayList<>();
                    List<Group> attenGroups = new ArrayList<>();
                    String uid = UserInfoSPManager.getInstance().getUserId();
                    for (Group group : groups1) {
                        // Groups whose owner id equals the stored current user id form the owned
                        // section; all others form the second section.
                        if (TextUtils.equals(uid, group.getOwnerId())) {
                            createGroups.add(group);
                        } else {
                            attenGroups.add(group);
                        }
                    }
                    if (createGroups.size() > 0) {
                        for (int i = 0; i < createGroups.size(); i++) {
                            Group group = createGroups.get(i);
                            if (i == 0) {
                                // Only the first owned group carries labels: the section name and
                                // the count as a separate string, so three owned groups give the
                                // first one two labels, the name and "（3）".
                                groupDivisiveBeans.add(new GroupDivisiveBean(group, new String[]{WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1552), "（" + createGroups.size() + "）"}));
                            } else {
                                groupDivisiveBeans.add(new GroupDivisiveBean(group));
                            }
                        }
                    }
                    if (attenGroups.size() > 0) {
                        for (int i = 0; i < attenGroups.size(); i++) {
                            Group group = attenGroups.get(i);
                            if (i == 0) {
                                // The second section's label is one string with the count
                                // appended, so getView shows it directly without the spannable.
                                groupDivisiveBeans.add(new GroupDivisiveBean(group, new String[]{WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1553) + "（" + attenGroups.size() + "）"}));
                            } else {
                                groupDivisiveBeans.add(new GroupDivisiveBean(group));
                            }
                        }
                    }
                    filterList.addAll(groupDivisiveBeans);
                }
                if(filterList.size() == 0){
                    // When no friend or group matches, one placeholder bean with showType 259
                    // carries headerLabel, so the list shows a message instead of nothing.
                    filterList.add(new GroupDivisiveBean(new String[]{headerLabel}, 259));
                }
                filterResults.values = filterList;
                filterResults.count = filterList.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                items = (List<Object>) results.values;
                // Flags are cleared on every source friend first, because the same Friend objects
                // may still be marked from an earlier search.
                if (friends != null) {
                    for (Friend f : friends) {
                        f.setFirstSearch(false);
                    }
                }
                // Only the first friend row shows the result count in getView. Counts friend
                // matches only; groups are not included.
                int friendCount = 0;
                for (Object item : items) {
                    if (item instanceof Friend) {
                        if (friendCount == 0) {
                            ((Friend) item).setFirstSearch(true);
                        }
                        friendCount++;
                    }
                }
                // For rows friendA, friendB, groupX this marks friendA and stores 2; a
                // placeholder-only result stores 0 and marks nothing.
                searchResultCount = friendCount;
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

    }

}
