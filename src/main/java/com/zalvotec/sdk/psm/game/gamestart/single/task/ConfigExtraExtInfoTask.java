/*
 * Merges a JSON string supplied by the game into the stored game extra info under the "extInfo"
 * key, then continues the task chain whether or not the save worked.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigExtraExtInfoTask extends AbstractGameStartTask {

    private String extInfo;

    public ConfigExtraExtInfoTask(String extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        saveExtInfo();
        proceed(params);
    }

    /**
     * 游戏带入自定义信息
     */
    private void saveExtInfo() {
        try {
            if (!TextUtils.isEmpty(extInfo)) {
                // With nothing stored yet, a new object is created. Otherwise the stored JSON is
                // parsed so its other keys survive and only "extInfo" is replaced.
                if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getGameExtraInfo())) {
                    JSONObject extJSON = new JSONObject();
                    extJSON.put("extInfo", new JSONObject(extInfo));
                    UserInfoSPManager.getInstance().setGameExtraInfo(extJSON.toString());
                } else {
                    JSONObject extJSON = new JSONObject(UserInfoSPManager.getInstance().getGameExtraInfo());
                    extJSON.put("extInfo", new JSONObject(extInfo));
                    UserInfoSPManager.getInstance().setGameExtraInfo(extJSON.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
