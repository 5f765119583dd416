/*
 * Builds the game-center header for one item. It sizes the header images, extends them under an
 * immersive status bar when needed, then rebuilds the inner container from scratch. The container
 * holds the avatar (optionally with a VIP badge), a left-to-right run of user game stats and a
 * right-to-left run of operation buttons. These views are placed by RelativeLayout rules on ids:
 * header_icon for the avatar, 1, 2, ... for stats, and 10, 11, ... for operations. Tapping an
 * operation routes to it, tracks the click and hides its badge. requestRemoveRedDot then asks the
 * server to clear the badge, in a request held by the CompositeSubscription passed to the
 * constructor.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.GameCenterList;
import com.zalvotec.bean.SecondHomePageMission;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class GameSecondHeaderViewBinder
        extends ItemViewBinder<GameCenterList.DataBean.ListBean, MainViewHolder> {

    /**
     * Owned by the caller, which can unsubscribe pending red-dot requests; when it is null,
     * red-dot removal requests are skipped.
     */
    private CompositeSubscription subscriptions;

    public GameSecondHeaderViewBinder(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    protected void onBindViewHolder(
            @NonNull final MainViewHolder holder, @NonNull final GameCenterList.DataBean.ListBean item) {
        RelativeLayout mainContainer = (RelativeLayout) holder.findView(R.id.header);

        RelativeLayout headerLayout = (RelativeLayout) holder.findView(R.id.header_layout);
        ImageView headerBg = (ImageView) holder.findView(R.id.header_bg);
        ImageView headerInfoBg = (ImageView) holder.findView(R.id.header_info_bg);
        Context context = holder.getContext();

        // A recycled holder still holds the previous item's avatar, stats and buttons. Clearing
        // first keeps them from piling up with this item's views and lets the ids 1, 2, ... and
        // 10, 11, ... be reused.
        mainContainer.removeAllViews();

        // On large screens each view is sized from the screen width by a fixed ratio. For a 1080px
        // width, the info background becomes 1080 x 249 (1080 / 4.33 rounded), the header
        // background 1080 x 346 and the whole header 1080 x 482. The container is 4dp narrower
        // than the screen, at the same 4.33 ratio.
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            int deviceWidth = DisplayUtil.getScreenWidth(holder.getContext());
            ViewUtils.setViewSize(
                    headerInfoBg, holder.getContext(), deviceWidth, Math.round(deviceWidth / 4.33f));
            ViewUtils.setViewSize(
                    mainContainer,
                    holder.getContext(),
                    deviceWidth - ViewUtils.dp2px(holder.getContext(), 4),
                    Math.round((deviceWidth - ViewUtils.dp2px(holder.getContext(), 4)) / 4.33f));
            ViewUtils.setViewSize(
                    headerBg, holder.getContext(), deviceWidth, Math.round(deviceWidth / 3.12f));
            ViewUtils.setViewSize(
                    headerLayout, holder.getContext(), deviceWidth, Math.round(deviceWidth / 2.24f));
            // Clearing the marker lets the status-bar extension below run again after this
            // resizing, on every large-screen bind.
            headerLayout.setTag(R.id.header_layout, null);
        }

        if (ThemeUtil.isImmersiveStatusBar(context)) {
            // Only the part of the status bar above its base height is added; if that part is zero
            // or negative, nothing changes.
            int statusBarHeight = ThemeUtil.getStatusBarHeightFromContext(context) - ThemeUtil.getBaseStatusBarHeight(context);
            // extend the header only once, under the status bar
            if (headerLayout.getTag(R.id.header_layout) != Boolean.TRUE && statusBarHeight > 0) {
                // The header layout and its background grow by the same amount. The Boolean.TRUE
                // tag stops later binds of this view from adding the height again, unless the
                // large-screen path cleared the tag.
                headerLayout.getLayoutParams().height += statusBarHeight;
                headerBg.getLayoutParams().height += statusBarHeight;
                headerLayout.setTag(R.id.header_layout, Boolean.TRUE);
            }
        }

        // When the avatar URL is empty, no avatar is added, so header_icon is absent from the
        // container.
        if (!TextUtils.isEmpty(item.getAvatarUrl())) {
            // lp is for the wrapper used when a VIP badge is shown, and avatarLayoutParams is for
            // the image itself; both start as a vertically centred 48dp square.
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            ViewUtils.dp2px(holder.getContext(), 48), ViewUtils.dp2px(holder.getContext(), 48));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            RelativeLayout.LayoutParams avatarLayoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewUtils.dp2px(holder.getContext(), 48), ViewUtils.dp2px(holder.getContext(), 48));

            avatarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // On large screens both become 12.8% of the screen width with a 14dp start margin; a
            // 1080px screen gives a 138px square.
            if (AppRuntimeManager.getInstance().isLargeScreen()) {
                int deviceWidth = DisplayUtil.getScreenWidth(holder.getContext());
                avatarLayoutParams.setMarginStart(ViewUtils.dp2px(holder.getContext(), 14));
                avatarLayoutParams.width =
                        Math.round(deviceWidth * 0.128f);
                avatarLayoutParams.height =
                        Math.round(deviceWidth * 0.128f);
                lp.setMarginStart(ViewUtils.dp2px(holder.getContext(), 14));
                lp.width = Math.round(deviceWidth * 0.128f);
                lp.height = Math.round(deviceWidth * 0.128f);
            }

            final ImageView avatarImage = new ImageView(holder.getContext());
            avatarImage.setLayoutParams(avatarLayoutParams);


            // The badge is shown only when the stored flag equals 1 and the member level is above
            // 0. The wrapper then takes the header_icon id and lp's margin, so the image's own
            // start margin is reset to 0.
            if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
                if (item.getMemberLevel() > 0) {
                    RelativeLayout avatarContainer = new RelativeLayout(holder.getContext());
                    avatarContainer.setId(R.id.header_icon);
                    avatarContainer.setLayoutParams(lp);
                    avatarLayoutParams.setMarginStart(0);
                    avatarContainer.addView(avatarImage);
                    ImageView vipImage = new ImageView(holder.getContext());
                    RelativeLayout.LayoutParams vipLp =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The 15dp badge sits at the bottom-end corner of the avatar square.
                    vipLp.width = DisplayUtil.dip2px(holder.getContext(), 15);
                    vipLp.height = DisplayUtil.dip2px(holder.getContext(), 15);
                    vipLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vipLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    vipImage.setLayoutParams(vipLp);
                    avatarContainer.addView(vipImage);
                    mainContainer.addView(avatarContainer);
                    vipImage.setVisibility(View.VISIBLE);
                    String url = VipIconUrlUtils.getSmallIconUrl(item.getMemberLevel());
                    if (holder.getContext() != null) {
                        ImageLoaderUtils.loadUrl(holder.getContext(), url, vipImage);
                    }
                } else {
                    // Without a badge, the image itself carries header_icon, so the first stat
                    // entry can anchor on it in either case.
                    avatarImage.setId(R.id.header_icon);
                    mainContainer.addView(avatarImage);
                }
            } else {
                avatarImage.setId(R.id.header_icon);
                mainContainer.addView(avatarImage);
            }

            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(
                    holder.getContext(), item.getAvatarUrl(), avatarImage);
            // The avatar opens the profile of the stored current user id, not an id from the item;
            // taps within 500 ms of an accepted one are dropped.
            RxView.clicks(avatarImage)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(
                            new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    WBRouter.navigate(
                                            holder.getContext(),
                                            URIProtocol.USER_PROFILE + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                                }
                            });
        }

        // Stats and operation buttons are built only when their lists are non-null and non-empty.
        if (item.getUserGameInfo() != null && item.getUserGameInfo().size() > 0) {
            addUserGameInfoViews(context, item, mainContainer);
        }

        if (item.getOperationPosition() != null && item.getOperationPosition().size() > 0) {
            addOperationViews(context, item, mainContainer);
        }

        ImageLoaderUtils.loadUrl(holder.getContext(), item.getImage(), headerBg);

        ImageLoaderUtils.loadUrl(holder.getContext(), item.getBgImage(), headerInfoBg);
    }

    /**
     * Adds one vertical title-over-description block per stat entry. For three entries, 1 sits
     * after header_icon with a 14dp margin, while 2 and 3 each sit after the previous id with a
     * 20dp margin.
     */
    private void addUserGameInfoViews(
            Context context, GameCenterList.DataBean.ListBean item, RelativeLayout view) {
        // ids start at 1 so each entry can be placed after the previous one
        int id = 1;
        for (GameCenterList.DataBean.ListBean.UserGameInfo userGameInfo : item.getUserGameInfo()) {

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            TextView desc = new TextView(context);

            title.setText(userGameInfo.getTitle());

            desc.setGravity(Gravity.CENTER_HORIZONTAL);
            desc.setText(userGameInfo.getDesc());
            // A non-empty color that Color.parseColor rejects falls back to #FFC024. If no color
            // is given, #FFC024 is used.
            if (!TextUtils.isEmpty(userGameInfo.getColor())) {
                try {
                    desc.setTextColor(Color.parseColor(userGameInfo.getColor()));
                } catch (IllegalArgumentException e) {
                    desc.setTextColor(Color.parseColor("#FFC024"));
                }
            } else {
                desc.setTextColor(Color.parseColor("#FFC024"));
            }

            linearLayout.addView(title);
            linearLayout.addView(desc);
            linearLayout.setId(id);

            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (id == 1) {
                lp.addRule(RelativeLayout.END_OF, R.id.header_icon);
                lp.setMarginStart(ViewUtils.dp2px(context, 14));
            } else {
                lp.addRule(RelativeLayout.END_OF, id - 1);
                lp.setMarginStart(ViewUtils.dp2px(context, 20));
            }

            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            linearLayout.setLayoutParams(lp);

            view.addView(linearLayout);

            id++;
        }
    }

    /**
     * Adds one inflated button per operation entry, placed right to left. Every button after the
     * first keeps a 20dp gap to its right neighbour. Each button's badge is set from its mission
     * count after the button is added.
     */
    private void addOperationViews(
            final Context context, final GameCenterList.DataBean.ListBean item, RelativeLayout view) {
        // ids start at 10; the first entry sits at the parent's end, later ones to the left of the previous one
        int id = 10;
        for (final GameCenterList.DataBean.ListBean.OperationPosition operationPosition :
                item.getOperationPosition()) {
            View child =
                    LayoutInflater.from(context).inflate(R.layout.layout_game_center_operation, null, false);
            child.setId(id);
            final ImageView icon = ((ImageView) child.findViewById(R.id.icon));
            final TextView desc = ((TextView) child.findViewById(R.id.desc));
            // The count text and the dot are final locals, so the click handler hides the badge of
            // this exact button.
            final TextView txtMsgCount = child.findViewById(R.id.speed_start_msg_unread_count);
            final ImageView redDot = child.findViewById(R.id.speed_start_red_dot);

            ImageLoaderUtils.loadUrl(context, operationPosition.getIcon(), icon);
            desc.setText(operationPosition.getText());
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (id == 10) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                lp.addRule(RelativeLayout.LEFT_OF, id - 1);
                lp.setMarginEnd(ViewUtils.dp2px(context, 20));
            }
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            child.setLayoutParams(lp);
            // After routing and tracking, the badge is hidden locally at once; the server request
            // to clear it runs separately and its result is not used.
            RxView.clicks(child)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(
                            new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    WBRouter.navigateVia(context, operationPosition.getOption(), CoreRouterImpl.getInstance());
                                    SensorsAnalyticsUitl.clickButtonOnPage(context, item.getButtonName(), item.getPageName());
                                    requestRemoveRedDot(operationPosition);
                                    redDot.setVisibility(View.GONE);
                                    txtMsgCount.setVisibility(View.GONE);
                                }
                            });

            // On large screens the icon becomes a square 8% of the screen width, e.g. 86px on a
            // 1080px screen.
            if (AppRuntimeManager.getInstance().isLargeScreen()) {
                int deviceWidth = DisplayUtil.getScreenWidth(context);
                ViewUtils.setViewSize(
                        icon,
                        context,
                        Math.round(deviceWidth * 0.08f),
                        Math.round(deviceWidth * 0.08f));
            }
            view.addView(child);
            id++;
            // A positive red-hot count shows the number and hides the dot; a count of 3 shows "3".
            // Otherwise, red equal to 1 shows a bare dot, and any other case, including a missing
            // count, shows neither.
            if (operationPosition.getGetMissionCount() != null) {
                if (operationPosition.getGetMissionCount().getRedHotCount() > 0) {
                    redDot.setVisibility(View.GONE);
                    txtMsgCount.setVisibility(View.VISIBLE);
                    txtMsgCount.setText(String.valueOf(operationPosition.getGetMissionCount().getRedHotCount()));
                } else if (operationPosition.getGetMissionCount().getRed() == 1) {
                    redDot.setVisibility(View.VISIBLE);
                    txtMsgCount.setVisibility(View.GONE);
                } else {
                    redDot.setVisibility(View.GONE);
                    txtMsgCount.setVisibility(View.GONE);
                }

            } else {
                redDot.setVisibility(View.GONE);
                txtMsgCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the operation's remove-red-dot request to its keyPath URL, with its params turned into
     * a flat map. No request is made when the operation, its removeRedDot data or the subscription
     * holder is null.
     */
    private void requestRemoveRedDot(final GameCenterList.DataBean.ListBean.OperationPosition item) {
        if (item == null || subscriptions == null) {
            return;
        }

        GameCenterList.DataBean.ListBean.OperationPosition.RemoveRedDotBean removeRedDotBean =
                item.getRemoveRedDot();
        if (removeRedDotBean == null) {
            return;
        }

        String url = removeRedDotBean.getKeyPath();
        HashMap<String, String> paramsMap = jsonToParamMap(removeRedDotBean.param);
        // Adding the request to the shared CompositeSubscription lets the owner cancel it.
        // Success, failure and exceptions are all ignored, since the badge was already hidden on
        // tap.
        subscriptions
                .add(
                        AppApiServiceProvider.getApiService()
                                .getSecondHomeMissionByUrl(url, paramsMap)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(
                                        new V2ApiResultCallBack<SecondHomePageMission>() {
                                            @Override
                                            protected void onSuccess(
                                                    SecondHomePageMission data, String succMsg) {
                                            }

                                            @Override
                                            protected void onFail(
                                                    int errorCode, String errorMsg, SecondHomePageMission data) {
                                            }

                                            @Override
                                            protected void onException(Throwable e) {
                                            }
                                        }));
    }

    /**
     * Copies each top-level key of the Gson object into a string map by reparsing it with
     * org.json. A uid entry holding the stored user id is added only when absent; {"type":"a"}
     * becomes type=a plus uid. A null object gives an empty map with no uid. A parse error keeps
     * the entries read so far and adds no uid.
     */
    private HashMap<String, String> jsonToParamMap(JsonObject jo) {
        HashMap<String, String> map = new HashMap<>();
        if (jo != null) {
            try {
                JSONObject jsonObj = new JSONObject(jo.toString());
                Iterator<String> nameItr = jsonObj.keys();
                while (nameItr.hasNext()) {
                    String key = nameItr.next();
                    map.put(key, jsonObj.getString(key));
                }
                if (!map.containsKey("uid")) {
                    map.put("uid", UserInfoSPManager.getInstance().getUserId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MainViewHolder(inflater.inflate(R.layout.layout_game_center_header, parent, false));
    }
}
