/*
 * Lets the user browse, search and pick a paid song for a room, then either returns the song's
 * play URL to the caller or sends the choice over MQTT and closes. onCreate builds three lists:
 * the full catalogue, loaded from a one-hour cache or from the network and saved to the database;
 * songs chosen before, read from the database; and search results, queried from the database on
 * each keystroke. The tabs and the search view only switch which list is visible. Tapping a row in
 * any list opens the same confirm dialog, whose handler checks the balance, routes by the room's
 * game config and records the song as recent.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.model.MusicModel;
import com.zalvotec.model.RecentMusicModel;
import com.zalvotec.model.SendRoseAndChooseMusicModel;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.cache.ACache;
import com.zalvotec.sdk.core.storage.db.dao.Music;
import com.zalvotec.sdk.core.storage.db.dao.RecentMusic;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.MusicAdapter;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened through ARouter at this path; callers pass the room config, channel and business type as
 * extras, which parseIntent reads.
 */
@Route(path = "/song/chose")
public class KTVActivity extends BaseActivity {
    public static final int H5_REQUEST_CODE = 101;
    /**
     * Extra key under which the chosen song's play URL is put into the result intent for game type
     * 2000.
     */
    public static final String MUSIC_URL_KEY = "music_url";
    /**
     * Cache key for the raw JSON text of the catalogue array, kept for 3600 seconds by
     * loadAllMusic.
     */
    public static final String ALL_MUSIC_KEY = "all_music";
    public static final String CHANNEL_KEY = "channel";
    public static final String BIZTYPE_KEY = "biztype";
    private MaterialSearchView searchView;
    private RadioGroup tabGroup;
    private WanbaActionBar actionBar;
    private ACache cache;
    /**
     * Backing list for the full catalogue; parseMusicJson appends to it and then builds a new
     * adapter over it.
     */
    private List<Music> allMusics;
    private MusicAdapter allMusicAdapter;
    private ListView allMusicList;
    /**
     * Filled once in onCreate from the database; songs chosen while the screen is open go to the
     * database, not into this list.
     */
    private List<Music> recentMusics;
    private MusicAdapter recentMusicAdapter;
    private ListView recentMusicList;
    /**
     * Cleared and refilled by searchMusic on each query, with a new adapter each time.
     */
    private List<Music> searchResults;
    private MusicAdapter searchResultAdapter;
    private ListView searchResultList;
    /**
     * Null when the caller passes no config extra; showChooseDialog then skips every room step and
     * only records the song and finishes.
     */
    private V2GameConfig gameConfig;
    private int bizType;
    private long channelId;

