/*
 * Feeds a RecyclerView of Game items, each carrying a type code that picks one of several row
 * layouts: a user header, image banners, game cards, recommended rooms, nearby users, related
 * rooms, play-together users and a grid of jump targets. createItemViewHolder inflates a holder
 * per type code, and onBindViewHolder fills it by checking the holder's class. Some rows fetch
 * their data on first bind through the API service and then refresh themselves, keeping the result
 * in adapter fields shared by every row of that kind. Clicks are handed to an
 * OnEntryActionClickListener, the router, or activities started directly. The game-grid row also
 * downloads a battle game before jumping to it, guarded by a shared loading flag.
 */
package com.zalvotec.who.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.HomeTogetPlayer;
import com.zalvotec.bean.RecommendRoom;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.Game;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.listener.OnUserUpdateListener;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.ResultCallback;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.psm.common.bean.Banner;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.widget.badge.BadgeView;
import com.zalvotec.sdk.widget.rollpager.RollPagerView;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.ThosePlayedActivity;
import com.zalvotec.who.adapter.HeardSubAdapter;
import com.zalvotec.who.adapter.HomeTogetRecyclerAdapter;
import com.zalvotec.who.adapter.HomeUnifyJumpRecyclerAdapter;
import com.zalvotec.who.adapter.RoomRecyclerAdapter;
import com.zalvotec.who.friend.adapter.RecommendUserAdapter;
import com.zalvotec.who.friend.bean.NearbyData;
import com.zalvotec.who.friend.bean.NearbyUser;
import com.zalvotec.who.widget.NativeExpericeProgressLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Adapter over Game items; it listens for user updates so the header row can be redrawn from
 * stored profile values.
 */
public class EntryRecyclerAdapter extends BaseRecyclerAdapter<Game, RecyclerView.ViewHolder> implements OnUserUpdateListener {
    private final static String LOG_TAG = "EntryRecyclerAdapter";
    /**
     * Row type codes are read from each Game's type field; TYPE_HEADER is negative so it cannot
     * collide with the positive codes 1 to 11.
     */
    public final static int TYPE_HEADER = -9999;
    public final static int TYPE_BANNER = 1;
    public final static int TYPE_BANNER_SECOND = 2;
    public final static int TYPE_GAME_ITEM = 3;
    public final static int TYPE_RECOMMEND_ROOM = 4;
    public final static int TYPE_ROOM_RELATED = 5;
    public final static int TYPE_RECOMMEND_USER = 6;
    public final static int TYPE_EXTRA_7 = 7;
    public final static int TYPE_EXTRA_8 = 8;

    //一起玩
    public final static int TYPE_HOME_TOGET = 9;
    public final static int TYPE_EXTRA_10 = 10;

    public final static int TYPE_UNIFY_JUMP = 11;
    private OnEntryActionClickListener entryActionListener;
    /**
     * Set to true on every user update; the code shown here never reads it back.
     */
    private boolean needsRefresh = true;
    /**
     * Drawables used as loading placeholders for game backgrounds that have a remote URL; one of
     * the five is picked at random per bind.
     */
    public final static int[] PLACEHOLDER_IMAGES = {R.drawable.game_bg_placeholder_1,
            R.drawable.game_bg_placeholder_2, R.drawable.game_bg_placeholder_3, R.drawable.game_bg_placeholder_4,
            R.drawable.game_bg_placeholder_5};
    /**
     * Picks the placeholder index; nextInt(5) yields 0 to 4, which always fits the array.
     */
    private Random random = new Random();
    /**
     * Count handed to the header's sub-adapter as redDotCount on each header bind; set through
     * setHeaderCount.
     */
    int headerCount;
    BadgeView badgeView;
    /**
     * Backing list for recommendRoomAdapter; it is cleared and refilled in place so the adapter
     * keeps the same list reference.
     */
    private List<RecommendRoom> recommendRooms = new ArrayList<>();
    //一起玩
    private ArrayList<HomeTogetPlayer.TogetUser> togetUsers;
    /**
     * One adapter instance shared by every recommended-room row. Field initializers run after
     * super(context) returns, so the inherited context is already set here.
     */
    private RecommendRoomAdapter recommendRoomAdapter = new RecommendRoomAdapter(context, recommendRooms, R.layout.item_room);
    private List<NearbyUser> nearbyUsers;
    /**
     * One adapter shared by every nearby-user row; bound with nearbyUsers once they have been
     * loaded.
     */
    private RecommendUserAdapter recommendUserAdapter = new RecommendUserAdapter(context, true);
    /**
     * True from the start of a battle-game download until a completion or error callback resets
     * it; while true, further taps on protocol items do not start another download.
     */
    private boolean gameLoading;
    /**
     * Created lazily on the first protocol-item tap and reused afterwards, so its listener is
     * registered only once.
     */
    private BattleGameUtil battleGameUtil;
    /**
     * The RecyclerView this adapter was last attached to, recorded in onAttachedToRecyclerView.
     */
    private RecyclerView attachedRecyclerView;

