/*
 * A list adapter that shows one of four row kinds (sessions, friends, groups or group members),
 * chosen by the type fixed at construction, and narrows the rows by a case-insensitive substring
 * match on each row's name. The Filter's worker step copies dataList into originalList the first
 * time a non-empty query arrives and always matches against that copy, so a later, shorter query
 * still searches the full set. Its UI step swaps dataList to the match list, or back to the copy
 * when the query is empty. getView inflates and tags one of three view holders by type, binds the
 * row, and for session and friend rows wires a throttled click that reports an id and a name to
 * the OnItemClickListener and hides the soft keyboard.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Each element of T must be the class that type names (Session, Friend, Group or GroupMemeber),
 * because filtering and getView cast items by type and a mismatch throws ClassCastException.
 */
public class BattleFriendsFilterAdapter<T> extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list currently shown. It starts as the caller's own list, not a copy, and publishResults
     * replaces it.
     */
    private List<T> dataList;
    /**
     * Null until the first non-empty query. After that it holds a copy of the rows, and every
     * query searches this copy. Items added to the caller's list later are not searched.
     */
    private List<T> originalList;
    /**
     * Fixed for the adapter's life. It selects the layout, the view holder, the cast and the name
     * field used for matching.
     */
    private int type;
    private OnItemClickListener listener;
    public static final int TYPE_SESSION = 1;
    public static final int TYPE_FRIEND = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_GROUP_MEMBER = 4;

    public BattleFriendsFilterAdapter(Context mContext, List<T> mList, int type, OnItemClickListener listener) {
        this.context = mContext;
        this.dataList = mList;
        inflater = LayoutInflater.from(mContext);
        this.type = type;
        this.listener = listener;
    }


    /**
     * Called after a row click so the soft keyboard closes. It uses the clicked view's window
     * token, so the view must be attached to a window.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shared by friend and group-member rows, which both inflate item_friend. remarkTv is only set
     * for friend rows.
     */
    private static class FriendsViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        View friendLayout;
        TextView remarkTv;

        FriendsViewHolder(View contentView) {
            avatarIv = (ImageView) contentView.findViewById(R.id.header);
            nameTv = (TextView) contentView.findViewById(R.id.name);
            remarkTv = (TextView) contentView.findViewById(R.id.remark_tv);
            friendLayout = contentView.findViewById(R.id.friend_layout);
        }
    }

    /**
     * Holds session rows, whose avatar is a grid because a session can carry several image URLs.
     */
    private static class ContactViewHolder {
        NineGridImageView avatarGrid;
        TextView nameTv;
        View friendLayout;

        ContactViewHolder(View contentView) {
            avatarGrid = (NineGridImageView) contentView.findViewById(R.id.header_avatar);
            nameTv = (TextView) contentView.findViewById(R.id.name);
            friendLayout = contentView.findViewById(R.id.friend_layout);
        }
    }

    /**
     * Holds group rows. The plain avatar background sits behind a grid of member avatars.
     */
    private static class GroupInfoViewHolder {
        ImageView avatarBg;
        NineGridImageView avatarGrid;
        TextView groupNameTv;
        View groupItem;

        GroupInfoViewHolder(View contentView) {
            avatarBg = (ImageView) contentView.findViewById(R.id.avatar_bg);
            groupNameTv = (TextView) contentView.findViewById(R.id.group_name_tv);
            avatarGrid = (NineGridImageView) contentView.findViewById(R.id.group_avatar_rv);
            groupItem = contentView.findViewById(R.id.group_item);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, but all the state lives in the adapter's fields, so
        // every Filter shares the same snapshot and the same shown list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new Filter.FilterResults();
                // A null or empty query leaves values null and count 0, which publishResults reads
                // as "restore the unfiltered rows".
                if (!TextUtils.isEmpty(constraint)) {
                    if (originalList == null) {
                        // The copy is taken only once. Without it, the second query would search
                        // the already filtered dataList, and widening a query could never bring
                        // rows back.
                        originalList = new ArrayList<>(dataList);
                    }
                    List<T> filterList = new ArrayList<>();
                    String name = null;
                    for (T item : originalList) {
                        switch (type) {
                            case TYPE_SESSION:
                                name = ((Session) item).getName();
                                break;
                            case TYPE_FRIEND:
                                name = ((Friend) item).getUsername();
                                break;
                            case TYPE_GROUP:
                                name = ((Group) item).getName();
                                break;
                            case TYPE_GROUP_MEMBER:
                                name = ((GroupMemeber) item).getNickname();
                                break;
                        }
                        // Both sides are lowercased, so the query "Al" matches both "alice" and
                        // "SAL". Items whose name is null never match.
                        if (name != null && name.toLowerCase().contains(constraint.toString().toLowerCase())){
                            filterList.add(item);
                        }
                    }
                    // A query with no hits still yields a non-null empty list, so the list shows
                    // empty rows rather than falling back to the full set.
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Under the Filter contract, performFiltering runs on a worker thread and this
                // runs on the UI thread, so dataList is only swapped here. Null values mean an
                // empty query, and the unfiltered snapshot is shown again if one was taken.
                if (results.values != null){
                    dataList = (List<T>) results.values;
                    notifyDataSetChanged();
                } else if (originalList != null) {
                    dataList = originalList;
                    notifyDataSetChanged();
                }

            }
        };
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever filtering changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // After the two switches, only the holder that matches type is non-null. The binding
        // switch below checks that holder alone.
        FriendsViewHolder friendsViewHolder = null;
        ContactViewHolder contactViewHolder = null;
        GroupInfoViewHolder groupInfoViewHolder = null;
        // Because type never changes, a recycled convertView always carries the holder kind for
        // this adapter, which makes the unchecked tag casts below hold.
        if (convertView == null) {
            switch (type) {
                case TYPE_SESSION:
                    convertView = inflater.inflate(R.layout.item_recent_contact, null);
                    contactViewHolder = new ContactViewHolder(convertView);
                    convertView.setTag(contactViewHolder);
                    break;
                case TYPE_FRIEND:
                case TYPE_GROUP_MEMBER:
                    convertView = inflater.inflate(R.layout.item_friend, null);
                    friendsViewHolder = new FriendsViewHolder(convertView);
                    convertView.setTag(friendsViewHolder);
                    break;
                case TYPE_GROUP:
                    convertView = inflater.inflate(R.layout.item_group, null);
                    groupInfoViewHolder = new GroupInfoViewHolder(convertView);
                    convertView.setTag(groupInfoViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_SESSION:
                    contactViewHolder = (ContactViewHolder) convertView.getTag();
                    break;
                case TYPE_FRIEND:
                case TYPE_GROUP_MEMBER:
                    friendsViewHolder = (FriendsViewHolder) convertView.getTag();
                    break;
                case TYPE_GROUP:
                    groupInfoViewHolder = (GroupInfoViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_SESSION:
                if (null != contactViewHolder) {
                    final Session session = (Session) dataList.get(position);
                    List<String> avatars = new ArrayList<>();
                    // With chatType 1 the avatar field is a single URL. With chatType 2 it is
                    // parsed as a JSON array of URLs, so ["a","b"] gives a two-image grid. Any
                    // other chatType leaves the grid empty.
                    if (session.getChatType() == 1) {
                        avatars.add(session.getAvatar());
                    } else if (session.getChatType() == 2) {
                        avatars = new Gson().fromJson(session.getAvatar(),
                                new TypeToken<List<String>>() {
                                }.getType());
                    }
                    // A new grid adapter is set on every bind. It loads each URL as a circle with
                    // the default avatar placeholder, using the adapter's context rather than the
                    // one passed in.
                    contactViewHolder.avatarGrid.setAdapter(new NineGridImageViewAdapter<String>() {

                        @Override
                        protected ImageView createImageView(Context context) {
                            return super.createImageView(context);
                        }

                        @Override
                        protected void bindImage(Context context, ImageView imageView, String s) {
                            ImageLoaderUtils.loadCircleWithIntPlaceholder(BattleFriendsFilterAdapter.this.context, s, BaseApplication.defaultAvatarRes, imageView);
                        }
                    });
                    contactViewHolder.avatarGrid.setImagesData(avatars);
                    contactViewHolder.nameTv.setText(session.getName());
                    final ContactViewHolder finalContactViewHolder = contactViewHolder;
                    // throttleFirst passes only the first click in each 500 ms window, so a double
                    // tap reports the row once.
                    RxView.clicks(contactViewHolder.friendLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Only chatType 1 sessions reach the listener, which gets the session
                            // id and name. Other chat types only hide the keyboard.
                            if (session.getChatType() == 1) {
                                if (listener != null) {
                                    listener.onItemClick(session.getSessionId(), session.getName());
                                }
                            } else if (session.getChatType() == 2) {
                            }
                            hideKeyboard(finalContactViewHolder.friendLayout);
                        }
                    });
                }
                break;
            case TYPE_FRIEND:
                if (null != friendsViewHolder) {
                    final Friend friend = (Friend) dataList.get(position);
                    loadImage(friend.getIconImg(), friendsViewHolder.avatarIv);
                    friendsViewHolder.nameTv.setText(friend.getUsername());
                    // The remark is looked up by uid on every bind. Setting visibility in both
                    // branches stops a recycled row from keeping the previous friend's remark.
                    String remarkName = FriendService.getInstance().getRemark(friend.getUid());
                    if (!TextUtils.isEmpty(remarkName)) {
                        friendsViewHolder.remarkTv.setVisibility(View.VISIBLE);
                        friendsViewHolder.remarkTv.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1950) + remarkName);
                    } else {
                        friendsViewHolder.remarkTv.setVisibility(View.GONE);
                    }
                    final FriendsViewHolder finalContactViewHolder1 = friendsViewHolder;
                    RxView.clicks(friendsViewHolder.friendLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (listener != null) {
                                // For friends, the uid is passed in the sessionId slot of the
                                // callback.
                                listener.onItemClick(friend.getUid(), friend.getUsername());
                            }
                            hideKeyboard(finalContactViewHolder1.friendLayout);
                        }
                    });
                }
                break;
            case TYPE_GROUP_MEMBER:
                if (null != friendsViewHolder) {
                    final GroupMemeber groupMemeber = (GroupMemeber) dataList.get(position);
                    // Group-member rows reuse the friend layout but never touch remarkTv, so it
                    // keeps the layout's own visibility.
                    loadImage(groupMemeber.getAvatar(), friendsViewHolder.avatarIv);
                    friendsViewHolder.nameTv.setText(groupMemeber.getNickname());
                    RxView.clicks(friendsViewHolder.friendLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                        }
                    });
                }
                break;
            case TYPE_GROUP:
                if (null != groupInfoViewHolder) {
                    final Group group = (Group) dataList.get(position);

                    groupInfoViewHolder.groupNameTv.setText(group.getName());
                    RxView.clicks(groupInfoViewHolder.groupItem).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                        }
                    });
                    // Backgrounds alternate by position in the list shown: even positions are
                    // white and odd ones grey, so position 3 is grey. After filtering, the colours
                    // follow the new positions.
                    groupInfoViewHolder.avatarBg.setImageResource(position % 2 == 0 ?
                            R.drawable.bg_circle_white : R.drawable.bg_circle_grey);
                    groupInfoViewHolder.avatarGrid.setAdapter(new NineGridImageViewAdapter<String>() {
                        @Override
                        protected ImageView createImageView(Context context) {
                            return super.createImageView(context);
                        }

                        @Override
                        protected void bindImage(Context context, ImageView imageView, String s) {
                            ImageLoaderUtils.loadCircleWithIntPlaceholder(BattleFriendsFilterAdapter.this.context, s, BaseApplication.defaultAvatarRes, imageView);
                        }
                    });
                    // The group's avatar URL list feeds the grid directly, through the same circle
                    // loader as session rows.
                    groupInfoViewHolder.avatarGrid.setImagesData(group.getAvatars());
                }
                break;
        }
        return convertView;

    }

    /**
     * Loads a single avatar as a circle with the default avatar placeholder, for friend and
     * group-member rows.
     */
    private void loadImage(final String url, final ImageView imageView) {
        ImageLoaderUtils.loadCircleWithIntPlaceholder(context, url, BaseApplication.defaultAvatarRes, imageView);
    }

    /**
     * Receives an id (a session id, or a friend's uid) and the display name of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(String sessionId, String name);
    }

}
