/*
 * Backs a ListView of friends: one row for each Friend in the supplied list, then one final row
 * that shows how many friends there are. getView asks getItemViewType for the row type, then
 * either inflates a view or reuses one, keeping a per-type view holder in the view's keyed tags.
 * It then binds the friend at the matching list index. Avatar taps open that friend's profile
 * through the router, and taps on the rest of the row go to the OnListItemClickListener the caller
 * set. The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
 * for the counts and positions to follow.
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
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.Utils;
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

public class FriendListInviteAdapter extends BaseAdapter implements SectionIndexer, MaterialSearchView2.OnQueryTextListener
        , MaterialSearchView2.SearchViewListener {

    /**
     * Receives search-row and friend-row taps. It may stay null, in which case taps do nothing
     * because each callback checks it first.
     */
    private OnListItemClickListener itemClickListener;

    public interface OnListItemClickListener {

        void onSearchClick();

        void onFriendClick(final Friend friend);
    }

    /**
     * Row type codes returned by getItemViewType. ListView requires each of them to be below
     * getViewTypeCount().
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_FRIEND = 2;
    private static final int TYPE_FRIEND_NUM = 3;

    private Context context;
    private List<Friend> friendList;

    /**
     * Row offset of the first friend. Because it is 0, friend i sits at position i. getCount,
     * getItemViewType, getPositionForSection and getView all add or subtract it, so changing it
     * shifts every one of them.
     */
    private static final int TYPE_DEFAULT = TYPE_SEARCH;

    /**
     * Stores the given list itself, not a copy. Its size is read again on every count and bind.
     */
    public FriendListInviteAdapter(Context context, List<Friend> list){
        this.context = context;
        this.friendList = list;

    }
    public List<Friend> getFriendList() {
        return friendList;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    static class SearchViewHolder {

        TextView searchView;

        SearchViewHolder(View view) {
            searchView = (TextView) view.findViewById(R.id.search_view);
        }
    }

    /**
     * Loads the image at url into imageView cropped to a circle, showing the app's default avatar
     * until it arrives. Glide's DATA strategy caches the fetched source data on disk rather than
     * the transformed result.
     */
    protected void loadAvatar(String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CropCircleTransformation()).placeholder(BaseApplication.defaultAvatarResId).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
    }

    static class GroupViewHolder{
        TextView groupNum;
        LinearLayout groupLayout;

        GroupViewHolder(View view){
            groupNum = (TextView) view.findViewById(R.id.group_num);
            groupLayout = (LinearLayout) view.findViewById(R.id.group_layout);
        }
    }

    /**
     * Holds the sub-views of a friend row so a recycled row can be rebound without looking them up
     * again.
     */
    static class FriendViewHolder{
        ImageView avatar;
        ShimmerTextView nameView;
        TextView remarkView;
        TextView keyView;
        View itemLayout;
        FriendViewHolder(View view){
            avatar = (ImageView) view.findViewById(R.id.header);
            nameView = (ShimmerTextView) view.findViewById(R.id.name);
            remarkView = (TextView)view.findViewById(R.id.remark_tv);
            keyView = (TextView) view.findViewById(R.id.key_view);
            itemLayout = view.findViewById(R.id.item_layout);
        }
    }

    static class FriendNumViewHolder{
        TextView numText;
        FriendNumViewHolder(View view){
            numText = (TextView) view.findViewById(R.id.num_text);
        }
    }

    public void setOnListItemClickListener(OnListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Friends plus one trailing count row, offset by TYPE_DEFAULT. For 5 friends this is 0 + 5
        // + 1 = 6 rows, at positions 0 to 5.
        return TYPE_DEFAULT + this.friendList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Rows are bound straight from friendList in getView, so no item object is handed out
        // here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the type codes 0 to 3. ListView requires every value from getItemViewType to be
        // below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一行显示好友数量
        if (position == TYPE_DEFAULT + this.friendList.size()) {
            // Only the position just past the last friend is the count row. With 5 friends that is
            // position 5, and positions 0 to 4 are friend rows.
            return TYPE_FRIEND_NUM;
        }

        return TYPE_FRIEND;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered, and getSectionForPosition reports section 0 for every
        // row.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        WBLogger.d("sectionIndex:" + sectionIndex);
        // Scans friends in list order and returns the row of the first one whose key equals
        // sectionIndex. For example, if the first match is at index 3, the result is 0 + 3 = 3.
        for (int i = 0; i < this.friendList.size(); i++){
                if(this.friendList.get(i).getKey() == sectionIndex) {
                    WBLogger.d("i:" + i);
                    return TYPE_DEFAULT + i;
                }

        }
        // No friend has that key, so -1 reports that there is no row for this section.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Each holder stays null unless it is created or fetched below for this row's type. Every
        // binding branch checks for null before using one.
        FriendNumViewHolder friendNumViewHolder = null;
        FriendViewHolder friendViewHolder = null;
        GroupViewHolder groupViewHolder = null;
        SearchViewHolder searchViewHolder = null;
        int itemViewType = getItemViewType(position);
        // A new view is inflated only for friend and count rows. Each holder is stored under its
        // own tag id so that a recycled view of the same type can return it.
        if (view == null) {
            if (itemViewType == TYPE_FRIEND) {
                // 好友主信息
                view = View.inflate(context, R.layout.item_friend_list, null);
                friendViewHolder = new FriendViewHolder(view);
                view.setTag(R.id.list_friend, friendViewHolder);
            } else if (itemViewType == TYPE_FRIEND_NUM) {
                view = View.inflate(context, R.layout.item_friend_list_num, null);
                friendNumViewHolder = new FriendNumViewHolder(view);
                view.setTag(R.id.list_friend_num, friendNumViewHolder);
            }
        } else {
            // 取出标识
            if (itemViewType == TYPE_SEARCH) {
                searchViewHolder = (SearchViewHolder) view.getTag(R.id.list_friend_search);
            } else if (itemViewType == TYPE_GROUP) {
                groupViewHolder = (GroupViewHolder) view.getTag(R.id.list_friend_group);
            } else if (itemViewType == TYPE_FRIEND) {
                // ListView passes back only a view that was inflated for the same type, so this
                // tag holds the holder stored when that view was created.
                friendViewHolder = (FriendViewHolder) view.getTag(R.id.list_friend);
            } else if (itemViewType == TYPE_FRIEND_NUM) {
                friendNumViewHolder = (FriendNumViewHolder) view.getTag(R.id.list_friend_num);
            }
        }
        if (itemViewType == TYPE_SEARCH) {
            if (searchViewHolder != null) {
                RxView.clicks(searchViewHolder.searchView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (itemClickListener != null) {
                            itemClickListener.onSearchClick();
                        }
                    }
                });
            }
        } else if (itemViewType == TYPE_GROUP) {
            if (groupViewHolder != null){
                RxView.clicks(groupViewHolder.groupLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        context.startActivity(new Intent(context, GroupListActivity.class));
                    }
                });
            }

        } else if (itemViewType == TYPE_FRIEND) {
            if (friendViewHolder != null){
                // Skips binding on an empty list. Otherwise position minus TYPE_DEFAULT gives the
                // friend's index, so position 2 binds friendList.get(2).
                if(this.friendList != null && this.friendList.size() > 0) {
                    final Friend friend2 = this.friendList.get(position - TYPE_DEFAULT);
                    loadAvatar(friend2.getIconImg(), friendViewHolder.avatar);
                    // With a remark set, the remark becomes the main name and the second line
                    // shows a fixed label followed by the username. Without one, the username is
                    // the name and the second line is hidden, so a recycled row does not keep an
                    // old remark.
                    if(!TextUtils.isEmpty(friend2.getRemark())){
                        friendViewHolder.nameView.setText(Utils.toDisplayText(friend2.getRemark()));
                        friendViewHolder.remarkView.setVisibility(View.VISIBLE);
                        friendViewHolder.remarkView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + friend2.getUsername());
                    }else{
                        friendViewHolder.nameView.setText(friend2.getUsername());
                        friendViewHolder.remarkView.setVisibility(View.GONE);
                    }
                    //解析json
                    UserInfo.ColorfulUsernameInfo mColorfulUsernameInfo = WBGson.getGson().fromJson(friend2.getColorfulUsernameInfo(), UserInfo.ColorfulUsernameInfo.class);
                    friendViewHolder.nameView.setShimmerColorInfo(mColorfulUsernameInfo);
                    // Only a friend flagged as the first of its key shows the key header. The
                    // others hide it, which also clears a header left on a recycled row.
                    if (friend2.isFirstKey()){
                        friendViewHolder.keyView.setVisibility(View.VISIBLE);
                        friendViewHolder.keyView.setText(String.valueOf(friend2.getKey()));
                    } else {
                        friendViewHolder.keyView.setVisibility(View.GONE);
                    }
                    // throttleFirst passes the first tap and drops any others within 500 ms, so a
                    // quick double tap opens the profile only once.
                    RxView.clicks(friendViewHolder.avatar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            UserInfo user = new UserInfo();
                            user.uid = friend2.getUid();
                            user.username = friend2.getUsername();
                            user.imgUrlSmall = friend2.getIconImg();
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("uid", user.uid);
                            params.put("url", user.imgUrlSmall);
                            String uriStr = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                            // The context given to the constructor must be an Activity, or this
                            // cast throws ClassCastException when the avatar is tapped.
                            WBRouter.routeActivity((Activity)context,uriStr,1000, CoreRouterImpl.getInstance());
                        }
                    });
                    RxView.clicks(friendViewHolder.itemLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (itemClickListener != null) {
                                // Passes the friend captured at bind time, so the callback gets
                                // the friend this row was bound to.
                                itemClickListener.onFriendClick(friend2);
                            }
                        }
                    });
                }

            }

        } else if (itemViewType == TYPE_FRIEND_NUM) {
            if (friendNumViewHolder != null){
                // Fills the placeholder in str_friend_num with the current list size. With 5
                // friends the resource is formatted with 5.
                friendNumViewHolder.numText.setText(String.format(context.getResources().getString(R.string.str_friend_num), this.friendList.size()));
            }

        }
        return view;
    }

}