    public EntryRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Fetches recommended rooms and replaces recommendRooms with them. Only game is used after the
     * call returns; viewHolder and pos are accepted but not read. A failed API call leaves the
     * list and isRefresh unchanged, so the next bind asks again.
     */
    private void loadRecommendRooms(final Game game, String length, final RecyclerView.ViewHolder viewHolder, int pos) {
        AppApiServiceProvider.getApiService().getRecommendRooms(length).compose(RxUtil.ioToMainTransformer()).subscribe(new ResultCallback<String>() {
            @Override
            protected void onData(String s) {
                // Clearing before parsing means a response that is not valid JSON leaves the list
                // empty rather than stale.
                recommendRooms.clear();
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            recommendRooms.add(new RecommendRoom(jsonArray.getJSONObject(i)));
                        }
                    }
                    // The shared adapter redraws every recommended-room grid bound to it.
                    recommendRoomAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Resetting the flag to "0" stops the next bind of this row from starting another
                // fetch. This runs even after a JSON error, so a malformed response is not
                // retried.
                if ("1".equals(game.isRefresh)) {
                    game.isRefresh = "0";
                }
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }

    /**
     * 拉取附近用户
     */
    public void loadNearbyUsers(final int pos) {
        // Requests nearby users for the stored LbsUtils coordinates. On success with a non-null
        // lbs list, the list is cached in nearbyUsers and row pos is rebound; that rebind finds
        // nearbyUsers set and passes it to recommendUserAdapter.
        AppApiServiceProvider.getApiService().getNearUserHome(LbsUtils.longitude, LbsUtils.latitude, 6, 0).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<NearbyData>() {
            @Override
            protected void onSuccess(NearbyData nearbyData, String msg) {
                // A null response or null lbs keeps nearbyUsers null, so the next bind of the row
                // requests again.
                if (nearbyData != null && nearbyData.lbs != null) {
                    nearbyUsers = nearbyData.lbs;
                    // Passing -1 caches the result without rebinding any row.
                    if (pos != -1) {
                        notifyItemChanged(pos);
                    }
                }
            }

            @Override
            protected void onFail(int code, String message, NearbyData nearbyData) {

            }

            @Override
            protected void onException(Throwable e) {

            }
        });
    }

