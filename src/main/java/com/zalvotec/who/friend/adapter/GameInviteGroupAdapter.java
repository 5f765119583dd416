/*
 * Binds groups into item_group rows on the SDK's BaseAdapter, which asks getItemLayoutId for the
 * layout and calls convert for each row. Each row shows the group name and a grid of avatars
 * loaded through Glide over a white background. The divider line is hidden under the last row, and
 * no tap handling is set.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

public class GameInviteGroupAdapter extends com.zalvotec.sdk.core.base.adapter.BaseAdapter<Group> {

    public GameInviteGroupAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Group data, int position) {
        View line = holder.findView(R.id.line);
        holder.setText(R.id.group_name_tv, data.getName());
        final ImageView avatarBg = (ImageView) holder.findView(R.id.avatar_bg);
        NineGridImageView nineGridImageView = (NineGridImageView) holder.findView(R.id.group_avatar_rv);
        // A new grid adapter per bind. Glide loads with this adapter's context field, not the
        // context passed to bindImage.
        nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {

            @Override
            protected void bindImage(Context context, ImageView imageView, String mURL) {
                Glide.with(GameInviteGroupAdapter.this.context).load(mURL).placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);
            }

            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }
        });
        avatarBg.setImageResource(R.drawable.bg_circle_white);
        nineGridImageView.setImagesData(data.getAvatars());

        // The divider is hidden only under the final row: with three groups, position 2 equals
        // getItemCount() - 1 and loses its line, while 0 and 1 keep theirs. Both branches set
        // visibility so the result never depends on the view's earlier state.
        if (position == (getItemCount() - 1)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every row uses item_group whatever the view type.
     */
    @Override
    protected int getItemLayoutId(int viewType, Group s) {
        return R.layout.item_group;
    }
}
