/*
 * Declares stage lifecycle callbacks for a templated room: start, update and end each pass a stage
 * id and name, while full stage info and wedding results arrive as beans.
 */
package com.zalvotec.who.voiceroom.cmdhandler.observer;

import com.zalvotec.who.voiceroom.bean.TemplateRoomStageInfo;
import com.zalvotec.who.voiceroom.bean.WeddingResultBean;

public interface IRoomStageTemplateCMDObserver {
    void onStageStarted(String stageId, String stageName);

    void onStageInfo(TemplateRoomStageInfo info);

    void onWeddingResult(WeddingResultBean info);

    void onStageUpdated(String stageId, String stageName);

    void onStageEnded(String stageId, String stageName);

}