    /**
     * Share of progress toward the next level, as score / (needScore + score). For example, score
     * "100" and needScore "300" give 100 / 400 = 0.25.
     */
    public float getScoreRatio() {
        float scoreRatio = 0F;
        try {
            String needScore = UserInfoSPManager.getInstance().getUpdateNeedScore();
            String score = UserInfoSPManager.getInstance().getSorce();
            float needScoreFloat = Float.parseFloat(needScore);
            float scoreFloat = Float.parseFloat(score);
            // Float division does not throw: a score of 0 gives 0, and both values 0 give NaN.
            scoreRatio = (scoreFloat / (needScoreFloat + scoreFloat));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scoreRatio;
    }

    public void setEntryActionClickListener(OnEntryActionClickListener listener) {
        this.entryActionListener = listener;
    }

    /**
     * Stores the count and rebinds all rows, so the header's sub-adapter picks up the new
     * redDotCount.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        notifyDataSetChanged();
    }

    /**
     * Replaces the play-together list and rebinds all rows. Click handlers read this field when
     * tapped, so they always see the latest list.
     */
    public void setTogetUsers(ArrayList<HomeTogetPlayer.TogetUser> togetUsers) {
        this.togetUsers = togetUsers;
        notifyDataSetChanged();
    }

    /**
     * The view type is taken straight from the Game at that position, so every item must carry one
     * of the TYPE_ codes to get its intended layout.
     */
    @Override
    public int getItemType(int position) {
        return items.get(position).type;
    }

    /**
     * Maps a type code to a holder with its own layout. Both banner codes share one layout.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Banner rows of both types use BannerViewHolder; onBindViewHolder tells them apart by
            // type.
            case TYPE_BANNER:
            case TYPE_BANNER_SECOND:
                return new BannerViewHolder(inflater.inflate(R.layout.item_game_list_banner, parent, false));
            case TYPE_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_game_list_head, parent, false));
            case TYPE_RECOMMEND_ROOM:
                return new RecommendRoomViewHolder(inflater.inflate(R.layout.item_recommend_room, parent, false));
            case TYPE_ROOM_RELATED:
                return new RoomRelatedViewHolder(inflater.inflate(R.layout.item_room_layout, parent, false));
            case TYPE_RECOMMEND_USER:
                return new RecommendUserViewHolder(inflater.inflate(R.layout.item_recommend_user, parent, false));
            // Codes 7, 8 and 10 break out of the switch and fall through to the game-card layout
            // below.
            case TYPE_EXTRA_7:
                break;
            case TYPE_EXTRA_8:
                break;
            case TYPE_HOME_TOGET:
                return new HomeTogetViewHolder(inflater.inflate(R.layout.home_toget_player_layout, parent, false));
            case TYPE_EXTRA_10:
                break;

            case TYPE_UNIFY_JUMP:
                return new UnifyJumpViewHoder(inflater.inflate(R.layout.item_battle_game, parent, false));
            // TYPE_GAME_ITEM and any unknown code also end up with the game-card layout.
            case TYPE_GAME_ITEM:
            default:
                break;
        }
        // Reached for every type without its own return above.
        return new ContentViewHolder(inflater.inflate(R.layout.item_game_list, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
    }

    /**
     * Fills a row by checking the holder's runtime class. Header and banner rows also check the
     * item's type. Sub-adapters are created only when a nested RecyclerView has none yet, so click
     * listeners set with them are attached once per holder and outlive rebinding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final Game game = getItem(position);
        if (viewHolder instanceof HeaderViewHolder) {
            // A HeaderViewHolder is only created for TYPE_HEADER, so this check matches every
            // header holder.
            if (getItemType(position) == TYPE_HEADER) {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, UserInfoSPManager.getInstance().getSmallIconUrl(), ((HeaderViewHolder) viewHolder).userIcon);
                ((HeaderViewHolder) viewHolder).userName.setText(UserInfoSPManager.getInstance().getUsername());
                ((HeaderViewHolder) viewHolder).levelText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1963, UserInfoSPManager.getInstance().getLevel()));
                ((HeaderViewHolder) viewHolder).coinText.setText(" " + UserInfoSPManager.getInstance().getMoney());
                ((HeaderViewHolder) viewHolder).scoreText.setText(context.getResources().getString(R.string.str_update_need_score1, UserInfoSPManager.getInstance().getUpdateNeedScore()));
                ((HeaderViewHolder) viewHolder).diamondText.setText(" " + UserInfoSPManager.getInstance().getDiamond());
                ((HeaderViewHolder) viewHolder).progressLayout.hideGameMedal();
                ((HeaderViewHolder) viewHolder).progressLayout.setProgressColor(R.drawable.level_progress);
                ((HeaderViewHolder) viewHolder).progressLayout.setProgressBg(R.drawable.home_level_progress_bg);
                ((HeaderViewHolder) viewHolder).progressLayout.setProgressPadding();
                ((HeaderViewHolder) viewHolder).progressLayout.setProgress(getScoreRatio());
                // With the shop flag at 1, the coin and diamond labels get a trailing plus icon
                // and open the shop, at page 1 for coins and 0 for diamonds. Otherwise only the
                // leading icon is set and no click listener is added here.
                if (UserInfoSPManager.getInstance().getOpenShop() == 1) {
                    ((HeaderViewHolder) viewHolder).diamondText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_diamond), null, context.getResources().getDrawable(R.drawable.new_entry_plus), null);
                    ((HeaderViewHolder) viewHolder).coinText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_coin), null, context.getResources().getDrawable(R.drawable.new_entry_plus), null);
                    ((HeaderViewHolder) viewHolder).coinText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppRuntimeUtils.openShop(context, 1);
                            SensorsAnalyticsUitl.enterPay(context, "home");
                        }
                    });
                    ((HeaderViewHolder) viewHolder).diamondText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppRuntimeUtils.openShop(context, 0);
                            SensorsAnalyticsUitl.enterPay(context, "home");
                        }
                    });
                } else {
                    ((HeaderViewHolder) viewHolder).diamondText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_diamond), null, null, null);
                    ((HeaderViewHolder) viewHolder).coinText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_coin), null, null, null);
                }
                // A missing or empty sub-entry list hides the whole sub-entry block instead of
                // drawing an empty grid.
                if (game.headerSubBeenList == null || game.headerSubBeenList.size() == 0) {
                    ((HeaderViewHolder) viewHolder).recyclerLayout.setVisibility(View.GONE);
                } else {
                    ((HeaderViewHolder) viewHolder).recyclerLayout.setVisibility(View.VISIBLE);
                    // The nested adapter is reused when the holder is rebound; the cast assumes
                    // typeRecycler holds only a HeardSubAdapter.
                    HeardSubAdapter adapter = (HeardSubAdapter) ((HeaderViewHolder) viewHolder).typeRecycler.getAdapter();
                    if (adapter == null) {
                        adapter = new HeardSubAdapter(context);
                        ((HeaderViewHolder) viewHolder).typeRecycler.setAdapter(adapter);
                        ((HeaderViewHolder) viewHolder).typeRecycler.setLayoutManager(new GridLayoutManager(context, game.headerSubBeenList.size()));
                        adapter.setEntryActionListener(entryActionListener);
                    }
                    // Set on every bind so a new setHeaderCount value reaches the recycled
                    // sub-adapter.
                    adapter.redDotCount = headerCount;
                    adapter.setGame(game);
                    adapter.setData(game.headerSubBeenList);

                }
                ((HeaderViewHolder) viewHolder).userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppRuntimeUtils.openUserInfo((Activity) context, UserInfoSPManager.getInstance().getUserId());

                    }
                });

            }
        } else if (viewHolder instanceof BannerViewHolder) {
            // Duration is in seconds and the pager expects milliseconds; a duration of 5 gives
            // 5000 ms between slides.
            final int period = game.duration * 1000;
            //配置轮播时间，单位：ms
            ((BannerViewHolder) viewHolder).rollPager.setPlayDelay(period);
            ((BannerViewHolder) viewHolder).rollPager.setAnimationDurtion(500);
            // Collects slides: the item's own image as type 1 (TYPE_BANNER only), then every
            // parsed entry from bannerList as type 2.
            List<Banner> datas = new ArrayList<>();
            // TYPE_BANNER_SECOND rows skip the item's own image and use only bannerList entries.
            if (getItemType(position) == TYPE_BANNER) {
                Banner banner = new Banner();
                banner.setType(1);
                if(!TextUtils.isEmpty(game.desc)){
                    banner.setDesc(game.desc);
                }
                banner.setImgUrl(game.imageUrl);
                datas.add(banner);
            }
            // bannerList is a JSON array; it is converted to a string and parsed by Gson into
            // Banner objects.
            if (game.bannerList != null && game.bannerList.length() > 0) {
                Type listType = new TypeToken<List<Banner>>() {
                }.getType();
                // The anonymous TypeToken subclass keeps the generic type List<Banner> so Gson can
                // build a typed list.
                List<Banner> banners = WBGson.getGson().fromJson(game.bannerList.toString(), listType);
                for (Banner banner : banners) {
                    banner.setType(2);
                }
                datas.addAll(banners);
            }
            //设置图片轮播适配器
            if (datas.size() > 1) {
                // With more than one slide, the pager's existing adapter is set back on the
                // RollPagerView; if none exists yet, only the position is logged.
                PagerAdapter adapter = ((BannerViewHolder) viewHolder).rollPager.getViewPager().getAdapter();
                if (adapter == null) {
                    Log.d("BannerViewHolder", String.valueOf(position));
                } else {
                    ((BannerViewHolder) viewHolder).rollPager.setAdapter(adapter);
                    if (adapter instanceof WinLoopAdapter) {
                        WinLoopAdapter loopAdapter = (WinLoopAdapter) adapter;
                    }
                }
            } else {
                ((BannerViewHolder) viewHolder).rollPager.setTranslucentHintView();
            }
        } else if (viewHolder instanceof ContentViewHolder) {
            // A non-zero local resource id wins over the remote icon URL.
            if (game.getGameIconResId() == 0) {
                ImageLoaderUtils.loadUrl(context, game.gameIcon, ((ContentViewHolder) viewHolder).gameIcon);
            } else {
                ((ContentViewHolder) viewHolder).gameIcon.setImageResource(game.getGameIconResId());
            }
            ((ContentViewHolder) viewHolder).gameName.setText(game.title);
            ((ContentViewHolder) viewHolder).gameDesc.setText(game.desc);
            int backgroundRes;
            // With no remote background URL, the bitmap from getGameBackground is loaded without a
            // placeholder; otherwise the URL is loaded over a random placeholder.
            if (TextUtils.isEmpty(game.bgUrl)) {
                Glide.with(context).asBitmap().load(game.getGameBackground()).into(new ImageViewTarget<Bitmap>(((ContentViewHolder) viewHolder).gameBg) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        int screenWidth = DisplayUtil.getScreenWidth(context);
                        // Scales the container to screen width while keeping the bitmap's aspect
                        // ratio. For a 750x300 bitmap on a 1080-pixel-wide screen: 300 * 1080 =
                        // 324000, divided by 750 gives a height of 432. The product is taken in
                        // int before the cast to float.
                        int screenHeight = (int) ((float) (bitmap.getHeight() * screenWidth) / bitmap.getWidth());
                        ViewUtils.setViewSize(((ContentViewHolder) viewHolder).bgView, context, screenWidth, screenHeight);
                        ((ContentViewHolder) viewHolder).gameBg.setImageBitmap(bitmap);
                    }
                });
            } else {
                // A new random placeholder is chosen on each bind, so the same row can show a
                // different placeholder when rebound.
                backgroundRes = PLACEHOLDER_IMAGES[random.nextInt(PLACEHOLDER_IMAGES.length)];
                Glide.with(context).asBitmap().load(game.bgUrl).placeholder(backgroundRes).into(new ImageViewTarget<Bitmap>(((ContentViewHolder) viewHolder).gameBg) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        int screenWidth = DisplayUtil.getScreenWidth(context);
                        int screenHeight = (int) ((float) (bitmap.getHeight() * screenWidth) / bitmap.getWidth());
                        ViewUtils.setViewSize(((ContentViewHolder) viewHolder).bgView, context, screenWidth, screenHeight);
                        ((ContentViewHolder) viewHolder).gameBg.setImageBitmap(bitmap);
                    }
                });
            }

            // Items of type 8 reach this holder through the default case in createItemViewHolder;
            // for them the start label is hidden.
            if (game.type == 8) {
                ((ContentViewHolder) viewHolder).startText.setVisibility(View.GONE);
            } else {
                ((ContentViewHolder) viewHolder).startText.setVisibility(View.VISIBLE);
                ((ContentViewHolder) viewHolder).startText.setText(context.getResources().getString(R.string.str_start_game));
            }

            // throttleFirst lets only the first click in each 1000 ms window through, so a quick
            // double tap opens the game once.
            RxView.clicks(((ContentViewHolder) viewHolder).bgView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (entryActionListener != null) {
                        entryActionListener.onGameClick(game);
                    }
                }
            });

        } else if (viewHolder instanceof RecommendRoomViewHolder) {
            ((RecommendRoomViewHolder) viewHolder).roomGrid.setAdapter(recommendRoomAdapter);
            // Fetches only while the item's flag is "1"; loadRecommendRooms sets it to "0" once
            // data arrives, so later binds reuse the shared list.
            if (game.isRefresh.equals("1")) {
                loadRecommendRooms(game, "5", viewHolder, position);
            }

        } else if (viewHolder instanceof RecommendUserViewHolder) {
            RecyclerView userRecyclerView = ((RecommendUserViewHolder) viewHolder).userList;
            // Layout manager and adapter are set only once, so a recycled holder keeps its
            // 3-column grid.
            if (userRecyclerView.getLayoutManager() == null) {
                userRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                userRecyclerView.setNestedScrollingEnabled(true);
            }
            if (userRecyclerView.getAdapter() == null) {
                userRecyclerView.setAdapter(recommendUserAdapter);
            }
            // The first bind triggers the fetch; its success rebinds this position, and that
            // rebind takes the else branch.
            if (nearbyUsers == null) {
                loadNearbyUsers(position);
            } else {
                recommendUserAdapter.setData(nearbyUsers);
            }
            // Replaced on every bind; items whose uid is empty are ignored on click.
            recommendUserAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<NearbyUser>() {
                @Override
                public void onItemClick(View view, NearbyUser data, int position) {
                    if (!TextUtils.isEmpty(data.uid)) {
                        context.startActivity(IntentManager.createLbsUserDetailIntent(context, data.uid));
                    }
                }
            });
            ((RecommendUserViewHolder) viewHolder).nearMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(IntentManager.createNearbyIntent(context));
                }
            });
        } else if (viewHolder instanceof RoomRelatedViewHolder) {
            // Rows without uiInfo are left with whatever a recycled holder last showed.
            if (game.uiInfo != null) {
                RoomRecyclerAdapter adapter = (RoomRecyclerAdapter) ((RoomRelatedViewHolder) viewHolder).roomRecycler.getAdapter();
                if (adapter == null) {
                    adapter = new RoomRecyclerAdapter(context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    ((RoomRelatedViewHolder) viewHolder).roomRecycler.setLayoutManager(layoutManager);
                    ((RoomRelatedViewHolder) viewHolder).roomRecycler.setAdapter(adapter);
                    // The position is looked up through the holder at click time, so the item is
                    // the one now bound to this holder and not the one bound when the listener was
                    // made.
                    adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object data, int position) {
                            if (entryActionListener != null) {
                                // Maps the tapped entry's type to an action code: 3 to
                                // ACTION_CODE_2, 1 to ACTION_CODE_5, 2 to ACTION_CODE_1. Any other
                                // type sends nothing.
                                int type = getItem(viewHolder.getAdapterPosition()).uiInfo.get(position).type;
                                if (type == 3) {
                                    entryActionListener.onActionClick(OnEntryActionClickListener.ACTION_CODE_2);
                                } else if (type == 1) {
                                    entryActionListener.onActionClick(OnEntryActionClickListener.ACTION_CODE_5);
                                } else if (type == 2) {
                                    entryActionListener.onActionClick(OnEntryActionClickListener.ACTION_CODE_1);
                                }
                            }
                        }
                    });
                }
                adapter.setData(game.uiInfo);
            }
        } else if (viewHolder instanceof HomeTogetViewHolder) {
            //一起玩
            if (Validator.isNotEmpty(togetUsers)) {
                // The "more" click handler, layout manager and item click handler are set only
                // when the adapter is first created.
                HomeTogetRecyclerAdapter adapter = (HomeTogetRecyclerAdapter) ((HomeTogetViewHolder) viewHolder).togetRecycler.getAdapter();
                if (adapter == null) {
                    ((HomeTogetViewHolder) viewHolder).togetMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SensorsAnalyticsUitl.clickWithSource(context, "home_partner_record_more", "");
                            Intent intent = new Intent(context, ThosePlayedActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    ((HomeTogetViewHolder) viewHolder).togetRecycler.setLayoutManager(layoutManager);
                    adapter = new HomeTogetRecyclerAdapter(context);
                    ((HomeTogetViewHolder) viewHolder).togetRecycler.setAdapter(adapter);
                    //点击跳转个人详情
                    adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object data, int position) {
                            // Reads the current togetUsers field, so a list replaced by
                            // setTogetUsers after the listener was made is the one indexed.
                            if (Validator.isNotNull(togetUsers.get(position)) && Validator.hasText(togetUsers.get(position).uid)) {
                                AppRuntimeUtils.openUserInfo((Activity) context, togetUsers.get(position).uid);
                            }
                        }
                    });
                }
                adapter.setData(togetUsers);
            }
        } else if (viewHolder instanceof UnifyJumpViewHoder) {

            // Without a jump list, the title, tips and grid are not updated.
            if (game.list != null) {
                if (TextUtils.isEmpty(game.title)) {
                    ((UnifyJumpViewHoder) viewHolder).titleView.setVisibility(View.GONE);
                } else {
                    ((UnifyJumpViewHoder) viewHolder).titleView.setVisibility(View.VISIBLE);
                    ((UnifyJumpViewHoder) viewHolder).titleView.setText(game.title);
                }
                if (TextUtils.isEmpty(game.tips)) {
                    ((UnifyJumpViewHoder) viewHolder).descView.setVisibility(View.GONE);
                } else {
                    ((UnifyJumpViewHoder) viewHolder).descView.setVisibility(View.VISIBLE);
                    ((UnifyJumpViewHoder) viewHolder).descView.setText(game.tips);
                }
                // The first bind builds a 4-column grid and a click handler; later binds only pass
                // in the new list.
                HomeUnifyJumpRecyclerAdapter adapter = (HomeUnifyJumpRecyclerAdapter) ((UnifyJumpViewHoder) viewHolder).gameList.getAdapter();
                if (adapter == null) {
                    adapter = new HomeUnifyJumpRecyclerAdapter(context);
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                    ((UnifyJumpViewHoder) viewHolder).gameList.setLayoutManager(layoutManager);
                    ((UnifyJumpViewHoder) viewHolder).gameList.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object data, int pos) {
                            Game.GameUnifyJumpItem item = (Game.GameUnifyJumpItem) data;
                            // Items with no jump URL do nothing, and no analytics event is sent.
                            if (item == null || TextUtils.isEmpty(item.jumpUrl)) {
                                return;
                            }
                            // The event name carries the 1-based slot: a tap on the first cell
                            // (pos 0) sends "home_pkgame1".
                            String sensorsEvent = "home_pkgame" + (pos + 1);
                            SensorsAnalyticsUitl.clickWithSource(context, sensorsEvent, null);
                            // Protocol URLs carry encoded game info and need a local game download
                            // before navigation; other URLs go straight to the router.
                            boolean isProtocolUrl = URIParserUtil.isProtocolUrl(item.jumpUrl);
                            if (isProtocolUrl) { //对战，本地游戏
                                String gameInfo = URIParserUtil.decodeInfoFromUrl(item.jumpUrl);
                                if (!TextUtils.isEmpty(gameInfo)) {
                                    JSONObject infoObject = null;
                                    try {
                                        infoObject = new JSONObject(gameInfo);
                                        String gameType = infoObject.optString("gameType");
                                        final String gameName = infoObject.optString("gameName");
                                        // Both gameType and gameName must be present, or the tap
                                        // is dropped before any download.
                                        if (TextUtils.isEmpty(gameName) || TextUtils.isEmpty(gameType)) {
                                            return;
                                        }
                                        // These callbacks cast context to Activity and
                                        // BaseActivity, so this adapter must be created with a
                                        // BaseActivity for battle-game taps to work.
                                        if (battleGameUtil == null) {
                                            battleGameUtil = new BattleGameUtil();
                                            battleGameUtil.setCocosUpdateListener(new CocosUpdateListener() {
                                                @Override
                                                public void fileCompleted(String gameName, String verName, final String jumpUrl) {
                                                    // A finishing activity skips the dialog and
                                                    // navigation; gameLoading then stays true for this
                                                    // adapter.
                                                    if (context != null && !((Activity) context).isFinishing()) {
                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((BaseActivity) context).dismissLoadingDialog();
                                                                // Clears the guard before navigating so a later tap
                                                                // can start a new download.
                                                                gameLoading = false;
                                                                WBRouter.navigateVia(context, jumpUrl, CoreRouterImpl.getInstance());
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void fileProgress(int soFarBytes, int totalBytes) {

                                                }

                                                // Shows a loading dialog while the download waits to
                                                // start; it is closed by the completion or error
                                                // callbacks.
                                                @Override
                                                public void filePending() {
                                                    ((BaseActivity) context).showLoadingDialog(WBContext.getAppContext().getString(R.string.app_str_auto_2400), true);
                                                }

                                                @Override
                                                public void fileDownloadError(String gameName, String verName, int errCoee) {
                                                    // Download and unzip errors both close the dialog,
                                                    // show the same toast and clear gameLoading, so the
                                                    // user can tap again.
                                                    if (context != null && !((Activity) context).isFinishing()) {
                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((BaseActivity) context).dismissLoadingDialog();
                                                                ((BaseActivity) context).showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2399));
                                                                gameLoading = false;
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void fileUnZipError(String gameName, String verName) {
                                                    if (context != null && !((Activity) context).isFinishing()) {
                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((BaseActivity) context).dismissLoadingDialog();
                                                                ((BaseActivity) context).showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2399));
                                                                gameLoading = false;
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                        // Without a network only a toast is shown, and gameLoading
                                        // stays as it was.
                                        if (NetworkUtils.isNetworkAvailable(context)) {
                                            // Setting the flag before starting the download makes
                                            // taps that arrive during the download return here
                                            // without doing anything.
                                            if (!gameLoading) {
                                                gameLoading = true;
                                                battleGameUtil.startCocosDownloadWithJump(gameName, context, gameType, item.jumpUrl);
                                            }
                                        } else {
                                            ((BaseActivity) context).showToast(context.getString(R.string.network_error));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                // Plain URLs are handed to the router without analytics beyond the
                                // slot event sent above.
                                WBRouter.navigateVia(context, item.jumpUrl, CoreRouterImpl.getInstance());
                            }

                        }
                    });
                }
                // Runs on every bind so a recycled grid shows this item's list.
                adapter.setData(game.list);
            }
        }
    }

    /**
     * Rebinds every row, so the header re-reads name, level, coins, diamonds and score progress
     * from UserInfoSPManager.
     */
    @Override
    public void onUserUpdate() {
        needsRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * Game card: icon, name, description, background image and start label.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView gameIcon;
        TextView gameName;
        ImageView gameBg;
        ImageView startIcon;
        TextView gameDesc;
        View bgView;
        RelativeLayout bgLayout;
        TextView startText;

        public ContentViewHolder(View view) {
            super(view);
            // bgView and bgLayout are both looked up by R.id.rl_game_bg and so refer to the same
            // view. bgView is sized from the background bitmap and receives the throttled clicks.
            bgView = view.findViewById(R.id.rl_game_bg);
            gameIcon = (ImageView) view.findViewById(R.id.game_icon);
            gameName = (TextView) view.findViewById(R.id.game_name);
            gameDesc = (TextView) view.findViewById(R.id.game_desc);
            startIcon = (ImageView) view.findViewById(R.id.start_game);
            gameBg = (ImageView) view.findViewById(R.id.game_bg);
            bgLayout = (RelativeLayout) view.findViewById(R.id.rl_game_bg);
            startText = (TextView) view.findViewById(R.id.game_start);
        }
    }

    /**
     * Holds the rotating image pager used by both banner types.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        RollPagerView rollPager;

        public BannerViewHolder(View view) {
            super(view);
            rollPager = (RollPagerView) view.findViewById(R.id.roll_pager);
            // Logs the concrete class of the pager view found in the layout.
            Log.d("BannerViewHolder", rollPager.getClass().toString());
        }
    }

    /**
     * Header row: avatar, name, level, coins, diamonds, score needed, a progress bar and a grid of
     * sub-entries.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        TextView userName;
        TextView levelText;
        TextView coinText;
        TextView diamondText;
        TextView scoreText;
        RecyclerView typeRecycler;
        LinearLayout recyclerLayout;
        NativeExpericeProgressLayout progressLayout;

        /**
         * Views are looked up by id in item_game_list_head.
         */
        public HeaderViewHolder(View view) {
            super(view);
            userIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
            scoreText = (TextView) view.findViewById(R.id.nead_score);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            levelText = (TextView) view.findViewById(R.id.tv_level);
            coinText = (TextView) view.findViewById(R.id.tv_coin);
            diamondText = (TextView) view.findViewById(R.id.tv_diamond);
            recyclerLayout = (LinearLayout) view.findViewById(R.id.recycler_view_layout);
            typeRecycler = (RecyclerView) view.findViewById(R.id.type_recycler);
            progressLayout = (NativeExpericeProgressLayout) view.findViewById(R.id.score_progress);
        }
    }

