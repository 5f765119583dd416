/*
 * Renders a group-invitation chat message by reading the item's MsgBodyGroupInvite body and
 * filling a nine-grid of avatars, a title and a description. The constructor looks up the three
 * views once, and each bind() reuses them. bind() runs the base bind first and returns early on a
 * null item or body. Avatars pass from a String array through a JSONArray into a List<String>
 * before reaching the grid.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGroupInvite;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * description ：入群邀请
 */
public class GroupInviteMessageViewHolder extends MessageViewHolder {

    private NineGridImageView imageGrid;
    private TextView titleView;
    private TextView descView;

    public GroupInviteMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout template, MessageThemeManager manager) {
        super(adapter, template, manager);
        imageGrid = itemView.findViewById(R.id.group_image);
        titleView = itemView.findViewById(R.id.group_title);
        descView = itemView.findViewById(R.id.group_desc);
    }

    /**
     * Copies each element, in order, into a new list using getString, so a JSONException here
     * propagates out of bind(). A null array returns null rather than an empty list, so the grid
     * receives null when the body has no avatars.
     */
    private List<String> toStringList(JSONArray ja) throws JSONException {
        if (ja == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            list.add(ja.getString(i));
        }
        return list;
    }

    @Override
    public void bind(MsgItem item) throws JSONException {
        super.bind(item);
        if (item == null) {
            return;
        }
        // The cast requires the body to be a MsgBodyGroupInvite; any other type throws
        // ClassCastException.
        MsgBodyGroupInvite body = (MsgBodyGroupInvite) item.getMsgBody();
        if (body == null) {
            return;
        }
        // A new adapter is installed on every bind. bindImage loads each URL string into its
        // ImageView with Glide, and createImageView keeps the base behaviour.
        imageGrid.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }

            @Override
            protected void bindImage(Context context, ImageView imageView, String s) {
                Glide.with(context).load(s).into(imageView);
            }
        });
        JSONArray jsonArray;
        if (body.getGroupAvatars() != null) {
            // The JSONArray(Object) constructor that wraps an array exists only from API 19
            // (KITKAT). Older devices copy the elements one by one instead, with the same result,
            // e.g. ["a","b"] becomes ["a","b"].
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                jsonArray = new JSONArray(body.getGroupAvatars());
            } else {
                jsonArray = new JSONArray();
                for (int i = 0; i < body.getGroupAvatars().length; i++) {
                    jsonArray.put(body.getGroupAvatars()[i]);
                }
            }
        } else {
            jsonArray = null;
        }
        imageGrid.setImagesData(toStringList(jsonArray));
        titleView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1533));
        // The template is filled with the inviter name first and the group name second, so the
        // placeholders in invite_user_into_group must keep that order.
        descView.setText(String.format(context.getString(R.string.invite_user_into_group),
                body.getInviteName(), body.getGroupName()));
    }
}
