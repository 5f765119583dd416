/*
 * Resolves display names for a list of users for a web page. The parameter is parsed into receiver
 * entries and their uids are sent to RemarkDWManager.loadRemarks. When the remarks arrive, each
 * entry gets its friend remark or, failing that, the userName it came with. The result goes back
 * to the page as a GetCommentViaUidCallBackBean serialized to JSON.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.GetCommentViaUidCallBackBean;
import com.zalvotec.bean.GetCommentViaUidReceiverBean;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据uid获取好友备注
 */
public class GetCommentViaUidsModule {
    public static final String moduleName = "GetCommentViaUids";

    public static void prepare() {

    }

    public static void getComments(H5InteractiveWithNativeBean bean, final Object callBack) {
        // A missing bean, a missing parameter, or a list that parses to null or empty ends the
        // call without ever invoking the callback.
        if (bean == null || bean.parameter == null) {
            return;
        }
        Gson gson = ApplicationComponent.Instance.get().getGson();
        final List<GetCommentViaUidReceiverBean> receivers = gson.fromJson(bean.parameter, new TypeToken<List<GetCommentViaUidReceiverBean>>() {
        }.getType());
        if (receivers == null || receivers.size() <= 0) {
            return;
        }
        // The uids keep request order and are not deduplicated before loading.
        List<String> uids = new ArrayList<>();
        for (GetCommentViaUidReceiverBean item : receivers) {
            uids.add(item.uid);
        }
        RemarkDWManager.getInstance().loadRemarks(uids, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult dataResult) {
                // A null result ends the call silently, so the page gets no reply.
                if (dataResult == null) {
                    return;
                }
                List<GetCommentViaUidCallBackBean.GetCommentViaUidItem> list = new ArrayList<>();
                // The output has one item per request entry, in request order, with repeated uids
                // included.
                for (GetCommentViaUidReceiverBean item : receivers) {
                    GetCommentViaUidCallBackBean.GetCommentViaUidItem receiver = new GetCommentViaUidCallBackBean.GetCommentViaUidItem();
                    receiver.uid = item.uid;
                    boolean hasComment = false;
                    if (dataResult.friends != null) {
                        // The first friend whose uid matches and whose remark is non-empty wins.
                        // Friends with an empty remark are skipped, so uid "a" with remark "" and
                        // request userName "Ann" gets comment "Ann".
                        for (Friend friend : dataResult.friends) {
                            if (TextUtils.equals(item.uid, friend.getUid()) && !TextUtils.isEmpty(friend.getRemark())) {
                                receiver.comment = friend.getRemark();
                                hasComment = true;
                                break;
                            }
                        }
                    }
                    // The fallback copies the request's userName, which is null when the page sent
                    // none.
                    if (!hasComment) {
                        receiver.comment = item.userName;
                    }
                    list.add(receiver);
                }
                GetCommentViaUidCallBackBean callbackBean = new GetCommentViaUidCallBackBean();
                callbackBean.comments = list;
                String json = ApplicationComponent.Instance.get().getGson().toJson(callbackBean);
                UniversalBridgeHandlerBase.invokeCallback(callBack, json);

            }
        });
    }
}
