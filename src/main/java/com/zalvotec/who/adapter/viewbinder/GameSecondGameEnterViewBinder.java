/*
 * Binds a game-center entry image. Tapping it tags the entry's route option with the page name and
 * the current game-center type, records the game start, opens that route and tracks the click. The
 * owning screen sets the type through setGameCenterType; the handler reads it at tap time, so a
 * change made after binding still reaches later taps.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.GameCenterList;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GameSecondGameEnterViewBinder extends ItemViewBinder<GameCenterList.DataBean.ListBean, MainViewHolder> {

    /**
     * Sent to the next page as the gamecentertype parameter; it stays 0 until set.
     */
    private int gameCenterType;

    public int getGameCenterType() {
        return gameCenterType;
    }

    public void setGameCenterType(int gameCenterType) {
        this.gameCenterType = gameCenterType;
    }

    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final GameCenterList.DataBean.ListBean item) {
        ImageView img = (ImageView) holder.findView(R.id.img);
        ImageLoaderUtils.loadUrl(holder.getContext(), item.getImage(), img);
        // throttleFirst drops any tap within 500 ms of an accepted one, so a double tap opens the
        // route only once.
        RxView.clicks(img).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //给即将进入的二级页面传递来源和类型
                Map<String, String> dic = new HashMap<>();
                dic.put("page", "secondhomepage");
                dic.put("gamecentertype",String.valueOf(gameCenterType));

                // The option tagged with page and type is both tracked and routed.
                String option = URIParserUtil.appendParams(item.getOption(),dic);

                // The same tagged option is passed to both the game-start tracking and the router.
                // Tracking runs first, and the click is then reported with the item's button and
                // page names.
                GameStartBuryPoint.handleGameUri(holder.getContext(),option);
                WBRouter.navigateVia(holder.getContext(), option, CoreRouterImpl.getInstance());
                SensorsAnalyticsUitl.clickButtonOnPage(holder.getContext(), item.getButtonName(), item.getPageName());
            }
        });
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_game_center_enter, parent, false);

        return new MainViewHolder(view);
    }
}