    /**
     * Missing extras leave channelId and bizType at 0 and gameConfig null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        gameConfig = (V2GameConfig) intent.getSerializableExtra("config");
        channelId = intent.getLongExtra(CHANNEL_KEY, 0);
        bizType = intent.getIntExtra(BIZTYPE_KEY, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktv);
        ARouter.getInstance().inject(KTVActivity.this);
        //注册activity
        EventBus.getDefault().register(this);
        parseIntent();
        //初始化标题栏
        initActionBar();
        //初始化搜索bar
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        // Hidden until the action bar's search icon calls openSearch.
        searchView.setVisibility(View.GONE);
        //初始化tab切换
        tabGroup = (RadioGroup) findViewById(R.id.guide);
        //初始化缓存
        cache = ACache.get(this);
        //初始化全部音乐列表
        allMusics = new ArrayList<>();
        allMusicList = (ListView) findViewById(R.id.music_list);
        //初始化最近使用音乐列表
        recentMusics = new ArrayList<>();
        recentMusicList = (ListView) findViewById(R.id.recent_music_list);
        //初始化搜索结果列表
        searchResults = new ArrayList<>();
        // All three list views must be found before showAllMusicTab sets their visibility, and
        // cache must be set before loadAllMusic reads it. Listeners are attached only after
        // showAllMusicTab, so its first tab check runs with no tab listener yet.
        searchResultList = (ListView) findViewById(R.id.search_list);
        //显示全部音乐列表
        showAllMusicTab();
        //加载全部音乐列表
        loadAllMusic();
        //加载最近使用音乐列表
        loadRecentMusic();
        //设置监听事件
        setListeners();
        configTheme();
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        // The status bar takes the page background colour.
        ThemeUtil.setStatusBarStyle(this, getResources().getColor(R.color.color_diangetai_bg), false);
    }

    @Override
    public void onBackPressed() {
        // While search is open, back closes the search; only when it is closed does back leave the
        // screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the event bus stops delivering room-close
        // events to this activity.
        super.onDestroy();
        //注销activity
        EventBus.getDefault().unregister(this);
    }

    private void loadAllMusic() {
        // A cached catalogue still inside its 3600-second lifetime skips the network, and it is
        // parsed with isInsert false so it is not stored in the database again.
        if (cache.getAsString(ALL_MUSIC_KEY) != null) {
            parseMusicJson(cache.getAsString(ALL_MUSIC_KEY), false);
        } else {
            // The request runs on an IO thread and delivers on the main thread via
            // ioToMainTransformer; the subscription is added to the inherited composite held by
            // the activity.
            mCompositeSubscription.add(AppApiServiceProvider.getApiService().getMusicList()
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                        @Override
                        protected void onSuccess(JsonElement data, String msg) {
                            if (data != null) {
                                // Only the musicList array is kept, as JSON text, and that text is
                                // both cached and parsed.
                                String musicString = data.getAsJsonObject().get("musicList").getAsJsonArray().toString();
                                cache.put(ALL_MUSIC_KEY, musicString, 3600);
                                if (!TextUtils.isEmpty(musicString)) {
                                    parseMusicJson(musicString, true);
                                }
                            }
                        }

                        @Override
                        protected void onFail(int code, String msg, JsonElement data) {
                            // Nothing is cached on failure, so the next opening retries the
                            // request; the full list is left with no adapter.
                            showToast(getResources().getString(R.string.request_failed));
                        }

                        @Override
                        protected void onException(Throwable e) {
                            showToast(getResources().getString(R.string.request_failed));
                        }
                    })
            );
        }
    }

    /**
     * Appends every entry that has a non-empty id to allMusics. Null items, entries without an
     * id and entries without a whole-number price are skipped. isInsert is true only for fresh
     * network data, so cached data is never written to the database again.
     */
    private void parseMusicJson(String musicString, boolean isInsert) {
        try {
            JSONArray array = new JSONArray(musicString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Music music = new Music();
                    music.setMusicId(item.optString("id"));
                    music.setName(item.optString("name"));
                    Integer price;
                    try {
                        // optString gives an empty string for a missing price, which fails to
                        // parse and skips the whole entry; for example "30" or the number 30 both
                        // yield 30, while 2.5 is skipped.
                        price = Integer.valueOf(item.optString("price"));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    music.setPrice(price);
                    music.setArtist(item.optString("artist"));
                    if (!TextUtils.isEmpty(music.getMusicId())) {
                        allMusics.add(music);
                    }
                }
            }
            // Writes everything in allMusics, which on a fresh load is the whole parsed catalogue;
            // searchMusic later queries these database rows, not allMusics.
            if (isInsert) {
                MusicModel.getInstance().insertMusicToDatabase(allMusics);
            }
        } catch (JSONException e) {
            // If the text is not a JSON array, nothing is appended, but an adapter over the list
            // is still set below.
            e.printStackTrace();
        }
        // A new adapter is built on each call rather than notifying an existing one.
        allMusicAdapter = new MusicAdapter(this, allMusics, R.layout.item_music);
        allMusicList.setAdapter(allMusicAdapter);
    }

