/*
 * Binds nearby users into avatar rows that show a circle-cropped avatar, a nickname, a distance
 * and head-dress overlays. Rows whose user has isPosition equal to 1 also play a looping wave
 * animation and use the adapter's own head-dress list. All other rows use the user's own list, and
 * their animation is stopped and hidden. Tapping an avatar does one of two things: for flagged
 * users it asks the server about the user's room and routes to the target it returns, and for
 * others it tracks the tap and opens the user's profile.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.FollowerInRoomBean;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.NearbyUser;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NearbyUserAvatarAdapter extends RecyclerView.Adapter<NearbyUserAvatarAdapter.NearbyUserAvatarViewHolder> {

    /**
     * Used for Glide requests, head-dress builders, row inflation and navigation, so it must
     * outlive the list.
     */
    private final Context context;
    /**
     * Held by reference from the caller, so the caller's later edits are what getItemCount and
     * binding see, and they still need a notify call to redraw.
     */
    private final List<NearbyUser> users;
    /**
     * Starts empty and is passed instead of the user's own list for rows whose isPosition is 1.
     */
    private final List<HeadDressBean> headDresses = new ArrayList<>();

    public NearbyUserAvatarAdapter(Context mContext, List<NearbyUser> nearbyUsers) {
        context = mContext;
        users = nearbyUsers;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Crops the image to a circle and shows the app default image until loading ends;
     * DiskCacheStrategy.DATA keeps only the fetched source data on disk, not the transformed
     * result.
     */
    protected void loadAvatar(String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CropCircleTransformation()).
                placeholder(BaseApplication.defaultImage).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull NearbyUserAvatarViewHolder holder, int position) {
        // Out-of-range positions, such as after the list shrank without a notify call, leave the
        // row as it was instead of throwing.
        if (position < users.size()) {
            final NearbyUser nearbyUser = users.get(position);
            if (nearbyUser != null) {
                loadAvatar(nearbyUser.iconImg, holder.avatarImage);
                holder.distanceText.setText(nearbyUser.getDistanceAsString());
                // Tests the TextView after setText rather than the string, so an empty or null
                // distance (TextView shows null as empty text) hides the view and frees its space.
                if (holder.distanceText.length() == 0) {
                    holder.distanceText.setVisibility(View.GONE);
                } else {
                    holder.distanceText.setVisibility(View.VISIBLE);
                }
                holder.nicknameText.setText(nearbyUser.userName);
                // One builder serves both branches below; only the head-dress list given to it
                // differs.
                HeaderDressView.Builder builder = HeaderDressView.builder(context)
                        .setTag("nearbyUser")
                        .setTarget(holder.avatarImage)
                        .setType(1);
                // Both branches set the wave view's visibility because holders are recycled; a row
                // bound first to a flagged user and then to another must stop and hide the
                // animation, or it would keep playing.
                if (nearbyUser.isPosition == 1) {
                    HeaderDressManager.loadForHolder(builder, headDresses, holder);
                    holder.waveView.setVisibility(View.VISIBLE);
                    holder.waveView.setUrl("near_wave.svga").load();
                } else {
                    HeaderDressManager.loadForHolder(builder, nearbyUser.headDressList, holder);
                    holder.waveView.stopAnimation(true);
                    holder.waveView.setVisibility(View.GONE);
                }
                // throttleFirst passes the first tap and drops any more taps for 500 ms, so a
                // quick double tap starts only one request or navigation.
                RxView.clicks(holder.avatarImage).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (nearbyUser.isPosition == 1) {
                            // The request joins the shared subscription set so it can be cancelled
                            // with it; if that set is null, the tap does nothing.
                            CompositeSubscription subscriptions = GlobalParamsManager.subscriptions;
                            if (subscriptions != null) {
                                // The transformer runs the call off the main thread and delivers
                                // the result on it, so the callbacks below can show toasts and
                                // start navigation.
                                subscriptions.add(HttpBaseApiServiceProvider.getApiService().checkFollowerInRoom(nearbyUser.roomId, String.valueOf(nearbyUser.gameTypeId),
                                        nearbyUser.uid, "msg_nearby_user").compose(RxUtil.ioToMainTransformer())
                                        .subscribe(new V2ApiResultCallBack<FollowerInRoomBean>() {
                                            @Override
                                            protected void onSuccess(FollowerInRoomBean data, String toast) {
                                                // Navigates only when the response carries a
                                                // non-empty opt route; otherwise success is silent.
                                                if (data != null && !TextUtils.isEmpty(data.opt)) {
                                                    WBRouter.navigate(context, data.opt);
                                                }
                                            }

                                            @Override
                                            protected void onFail(int code, String errorMsg, FollowerInRoomBean data) {
                                                ToastManager.show(errorMsg);
                                            }

                                            @Override
                                            protected void onException(@NonNull Throwable e) {
                                                // Any thrown error, such as a failed connection,
                                                // shows the generic network-error string rather than
                                                // a server message.
                                                ToastManager.show(R.string.str_error_net);
                                            }
                                        }));
                            }
                        } else {
                            // An empty uid skips both the analytics event and the profile
                            // navigation.
                            if (!TextUtils.isEmpty(nearbyUser.uid)){
                                new SensorsAnalyticsUitl.Helper()
                                        .clickEvent().setEventName("enterProfile").moduleName("nearby_user")
                                        .pageName("message_list_chat").buttonName("user_head")
                                        .put("to_uid",nearbyUser.uid)
                                        .track(context);

                                // These entries are added as query parameters to the user-profile
                                // URI by appendParams.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("uid", nearbyUser.uid);//点击用户头像
                                params.put("firendContext", "nearby");
                                params.put("entry", "near");
                                params.put("url", nearbyUser.iconImg);
                                String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                                WBRouter.navigateVia(context, url, CoreRouterImpl.getInstance());
                            }
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public NearbyUserAvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates one row per new holder; RecyclerView reuses it for many positions through
        // onBindViewHolder.
        return new NearbyUserAvatarViewHolder(View.inflate(context, R.layout.item_nearby_user_avatar, null));
    }

    /**
     * Looks up the four child views once per inflated row so binding does no findViewById calls.
     */
    static class NearbyUserAvatarViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        SVGAPlayerImageView waveView;
        TextView nicknameText;
        TextView distanceText;

        NearbyUserAvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
            waveView = itemView.findViewById(R.id.wave);
            nicknameText = itemView.findViewById(R.id.nickname);
            distanceText = itemView.findViewById(R.id.distance);
        }
    }
}
