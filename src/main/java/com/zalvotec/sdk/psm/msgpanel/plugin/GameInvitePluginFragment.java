/*
 * Adds a game-invite button to a message panel. A click checks that the host activity allows
 * invites and fetches the game types from the game API. It then shows them in a four-column option
 * grid and routes the chosen game to the create-room page. handleClick saves the invite type and
 * target user in fields that the grid's click listener reads later, and the next click overwrites
 * them. The games list is shared by the fetch callback and the dialog, and grid positions index
 * straight into it.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;
import com.zalvotec.sdk.psm.msgpanel.bean.Game;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.GameInviteListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.sdk.util.URIProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInvitePluginFragment extends Fragment implements PluginInteract {

    /**
     * Set by setIndex and returned by getPosition.
     */
    private int index;
    /**
     * Set by setPluginUrl and returned by getPluginId.
     */
    private String pageName;
    /**
     * Set by setPluginKey and returned by getAppId.
     */
    private String buttonName;
    /**
     * Set by setPluginId and overwritten in onCreate with the localized game string, so only a
     * call made after onCreate survives.
     */
    private String pluginName;
    /**
     * Set by setPluginAppId and returned by getIconUrl.
     */
    private String iconUrl;
    /**
     * Rebuilt on each successful fetch; its order must match the option items, because the grid
     * click uses the item position as an index into it.
     */
    private List<Game> games = new ArrayList<>();
    /**
     * Copied from handleClick: 0 and 2 add invite_uid to the room ext, 3 adds the group id, and
     * any other value adds nothing.
     */
    private int inviteType;
    private String inviteUid;

    /**
     * 加载游戏分类
     */
    private void loadGameTypes() {
        // The result arrives asynchronously. Only a success with a body rebuilds games and opens
        // the dialog; the failure and exception handlers do nothing, so no dialog appears.
        GameApiServiceProvider.getGameApiService().getCreateRoomTypeList(3).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonObject>(){
            @Override
            protected void onSuccess(JsonObject data, String msg) {
                // A null body leaves games unchanged and shows no dialog.
                if (data != null) {
                    // Cleared before parsing so that repeated clicks don't append a second copy of
                    // the previous list.
                    games.clear();
                    try {
                        // The Gson object is serialized and parsed again with org.json so that
                        // Game can be built from a JSONObject; a missing gameTypeList key throws
                        // JSONException.
                        JSONObject object = new JSONObject(data.toString());
                        JSONArray gameTypeList = object.getJSONArray("gameTypeList");
                        for (int i = 0; i < gameTypeList.length(); i++) {
                            JSONObject game = gameTypeList.getJSONObject(i);
                            Game item = new Game(game);
                            games.add(item);
                        }
                        // Reached only when every entry parsed; a JSONException midway leaves
                        // games partly filled and shows no dialog.
                        showGameTypeDialog();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFail(int code, String msg, JsonObject data) {
            }

            @Override
            protected void onException(Throwable e) {
            }
        });
    }

    /**
     * Builds one OptionItem per game, in the same order, carrying title, icon and gameType, so
     * grid position n maps to games.get(n).
     */
    private void showGameTypeDialog(){
        List<OptionItem> optionItems = new ArrayList<>();
        for (int i = 0; i < games.size(); i++) {
            OptionItem optionItem = new OptionItem(games.get(i).title, games.get(i).gameIcon);
            optionItem.gameType = games.get(i).gameType;
            optionItems.add(optionItem);
        }

        // Shown through the child fragment manager, so the dialog is bound to this fragment's
        // lifecycle.
        BaseOptionDialogFragment.newInstance()
                .setSpanCount(4)
                .setTitle(getResources().getString(R.string.str_chioce_game_type))
                .setRadiusDp(2.0F)
                .setOptionType(BaseOptionDialogFragment.OptionType.GRID)
                .setOptionItems(optionItems)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener<OptionItem>() {
                    @Override
                    public void onItemClick(View view, OptionItem data, int position) {
                        Game game = games.get(position);
                        // The room-entrance value is stored before the ext JSON is parsed, so it
                        // is written even when the guard below stops the click.
                        UserInfoSPManager.getInstance().setRoomEntrance("mass_chat_create");
                        JSONObject jsonObject = null;
                        try {
                            // If game.ext is not a valid JSON object string, the constructor
                            // throws, jsonObject stays null and the guard below returns without
                            // navigating.
                            jsonObject = new JSONObject(game.ext);
                            // The option item's gameType was copied from the same Game, so it
                            // equals game.gameType.
                            jsonObject.put("game_type", data.gameType);

                            switch (inviteType) {
                                case 0://私聊
                                case 2:
                                    jsonObject.put("invite_uid", inviteUid);
                                    break;
                                case 3://群聊
                                    // handleClick loads games only when the activity is a
                                    // GameInviteListener, so this cast matches the check made
                                    // there; the same group id goes under both keys.
                                    jsonObject.put("groupId", ((GameInviteListener) getActivity()).getGroupId());
                                    jsonObject.put("chId", ((GameInviteListener) getActivity()).getGroupId());
                                    break;
                                default:
                                    break;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        if (jsonObject == null) {
                            return;
                        }

                        // The gameinfo payload holds the game type, the createRoom flag and the
                        // enriched ext JSON as a string.
                        Map<String, Object> map = new HashMap<>();
                        map.put("gameType", game.gameType);
                        map.put("createRoom", "1");
                        map.put("ext", jsonObject.toString());

                        // The result has the form
                        // CREATE_GAME_ROOM?gameName=<name>&gameType=<type>&gameinfo=<map as JSON>.
                        StringBuilder builder = new StringBuilder(URIProtocol.CREATE_GAME_ROOM)
                                .append("?gameName=").append(game.gameName)
                                .append("&gameType=").append(game.gameType)
                                .append("&gameinfo=").append(new Gson().toJson(map));
                        WBLogger.d("--ee--" + builder.toString());
                        // Example: gameName chess and gameType 5 give
                        // CREATE_GAME_ROOM?gameName=chess&gameType=5&gameinfo= followed by a JSON
                        // object with gameType 5, createRoom "1" and ext, keys in HashMap order.
                        WBRouter.navigate(getActivity(), builder.toString());
                    }
                })
                .showIn(getChildFragmentManager());
    }

    /**
     * The argument is stored as pluginName; getPluginId instead returns what setPluginUrl stored.
     */
    @Override
    public void setPluginId(String pageName) {
        this.pluginName = pageName;
    }

    @Override
    public void setPluginKey(String key) {
        this.buttonName = key;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getAppId() {
        return buttonName;
    }

    /**
     * From API 21 on, the overload with a theme argument is called with a null theme. Older
     * devices use the single-argument form.
     */
    @Override
    public Drawable getIconDrawable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(R.drawable.plus_game_invite, null);
        }
        return getResources().getDrawable(R.drawable.plus_game_invite);
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public String getPluginId() {
        return pageName;
    }

    /**
     * Runs after the fragment is attached, so getResources works here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginName = getResources().getString(R.string.str_game);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPluginUrl(String entry) {
        this.pageName = entry;
    }

    @Override
    public void setPluginAppId(String appId) {
        // The app id argument is stored as iconUrl and comes back from getIconUrl.
        this.iconUrl = appId;
    }

    @Override
    public void setIndex(int idx) {
        this.index = idx;
    }

    /**
     * roomInfo is not read. The type and target are saved first for the dialog listener, which
     * runs later; nothing loads unless the activity is a GameInviteListener reporting invites
     * enabled.
     */
    @Override
    public void handleClick( String toUserId, int inviteType, Bundle roomInfo) {
        this.inviteType = inviteType;
        this.inviteUid = toUserId;
        if (getActivity() instanceof GameInviteListener) {
            if (((GameInviteListener)getActivity()).isInviteEnabled()) {
                loadGameTypes();
            }
        }
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getStatus() {
        return 13;
    }

    /**
     * Each lifecycle override calls super first and then reports the event to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
