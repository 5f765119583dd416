/*
 * Binds Friend records into item_friend rows showing a circular avatar, the username and, when one
 * exists, a remark that FriendService looks up by uid. Tapping the avatar builds a profile URI
 * carrying the friend's uid and avatar URL and routes to it from the hosting Activity.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;

import java.util.HashMap;

public class FriendsAdapter extends BaseAdapter<Friend> {

    public FriendsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Friend friend, int position) {
        baseViewHolder.loadCircleImage(R.id.header, friend.getIconImg())
                .setText(R.id.name, friend.getUsername());
        // The remark is read from FriendService on every bind, not from the Friend record, so it
        // reflects the value the service holds at that moment.
        String str = FriendService.getInstance().getRemark(friend.getUid());
        // The remark view is hidden when the remark is null or empty, but its text is set in
        // either case.
        baseViewHolder.setVisible(R.id.remark_tv,!TextUtils.isEmpty(str)).
                setText(R.id.remark_tv,WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1537) + str);
        baseViewHolder.setOnClickListener(R.id.header, new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                UserInfo user = new UserInfo();
                user.uid = friend.getUid();
                user.username = friend.getUsername();
                user.imgUrlSmall = friend.getIconImg();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", user.uid);
                params.put("url", user.imgUrlSmall);
                String uriStr = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                // The adapter's context must be an Activity for this cast to succeed. 1000 is
                // passed to the router together with the URI.
                WBRouter.routeActivity((Activity) context ,uriStr,1000, CoreRouterImpl.getInstance());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    protected int getItemLayoutId(int viewType, Friend friend) {
        // Every row uses the same layout, whatever the viewType.
        return R.layout.item_friend;
    }
}
