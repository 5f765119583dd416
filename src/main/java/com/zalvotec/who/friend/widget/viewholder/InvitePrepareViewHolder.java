/*
 * Shows a game-invite "preparing" message: a greeting plus up to two recently played games in a
 * left slot and a right slot. Each slot has an icon, a title, an overlay layer and a round
 * progress bar. bind() parses the item body into an InvitePrepareBean and fills the slots from
 * latelyPlayGames. It then shows the layer and progress bar of the slot named by the item's
 * updatePosition. Tapping a game icon, which acts only while updateMap is empty, records the slot
 * on the item, stores the item in updateMap under its sid and starts a download through
 * battleGameUtil. Download progress arrives through the item's tempStatue, totalByte and
 * soFarBytes fields and is read on later binds.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.bean.InvitePrepareBean;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.functions.Action1;

/**
 * 描述：
 * 邀请准备中
 */
public class InvitePrepareViewHolder extends MessageViewHolder{

    /**
     * Passed in by the creator; when it is null, icon taps do nothing.
     */
    private BattleGameUtil battleGameUtil;

    /**
     * Passed in by the creator. This class only checks its size and puts the tapped item under its
     * sid; it never removes entries.
     */
    private Map<String, MsgItem> updateMap;

    private TextView prepareText;
    private ImageView leftGameIcon;
    private ImageView rightGameIcon;
    private TextView rightGameTitle;
    private TextView   leftGameTitle;
    private RoundProgressBar leftProgressBar;
    private RoundProgressBar rightProgressBar;
    private ImageView   leftLayer;
    private ImageView rightLayer;

