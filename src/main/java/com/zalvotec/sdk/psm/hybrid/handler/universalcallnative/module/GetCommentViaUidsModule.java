/*
 * Resolves display names for a list of users an H5 page asks about, giving each uid's remark or,
 * failing that, the userName the page sent. The parameter JSON array is parsed into
 * GetCommentViaUidReceiverBean items, and their uids are passed to RemarkDWManager.loadRemarks.
 * The asynchronous result is then matched back against the original list, so the reply keeps the
 * request's order and length. The reply is a GetCommentViaUidCallBackBean serialized with Gson and
 * sent through UniversalBridgeHandlerBase.invokeCallback.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.psm.common.bean.GetCommentViaUidCallBackBean;
import com.zalvotec.sdk.psm.common.bean.GetCommentViaUidReceiverBean;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 拉取备注
 */

public class GetCommentViaUidsModule {

    public static final String actionName = "GetCommentViaUids";
    public static void getCommentViaUids(H5InteractiveWithNativeBean bean , final Object function) {
        // A null bean or parameter returns without a callback, so the page gets no reply.
        if(bean == null || bean.parameter == null){
            return;
        }

        Gson gson = WBGson.getGson();
        // The TypeToken keeps the generic element type, so Gson builds
        // GetCommentViaUidReceiverBean objects and not untyped maps.
        Type type = new TypeToken<List<GetCommentViaUidReceiverBean>>() {}.getType();
        final List<GetCommentViaUidReceiverBean> receivers = gson.fromJson(bean.parameter, type);
        // A null or empty list skips the load, and again no callback is made.
        if (receivers != null && receivers.size() > 0) {
            List<String> waitingLoadDwData = new ArrayList<>();
            for (GetCommentViaUidReceiverBean receiver : receivers) {
                // Uids are passed in request order, and duplicates are kept.
                waitingLoadDwData.add(receiver.uid);
            }
            RemarkDWManager.getInstance().loadRemarks(waitingLoadDwData, new DWCallBack<RemarkDWDataResult>() {
                @Override
                public void onResult(RemarkDWDataResult dwDataResult) {
                    // A null result produces no callback at all.
                    if (null != dwDataResult) {
                        List<GetCommentViaUidCallBackBean.GetCommentViaUidItem> commentList = new ArrayList<>();
                        // One item is built per receiver, duplicates included, so receivers [a, b]
                        // yield two items even when only a has a remark.
                        for (GetCommentViaUidReceiverBean receiver : receivers) {
                            boolean hasData = false;
                            GetCommentViaUidCallBackBean.GetCommentViaUidItem commentItem = new GetCommentViaUidCallBackBean.GetCommentViaUidItem();
                            commentItem.uid = receiver.uid;
                            List<Friend> friendList = dwDataResult.friends;
                            if(friendList != null){
                                for (Friend f : friendList) {
                                    // The first friend with a matching uid and a non-empty remark
                                    // wins. A match with an empty remark is skipped, and the
                                    // search goes on.
                                    if (TextUtils.equals(receiver.uid, f.getUid()) && !TextUtils.isEmpty(f.getRemark())) {
                                        hasData = true;
                                        commentItem.comment = f.getRemark();
                                        break;
                                    }
                                }
                            }
                            if (!hasData) {
                                // With no usable remark, or a null friends list, the comment falls
                                // back to the request's userName. For example, uid b with no
                                // remark comes back with b's userName as its comment.
                                commentItem.comment = receiver.userName;
                            }
                            commentList.add(commentItem);
                        }
                        GetCommentViaUidCallBackBean callBackBean = new GetCommentViaUidCallBackBean();
                        callBackBean.comments = commentList;
                        String json = WBGson.getGson().toJson(callBackBean);
                        UniversalBridgeHandlerBase.invokeCallback(function,json);
                    }
                }
            });
        }
    }

    // 无需释放资源
    public static void release() {}

}
