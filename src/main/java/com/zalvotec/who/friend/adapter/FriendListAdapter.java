/*
 * Feeds a list view with one row per Friend, framed by a search row at position 0 and a
 * friend-count row after the last friend. getView asks getItemViewType for the row kind, then
 * either inflates that kind's layout and stores a holder under a kind-specific tag id, or takes
 * the holder back from a recycled view. It then binds data and attaches click handlers that drop
 * repeat taps within 500 ms. Friend rows show a circular avatar, remark or username, a
 * colourful-name setting parsed from JSON, a key letter on the first friend of each key, and a
 * head dress. getPositionForSection maps a key to a row for fast scrolling. The friend list passed
 * to the constructor is read on every call, so counts and rows follow changes to that list.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.activity.GroupListActivity;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer, MaterialSearchView2.OnQueryTextListener, MaterialSearchView2.SearchViewListener {

    /**
     * Row kinds returned by getItemViewType. Values must stay in 0..getViewTypeCount()-1 (0..3
     * here), as the adapter contract requires.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_FRIEND = 2;
    private static final int TYPE_FRIEND_NUM = 3;
    private static final int TYPE_GROUP_ALT = 1;
    private Context context;
    /**
     * Held by reference. List positions 1..size map to indices 0..size-1, because position 0 is
     * the search row.
     */
    private List<Friend> friendList;
    /**
     * May be null. Every handler that uses it checks for null first.
     */
    private OnListItemClickListener listItemClickListener;

    public FriendListAdapter(Context mContext, List<Friend> mFriendList) {
        this.context = mContext;
        friendList = mFriendList;
    }

    /**
     * Glide crops the image to a circle and shows the shared placeholder until it loads. The DATA
     * strategy caches the fetched source data on disk rather than the transformed result.
     */
    protected void loadAvatar(String url, final ImageView imageView) {

        Glide.with(context).load(url)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    public void setListItemClickListener(OnListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // One per TYPE constant. The list keeps a separate recycle pool per type, so a recycled
        // view handed to getView was built for the same type.
        return 4;
    }

    // One search row before the friends and one count row after them
    @Override
    public int getCount() {
        // Example: with 3 friends this returns 5. Position 0 is search, 1–3 are friends and 4 is
        // the count row.
        return friendList.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_SEARCH;
        // The last row, one past the final friend. With 3 friends that is position 4.
        if (position == friendList.size() + 1) {
            return TYPE_FRIEND_NUM;
        }
        return TYPE_FRIEND;
    }

    /**
     * Scans friends in order and returns the first whose key equals sectionIndex. Example: if
     * indices 0–1 have key 10 and index 2 has key 11, sectionIndex 11 matches at i = 2 and yields
     * row 3.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        WBLogger.d("sectionIndex:" + sectionIndex);
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getKey() == sectionIndex) {
                WBLogger.d("i:" + i);
                // Shift past the search row at position 0
                return i + 1;
            }
        }
        // Reached when no friend has that key, including when the list is empty.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets set. Each switch case checks it for null before
        // binding.
        SearchViewHolder searchViewHolder = null;
        FriendViewHolder friendViewHolder = null;
        FriendNumViewHolder friendNumViewHolder = null;
        GroupViewHolder groupViewHolder = null;
        int type = getItemViewType(position);
        // Fresh row: inflate with a null parent and tag the holder under an id unique to its type,
        // so holders of different kinds never overwrite each other.
        if (convertView == null) {
            if (type == TYPE_SEARCH) {
                convertView = View.inflate(context, R.layout.item_friend_list_search, null);
                searchViewHolder = new SearchViewHolder(convertView);
                convertView.setTag(R.id.list_friend_search, searchViewHolder);
            } else if (type == TYPE_GROUP) {
                convertView = View.inflate(context, R.layout.item_friend_list_group, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(R.id.list_friend_group, groupViewHolder);
            } else if (type == TYPE_FRIEND) {
                convertView = View.inflate(context, R.layout.item_friend_list, null);
                friendViewHolder = new FriendViewHolder(convertView);
                convertView.setTag(R.id.list_friend, friendViewHolder);
            } else if (type == TYPE_FRIEND_NUM) {
                convertView = View.inflate(context, R.layout.item_friend_list_num, null);
                friendNumViewHolder = new FriendNumViewHolder(convertView);
                convertView.setTag(R.id.list_friend_num, friendNumViewHolder);
            }
        } else {
            // Recycled row: read the holder back with the same tag id it was stored under. The
            // cast holds because recycled views come from this type's pool.
            if (type == TYPE_SEARCH) {
                searchViewHolder = (SearchViewHolder) convertView.getTag(R.id.list_friend_search);
            } else if (type == TYPE_GROUP) {
                groupViewHolder = (GroupViewHolder) convertView.getTag(R.id.list_friend_group);
            } else if (type == TYPE_FRIEND) {
                friendViewHolder = (FriendViewHolder) convertView.getTag(R.id.list_friend);
            } else if (type == TYPE_FRIEND_NUM) {
                friendNumViewHolder = (FriendNumViewHolder) convertView.getTag(R.id.list_friend_num);
            }
        }
        switch (type) {
            case TYPE_SEARCH:
                if (searchViewHolder != null) {
                    // throttleFirst lets the first tap through and drops further taps for 500 ms,
                    // so a quick double tap fires once.
                    RxView.clicks(searchViewHolder.searchText)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    if (listItemClickListener != null) {
                                        listItemClickListener.onSearchClick();
                                    }
                                }
                            });
                }
                break;
            case TYPE_GROUP:
                if (groupViewHolder != null) {
                    RxView.clicks(groupViewHolder.layout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Opens the group list directly from the adapter's context instead of
                            // going through the listener.
                            context.startActivity(new Intent(context, GroupListActivity.class));
                        }
                    });
                }
                break;
            case TYPE_FRIEND:
                // The size check keeps get(position - 1) from running when there are no friends.
                if (friendViewHolder != null && friendList != null && friendList.size() > 0) {
                    // Subtract one for the search row. Position 1 gives index 0, and position size
                    // gives the last friend.
                    final Friend friend = friendList.get(position - 1);
                    loadAvatar(friend.getIconImg(), friendViewHolder.header);
                    // With a remark set, the remark becomes the main name and a second line shows
                    // a prefix string plus the username. Otherwise the username is shown and that
                    // line is removed from layout with GONE.
                    if (!TextUtils.isEmpty(friend.getRemark())) {
                        friendViewHolder.name.setText(friend.getRemark());
                        friendViewHolder.remarkView.setVisibility(View.VISIBLE);
                        friendViewHolder.remarkView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + friend.getUsername());
                    } else {
                        friendViewHolder.name.setText(friend.getUsername());
                        friendViewHolder.remarkView.setVisibility(View.GONE);
                    }
                    String colorfulUsernameInfo = friend.getColorfulUsernameInfo();
                    // The colourful-name setting is stored as a JSON string and parsed with Gson
                    // on every bind. The parsed object goes to the shimmer name view.
                    UserInfo.ColorfulUsernameInfo colorfulUsernameInfo1 = WBGson.getGson().fromJson(colorfulUsernameInfo, UserInfo.ColorfulUsernameInfo.class);
                    friendViewHolder.name.setShimmerColorInfo(colorfulUsernameInfo1);
                    // The key label appears only on the first friend of each key, acting as an
                    // inline section header. Visibility is set both ways because a recycled row
                    // keeps its earlier state.
                    if (friend.isFirstKey()) {
                        friendViewHolder.keyView.setVisibility(View.VISIBLE);
                        friendViewHolder.keyView.setText(String.valueOf(friend.getKey()));
                    } else {
                        friendViewHolder.keyView.setVisibility(View.GONE);
                    }
                    // The head dress is drawn over the avatar, plays once, and is loaded into the
                    // row layout from the friend's JSON string.
                    HeaderDressView.Builder builder = HeaderDressView.builder(context)
                            .setTarget(friendViewHolder.header)
                            .setLoops(1);
                    HeaderDressManager.loadJsonInView(friendViewHolder.itemLayout,
                            builder,
                            friend.getHeadDressString());
                    RxView.clicks(friendViewHolder.header).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    // Only uid and avatar URL become query parameters on the
                                    // profile URI. The route uses request code 1000 and casts
                                    // context to Activity, so the adapter must be built with an
                                    // Activity.
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.uid = friend.getUid();
                                    userInfo.username = friend.getUsername();
                                    userInfo.imgUrlSmall = friend.getIconImg();
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("uid", userInfo.uid);
                                    params.put("url", userInfo.imgUrlSmall);
                                    String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                                    WBRouter.routeActivity((Activity) context, url, 1000, CoreRouterImpl.getInstance());
                                }
                            });
                    // A tap anywhere else on the row reports the friend to the listener. The
                    // avatar has its own profile handler above.
                    RxView.clicks(friendViewHolder.itemLayout).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    if (listItemClickListener != null) {
                                        listItemClickListener.onFriendClick(friend);
                                    }
                                }
                            });
                }
                break;
            case TYPE_FRIEND_NUM:
                if (friendNumViewHolder != null) {
                    // Fills the format string with friendList.size(), which counts friends only,
                    // not the search and count rows.
                    friendNumViewHolder.numText.setText(String.format(context.getResources().getString(R.string.str_friend_num), friendList.size()));
                }
                break;
        }

        return convertView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }

    /**
     * Each holder runs findViewById once per inflated view, and bindings reuse those references.
     */
    static class SearchViewHolder {
        TextView searchText;

        SearchViewHolder(View itemView) {
            searchText = (TextView) itemView.findViewById(R.id.search_view);
        }
    }

    static class FriendNumViewHolder {
        TextView numText;

        FriendNumViewHolder(View itemView) {
            numText = (TextView) itemView.findViewById(R.id.num_text);
        }
    }

    static class GroupViewHolder {
        TextView numText;
        LinearLayout layout;

        GroupViewHolder(View itemView) {
            numText = (TextView) itemView.findViewById(R.id.group_num);
            layout = (LinearLayout) itemView.findViewById(R.id.group_layout);
        }
    }

    /**
     * name is a ShimmerTextView so it can take the parsed colour setting. itemLayout is both the
     * row tap target and the head dress container.
     */
    static class FriendViewHolder {
        ImageView header;
        ShimmerTextView name;
        TextView remarkView;
        TextView keyView;
        View itemLayout;

        FriendViewHolder(View itemView) {
            header = (ImageView) itemView.findViewById(R.id.header);
            name = (ShimmerTextView) itemView.findViewById(R.id.name);
            remarkView = (TextView) itemView.findViewById(R.id.remark_tv);
            keyView = (TextView) itemView.findViewById(R.id.key_view);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Implemented by the host to handle search-row taps and friend-row taps. Avatar taps skip it
     * and route to the profile directly.
     */
    public interface OnListItemClickListener {
        void onSearchClick();

        void onFriendClick(Friend friend);
    }
}