    public InvitePrepareViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout template,
                                   MessageThemeManager manager, BattleGameUtil battleGameUtil, Map<String, MsgItem> updateMap) {
        super(adapter, template, manager);
        prepareText = itemView.findViewById(R.id.prepare_text);
        leftGameIcon = itemView.findViewById(R.id.layer_left_game_icon);
        rightGameIcon = itemView.findViewById(R.id.layer_right_game_icon);
        leftGameTitle = itemView.findViewById(R.id.layer_left_game_title);
        rightGameTitle = itemView.findViewById(R.id.layer_right_game_title);
        leftProgressBar = itemView.findViewById(R.id.progress_bar1);
        rightProgressBar = itemView.findViewById(R.id.progress_bar2);
        leftLayer = itemView.findViewById(R.id.game_layer1);
        rightLayer = itemView.findViewById(R.id.game_layer2);
        this.battleGameUtil = battleGameUtil;
        this.updateMap = updateMap;
    }

    /**
     * Loads url with Glide, applying RoundedCornersTransformation with arguments 18 and 0 and
     * showing BaseApplication.defaultImage as a placeholder while loading.
     */
    private void loadThemeImage(String url, ImageView imageView, RoundedCornersTransformation.CornerType cornerType) {
        Glide.with(context).load(url)
                .transform(new RoundedCornersTransformation( 18, 0))
                .placeholder(BaseApplication.defaultImage)
                .into(imageView);
    }

    @Override
    public void bind(final MsgItem object) throws JSONException {
        super.bind(object);
        // The item body is parsed as JSON into the bean. If hiMsg is empty, prepareText is
        // cleared.
        final InvitePrepareBean prepareBean = WBGson.getGson().fromJson(object.getBody(), InvitePrepareBean.class);
        if (prepareBean != null) {
            if (!TextUtils.isEmpty(prepareBean.hiMsg)) {
                prepareText.setText(prepareBean.hiMsg);
            } else {
                prepareText.setText("");
            }
            List<BattleGameOpponentBean.LatelyPlayGames> latelyPlayGames = prepareBean.latelyPlayGames;
            // The right slot is reset before the loop, so a list with a single game leaves it
            // blank instead of showing a recycled game. Glide's clear also cancels any pending
            // load into it.
            rightGameIcon.setOnClickListener(null);
            rightGameIcon.setClickable(false);
            Glide.with(context).clear(rightGameIcon);
            rightGameTitle.setText("");
            if(latelyPlayGames != null){
                for (int i = 0; i < latelyPlayGames.size(); i++) {
                    final BattleGameOpponentBean.LatelyPlayGames game = latelyPlayGames.get(i);
                    // Index 0 fills the left slot, and every later index overwrites the right
                    // slot. With three games, for example, the right slot ends up showing the
                    // third.
                    if (i == 0) {
                        loadThemeImage(game.themeUrl, leftGameIcon, null);
                        leftGameTitle.setText(game.title);
                        RxView.clicks(leftGameIcon).throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        // The item is marked PREPARE with updatePosition 0, and
                                        // its body is rewritten from the parsed bean before it is
                                        // stored. Later binds then see which slot was chosen.
                                        if (battleGameUtil != null && updateMap != null && updateMap.size() <= 0) {
                                            object.setBattleInfoType(BattleInviteBean.BattleInfoType.PREPARE);
                                            object.setUpdatePosition(0);
                                            object.setBody(WBGson.getGson().toJson(prepareBean));
                                            updateMap.put(object.getSid(), object);
                                            // gameType is parsed with Integer.parseInt, so a
                                            // non-numeric value throws NumberFormatException
                                            // inside this callback. The third argument is 1 from
                                            // the left icon and 2 from the right.
                                            SensorsAnalyticsUitl.gameRecommend(context,Integer.parseInt(game.gameType),1);
                                            battleGameUtil.startCocosDownload(game.gameName,context,game.gameType);
                                        }
                                    }
                                });
                    } else {
                        loadThemeImage(game.themeUrl, rightGameIcon, null);
                        rightGameTitle.setText(game.title);
                        RxView.clicks(rightGameIcon).throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        if (battleGameUtil != null && updateMap != null && updateMap.size() <= 0) {
                                            object.setBattleInfoType(BattleInviteBean.BattleInfoType.PREPARE);
                                            // Same steps as the left icon, but recording slot 1.
                                            object.setUpdatePosition(1);
                                            object.setBody(WBGson.getGson().toJson(prepareBean));
                                            updateMap.put(object.getSid(), object);
                                            SensorsAnalyticsUitl.gameRecommend(context,Integer.parseInt(game.gameType),2);
                                            battleGameUtil.startCocosDownload(game.gameName, context,game.gameType);
                                        }
                                    }
                                });
                    }
                }
            }
            // Any updatePosition other than 0 selects the right side. When pending, only the
            // chosen side's layer is shown, and the other is hidden.
            if (object.isPending()) {
                if (object.getUpdatePosition() == 0) {
                    leftLayer.setVisibility(View.VISIBLE);
                    rightLayer.setVisibility(View.GONE);
                } else {
                    rightLayer.setVisibility(View.VISIBLE);
                    leftLayer.setVisibility(View.GONE);
                }
            } else {
                leftLayer.setVisibility(View.GONE);
                rightLayer.setVisibility(View.GONE);
            }

            //21：显示下载进度
            if (object.getTempStatue() == 21) {
                // Any status other than 21 or 25 leaves both progress bars as they were.
                if (object.getUpdatePosition() == 0) {
                    leftProgressBar.setVisibility(View.VISIBLE);
                    // Example: totalByte 2000 and soFarBytes 500 draw a quarter of the ring.
                    leftProgressBar.setMax(object.getTotalByte());
                    leftProgressBar.setProgress(object.getSoFarBytes());
                } else {
                    rightProgressBar.setVisibility(View.VISIBLE);
                    rightProgressBar.setMax(object.getTotalByte());
                    rightProgressBar.setProgress(object.getSoFarBytes());
                }
            } else if (object.getTempStatue() == 25) {
                //25：隐藏下载进度
                if (object.getUpdatePosition() == 0) {
                    leftProgressBar.setVisibility(View.GONE);
                } else {
                    rightProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