    /**
     * Recommended rooms shown in a GridView fed by the shared recommendRoomAdapter.
     */
    public static class RecommendRoomViewHolder extends RecyclerView.ViewHolder {
        GridView roomGrid;


        public RecommendRoomViewHolder(View view) {
            super(view);
            roomGrid = (GridView) view.findViewById(R.id.room_view);
        }
    }

    /**
     * Horizontal list of related entries whose clicks are mapped to action codes.
     */
    public static class RoomRelatedViewHolder extends RecyclerView.ViewHolder {

        RecyclerView roomRecycler;

        public RoomRelatedViewHolder(View view) {
            super(view);

            roomRecycler = (RecyclerView) view.findViewById(R.id.room_recycler);

        }

    }

    /**
     * Grid of nearby users plus a label that opens the full nearby list.
     */
    public static class RecommendUserViewHolder extends RecyclerView.ViewHolder {

        RecyclerView userList;
        TextView nearMore;

        public RecommendUserViewHolder(View view) {
            super(view);
            userList = (RecyclerView) view.findViewById(R.id.recommend_user_list_view);
            nearMore = (TextView) view.findViewById(R.id.near_more);
        }

    }

    /**
     * Horizontal play-together list plus a label that opens ThosePlayedActivity.
     */
    public static class HomeTogetViewHolder extends RecyclerView.ViewHolder {

