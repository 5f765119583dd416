/*
 * Feeds a ListView of friends, offers a Filter for name or remark search, and decides per mode
 * what a row tap does. getView reuses row views through ViewHolder, colours rows alternately, and
 * shows the nickname, an optional remark looked up in FriendService and a circle-cropped avatar.
 * The Filter matches against suggestionList and replaces friendList with the matches, so getCount,
 * getItem and getView then read the filtered list. Depending on type, a row tap returns the friend
 * as a card result, posts a selection event or opens a chat; avatar taps open the friend's
 * profile.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.activity.ChatActivity;
import com.zalvotec.who.friend.activity.FriendListActivity;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友列表Adapter
 */
public class FriendAdapter extends BaseAdapter implements Filterable{
    private LayoutInflater inflater;
    private Context context;
    private List<Friend> friendList;
    private int type = 0; // 0 默认， 1 名片
    private Bundle extra; // 给 type = 1 用的
    /**
     * This is the list the Filter searches. Only the five-argument constructor sets it, and when
     * it is non-null a tap that opens a chat also adds the "card" flag.
     */
    private List<Friend> suggestionList;
    /**
     * When type has this value, a row tap posts a SelectUserEvent and closes the screen instead of
     * opening a chat.
     */
    public static final int SELECT_USER_MODE = 4096;

    /**
     * Taps later cast the context to Activity, so it must be an Activity.
     */
    public FriendAdapter(Context context, List<Friend> friendList, int type,Bundle extra) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.friendList = friendList;
        this.type = type;
        this.extra = extra;
    }

    public FriendAdapter(Context context, List<Friend> friendList,List<Friend> suggestionList, int type,Bundle extra) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.friendList = friendList;
        this.suggestionList = suggestionList;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public int getCount() {
        return friendList != null ? friendList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint leaves values null, which publishResults treats as
                // keeping the current list.
                if(!TextUtils.isEmpty(constraint)){
                    List<Friend> friendSuggestionList = new ArrayList<>();
                    for(Friend friend:suggestionList){
                        String username = friend.getUsername();
                        String remark = FriendService.getInstance().getRemark(friend.getUid());
                        // Matching ignores case and checks both nickname and remark, so "Al"
                        // matches the nickname "alice" or the remark "Alan".
                        if(username.toLowerCase().contains(constraint.toString().toLowerCase()) || (remark!=null && remark.toLowerCase().contains(constraint.toString().toLowerCase()))){
                            friendSuggestionList.add(friend);
                        }
                    }
                    filterResults.values = friendSuggestionList;
                    filterResults.count = friendSuggestionList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if(results.values!=null){
                    // friendList is replaced by the new list rather than edited, so the list
                    // passed to the constructor is left unchanged.
                    friendList = (List<Friend>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return friendList.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row view stores its ViewHolder as its tag, so recycled views skip the
            // findViewById lookups.
            convertView = inflater.inflate(R.layout.item_friend, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Even positions, starting at 0, get odd_message_bg and odd positions get even_message_bg.
        if (position % 2 == 0)
            viewHolder.friendLayout.setBackgroundResource(R.drawable.odd_message_bg);
        else
            viewHolder.friendLayout.setBackgroundResource(R.drawable.even_message_bg);

        final Friend friend = (Friend) getItem(position);

        // 昵称
        viewHolder.nameText.setText(friend.getUsername());

        //备注
        String remark = FriendService.getInstance().getRemark(friend.getUid());
        // The remark line is hidden when there is no remark; otherwise the label string is shown
        // in front of the remark.
        if(TextUtils.isEmpty(remark)){
            viewHolder.remarkText.setVisibility(View.GONE);
        }else{
            viewHolder.remarkText.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1537)+remark);
        }
        // 头像
        Glide.with(context)
                .load(friend.getIconImg())
                .transform(new CropCircleTransformation())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(viewHolder.headerImage);

        // Listeners are set again on every bind, so a recycled view acts on the friend now shown
        // in that row.
        viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                userInfo.uid = friend.getUid();
                userInfo.username = friend.getUsername();
                userInfo.imgUrlSmall = friend.getIconImg();

                HashMap<String,String> params = new HashMap<>();
                params.put("uid",userInfo.uid);
                params.put("url",userInfo.imgUrlSmall);


                String uri = (URIParserUtil.appendParams(URIProtocol.USER_INFO,params));

                // Starts the profile route with request code 1000, passing the uid and the avatar
                // URL as parameters.
                WBRouter.routeActivity((Activity)context,uri,1000, CoreRouterImpl.getInstance());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap on the signed-in user's own entry only records tracking. A friend with a
                // null uid still goes through.
                if(friend.getUid() == null || !friend.getUid().equals(UserInfoSPManager.getInstance().getUserId())) {
                    // In card mode the friend and the extra bundle are put on the current
                    // Activity's intent, which is returned with result code -1 (RESULT_OK) before
                    // the screen closes. The keyboard is hidden only when the host is
                    // FriendListActivity.
                    if (type == 1) {
                        Intent intent = ((Activity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("rcmd_card", friend);
                            intent.putExtra("extra", extra);
                        }
                        ((Activity) context).setResult(-1, intent);
                        if (context instanceof FriendListActivity) {
                            EmojiKeyboardUtils.hideKeyboard(context);
                        }
                        ((Activity) context).finish();
                    } else if(type == SELECT_USER_MODE){
                        // The event carries 1 and the tapped friend to subscribers on the default
                        // EventBus.
                        EventBus.getDefault().post(new SelectUserEvent(1,friend));
                        ((Activity) context).finish();
                    } else {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("user_id", friend.getUid());
                        intent.putExtra("user_name", friend.getUsername());
                        // "card" is set to true only when the adapter was built with a non-null
                        // suggestion list.
                        if(suggestionList!=null)
                            intent.putExtra("card", true);
                        context.startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views, looked up once for each inflated view.
     */
    static class ViewHolder {
        public View friendLayout;
        public ImageView headerImage;
        public TextView nameText;
        public TextView remarkText;

        ViewHolder(View view) {
            friendLayout = view.findViewById(R.id.friend_layout);
            headerImage = (ImageView) view.findViewById(R.id.header);
            nameText = (TextView) view.findViewById(R.id.name);
            remarkText = (TextView) view.findViewById(R.id.remark_tv);
        }
    }
}
