/*
 * Lists groups in item_group rows on the SDK's BaseAdapter, which takes the layout from
 * getItemLayoutId and calls convert per row. convert sets the name, fills the avatar grid through
 * Glide and alternates the avatar background by position. It also subscribes a throttled tap that
 * opens the group chat through IntentManager, passing the group's getChId, getId and getName
 * values.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GroupAdapter extends com.zalvotec.sdk.core.base.adapter.BaseAdapter<Group> {
    public GroupAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Group group, int position) {
        holder.setText(R.id.group_name_tv,group.getName());
        // throttleFirst lets the first tap through and ignores further taps for 500 ms, so a quick
        // double tap starts the chat screen once.
        RxView.clicks(holder.itemView).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IntentManager.startGroupChatActivity(context,group.getChId(),group.getId(),group.getName());
            }
        });
        final ImageView avatarBg = (ImageView) holder.findView(R.id.avatar_bg);
        NineGridImageView nineGridImageView = (NineGridImageView) holder.findView(R.id.group_avatar_rv);
        nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {

            @Override
            protected void bindImage(Context context, ImageView imageView, String mURL) {
                Glide.with(GroupAdapter.this.context).load(mURL).placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);
            }

            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }
        });
        // Even positions get the white circle and odd ones the grey: rows 0 and 2 are white, and
        // row 1 is grey.
        avatarBg.setImageResource(position % 2 == 0?R.drawable.bg_circle_white:R.drawable.bg_circle_grey);
        nineGridImageView.setImagesData(group.getAvatars());

    }

    /**
     * A single layout serves every row.
     */
    @Override
    protected int getItemLayoutId(int viewType, Group s) {
        return R.layout.item_group;
    }
}