        RecyclerView togetRecycler;
        TextView togetMore;

        public HomeTogetViewHolder(View view) {
            super(view);

            togetRecycler = (RecyclerView) view.findViewById(R.id.home_toget_recycler);
            togetMore = (TextView) view.findViewById(R.id.toget_more);
        }

    }

    /**
     * Titled grid of jump targets; the title and tips views are hidden when their text is empty.
     */
    public static class UnifyJumpViewHoder extends RecyclerView.ViewHolder {

        RecyclerView gameList;
        TextView titleView;
        TextView descView;

        public UnifyJumpViewHoder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            descView = (TextView) view.findViewById(R.id.desc);
            gameList = (RecyclerView) view.findViewById(R.id.game_view);
        }
    }


    /**
     * Callback for entry-page actions. This adapter sends ACTION_CODE_1, ACTION_CODE_2 and
     * ACTION_CODE_5 from related-room taps, and onGameClick from game-card taps that pass the
     * one-second throttle.
     */
    public static interface OnEntryActionClickListener {
        public static final int ACTION_CODE_1 = 1;
        public static final int ACTION_CODE_2 = 2;
        public static final int ACTION_CODE_3 = 3;
        public static final int ACTION_CODE_4 = 4;
        public static final int ACTION_CODE_6 = 6;
        public static final int ACTION_CODE_5 = 5;

        void onActionClick(int action);

        void onGameClick(Game game);

    }


}
