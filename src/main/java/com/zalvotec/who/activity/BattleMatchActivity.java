/*
 * Hosts the battle matching screen: it collects match settings either from ARouter-injected JSON
 * extras or from a Bundle of typed extras, then builds a BattleMatchFragment from them in
 * fragment_container. onCreate fixes the order: inject, bind views, handleIntent fills the fields,
 * and initFragment reads them. Incoming MQTT match commands are turned into
 * BattleMatchTeamInfoEvent objects and posted on RxBus. A BattleSingleMatchEvent passed in the
 * Bundle overrides the other settings.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.FragmentBackUtil;
import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.who.R;
import com.zalvotec.who.event.BattleMatchTeamInfoEvent;
import com.zalvotec.who.event.BattleSingleMatchEvent;
import com.zalvotec.who.fragment.BattleMatchFragment;
import com.zalvotec.who.friend.bean.BattleGameBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through ARouter at this path, with the injected extras being index and gameInfo.
 */
@Route(path = "/battlematch/enter")
public class BattleMatchActivity extends BaseActivity {
    public static final String BATTLE_TYPE_KEY = "battle_type";
    public static final String BATTLE_GAME_INFO_KEY = "battle_game_info";
    public static final String LADDER_NAME_KEY = "ladder_name";
    public static final String LADDER_SCORE_KEY = "ladder_score";
    public static final String MATCH_CANCEL_DELAY_KEY = "match_cancel_delay";
    public static final String SOURCE_KEY = "source";
    public static final String BATTLE_SINGLE_MSG_KEY = "battleSingleMsg";
    //组队
    public static final int BATTLE_TYPE_TEAM = 0;
    //单挑
    public static final int BATTLE_TYPE_SINGLE = 1;
    //排位赛
    public static final int SOURCE_LADDER = 11;

    @BindView(R.id.fragment_container)
    FrameLayout mContainer;

    public BattleMatchFragment matchFragment;
    private FragmentManager fragmentManager;

    private int battleType;
    private BattleGameBean.GameList gameList;
    private String ladderName;
    private String ladderScore;
    int gameType;
    /**
     * gameType and battleMode start at 0; battleMode becomes 2 for ladder games, or for single
     * games whose gameType is non-zero, unless a singleMatchEvent supplies its own value.
     */
    int battleMode;
    private int source;
    private int matchCancelDelay;
    private BattleSingleMatchEvent singleMatchEvent;
    private int organizeTeamTimeOut;
    /**
     * Starts at 1 and reaches the fragment only through the first branch of initFragment; the
     * other branch passes 0.
     */
    private int gameSource = 1;
    private BattleGameBean.Ext ext;

    @Autowired
    int index;
    @Autowired
    String gameInfo;


