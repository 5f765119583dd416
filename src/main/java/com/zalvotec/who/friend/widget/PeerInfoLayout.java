/*
 * Shows a peer's avatar and name in a conversation header. setUserInfo stores the uid, name and
 * avatar URL, then calls refreshViews. refreshViews writes the name into the child with id name
 * and uses Glide to load the avatar URL, cropped to a circle, into the child with id avatar. Both
 * children are looked up on first use and then cached.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.who.friend.R;
import com.zalvotec.widget.transformations.CropCircleTransformation;

/**
 * 会话表头信息，包括头像、昵称
 */
public class PeerInfoLayout extends RelativeLayout {

    TextView nameView;
    ImageView avatarView;
    String uid;
    String userName;
    String avatarUrl;

    public PeerInfoLayout(Context context) {
        super(context);
    }

    public PeerInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeerInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing while uid is null or empty, so a name and avatar stored without a uid are never
     * shown.
     */
    public void refreshViews() {
        if(!TextUtils.isEmpty(uid)) {
            if(getName() != null) {
                getName().setText(userName);
            }
            if(getAvatar() != null) {
                Glide.with(getContext()).load(avatarUrl).transform(new CropCircleTransformation()).placeholder(BaseApplication.avatarPlaceholderDrawable).into(getAvatar());
            }
        }
    }

    /**
     * Unlike getName, which may return null, this throws when the layout has no ImageView with id
     * avatar. The throw therefore also happens inside refreshViews.
     */
    ImageView getAvatar() {
        if(avatarView == null) {
            avatarView = findViewById(R.id.avatar);
        }
        if(avatarView == null) {
            throw new IllegalStateException("Must have an ImageView with id avatar");
        }
        return avatarView;
    }

    TextView getName() {
        if(nameView == null) {
            nameView = findViewById(R.id.name);
        }
        return nameView;
    }

    public void setUserInfo(String uid, String name, String avatar) {
        this.uid = uid;
        this.userName = name;
        this.avatarUrl = avatar;
        refreshViews();
    }
}