    private void loadRecentMusic() {
        // Recent rows are copied into Music objects so all three lists share the same adapter type
        // and dialog; with no recent rows the recent list gets no adapter.
        List<RecentMusic> list = RecentMusicModel.getInstance().getRecentMusics();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Music music = new Music();
                music.setMusicId(list.get(i).getMusicId());
                music.setName(list.get(i).getName());
                music.setPrice(list.get(i).getPrice());
                music.setArtist(list.get(i).getArtist());
                recentMusics.add(music);
            }
            recentMusicAdapter = new MusicAdapter(this, recentMusics, R.layout.item_music);
            recentMusicList.setAdapter(recentMusicAdapter);
        }
    }

    /**
     * Returns from search mode to the tab layout, showing whichever list the checked tab names; if
     * no tab matches, both tab lists keep their current visibility.
     */
    private void restoreViews() {
        searchView.setVisibility(View.GONE);
        actionBar.setVisibility(View.VISIBLE);
        tabGroup.setVisibility(View.VISIBLE);
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.all_music:
                allMusicList.setVisibility(View.VISIBLE);
                recentMusicList.setVisibility(View.GONE);
                break;
            case R.id.recent_music:
                allMusicList.setVisibility(View.GONE);
                recentMusicList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        searchResultList.setVisibility(View.GONE);
    }

    private void showChooseDialog(final Music music) {
        // A null row item is ignored. The title joins a prompt with the song name, and the body
        // formats the price into a cost string.
        if (music != null) {
            SimpleAlertDialog dialog = new SimpleAlertDialog(this,
                    getResources().getString(R.string.str_tip_diange) + " " + music.getName(),
                    getResources().getString(R.string.str_tip_diange_cost, music.getPrice()));
            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //余额不少于歌曲价格
                    if (Integer.valueOf(UserInfoSPManager.getInstance().getMoney()).intValue() >= Integer.valueOf(music.getPrice()).intValue()) {
                        if (gameConfig != null) {
                            // The server request is used when the user's UGC action flag is 1 or
                            // the game type id is "2000"; any other room gets the choice as an
                            // MQTT song message instead.
                            if (UserInfoSPManager.getInstance().getUgcAction() == 1 || TextUtils.equals("2000", gameConfig.getGameConf().getGameTypeId())) {
                                SendRoseAndChooseMusicModel.chooseMusic(music.getMusicId(), "", gameConfig.getRoomInfo().getRoomId()
                                        , gameConfig.getGameConf().getGameTypeId(), 0, channelId, gameConfig.getMqttConf().getBizType(), new SendRoseAndChooseMusicModel.MusicListener() {
                                            @Override
                                            public void onMusicUrl(String musicUrl) {
                                                // Without a valid URL the callback returns and the
                                                // screen stays open.
                                                if (!Validator.isValid(musicUrl)){
                                                    return;
                                                }

                                                // Only game type 2000 uses the URL: the song is
                                                // recorded as recent if absent, the URL is returned
                                                // with RESULT_OK and the screen finishes. A UGC-flag
                                                // room of another type is finished by the branch
                                                // below instead.
                                                if (TextUtils.equals("2000", gameConfig.getGameConf().getGameTypeId())) {
                                                    if (!RecentMusicModel.getInstance().isContainsMusic(music.getMusicId())) {
                                                        RecentMusic recentMusic = new RecentMusic();
                                                        recentMusic.setMusicId(music.getMusicId());
                                                        recentMusic.setName(music.getName());
                                                        recentMusic.setPrice(music.getPrice());
                                                        recentMusic.setArtist(music.getArtist());
                                                        List<RecentMusic> recentMusicList = new ArrayList<RecentMusic>();
                                                        recentMusicList.add(recentMusic);
                                                        RecentMusicModel.getInstance().insertMusicToDatabase(recentMusicList);
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.putExtra(MUSIC_URL_KEY, musicUrl);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }

                                            }
                                        });
                            }else {
                                // The topic is built from the room's MQTT topic by buildC2sTopic,
                                // and the payload carries the song id and game name.
                                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                                        "song", RoomUtils.buildSongJson(music.getMusicId(), gameConfig.getGameConf().getGameName()), gameConfig);
                            }
                        }
                        // Every case except game type 2000 records the song and finishes right
                        // after the click, without waiting for any reply; type 2000 finishes from
                        // onMusicUrl once a valid URL arrives.
                        if (gameConfig == null || (gameConfig != null && !TextUtils.equals("2000", gameConfig.getGameConf().getGameTypeId()))) {
                            //更新我最近点过的歌
                            if (!RecentMusicModel.getInstance().isContainsMusic(music.getMusicId())) {
                                RecentMusic recentMusic = new RecentMusic();
                                recentMusic.setMusicId(music.getMusicId());
                                recentMusic.setName(music.getName());
                                recentMusic.setPrice(music.getPrice());
                                recentMusic.setArtist(music.getArtist());
                                List<RecentMusic> recentMusicList = new ArrayList<RecentMusic>();
                                recentMusicList.add(recentMusic);
                                RecentMusicModel.getInstance().insertMusicToDatabase(recentMusicList);
                            }
                            KTVActivity.this.finish();
                        }
                    } else {
                        showToast(getResources().getString(R.string.str_tip_diange_no_money));
                    }
                }
            });
            dialog.show();
        }
    }

    private void initActionBar() {
        actionBar = (WanbaActionBar) findViewById(R.id.action_bar);
        actionBar.setLeftAction(R.drawable.rank_back_icon);
        // The back icon runs onBackPressed, so it also closes an open search first.
        actionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBar.setMiddleAction(WanbaActionBar.Type.TEXT, 0, getResources().getString(R.string.str_diangetai), getResources().getColor(R.color.white));
        actionBar.setRightAction(WanbaActionBar.Type.IMAGE, R.drawable.new_search, "", 0);
        actionBar.getRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
    }

    private void setListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both tabs call the same show methods onCreate uses, so the checked tab and the
                // visible list stay in step.
                switch (i) {
                    case R.id.all_music:
                        showAllMusicTab();
                        break;
                    case R.id.recent_music:
                        showRecentMusicTab();
                        break;
                    default:
                        break;
                }
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every text change rerun the search.
                searchMusic(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchMusic(newText);
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
                // Closing search restores the tab layout that openSearch hid.
                restoreViews();
            }

            @Override
            public void onSearchViewShown() {

            }
        });
        allMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each list listener reads the item from the tapped list's own adapter, so the
                // position maps into that list.
                Music music = (Music) adapterView.getItemAtPosition(i);
                showChooseDialog(music);
            }
        });
        recentMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Music music = (Music) adapterView.getItemAtPosition(i);
                showChooseDialog(music);
            }
        });
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Music music = (Music) adapterView.getItemAtPosition(i);
                showChooseDialog(music);
            }
        });
    }

    private void showAllMusicTab() {
        // RadioGroup.check does nothing when the button is already checked, so calling this from
        // the tab listener does not loop.
        tabGroup.check(R.id.all_music);
        allMusicList.setVisibility(View.VISIBLE);
        recentMusicList.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
    }

    private void showRecentMusicTab() {
        tabGroup.check(R.id.recent_music);
        allMusicList.setVisibility(View.GONE);
        recentMusicList.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
    }

    private void searchMusic(String keyword) {
        // Cleared first, so an empty keyword shows an empty result list rather than the previous
        // matches.
        searchResults.clear();
        if (!TextUtils.isEmpty(keyword)) {
            // MusicModel matches against the database rows written by parseMusicJson, so results
            // depend on a network load having stored the catalogue.
            List<Music> list = MusicModel.getInstance().getMusics(keyword);
            for (int i = 0; i < list.size(); i++) {
                searchResults.add(list.get(i));
            }
        }
        searchResultAdapter = new MusicAdapter(this, searchResults, R.layout.item_music);
        // runOnUiThread runs the runnable at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchResultList.setAdapter(searchResultAdapter);
            }
        });
    }

    private void openSearch() {
        // The inverse of restoreViews: hides the bar, the tabs and both tab lists, and shows the
        // search field with its result list.
        actionBar.setVisibility(View.GONE);
        tabGroup.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        allMusicList.setVisibility(View.GONE);
        recentMusicList.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
        searchView.showSearch();
    }

    /**
     * greenrobot EventBus delivers to this method on the main thread by its name; a closing audio
     * room closes this picker too.
     */
    public void onEventMainThread(AudioRoomCloseEvent event) {
        finish();
    }
}
