/*
 * Binds a multi-entry card message into a vertical list. The body's own title, description, jump
 * and image always form the first entry. The body's list field, a JSON array string, is parsed
 * into more entries and appended after it. A fresh item adapter carrying the business message id
 * and scene type is set on every bind.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyCardManyUrl;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.widget.SpacesItemBottomDecoration;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.adapter.MsgCardUrlItemAdapter;
import com.zalvotec.who.friend.bean.MsgCardUrl;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 多渠道的业务卡片
 */
public class CardManyUrlViewHolder extends MessageViewHolder {

    private RecyclerView contentList;

    public CardManyUrlViewHolder(MessageListAdapter adapter, View listItemView, MessageThemeManager manager) {
        super(adapter, listItemView, manager);
        contentList = (RecyclerView) listItemView.findViewById(R.id.rv_content);
        // Entries stack vertically with an 8 dp gap below each. The decoration is added once here,
        // since adding it in bind would stack a new gap on every rebind.
        contentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        contentList.addItemDecoration(new SpacesItemBottomDecoration(DisplayUtil.dip2px(context, 8)));
    }

    @Override
    public void bind(MsgItem msgItem) throws JSONException {
        super.bind(msgItem);

        // For any other body type, the list keeps whatever adapter it already had.
        if (msgItem.getMsgBody() instanceof MsgBodyCardManyUrl) {
            MsgBodyCardManyUrl msgBody = (MsgBodyCardManyUrl) msgItem.getMsgBody();
            String list = msgBody.getList();

            List<MsgCardUrl> lists = new ArrayList<>();
            MsgCardUrl firstMsgCardUrl = new MsgCardUrl(msgBody.getTitle(), msgBody.getDesc(), msgBody.getUnifyJump(), msgBody.getImageUrl());
            lists.add(firstMsgCardUrl);

            // A null or empty list string yields just the single leading entry.
            if (!TextUtils.isEmpty(list)) {
                // Parsing completes before addAll runs. A malformed string or a non-array value
                // therefore throws, is printed, and leaves only the leading entry rather than a
                // partial list.
                try {
                    JsonArray array = new JsonParser().parse(list).getAsJsonArray();
                    List<MsgCardUrl> msgCardUrlList = WBGson.getGson().fromJson(array, new TypeToken<List<MsgCardUrl>>() {
                    }.getType());
                    lists.addAll(msgCardUrlList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MsgCardUrlItemAdapter adapter = new MsgCardUrlItemAdapter(context, msgBody.getBusMsgId(), msgBody.getSceneType(), lists);
            contentList.setAdapter(adapter);
        }
    }

}
