/*
 * Shows a two-column grid of games taken from the fragment arguments. A tap opens the game's
 * option URI with page and game-center-type parameters appended. newInstance stores the list and
 * type in the argument bundle. onCreateView binds the views, reads the screen width and builds the
 * grid in that order. The last tapped game is kept in selectedGame, so a V2GameConfig event posted
 * while the fragment is started navigates to it again. Adapter animation is on from onResume and
 * off from onStop.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.bean.SecondHomePagerBean;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.SecondHomeGameRecylerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondHomeGameFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and the readers getGameList and setupRecycler.
     */
    public static final String CENTER_GAMES_KEY = "center_games";
    public static final String CENTER_GAME_TYPE_KEY = "center_game_type";
    @BindView(R.id.second_home_game_recycler)
    RecyclerView secondHomeGameRecycler;
    SecondHomeGameRecylerAdapter adapter;
    /**
     * Set in onCreateView before setupRecycler, which sizes the grid from it.
     */
    int screenWidth;
    String gameCenterType;
    /**
     * Set on every tap that passes the debounce, including to null. It is read later by
     * onEventMainThread.
     */
    SecondHomePagerBean.SecondGame selectedGame;

    private Unbinder unbinder;
    /**
     * Time of the last accepted tap, in milliseconds, used by the one-second debounce.
     */
    private long lastClickTime = 0;

    /**
     * This requires the fragment to be built through newInstance; otherwise getArguments() returns
     * null.
     */
    public List<SecondHomePagerBean.SecondGame> getGameList() {
        return getArguments().getParcelableArrayList(CENTER_GAMES_KEY);
    }

    public void setupRecycler() {
        gameCenterType = getArguments().getString(CENTER_GAME_TYPE_KEY);
        RecyclerView recycler = secondHomeGameRecycler;
        // The height is two thirds of the width in integer math, for example width 1080 gives
        // 1080*4/6 = 720.
        ViewUtils.setViewSize(recycler, getActivity(), screenWidth, screenWidth * 4 / 6);
        // Vertical scrolling is turned off, so the grid does not scroll inside its fixed height.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        secondHomeGameRecycler.setLayoutManager(manager);
        adapter = new SecondHomeGameRecylerAdapter(getActivity());
        adapter.setData(getGameList());
        secondHomeGameRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                long cur = System.currentTimeMillis();
                // Only accepted taps move lastClickTime. Taps at 5000, 5800 and 6100 ms give: 5000
                // accepted, 5800 dropped (800 ≤ 1000), 6100 accepted (1100 > 1000).
                if (cur - lastClickTime > 1000) {
                    lastClickTime = cur;
                } else {
                    return;
                }
                selectedGame = (SecondHomePagerBean.SecondGame) object;
                if (selectedGame != null && selectedGame.option != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("page", "secondhomepage");
                    // String.valueOf turns a missing center type into the text "null" rather than
                    // failing.
                    params.put("gamecentertype", String.valueOf(gameCenterType));
                    String option = URIParserUtil.appendParams(selectedGame.option, params);
                    // The tap is reported with the final URI before navigating to it.
                    GameStartBuryPoint.handleGameUri(getActivity(),option);
                    WBRouter.navigateVia(getActivity(), option, CoreRouterImpl.getInstance());
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params come from the XML
        // alone.
        View view = inflater.inflate(R.layout.second_home_game_fragment_layout, null, false);
        unbinder = ButterKnife.bind(this, view);
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        setupRecycler();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A failing unbind is logged so that destroying the view does not crash.
        try {
            if(unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SecondHomeGameFragment newInstance(ArrayList<SecondHomePagerBean.SecondGame> secondGameList, String gameCenterType) {
        SecondHomeGameFragment instance = new SecondHomeGameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(CENTER_GAMES_KEY, secondGameList);
        bundle.putString(CENTER_GAME_TYPE_KEY, gameCenterType);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * EventBus delivers posted V2GameConfig events here on the main thread, by method name, while
     * the fragment is registered. The event's content is not read. It repeats the navigation to
     * the last tapped game with the same parameters, but without the handleGameUri report.
     */
    public void onEventMainThread(final V2GameConfig gameConfig) {
        // No game has been picked yet, or the picked game has no option
        if (selectedGame == null || selectedGame.option == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "secondhomepage");
        params.put("gamecentertype", String.valueOf(gameCenterType));
        String option = URIParserUtil.appendParams(selectedGame.option, params);
        WBRouter.navigateVia(getActivity(), option, CoreRouterImpl.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onCreateView has run.
        if (adapter != null)
            adapter.setPlayAnim(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so config events are only received while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (adapter != null)
            adapter.setPlayAnim(false);
    }
}