    /**
     * Picks the fragment arguments. When gameList carries gameInfo.ext, the team timeout and ext
     * come from gameList and gameSource is 0. Otherwise the loose fields are used, possibly set
     * from singleMatchEvent. replace() removes whatever fragment is already in the container.
     */
    private void initFragment() {

        fragmentManager = getSupportFragmentManager();

        if (null == gameList || null == gameList.gameInfo || null == gameList.gameInfo.ext) {
            matchFragment = BattleMatchFragment.newInstance(gameType, battleMode, ladderName, ladderScore, organizeTeamTimeOut, gameSource, ext, matchCancelDelay);
        } else {
            // Changes gameType and battleMode only when source is SOURCE_LADDER; for other sources
            // they keep the values from handleIntent.
            parseGameType();
            matchFragment = BattleMatchFragment.newInstance(gameType, battleMode, ladderName, ladderScore, gameList.organizeTeamTimeOut, 0, gameList.gameInfo.ext, matchCancelDelay);
        }
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, matchFragment).commit();
    }

    /**
     * For source 11, a gameInfo.gameType of "3" gives gameType 3 and battleMode 2. A non-numeric
     * value leaves both unchanged, because battleMode is assigned only after parseInt succeeds.
     */
    private void parseGameType() {
        if (source == SOURCE_LADDER) {
            try {
                gameType = Integer.parseInt(gameList.gameInfo.gameType);
                battleMode = 2;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When gameInfo is non-null, the Bundle extras are not read at all, so source stays 0 and
     * ladder parsing never applies on that path.
     */
    private void handleIntent() {
        WBLogger.d("TEST--gameInfo:" + gameInfo);
        if (gameInfo != null) {
            battleType = index;
            if (battleType == BATTLE_TYPE_TEAM) {
                gameList = new Gson().fromJson(gameInfo, BattleGameBean.GameList.class);
                // help falls back to helpUrl only when help is empty and helpUrl is not.
                if (TextUtils.isEmpty(gameList.help) && !TextUtils.isEmpty(gameList.helpUrl)) {
                    gameList.help = gameList.helpUrl;
                }
            }
            // Index 1 reads the JSON as a single GameInfo: gameType "5" sets battleMode 2, while
            // "0" leaves battleMode at 0.
            if (index == BATTLE_TYPE_SINGLE) {
                BattleGameBean.GameInfo gameInfo = new Gson().fromJson(this.gameInfo, BattleGameBean.GameInfo.class);
                if (null != gameInfo && !TextUtils.isEmpty(gameInfo.gameType)) {
                    gameType = Integer.parseInt(gameInfo.gameType);
                    if (gameType != 0) {
                        battleMode = 2;
                    }
                }
            }

        } else {
            // Each key overwrites its field only when present, so absent keys keep the field
            // defaults, such as source 0 and matchCancelDelay 0.
            Intent mIntent = getIntent();
            if (null != mIntent) {
                Bundle bundle = mIntent.getExtras();
                if (null != bundle) {
                    if (bundle.containsKey(BATTLE_TYPE_KEY)) {
                        battleType = bundle.getInt(BATTLE_TYPE_KEY);
                    }
                    if (bundle.containsKey(BATTLE_GAME_INFO_KEY)) {
                        gameList = (BattleGameBean.GameList) bundle.getSerializable(BATTLE_GAME_INFO_KEY);
                    }
                    if (bundle.containsKey(LADDER_NAME_KEY)) {
                        ladderName = bundle.getString(LADDER_NAME_KEY);
                    }
                    if (bundle.containsKey(LADDER_SCORE_KEY)) {
                        ladderScore = bundle.getString(LADDER_SCORE_KEY);
                    }
                    if (bundle.containsKey(SOURCE_KEY)) {
                        source = bundle.getInt(SOURCE_KEY);
                    }
                    if (bundle.containsKey(MATCH_CANCEL_DELAY_KEY)) {
                        matchCancelDelay = bundle.getInt(MATCH_CANCEL_DELAY_KEY);
                    }
                    if (bundle.containsKey(BATTLE_SINGLE_MSG_KEY)) {
                        singleMatchEvent = (BattleSingleMatchEvent) bundle.getSerializable(BATTLE_SINGLE_MSG_KEY);
                    }
                }
            }
        }

        // Applied last, so an event sent by BattleSingleMatchActivity overrides both intent paths,
        // including battleMode and matchCancelDelay.
        if (null != singleMatchEvent) {
            gameType = singleMatchEvent.gameType;
            ladderName = singleMatchEvent.ladderName;
            ladderScore = singleMatchEvent.ladderScore;
            organizeTeamTimeOut = singleMatchEvent.organizeTeamTimeOut;
            gameSource = singleMatchEvent.gameSource;
            ext = singleMatchEvent.ext;
            battleMode = singleMatchEvent.battleMode;
            matchCancelDelay = singleMatchEvent.matchCancelDelay;
        }
    }


    @Override
    protected void configTheme() {
        super.configTheme();
        ThemeUtil.disableFitsSystemWindows(this);
        BaseThemeUtil.setLightStatusBar(this);
        BaseThemeUtil.keepActivityLightStatusBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_match);

        // Must come before handleIntent, which reads the injected index and gameInfo.
        ARouter.getInstance().inject(this);

        // finish() does not return from onCreate, so the view binding and fragment setup below
        // still run after it.
        if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            finish();
        } else {
            CommunicationStatusManager.getInstance().setEnvironmentReady();
        }
        // Binds mContainer before handleIntent and initFragment run.
        ButterKnife.bind(this);
        handleIntent();
        initFragment();
        configTheme();
    }

    /**
     * Maps the mqtt match command to a BattleMatchTeamInfoEvent and posts it on RxBus.
     *
     * @param mqttRevMessage
     */
    @Subscribe
    public void handleMatchMessage(MqttRevMessage mqttRevMessage) {
        // The body must parse as JSON before the command is checked; a JSONException is printed
        // and nothing is posted.
        WBLogger.d("match message arrived");
        String msg = mqttRevMessage.getBodyString();
        try {
            JSONObject object = new JSONObject(msg);
            // -1 marks a cmd string not listed below; it matches no case in the second switch, so
            // nothing is posted.
            int cmd = -1;
            switch (mqttRevMessage.cmd) {
                case "teaminfo":
                    cmd = 0;
                    break;
                case "matchOver":
                    cmd = 1;
                    break;
                case "matchTimeout":
                    cmd = 2;
                    break;
                case "kick":
                    cmd = 3;
                    break;
            }
            switch (cmd) {
                case 0:
                    BattleGameOpponentBean opponentBean = WBGson.getGson().fromJson(object.toString(), BattleGameOpponentBean.class);
                    BattleMatchTeamInfoEvent event = new BattleMatchTeamInfoEvent();
                    event.opponent = opponentBean;
                    RxBus.get().post(event);
                    break;
                // matchOver is recognised but posts nothing.
                case 1:
                    break;
                // The timeout event carries a new opponent bean in which only isTimeOut is set to
                // true; its other fields keep their defaults.
                case 2:
                    BattleMatchTeamInfoEvent eventTimeout = new BattleMatchTeamInfoEvent();
                    BattleGameOpponentBean bean = new BattleGameOpponentBean();
                    bean.isTimeOut = true;
                    eventTimeout.opponent = bean;
                    RxBus.get().post(eventTimeout);
                    break;
                // kick posts no opponent; only teamName is set, from BattleGameUtil.parseDesc
                // applied to the body.
                case 3:
                    BattleMatchTeamInfoEvent exitEvent = new BattleMatchTeamInfoEvent();
                    exitEvent.teamName = BattleGameUtil.parseDesc(object.toString());
                    RxBus.get().post(exitEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Falls back to default back handling only when FragmentBackUtil.handleBackPress returns
        // false.
        if (!FragmentBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the light status bar on every focus change, on top of the call in configTheme.
        BaseThemeUtil.setLightStatusBar(this);
    }

}
