/*
 * Shared base for home item binders: it inflates a layout chosen by the subclass and wires the
 * view with id game to open the item's routing instruction. A click, throttled to one per 500 ms,
 * navigates and reports the button name to analytics. When the instruction's gameInfo object has a
 * non-zero gameType, the click also records gamelist as the room entrance. The context field is
 * only set in onCreateViewHolder, so binding relies on creation having run first. The class also
 * offers pickRandom for choosing distinct indexes, plus a set in which subclasses record
 * positions.
 */
package com.zalvotec.who.adapter.homegame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 首页 - 各类型条目的基类
 */
public abstract class BaseHomeItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ListBean, MainViewHolder> {
    /**
     * Taken from the first inflated view; shared by all holders of this binder instance and null
     * until onCreateViewHolder runs.
     */
    Context context;
    /**
     * 跳转指令 gameInfo 中的游戏类型字段名，非 0 时设置 showRoomtag 为 gamelist
     */
    private String gameTypeKey = "gameType";

    /**
     * 跳转指令参数中的游戏信息字段名
     */
    private String gameInfoKey = "gameInfo";


    /**
     * 记录已随机显示头像的条目位置
     */
    HashSet<Integer> usedIndexes = new HashSet<>();


    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final NewVersionHomeGameBean.GameListBean.ListBean item) {
        View gameLayout = holder.findView(R.id.game);

        // Layouts without a game view get no click handling; every bind subscribes to this view's
        // clicks again.
        if (gameLayout != null) {
            RxView.clicks(gameLayout)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(
                            new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    // Navigation runs before the parsing below, so a malformed
                                    // instruction still navigates; any exception in the analytics
                                    // and parsing steps is caught and ignored.
                                    WBRouter.navigateVia(context,item.getOpt(), CoreRouterImpl.getInstance());
                                    try {
                                        SensorsAnalyticsUitl.clickPageButton(context,"home",item.getButtonName());
                                        new HashMap<String, String>();

                                        // The instruction is decoded from the opt URL into JSON.
                                        // gameType must be an int inside gameInfo, otherwise
                                        // getInt throws and the remaining steps are skipped.
                                        JSONObject jsonObject = new JSONObject(URIParserUtil.decodeInfoFromUrl(item.getOpt()));
                                        if (jsonObject.has(gameInfoKey)) {
                                            JSONObject jsonObject1 = jsonObject.getJSONObject(gameInfoKey);
                                            int gameType = jsonObject1.getInt(gameTypeKey);
                                            if (gameType != 0) {
                                                UserInfoSPManager.getInstance().setRoomEntrance("gamelist");
                                            }
                                        }

                                        /**
                                         * 指令中 gameInfo 键名大小写不规范时输出警告
                                         */
                                        if (jsonObject.has(gameInfoKey.toLowerCase())) {
                                            // This checks for the all-lowercase key gameinfo,
                                            // which the gameType lookup above does not read.
                                            WBLogger.w(gameInfoKey + " 服务端参数大小写不对，会导致进房信息不准确，没有enterRoom埋点");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                    );
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        context = view.getContext();
        return new MainViewHolder(view);
    }


    /**
     * @param minIndex 最小下标
     * @param maxIndex 最大下标
     * @param length   要得到的随机数数量
     * @return 随机出来的value值，参数不合法时返回 null
     */
    public int[] pickRandom(int minIndex, int maxIndex, int length) {
        // Partial Fisher–Yates shuffle. temp holds minIndex..maxIndex; each pick takes a random
        // live slot and moves the last live value into it, so no value repeats. Example with (0,
        // 3, 2): temp is [0,1,2,3]; picking slot 1 yields 1 and leaves live values [0,3,2]; the
        // next pick draws from those three. The method returns null when maxIndex < minIndex or
        // when length exceeds the range size.
        int elements = maxIndex - minIndex + 1;
        if (maxIndex >= minIndex && length <= elements) {
            final int[] temp = new int[elements];
            for (int i = minIndex; i < minIndex + elements; i++) {
                temp[i - minIndex] = i;
            }
            final int[] result = new int[length];
            Random random = new Random();
            for (int start = 0; start < length; start++, elements--) {
                // Math.abs of the remainder keeps the slot within 0..elements-1 even when nextInt
                // is negative.
                final int randInd = Math.abs(random.nextInt() % elements);
                result[start] = temp[randInd];
                temp[randInd] = temp[elements - 1];
            }
            return result;
        }
        return null;
    }

    //<editor-fold desc="预留子类使用方法">

    /**
     * @return 子类实现Id
     */
    public abstract int getLayoutId();
    //</editor-fold>

    public HashSet<Integer> getUsedIndexes() {
        // Returns the live set, not a copy; subclasses add to it, and it is never cleared in this
        // class.
        return usedIndexes;
    }
}
