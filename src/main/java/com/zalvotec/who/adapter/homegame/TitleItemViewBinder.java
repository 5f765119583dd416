/*
 * Binds the header row above a home game section. The row holds the section title, an optional
 * right-hand button, optional create-room and search-room shortcuts, a live strip with an
 * animation and up to three circular avatars, and a one-line often-played entry. Every tap goes
 * through RxUtil.throttleClicksDefault and routes either to a link from the bound data or to a
 * fixed create or search route. All taps except the often-played one also record an analytics
 * event. Views are looked up before the null check, and a null item leaves the row as it was.
 */
package com.zalvotec.who.adapter.homegame;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.PileLayout;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ExtraBean, MainViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, NewVersionHomeGameBean.GameListBean.ExtraBean extraBean) {
        FrameLayout livingLayout = (FrameLayout) holder.findView(R.id.layout_voiceroom_living);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView rightButton = (TextView) holder.findView(R.id.more_button);
        PileLayout livingIcons = (PileLayout) holder.findView(R.id.pile_layout);
        SVGAPlayerImageView svgaImageView = (SVGAPlayerImageView) holder.findView(R.id.svga_live);
        TextView oftenPlayingView = (TextView) holder.findView(R.id.often_playing_tv);
        View search = holder.findView(R.id.more_room_search);
        View create = holder.findView(R.id.more_room_create);

        if (extraBean == null) {
            return;
        }
        // The button's opt is read at tap time. Routes containing "weex" are recorded with a
        // custom event map and any other route with a plain page-button click; both then navigate
        // to opt.
        RxUtil.throttleClicksDefault(rightButton, v -> {
            if (extraBean.getButton() != null) {
                String opt = extraBean.getButton().getOpt();
                if (opt.contains("weex")) {
                    HashMap<String, Object> sensorsDataJson = new HashMap<>();
                    sensorsDataJson.put("button_name", extraBean.getButton().getButtonName());
                    sensorsDataJson.put("page_name", "home");
                    sensorsDataJson.put("module_name", "game_list");
                    sensorsDataJson.put("event_type", "click");
                    // The info parameter decoded from the route is parsed as JSON, which adds the
                    // page title and jsBundle target to the event when present. If it cannot be
                    // parsed, the event is still sent without those keys.
                    String dejson = URIParserUtil.decodeInfoParam(Uri.parse(opt));
                    try {
                        JSONObject jsonObject = new JSONObject(dejson);
                        String titleWeex = jsonObject.optString("title");
                        String jsBundle = jsonObject.optString("jsBundle");
                        if (!TextUtils.isEmpty(titleWeex)) {
                            sensorsDataJson.put("title", titleWeex);
                        }
                        if (!TextUtils.isEmpty(jsBundle)) {
                            sensorsDataJson.put("target_url", jsBundle);
                        }
                    } catch (JSONException e) {

                    }
                    SensorsAnalyticsUitl.trackMap(title.getContext(), sensorsDataJson);
                } else {
                    SensorsAnalyticsUitl.clickPageButton(title.getContext(), "home", extraBean.getButton().getButtonName());
                }
                WBRouter.navigateVia(title.getContext(), opt, CoreRouterImpl.getInstance());
            }
        });
        title.setText(extraBean.getTitle());
        // The button is shown only when it has a non-empty title. A button without a title keeps
        // its click handler but stays hidden.
        if (extraBean.getButton() != null && !TextUtils.isEmpty(extraBean.getButton().getTitle())) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(extraBean.getButton().getTitle());
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Only the value 1 shows each shortcut; any other value, such as 0 or 2, hides it.
        create.setVisibility(extraBean.getShowCreateRoom() == 1 ? View.VISIBLE : View.GONE);
        search.setVisibility(extraBean.getShowSearchRoom() == 1 ? View.VISIBLE : View.GONE);

        RxUtil.throttleClicksDefault(create, view -> {
            WBRouter.navigate(holder.getContext(), URIProtocol.CREATE_ROOM);
            new SensorsAnalyticsUitl.Helper().clickEvent().pageName("home")
                    .buttonName("home_g_createroom")
                    .track(holder.getContext());
        });

        RxUtil.throttleClicksDefault(search, view -> {
            WBRouter.navigate(holder.getContext(),URIProtocol.SEARCH_ROOM);
            new SensorsAnalyticsUitl.Helper().clickEvent().pageName("home").buttonName("home_g_searchroom").track(holder.getContext());
        });

        NewVersionHomeGameBean.GameListBean.ExtraBean.LiveBean live = extraBean.getLive();
        // The live strip needs a live entry with at least one icon; otherwise the whole living
        // layout is hidden.
        if (live != null && live.getIcons() != null && live.getIcons().size() > 0) {
            livingLayout.setVisibility(View.VISIBLE);
            // The animation is started only when it is not already running, so a rebind does not
            // restart it.
            if (!svgaImageView.isAnimating()) {
                svgaImageView.setUrl("home_live.svga").load();
            }
            RxUtil.throttleClicksDefault(svgaImageView, v -> {
                WBRouter.navigate(title.getContext(), live.getOpt());
                SensorsAnalyticsUitl.clickPageButton(title.getContext(), "home", live.getButtonName());
            });
            // Old avatars are removed before new ones are added, so repeated binds don't stack
            // extra views in the pile.
            livingIcons.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(title.getContext());
            // At most three avatars are shown. For example, five icons give size 3 and two icons
            // give 2.
            int size = live.getIcons().size();
            if (size >= 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                // Each avatar is inflated with the pile as parent for its layout params but not
                // attached, and is added at the end of the loop.
                ImageView circleImage = (ImageView) inflater.inflate(R.layout.item_home_game_title_live_item, livingIcons, false);
                // Each avatar is cropped to a circle, shows the shared avatar placeholder while
                // loading, and caches the source data on disk.
                Glide.with(title.getContext())
                        .load(live.getIcons().get(i))
                        .transform(new CropCircleTransformation())
                        .placeholder(BaseApplication.avatarPlaceholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(circleImage);
                // Each avatar and the animation share the same live route and click event.
                RxUtil.throttleClicksDefault(circleImage, v -> {
                    WBRouter.navigate(title.getContext(), live.getOpt());
                    SensorsAnalyticsUitl.clickPageButton(title.getContext(), "home", live.getButtonName());
                });
                livingIcons.addView(circleImage);
            }
        } else {
            livingLayout.setVisibility(View.GONE);
        }

        // The often-played line needs a non-empty list. Only the first entry is shown: the section
        // title, a full-width colon, then that entry's title.
        if (extraBean.getOftenPlay() == null || extraBean.getOftenPlay().getOftenPlayList() == null || extraBean.getOftenPlay().getOftenPlayList().size() == 0) {
            oftenPlayingView.setVisibility(View.GONE);
        } else {
            oftenPlayingView.setVisibility(View.VISIBLE);
            try {
                NewVersionHomeGameBean.GameListBean.ExtraBean.OftenPlayBean oftenPlayBean = extraBean.getOftenPlay();
                NewVersionHomeGameBean.GameListBean.ExtraBean.PlayBean playBean = oftenPlayBean.getOftenPlayList().get(0);
                oftenPlayingView.setText(oftenPlayBean.getTitle() + "：" + playBean.getTitle());
                RxUtil.throttleClicksDefault(oftenPlayingView, v -> WBRouter.navigate(holder.getContext(), playBean.getOpt()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is inflated unattached for the list to add, and MainViewHolder then serves the
        // findView lookups used in onBindViewHolder.
        View view = inflater.inflate(R.layout.item_home_game_title, parent, false);
        return new MainViewHolder(view);
    }
}
