/*
 * Binds a feed row showing the poster's avatar, name and time above a horizontal strip of
 * recommended nearby users. Each bind builds a new FeedRecommendUserAdapter. If the model already
 * holds recommendUsers they are shown at once. Otherwise a nearby-users request runs, and a
 * non-empty result is stored on the model and the row is rebound, this time taking the first
 * branch. The model therefore acts as the cache for the fetched list. Tapping the avatar opens the
 * poster's profile; tapping a strip item opens that user's profile or the nearby-users page.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.FeedRecommendUserAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.FeedNearbyData;
import com.zalvotec.who.feed.bean.FeedNearbyUser;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.widget.transformations.CropCircleTransformation;

public class RecommendViewBinder extends ItemViewBinder<FeedModel, RecommendViewBinder.ViewHolder> {

    /**
     * Set through setContext and needed for Glide, layout managers, time formatting and
     * navigation, so it must be set before binding.
     */
    private Context context;

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_timeline_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FeedModel feedModel) {
        // Circle-cropped avatar with the app's default placeholder. DiskCacheStrategy.DATA caches
        // the downloaded source data rather than the transformed result.
        Glide.with(context)
                .load(feedModel.userIcon)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.defaultAvatar)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.avatar);
        holder.nickname.setText(feedModel.username);
        holder.createdAt.setText(feedModel.getCreatedAtAsFeedTimeStringNew(context));
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only uid and the small image URL are filled in for the profile screen.
                UserInfo userInfo = new UserInfo();
                userInfo.uid = feedModel.uid;
                userInfo.imgUrlSmall = feedModel.userIcon;
                // Requires the context to be an Activity, since it is cast here for the for-result
                // launch.
                IntentManager.openUserProfileForResult((Activity) context, userInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A fresh adapter on every bind drops whatever the recycled holder showed before, so the
        // strip starts empty while a request runs.
        FeedRecommendUserAdapter adapter = new FeedRecommendUserAdapter(context, false);
        RecyclerView recyclerView = holder.userList;
        // Keeps the nested list from taking focus, which can otherwise scroll the outer list to
        // it.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        if (null != feedModel.recommendUsers) {
            adapter.setData(feedModel.recommendUsers);
        } else {
            // The position is taken at bind time and used as-is when the response arrives.
            loadNearbyUsers(feedModel, getPosition(holder));
        }

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<FeedNearbyUser>() {
            @Override
            public void onItemClick(View view, FeedNearbyUser data, int position) {
                // An item with an empty uid acts as the entry to the nearby-users page; any other
                // item opens that user's profile through a uid query.
                if (!TextUtils.isEmpty(data.uid)) {
                    WBRouter.navigate(context, URIProtocol.USER_PROFILE + "?uid=" + data.uid);
                } else {
                    WBRouter.navigate(context, URIProtocol.NEARBY_USERS);
                }

            }
        });

        // A value of 1 gives a 1dp divider; any other value, including 0, gives an 8dp gap.
        if (1 == feedModel.showFeedBottomLine) {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams();
            layoutParam.height = DensityUtil.dpToPx(context, 1);
            holder.bottomLine.setLayoutParams(layoutParam);
        } else {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams();
            layoutParam.height = DensityUtil.dpToPx(context, 8);
            holder.bottomLine.setLayoutParams(layoutParam);
        }

    }

    /**
     * Returns this so the setter can be chained when the binder is registered.
     */
    public RecommendViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Looks up the avatar, name, time, strip and bottom divider once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nickname;
        private TextView createdAt;
        private RecyclerView userList;
        private View bottomLine;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar_iv);
            nickname = (TextView) itemView.findViewById(R.id.nickname_tv);
            createdAt = (TextView) itemView.findViewById(R.id.created_at_tv);
            userList = (RecyclerView) itemView.findViewById(R.id.user_rv);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }


    /**
     * A non-empty result is stored on the given model and rebinds the row, and that
     * rebind reads feedModel.recommendUsers again. Failures are silently ignored.
     */
    private void loadNearbyUsers(final FeedModel feedModel, final int position) {
        // Queries around the current LbsUtils longitude and latitude with the fixed arguments 6
        // and 0, delivering the result on the main thread.
        FeedApiServiceProvider.createService().getNearUserSimple(LbsUtils.longitude, LbsUtils.latitude, 6, 0)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<FeedNearbyData>() {
                    @Override
                    protected void onSuccess(FeedNearbyData data, String m) {
                        if (null != data
                                && null != data.lbs
                                && data.lbs.size() > 0) {
                            // An empty or missing list is not stored, so the next bind of this row
                            // requests again.
                            feedModel.recommendUsers = data.lbs;
                            getAdapter().notifyItemChanged(position);
                        }
                    }

                    @Override
                    protected void onFail(int code, String m, FeedNearbyData feedNearbyData) {
                        /*do nothing*/
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        /*do nothing*/
                    }
                });
    }
}
