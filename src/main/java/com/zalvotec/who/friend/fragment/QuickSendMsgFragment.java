/*
 * Shows a horizontal list of quick chat phrases for a game and sends the tapped phrase as a text
 * chat message to one user. newInstance packs the target uid, game type, subtype and room id into
 * arguments, and onCreate reads them back. onCreateView finds the list. onActivityCreated then
 * sets up the adapter and its click handler before requesting phrases for gameType from the friend
 * API. A tap is blocked with a toast when a stored friend record exists whose relation is not "1".
 * Otherwise the message is sent through ChatMsgMgr, and the send is reported to analytics with the
 * phrase id.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.QuickSendMsgAdapter;
import com.zalvotec.who.friend.bean.QuickChatBean;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

/**
 * Horizontal list of quick chat phrases; tapping one sends it to the target user.
 */

public class QuickSendMsgFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back by readArguments; both must use the same
     * constants.
     */
    public static final String toUidKey = "toUid";
    public static final String gameTypeKey = "gameType";
    public static final String gameSubTypeKey = "gameSubType";
    public static final String roomIdKey = "roomId";

    private String toUid;
    private String gameType;
    private String gameSubType;
    private String roomId;

    private RecyclerView recyclerView;
    private QuickSendMsgAdapter adapter;

    private View foregroundView;

    /**
     * Values go into the argument bundle rather than straight into fields, so readArguments
     * restores them in onCreate even when the system recreates the fragment.
     */
    public static QuickSendMsgFragment newInstance(@NonNull String toUid, String gameType, String gameSubType, String roomId) {
        QuickSendMsgFragment fragment = new QuickSendMsgFragment();
        Bundle args = new Bundle();
        args.putString(toUidKey, toUid);
        args.putString(gameTypeKey, gameType);
        args.putString(gameSubTypeKey, gameSubType);
        args.putString(roomIdKey, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads arguments and sets available instance fields.
     */
    private void readArguments() {
        // Each field is set only if its key is present. With no bundle, all four stay null, and
        // loadQuickChats then requests with a null gameType.
        Bundle bundle = getArguments();
        if (bundle == null) return;
        if (bundle.containsKey(toUidKey)) {
            toUid = bundle.getString(toUidKey);
        }
        if (bundle.containsKey(gameTypeKey)) {
            gameType = bundle.getString(gameTypeKey);
        }
        if (bundle.containsKey(gameSubTypeKey)) {
            gameSubType = bundle.getString(gameSubTypeKey);
        }
        if (bundle.containsKey(roomIdKey)) {
            roomId = bundle.getString(roomIdKey);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_send, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        foregroundView = view.findViewById(R.id.foreground_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Horizontal and not reversed. The adapter is attached before data arrives, so the list
        // starts empty.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new QuickSendMsgAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Items of any other type are ignored.
                if (data instanceof QuickChatBean.QuickChatListBean) {
                    Friend friend = FriendService.getInstance().getFriend(toUid);
                    // A missing friend record does not block sending; only a record whose relation
                    // differs from "1" does. For example, relation "2" shows the toast and sends
                    // nothing.
                    if (friend != null && !TextUtils.equals(friend.getRelation(),"1")) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1611));
                    }else {
                        TextInfo textInfo = new TextInfo();
                        QuickChatBean.QuickChatListBean listBean = (QuickChatBean.QuickChatListBean) data;
                        textInfo.message = listBean.getContent();
                        // The phrase content becomes the message body, addressed to toUid.
                        WBMessage wbMessage = WBMessage.createMessage(textInfo);
                        wbMessage.setTo(toUid);
                        ChatMsgMgr.getInstance().send(wbMessage);
                        //神策上报
                        SensorsAnalyticsUitl.popChat(getContext(), gameSubType, gameType, roomId, toUid, "fast_sentence", listBean.getId());
                    }
                }
            }
        });
        // Runs after the adapter exists, since onSuccess writes into it.
        loadQuickChats();
    }

    private void loadQuickChats() {
        // The subscription is kept in compositeSubscription, which the fragment inherits from
        // BaseFragment.
        compositeSubscription.add((FriendApiServiceProvider.getFriendApiService().getGameQuickChatList(gameType)
                .compose(RxUtil.ioToMainTransformer())).subscribe(new V2ApiResultCallBack<QuickChatBean>() {
            @Override
            protected void onFail(int code, String msg, QuickChatBean response) {
                WBLogger.e("onfail");
            }

            @Override
            protected void onSuccess(QuickChatBean data, String msg) {
                // A null body or null list leaves the adapter unchanged. Failures and exceptions
                // are only logged, so the list stays empty.
                if (data != null && data.getQuickChatList() != null) {
                    adapter.setData(data.getQuickChatList());
                }
            }

            @Override
            protected void onException(Throwable e) {
                WBLogger.e(e);
            }
        }));
    }
}
