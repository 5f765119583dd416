/*
 * A static, process-wide cache of the game list. Clearing it empties the list and nulls the field,
 * so readers afterwards get null rather than an empty list.
 */
package com.zalvotec.who.voiceroom.util;

import com.zalvotec.who.voiceroom.bean.GangUpGameListBean;

import java.util.ArrayList;

/**
 * 开黑游戏列表缓存
 */

public class AudioGangUpGameManager {
    public static ArrayList<GangUpGameListBean.GangUpGame> gangUpGames;
    public static void clearGangUpGames(){
        if(gangUpGames!=null){
            gangUpGames.clear();
            gangUpGames = null;
        }
    }
}
