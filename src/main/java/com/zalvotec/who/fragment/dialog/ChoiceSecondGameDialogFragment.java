/*
 * Shows a dialog listing second-level games parsed from a JSON argument, and on a tap routes to a
 * link built from the chosen game and closes. onCreate has ARouter fill secondGameListJson, type
 * and gameCenterType first. onCreateDialog then inflates the layout, binds views with ButterKnife
 * and calls setupGameList to parse the JSON, fill the title and list and wire the click handlers.
 * onCreateView sizes the window and onDestroyView releases the bindings, while the remaining
 * overrides report lifecycle events to Sensors Data tracking.
 */
package com.zalvotec.who.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.SecondGameList;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.Base64;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ChoiceGameAdapter;
import com.zalvotec.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/inner/gamechoice")
public class ChoiceSecondGameDialogFragment extends DialogFragment {

    @BindView(R.id.root_layout)
    FrameLayout rootLayout;

    @BindView(R.id.game_recycler)
    RecyclerView gameRecyclerView;

    @BindView(R.id.title)
    TextView titleTextView;

    /**
     * Parsed form of secondGameListJson, set only by setupGameList.
     */
    private SecondGameList secondGame;

    private ChoiceGameAdapter adapter;

    @Autowired
    String secondGameListJson;

    /**
     * Chooses how a tapped game becomes a link: "sheet" or "creategamesheet"; any other value
     * leaves the link as an empty string.
     */
    @Autowired
    String type;

    /**
     * Sent as the gamecentertype query parameter on both kinds of link.
     */
    @Autowired
    String gameCenterType;

    private Unbinder unbinder;

    /**
     * Does nothing when the JSON is null or empty, so the dialog then shows the bare layout with
     * no title, rows or root-tap dismissal. Any exception from parsing or setup is printed and
     * swallowed, which can leave the views partly set up. The views must already be bound, so this
     * has to run after ButterKnife.bind.
     */
    private void setupGameList() {
        try {
            if (!TextUtils.isEmpty(secondGameListJson)) {
                JSONObject source = new JSONObject(secondGameListJson);
                secondGame = new SecondGameList(source);
                gameRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                gameRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
                adapter = new ChoiceGameAdapter(getActivity());
                gameRecyclerView.setAdapter(adapter);
                titleTextView.setText(secondGame.title);
                adapter.setData(secondGame.gamelist);
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<SecondGameList.SecondHomeGame>() {
                    @Override
                    public void onItemClick(View view, SecondGameList.SecondHomeGame data, int position) {
                        String link = "";
                        Map<String, String> params = new HashMap<>();
                        params.put("gamecentertype", gameCenterType + "");
                        switch (type) {
                            case "sheet":
                                // For "sheet" the game's own action URI is used and only
                                // gamecentertype is appended.
                                link = data.action;
                                link = URIParserUtil.appendParams(link, params);
                                break;
                            case "creategamesheet":
                                // For "creategamesheet" the game's info goes through Gson and back
                                // into a JSONObject so createRoom can be added, then it is wrapped
                                // under gameinfo. For example, info {"a":1} becomes
                                // {"gameinfo":{"a":1,"createRoom":"1"}}.
                                String insideInfoStr = new Gson().toJson(data.info);
                                JSONObject innerObj = new JSONObject();
                                try {
                                    JSONObject infoObj = new JSONObject(insideInfoStr);
                                    infoObj.put("createRoom", "1");
                                    innerObj.put("gameinfo", infoObj);
                                } catch (JSONException e) {

                                }
                                String info = innerObj.toString();
                                WBLogger.d("TEST3---gameinfo:" + info);
                                // The JSON text is Base64-encoded from its default-charset bytes
                                // and sent as _info, together with gamecentertype, on the
                                // CREATE_GAME_ROOM URI.
                                params.put("_info", String.valueOf(Base64.encode(info.getBytes())));
                                link = URIParserUtil.appendParams(URIProtocol.CREATE_GAME_ROOM, params);
                                WBLogger.d("TEST3---uri:" + link);
                                break;
                        }
                        // Navigation runs before dismissal, while getActivity() still returns the
                        // host.
                        WBRouter.navigateVia(getActivity(), link, CoreRouterImpl.getInstance());
                        // The state-loss variant avoids the IllegalStateException that a plain
                        // dismiss throws after the host has saved its state.
                        dismissAllowingStateLoss();
                    }
                });
                // A tap on the root layout closes the dialog, and the tracker call records the
                // click.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, because onCreateDialog reads the injected fields through
        // setupGameList.
        ARouter.getInstance().inject(this);
    }

    /**
     * The views live in the AlertDialog's own layout, so binding and list setup happen here rather
     * than in onCreateView. The unbinder kept here is released in onDestroyView.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 使用 Builder 创建 Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 获取布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choice_second_game_layout, null);
        // 将布局设置给 Dialog
        builder.setView(view);
        // 进行一些必要的 UI 设置

        unbinder = ButterKnife.bind(this, view);
        setupGameList();
        return builder.create();
    }

    /**
     * DialogFragment creates the dialog before onCreateView, so getDialog() is already available.
     * The window gets no title, a transparent background and a fixed size; on a 1080x1920 screen
     * that is 756 by 1536 pixels.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.7f);
        int height = (int) (DisplayUtil.getScreenHeight(getContext()) * 0.8f);
        getDialog().getWindow().setLayout(width, height);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The try block guards against ButterKnife's IllegalStateException when bindings are
        // unbound a second time.
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This override and the three after it each call super first and then report the same
     * lifecycle event to the Sensors Data auto-tracker.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
