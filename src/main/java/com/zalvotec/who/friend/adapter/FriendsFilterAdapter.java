/*
 * Backs a searchable contact list that shows one of four kinds of row. The kind is fixed by the
 * type passed to the constructor, and each generic item is cast to the matching class. getFilter
 * narrows the list with a case-insensitive substring match on a display string chosen per kind,
 * and publishes the matches back into items. getView inflates the layout for that kind, binds
 * avatars and names through Glide, and wires throttled taps. Taps report the item to the listener
 * from setOnItemClickListener; for group members they instead add the member to AitedContacts and
 * close the hosting activity.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitedContacts;
import com.zalvotec.sdk.util.HighlightUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * T must match the row kind: Session for TYPE_RECENT_CONTACT, Friend for TYPE_FRIEND, Group for
 * TYPE_GROUP and GroupMemeber for TYPE_GROUP_MEMBER. Both filtering and binding cast each item to
 * that class without checking it.
 */
public class FriendsFilterAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Row kinds are numbered 1 to 4 by chaining, and viewType holds one of them. Every switch in
     * the filter and in getView branches on that value.
     */
    public final static int TYPE_RECENT_CONTACT = 1;
    public final static int TYPE_FRIEND = TYPE_RECENT_CONTACT+1;
    public final static int TYPE_GROUP = TYPE_FRIEND+1;
    public final static int TYPE_GROUP_MEMBER = TYPE_GROUP+1;


    /**
     * items is what the list shows and is replaced by each published filter result. originalItems
     * stays null until the first non-empty query; after that it holds the copy every later query
     * searches.
     */
    private List<T> items,originalItems;//source items for filter;
    /**
     * Last published constraint, used only to highlight matches in group-member names.
     */
    private String filterConstraint;
    private Context context;
    private int viewType;
    /**
     * Receives taps on recent-contact, friend and group rows; group-member rows do not use it.
     */
    private OnItemCLickListener<T> itemClickListener;
    private LayoutInflater inflater;

    public interface OnItemCLickListener<T>{
        void onItemClick(T t);
    }

    /**
     * mList is kept by reference until a filter result replaces it, and type must be one of the
     * TYPE_ constants.
     */
    public FriendsFilterAdapter(Context mContext, List<T> mList, int type) {
        this.context = mContext;
        this.items = mList;
        this.inflater = LayoutInflater.from(this.context);
        this.viewType = type;
    }

    /**
     * Closes the soft keyboard for the window that holds the tapped row, so it does not stay open
     * after a pick.
     */
    private void hideKeyboard(View view){
        InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Loads a friend or member avatar cropped to a circle, showing the shared placeholder until
     * the image arrives.
     */
    private void loadAvatar( String avatarURL, ImageView avatarView){
        Glide.with(context).load(avatarURL)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .into(avatarView);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return this.items == null?0:this.items.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call. The platform runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // For an empty or null constraint, results.values stays null, so publishResults
                // leaves the current items as they are.
                FilterResults results = new FilterResults();

                if (!TextUtils.isEmpty(constraint)){
                    // The first non-empty query copies the list shown at that moment. Every later
                    // query, including one that widens the match, searches this copy rather than
                    // the already narrowed items.
                    if (originalItems == null){
                        originalItems = new ArrayList<>(items);
                    }

                    List filterResult = new ArrayList();
                    // One-element array so the anonymous remark callback below can write the text
                    // to match; each case writes it before the check after the switch.
                    final String[] content = {null};
                    for(T item:originalItems){
                        switch (viewType){
                            // Friends match on their remark when one is set and on the username
                            // otherwise, the same text getView shows as the main name.
                            case TYPE_FRIEND:
                                Friend friend = (Friend) item;
                                if (!TextUtils.isEmpty(friend.getRemark())){
                                    content[0] = friend.getRemark();
                                }else{
                                    content[0] = friend.getUsername();
                                }
                                break;
                            case TYPE_GROUP:
                                content[0] = ((Group)item).getName();
                                break;
                            case TYPE_GROUP_MEMBER:
                                content[0] = ((GroupMemeber)item).getNickname();
                                break;
                            // Sessions match on data.remark delivered through the loadRemark
                            // callback. The check after the switch reads content[0] as it stands
                            // when loadRemark returns.
                            case TYPE_RECENT_CONTACT:
                                RemarkDWManager.getInstance().loadRemark(((Session)item).getSessionId(), ((Session)item).getName(), new DWCallBack<RemarkDWDataResult>() {
                                    @Override
                                    public void onResult(RemarkDWDataResult data) {
                                        content[0] = data.remark;
                                    }
                                });
                                break;
                        }
                        // Case-insensitive substring test: the constraint "An" becomes "an" and
                        // matches the text "Daniel". An item whose text is null is skipped.
                        if (content[0] != null && content[0].toLowerCase().contains(constraint.toString().toLowerCase())){
                            filterResult.add(item);
                        }
                    }
                    // values is set even for zero matches, so a query with no hits empties the
                    // list rather than keeping the old rows.
                    results.values = filterResult;
                    results.count = filterResult.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // values is set only after a non-empty query. The cast back to List<T> holds
                // because every match came from originalItems.
                if (results.values != null) {
                    items = (List<T>) results.values;
                    // Kept so the next bind of member rows can highlight it.
                    filterConstraint = (String) constraint;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever filtering changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for the current viewType gets assigned. The other two stay null, and the
        // binding switch checks for that.
        ContactViewHolder contactViewHolder = null;
        FriendsViewHolder friendsViewHolder = null;
        GroupInfoViewHolder groupInfoViewHolder = null;
        // Fresh rows are inflated per kind and their holder is stored as the view tag; recycled
        // rows reuse the tagged holder. The cast is valid because viewType is never reassigned
        // after construction.
        if (convertView == null){
            switch (viewType){
                case TYPE_RECENT_CONTACT:
                    convertView = inflater.inflate(R.layout.item_recent_contact,null);
                    contactViewHolder = new ContactViewHolder(convertView);
                    convertView.setTag(contactViewHolder);
                    break;
                case TYPE_FRIEND:
                // Friends and group members share the item_friend layout and holder.
                case TYPE_GROUP_MEMBER:
                    convertView = inflater.inflate(R.layout.item_friend,null);
                    friendsViewHolder = new FriendsViewHolder(convertView);
                    convertView.setTag(friendsViewHolder);
                    break;
                case TYPE_GROUP:
                    convertView = inflater.inflate(R.layout.item_group,null);
                    groupInfoViewHolder = new GroupInfoViewHolder(convertView);
                    convertView.setTag(groupInfoViewHolder);
                    break;
            }
        }else{
            switch (viewType){
                case TYPE_RECENT_CONTACT:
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

        switch (viewType){
            case TYPE_RECENT_CONTACT:
                if (contactViewHolder != null){
                    Session session = (Session) items.get(position);
                    List<String> avatars = new ArrayList<>();
                    // A chat type of 1 uses the avatar string as a single URL. A chat type of 2
                    // stores a JSON array of URLs in the same field, which Gson parses. Any other
                    // type leaves the grid with an empty list.
                    if (session.getChatType() == 1){
                        avatars.add(session.getAvatar());
                    }else if (session.getChatType() == 2){
                        avatars = new Gson().fromJson(session.getAvatar(),new TypeToken<List<String>>(){}.getType());
                    }

                    NineGridImageView headerAvatar = contactViewHolder.headerAvatar;
                    // A new grid adapter is set on each bind. Images load with this adapter's
                    // context field, not the context the grid passes in.
                    headerAvatar.setAdapter(new NineGridImageViewAdapter<String>() {
                        @Override
                        protected void bindImage(Context context, ImageView imageView, String url) {
                            Glide.with(FriendsFilterAdapter.this.context).load(url).placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);

                        }

                        @Override
                        protected ImageView createImageView(Context context) {
                            return super.createImageView(context);
                        }
                    });
                    headerAvatar.setImagesData(avatars);

                    // Final copy so the callbacks below can reach the holder.
                    final ContactViewHolder contactHolder = contactViewHolder;
                    // When a remark is found, it becomes the main name, and the secondary line
                    // shows a string resource followed by the session's own name. Otherwise the
                    // session name is shown and the secondary line is hidden. A null result
                    // changes neither view.
                    RemarkDWManager.getInstance().loadRemark(session.getSessionId(), session.getName(), new DWCallBack<RemarkDWDataResult>() {
                        @Override
                        public void onResult(RemarkDWDataResult data) {
                            if (data != null) {
                                if(data.found) {
                                    contactHolder.remark.setVisibility(View.VISIBLE);
                                    contactHolder.remark.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + session.getName());
                                    contactHolder.name.setText(Utils.toDisplayText(data.remark));
                                }else {
                                    contactHolder.name.setText(session.getName());
                                    contactHolder.remark.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    // throttleFirst passes the first tap and drops further taps for 500 ms, so a
                    // double tap reports the session once. The listener runs before the keyboard
                    // is hidden.
                    RxView.clicks(contactViewHolder.friendLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (itemClickListener != null)  itemClickListener.onItemClick((T) session);
                            hideKeyboard(contactHolder.friendLayout);
                        }
                    });
                }
                break;
            case TYPE_FRIEND:
                if (friendsViewHolder != null){
                    final Friend friend = (Friend) items.get(position);
                    loadAvatar(friend.getIconImg(), friendsViewHolder.header);
                    // Same display rule as recent contacts, but the remark comes straight from the
                    // Friend rather than through a callback.
                    if (!TextUtils.isEmpty(friend.getRemark())){
                        friendsViewHolder.remark.setVisibility(View.VISIBLE);
                        friendsViewHolder.remark.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + friend.getUsername());
                        friendsViewHolder.name.setText(Utils.toDisplayText(friend.getRemark()));
                    }else{
                        friendsViewHolder.remark.setVisibility(View.GONE);
                        friendsViewHolder.name.setText(friend.getUsername());
                    }
                    final FriendsViewHolder friendHolder = friendsViewHolder;
                    RxView.clicks(friendsViewHolder.friendLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (itemClickListener != null)  itemClickListener.onItemClick((T) friend);
                            hideKeyboard(friendHolder.friendLayout);
                        }
                    });
                }

                break;

            case TYPE_GROUP:
                if (groupInfoViewHolder != null){
                    final Group group = (Group) items.get(position);
                    groupInfoViewHolder.groupName.setText(group.getName());
                    final GroupInfoViewHolder groupHolder = groupInfoViewHolder;
                    RxView.clicks(groupInfoViewHolder.groupItem).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (itemClickListener != null)  itemClickListener.onItemClick((T)group);
                            hideKeyboard(groupHolder.groupItem);
                        }
                    });
                    // Backgrounds alternate by position: even rows are white and odd rows are
                    // grey, so positions 0 and 2 are white and 1 is grey.
                    groupInfoViewHolder.avatarBg.setImageResource(position % 2 == 0?R.drawable.bg_circle_white:R.drawable.bg_circle_grey);
                    groupInfoViewHolder.groupAvatar.setAdapter(new NineGridImageViewAdapter<String>() {
                        @Override
                        protected void bindImage(Context context, ImageView imageView, String mURL) {
                            Glide.with(FriendsFilterAdapter.this.context).load(mURL).placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);
                        }

                        @Override
                        protected ImageView createImageView(Context context) {
                            return super.createImageView(context);
                        }
                    });
                    // The group's own avatar list feeds the grid.
                    groupInfoViewHolder.groupAvatar.setImagesData(group.getAvatars());

                }
                break;

            case TYPE_GROUP_MEMBER:
                if (friendsViewHolder != null){
                    final GroupMemeber member = (GroupMemeber) items.get(position);
                    loadAvatar(member.getAvatar(), friendsViewHolder.header);
                    // Parts of the nickname that match the last published constraint are drawn in
                    // red by HighlightUtils; before any query the constraint is null.
                    friendsViewHolder.name.setText(HighlightUtils.INSTANCE.highlight(filterConstraint,member.getNickname(),Color.RED));
                    // A tap adds the member to the AitedContacts singleton and finishes the
                    // hosting screen when the context is an Activity. It does not call
                    // itemClickListener or hideKeyboard.
                    RxView.clicks(friendsViewHolder.friendLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            AitedContacts.getInstance().addMember(member);
                            if (context instanceof Activity){
                                ((Activity)context).finish();
                            }
                        }
                    });
                }
                break;
        }

        return convertView;

    }

    /**
     * Click handlers read this field at tap time, so rows bound earlier also use a listener set
     * later.
     */
    public void setOnItemClickListener(OnItemCLickListener<T> listener){
        this.itemClickListener = listener;
    }

    /**
     * Views from item_friend for friend and group-member rows. remark is the secondary line, and
     * only the friend branch sets its visibility.
     */
    private static class FriendsViewHolder{
        ImageView header;
        TextView name,remark;
        View friendLayout;
        FriendsViewHolder(View itemView){
            this.header = (ImageView) itemView.findViewById(R.id.header);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.remark = (TextView) itemView.findViewById(R.id.remark_tv);
            this.friendLayout = itemView.findViewById(R.id.friend_layout);
        }
    }

    /**
     * Views for recent-contact rows; headerAvatar is a grid so one row can show several avatars.
     */
    private static class ContactViewHolder{
        NineGridImageView headerAvatar;
        TextView name,remark;
        View friendLayout;
        ContactViewHolder(View itemView){
            this.headerAvatar = (NineGridImageView) itemView.findViewById(R.id.header_avatar);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.friendLayout = itemView.findViewById(R.id.friend_layout);
            this.remark = (TextView) itemView.findViewById(R.id.remark_tv);
        }
    }


    /**
     * Views from item_group. avatarBg sits behind the avatar grid, and groupItem receives taps.
     */
    private static class GroupInfoViewHolder{
        ImageView avatarBg;
        TextView groupName;
        NineGridImageView groupAvatar;
        View groupItem;
        GroupInfoViewHolder(View itemView){
            this.avatarBg = (ImageView) itemView.findViewById(R.id.avatar_bg);
            this.groupName = (TextView) itemView.findViewById(R.id.group_name_tv);
            this.groupAvatar  = (NineGridImageView)itemView.findViewById(R.id.group_avatar_rv);
            groupItem = itemView.findViewById(R.id.group_item);
        }
    }
}
