/*
 * Shows which user is currently selecting in a native game: a round avatar, a shortened name, and
 * a description made of that name plus a localized suffix, all inside one RelativeLayout that can
 * be hidden. The three constructors chain to the three-argument one, which inflates the layout
 * into this frame and binds the child views. Every setter therefore works right after
 * construction. The styling setters send background, text colour and avatar-frame changes to the
 * inner views, not to the frame itself.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;

public class NativeGameSelectingLayout extends FrameLayout {

    @BindView(R.id.selecting_desc)
    TextView selecting_desc;

    @BindView(R.id.select_user_icon)
    ImageView selectUserIcon;
    @BindView(R.id.selecting_user_name)
    TextView selectUserName;
    /**
     * Public, so callers can toggle this layout directly. hideSelectingDesc and setSelectingUser
     * are the methods here that change its visibility.
     */
    @BindView(R.id.selectinage_word)
    public RelativeLayout selectingDescLayour;

    public NativeGameSelectingLayout(@NonNull Context context) {
        this(context, null);
    }

    public NativeGameSelectingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeGameSelectingLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void hideSelectingDesc() {
        selectingDescLayour.setVisibility(GONE);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.native_game_selecting_layout, this, true);
        ButterKnife.bind(this);
    }

    public void setSelectingUser(UserInfo selectingUser) {
        // The views are null only after the binding's unbind has cleared them. In that case, or
        // for a null user, nothing changes and the previous content stays on screen.
        if (null == selectingDescLayour || null == selectingUser) {
            return;
        }

        selectingDescLayour.setVisibility(VISIBLE);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(), selectingUser.avatarUrl, selectUserIcon);
        selectUserName.setText(StringUtil.abbreviateName(selectingUser.name));
        // The same abbreviated name also starts the description, so both text views show identical
        // name text. The suffix comes from the application context, not from this view's context.
        selecting_desc.setText(StringUtil.abbreviateName(selectingUser.name) + WBContext.getAppContext().getString(R.string.guess_desc_str));
    }

    @Override
    public void setBackgroundResource(int drawbleId) {
        if (null != selectingDescLayour) {
            selectingDescLayour.setBackgroundResource(drawbleId);
        }
    }

    /**
     * 设置标题颜色
     *
     * @param colorId
     */
    public void setTextColor(int colorId) {
        // Only selectUserName is checked because the binding sets and clears both text views
        // together, so they are null or non-null at the same time.
        if (null != selectUserName) {
            selectUserName.setTextColor(getResources().getColor(colorId));
            selecting_desc.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * 设置头像框背景
     * @param drawId
     */
    public void setUserIconBg(int drawId) {
        if (null != selectUserIcon) {
            selectUserIcon.setBackgroundResource(drawId);
        }
    }

    /**
     * 设置头像padding
     */
    public void setUserIconPadding() {
        if (null != selectUserIcon) {
            // The same padding goes on all four sides, so the avatar shrinks evenly inside its
            // frame background.
            int padding = ViewUtils.dp2px(getContext(), 2);
            selectUserIcon.setPaddingRelative(padding, padding, padding, padding);
        }
    }
}
