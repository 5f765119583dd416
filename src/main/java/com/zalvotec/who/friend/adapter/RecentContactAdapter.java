/*
 * Binds chat sessions into recent-contact rows. Each row shows an avatar grid, a name or saved
 * remark that loads asynchronously, and a divider that is hidden on the last row. The avatar field
 * holds one URL when chatType is 1 and a JSON array of URLs when it is 2. Tapping the header of a
 * one-to-one session opens that user's profile for a result; every tap is reported to analytics.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentContactAdapter extends BaseAdapter<Session> {

    public RecentContactAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Session data, int position) {
        View line = holder.findView(R.id.line);
        // Type 1 wraps the single URL in a one-element list, type 2 parses a JSON string such as a
        // list of URLs, and any other type leaves the list empty.
        List<String> avatars = new ArrayList<>();
        if (data.getChatType() == 1) {
            avatars.add(data.getAvatar());
        } else if (data.getChatType() == 2) {
            Gson gson = new Gson();
            avatars = gson.fromJson(data.getAvatar(), new TypeToken<List<String>>() {
            }.getType());
        }
        NineGridImageView nineGridImageView = (NineGridImageView) holder.findView(R.id.header_avatar);
        // A new grid adapter is set on each bind; bindImage loads with the outer adapter's context
        // instead of the one passed in.
        nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }

            @Override
            protected void bindImage(Context context, ImageView imageView, String avatarURL) {
                Glide.with(RecentContactAdapter.this.context)
                        .load(avatarURL).placeholder(BaseApplication.defaultImage)
                        .diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            }
        });
        nineGridImageView.setImagesData(avatars);
        // Looks up a saved remark keyed by session id and name; the callback writes into the
        // holder captured at bind time, and a null result changes nothing in the row.
        RemarkDWManager.getInstance().loadRemark(data.getSessionId(), data.getName(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult result) {
                if (result != null) {
                    // With a remark, the name view shows the formatted remark and remark_tv shows
                    // a prefix string plus the real name; without one, remark_tv is hidden and the
                    // real name is shown.
                    if (result.found) {
                        holder.setVisible(R.id.remark_tv, true);
                        holder.setText(R.id.remark_tv, WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1539) + data.getName());
                        holder.setText(R.id.name, Utils.formatName(result.remark));
                    } else {
                        holder.setVisible(R.id.remark_tv, false);
                        holder.setText(R.id.name, data.getName());
                    }
                    ((ShimmerTextView)holder.findView(R.id.name)).setShimmerColorInfo(WBGson.getGson().fromJson(data.getColorfulUsernameInfo(), UserInfo.ColorfulUsernameInfo.class));
                }
            }
        });

        holder.setOnClickListener(R.id.header, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // 单聊
                if (data.getChatType() == 1) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = data.getSessionId();
                    userInfo.username = data.getName();
                    userInfo.imgUrlSmall = data.getAvatar();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", userInfo.uid);
                    params.put("url", userInfo.imgUrlSmall);
                    String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                    // Casts the adapter's context to Activity, so the adapter must be built with
                    // an Activity or this throws ClassCastException; 1000 is the request code the
                    // caller sees in its result.
                    WBRouter.routeActivity((Activity)context, url, 1000, CoreRouterImpl.getInstance());
                }
                // Runs for every chat type, so group taps are tracked even though they navigate
                // nowhere.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Visibility is set both ways because rows are recycled; a former last row moved up must
        // show its divider again.
        if (position == getItemCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId(int position, Session data) {
        return R.layout.item_recent_contact;
    }
}
