/*
 * Dialog that loads game types from the server, shows them in a grid, and then either enters a
 * voice room or opens a create-room URI for the chosen type. initView binds views, sets the title
 * and starts the request. Until the request succeeds the progress bar shows, and an exception or
 * failure closes the dialog with a toast. The request and the voice-room check both add to
 * mCompositeSubscription. RxBus registration spans onCreate to onDestroy. Each resume sets the
 * dialog width to 86% of the screen.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.model.Game;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.RoomTypeAdapter;
import com.zalvotec.who.voiceroom.listener.CreateVoiceRoomListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建房间对话框
 */

@Route(path = "/joingame/choosegame")
public class SelectRoomTypeFragment extends BaseServiceDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvDialogTitle;
    @BindView(R.id.rv_data)
    RecyclerView listGame;

    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    /**
     * Cleared and refilled on each successful load so entries are not duplicated. The click
     * handler indexes it by adapter position.
     */
    private List<Game> gameList = new ArrayList<>();
    private Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void loadGameTypes() {
        // ioToMainTransformer delivers the callbacks on the main thread, which the view updates in
        // onSuccess rely on.
        mCompositeSubscription.add(apiService.getGameTypeList(1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {
                    @Override
                    protected void onException(Throwable exception) {
                        // Any exception closes the dialog and shows a generic toast, rather than
                        // leaving the progress bar spinning.
                        dismissAllowingStateLoss();
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2332));
                    }

                    @Override
                    protected void onFail(int errorCode, String message, JsonObject data) {
                        // On failure the server's own message is shown after the dialog closes.
                        dismissAllowingStateLoss();
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onSuccess(JsonObject data, String info) {
                        // The progress bar is swapped for the content even when data is null. In
                        // that case the grid stays as it was.
                        progressbar.setVisibility(View.GONE);
                        layoutContent.setVisibility(View.VISIBLE);
                        if (data != null) {
                            gameList.clear();
                            try {
                                // The Gson object is re-parsed into org.json through its string
                                // form. It expects an array "gameTypeList", and each element
                                // builds one Game.
                                JSONObject object = new JSONObject(data.toString());
                                JSONArray gameTypeObjects = object.getJSONArray("gameTypeList");
                                for (int i = 0; i < gameTypeObjects.length(); i++) {
                                    JSONObject gameTypeObj = gameTypeObjects.getJSONObject(i);
                                    Game game = new Game(gameTypeObj);
                                    gameList.add(game);
                                }
                                showGameTypes();
                            } catch (JSONException e) {
                                // On a parse error, games added before the bad element stay in the
                                // list, but showGameTypes is not called.
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }


    private void showGameTypes() {
        // A new adapter is made on each load and reads gameList directly.
        BaseAdapter<Game> adapter = new RoomTypeAdapter(getActivity(), gameList);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // The game comes from gameList by position; the object argument is not used.
                Game game = gameList.get(position);
                if (game != null) {
                    // Type "2000" goes through AudioRoomManager. The loading dialog stays up until
                    // one of the three callbacks runs.
                    if (TextUtils.equals(game.gameType, "2000")) {//语音聊天室
                        showLoadingDialog();
                        AudioRoomManager.getInstance().checkRoomStateAndEnter(getActivity(), mCompositeSubscription, new CreateVoiceRoomListener() {
                            @Override
                            public void onException(Throwable e) {
                                dismissLoadingDialog();
                                // On failure the selector stays open, so another type can be
                                // picked.
                                showToast(getString(R.string.app_str_auto_2091));
                            }

                            @Override
                            public void onFail(String msg) {
                                dismissLoadingDialog();
                                showToast(getString(R.string.app_str_auto_2091));
                            }

                            @Override
                            public void onSuccess() {
                                dismissLoadingDialog();
                                // Only success closes the selector, after the loading dialog.
                                dismissAllowingStateLoss();
                            }
                        });
                    } else {
                        // Any other type opens the create-room URI with gameName, gameType and
                        // gameinfo. gameinfo is JSON such as
                        // {"gameType":…,"createRoom":"1","ext":…}.
                        UserInfoSPManager.getInstance().setRoomEntrance("tempRoom");
                        Map<String, Object> data = new HashMap<>();
                        data.put("gameType", game.gameType);
                        data.put("createRoom", "1");
                        data.put("ext", game.ext);
                        // Values are appended as they are, without URL encoding. For example name
                        // X and type 5 give CREATE_GAME_ROOM?gameName=X&gameType=5&gameinfo={...}.
                        StringBuilder builder = new StringBuilder(URIProtocol.CREATE_GAME_ROOM);
                        builder.append("?gameName=");
                        builder.append(game.gameName);
                        builder.append("&gameType=");
                        builder.append(game.gameType);
                        builder.append("&gameinfo=");
                        // Gson leaves out map entries whose value is null by default, so a null
                        // ext does not appear in gameinfo.
                        builder.append(new Gson().toJson(data));
                        WBRouter.navigate(getActivity(), builder.toString());
                        // The selector closes right after the navigation is started.
                        dismissAllowingStateLoss();
                    }
                }
            }
        });
        // The column count is the number of games, at least one and up to four. For example, 3 games
        // give 3 columns and 7 give 4.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), Math.max(1, Math.min(gameList.size(), 4)));
        listGame.setLayoutManager(manager);
        listGame.setAdapter(adapter);
    }

    @Override
    protected void initView(View rootView) {
        // Binding must come first, because the request callbacks write to the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        tvDialogTitle.setText(getResources().getString(R.string.str_chioce_game_type));
        loadGameTypes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no window to size until the dialog exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The width is truncated to an int, for example 1080 * 0.86 = 928.8 gives 928. The
            // height follows the content.
            getDialog().getWindow().setLayout((int) ((float) DisplayUtil.getScreenWidth(getActivity()) * 0.86f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateBackgroundDrawable(@NonNull Window window) {
        window.setBackgroundDrawableResource(R.drawable.bg_select_room_type_fragment);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_select_room_type;
    }
}
