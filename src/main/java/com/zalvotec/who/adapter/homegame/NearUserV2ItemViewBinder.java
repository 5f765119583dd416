/*
 * Binds a nearby-player home list entry to its row: avatar with head dress, name with gender icon
 * and shimmer colors, game title, optional distance and game-type label, and an optional strip of
 * three rounded images. Tapping the row records two click events and opens the user's profile by
 * uid. Tapping the game-type label records a click, calls checkFollowerInRoom and, on success,
 * follows the returned opt route. onCreateViewHolder inflates the row and the holder's constructor
 * binds its views, which onBindViewHolder then fills for each item.
 */
package com.zalvotec.who.adapter.homegame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.bean.FollowerInRoomBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NearUserV2ItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.NearbyPlayerBean, NearUserV2ItemViewBinder.NearbyPlayerViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull final NearbyPlayerViewHolder viewHolder, @NonNull final NewVersionHomeGameBean.GameListBean.NearbyPlayerBean item) {
        // The avatar view is loaded first and then passed to the head-dress builder as its target,
        // tagged "nearbyUser" with type 1.
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(viewHolder.getContext(), item.getIconImg(), viewHolder.avatarIv);
        HeaderDressManager.loadForHolder(HeaderDressView.builder(viewHolder.getContext())
                .setTag("nearbyUser")
                .setTarget(viewHolder.avatarIv)
                .setType(1), item.getHeadDressList(), viewHolder);
        // throttleFirst lets the first tap through and drops further taps for 500 ms, so a double
        // tap opens the profile only once.
        RxView.clicks(viewHolder.rootView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        new SensorsAnalyticsUitl.Helper().clickEvent().moduleName("nearby_playing").pageName("home").buttonName("play_head").track(viewHolder.getContext());
                        new SensorsAnalyticsUitl.Helper().clickEvent().setEventName("enterProfile").moduleName("nearby_playing").pageName("home").buttonName("user_head")
                                .put("to_uid", item.getUid()).track(viewHolder.getContext());
                        WBRouter.navigate(viewHolder.getContext(), URIProtocol.USER_PROFILE + "?uid=" + item.getUid());
                    }
                });
        viewHolder.userName.setText(item.getUserName());
        // Any gender value other than exactly "m", including null, gets the female icon at the end
        // of the text.
        viewHolder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, TextUtils.equals(item.getGender(), "m") ?
                R.drawable.push_male : R.drawable.push_female, 0);
        // This runs after setText so the shimmer range 0..length() covers the new name. For
        // example, a 5-character name is colored over 0 to 5.
        viewHolder.userName.setShimmerColorInfo(item.getColorfulUsernameInfo(), 0, viewHolder.userName.length());
        viewHolder.gameInfoTv.setText(item.getDisplayTitle());
        // An empty or null distance hides the view. The else branch makes it visible again for
        // rows that were recycled.
        if (TextUtils.isEmpty(item.getDistanceDesc())) {
            viewHolder.distanceDescTv.setVisibility(View.GONE);
        } else {
            viewHolder.distanceDescTv.setVisibility(View.VISIBLE);
            viewHolder.distanceDescTv.setText(item.getDistanceDesc());
        }

        if (TextUtils.isEmpty(item.getGameTypeName())) {
            viewHolder.followRoomTv.setVisibility(View.GONE);
        } else {
            viewHolder.followRoomTv.setText(item.getGameTypeName());
            viewHolder.followRoomTv.setVisibility(View.VISIBLE);
        }
        RxView.clicks(viewHolder.followRoomTv).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        new SensorsAnalyticsUitl.Helper().clickEvent().moduleName("nearby_playing").pageName("home").buttonName("play_follow").track(viewHolder.getContext());
                        // The room check is sent only when the global subscription holder exists;
                        // otherwise the tap just records the click event. The request's
                        // subscription is added to that holder rather than kept by this row.
                        if (GlobalParamsManager.subscriptions != null) {
                            // The request sends the room id, the game type as text, the user's uid
                            // and the source label. The result is moved to the main thread before
                            // the callbacks run.
                            GlobalParamsManager.subscriptions.add(HttpBaseApiServiceProvider.getApiService().checkFollowerInRoom(item.getRoomId(), String.valueOf(item.getGameType()), item.getUid(), "home_play_label")
                                    .compose(RxUtil.ioToMainTransformer())
                                    .subscribe(new V2ApiResultCallBack<FollowerInRoomBean>() {
                                        @Override
                                        protected void onFail(int errorCode, String errorMessage, FollowerInRoomBean cache) {
                                            ToastManager.show(errorMessage);
                                        }

                                        @Override
                                        protected void onSuccess(FollowerInRoomBean resultBean, String cache) {
                                            // It navigates only when the response carries a
                                            // non-empty opt route; otherwise the tap has no
                                            // visible effect.
                                            if (resultBean != null && !TextUtils.isEmpty(resultBean.opt)) {
                                                WBRouter.navigate(viewHolder.getContext(), resultBean.opt);
                                            }
                                        }

                                        @Override
                                        protected void onException(@NonNull Throwable t) {
                                            // Transport exceptions show a generic network error,
                                            // while server failures above show the server's own
                                            // message.
                                            ToastManager.show(R.string.str_error_net);
                                        }
                                    }));
                        }
                    }
                });

        // The image strip needs exactly three entries. A null list or any other count, such as two
        // or four, hides the whole group.
        if (item.getIconImgInfos() != null && item.getIconImgInfos().size() == 3) {
            // This is 6 dp converted to pixels for the screen density, used as the corner radius
            // of all three images.
            int radius = ViewUtils.dpToPx(6f);
            ImageLoaderUtils.loadRoundedBitmap(viewHolder.getContext(), item.getIconImgInfos().get(0), viewHolder.image0, radius);
            ImageLoaderUtils.loadRoundedBitmap(viewHolder.getContext(), item.getIconImgInfos().get(1), viewHolder.image1, radius);
            ImageLoaderUtils.loadRoundedBitmap(viewHolder.getContext(), item.getIconImgInfos().get(2), viewHolder.image2, radius);
            viewHolder.imgGroup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgGroup.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected NearbyPlayerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is inflated unattached so the list can add it itself.
        View view = inflater.inflate(R.layout.item_nearby_playing_v2_layout, parent, false);
        return new NearbyPlayerViewHolder(view, parent.getContext());
    }

    /**
     * Holds the row's views. The fields are package-private so the binding class can assign and
     * clear them.
     */
    public static class NearbyPlayerViewHolder extends BaseViewHolder {
        @BindView(R.id.near_user_root)
        View rootView;
        @BindView(R.id.user_avatar)
        ImageView avatarIv;
        @BindView(R.id.user_name)
        ShimmerTextView userName;
        @BindView(R.id.game_info)
        TextView gameInfoTv;
        @BindView(R.id.distance_desc)
        TextView distanceDescTv;
        @BindView(R.id.follow_room)
        TextView followRoomTv;
        @BindView(R.id.img_group)
        Group imgGroup;
        @BindView(R.id.image_n0)
        ImageView image0;
        @BindView(R.id.image_n1)
        ImageView image1;
        @BindView(R.id.image_n2)
        ImageView image2;

        public NearbyPlayerViewHolder(View itemView, final Context context) {
            super(itemView, context);
            // Fills the annotated fields from itemView as soon as the holder is built, so they are
            // set before any bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
