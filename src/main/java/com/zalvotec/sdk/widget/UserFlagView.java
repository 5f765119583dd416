/*
 * Shows a user's name followed by a row of flags, built in code. The constructor adds the views
 * once in a fixed left-to-right order: name, owner, admin, sex, vip, fan badge and fan level text.
 * All flags start hidden. setUserName sets the name text and, when given, its shimmer colouring.
 * bindFlags sets the visibility of every flag on each call, so a reused view shows only the flags
 * of the latest bind.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;

/**
 * User name (with optional colourful/shimmer style) followed by the role, sex, membership and fan-club flags.
 */
public class UserFlagView extends LinearLayout {
    private final ShimmerTextView nameView;
    private final ImageView ownerFlag;
    private final ImageView adminFlag;
    private final ImageView sexFlag;
    private final ImageView vipFlag;
    private final ImageView fansIcon;
    private final TextView fansLevelView;

    public UserFlagView(Context context) {
        this(context, null);
    }

    public UserFlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new ShimmerTextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // The name is ellipsized at the end in a single line, so a long name cannot push the flags
        // out of the row.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ownerFlag = addFlag();
        ownerFlag.setImageResource(R.drawable.icon_gift_panel_room_owner);
        // No dedicated admin asset is known; the unselected owner icon marks a room admin.
        adminFlag = addFlag();
        adminFlag.setImageResource(R.drawable.icon_gift_panel_room_owner_unselected);
        sexFlag = addFlag();
        vipFlag = addFlag();
        vipFlag.setImageResource(R.drawable.vip_logal);
        fansIcon = addFlag();
        fansLevelView = new TextView(context);
        fansLevelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        fansLevelView.setVisibility(GONE);
        addView(fansLevelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each flag is 16dp high with its width left to the image, because adjustViewBounds keeps the
     * aspect ratio. The left margin is a quarter of the height, e.g. 32px tall with an 8px margin
     * at density 2. The flag is added hidden and placed after whatever was added before it.
     */
    private ImageView addFlag() {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        ImageView view = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.leftMargin = size / 4;
        view.setAdjustViewBounds(true);
        view.setVisibility(GONE);
        addView(view, lp);
        return view;
    }

    public void setUserName(String name, UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
        nameView.setText(name);
        // A null info leaves any earlier shimmer style in place.
        if (colorfulUsernameInfo != null) {
            nameView.setShimmerColorInfo(colorfulUsernameInfo);
        }
    }

    /**
     * @param isOwner     room owner flag
     * @param isAdmin     room admin flag
     * @param sex         1 = male, anything else = female
     * @param memberLevel 1 ordinary, 2 vip, 3 yep member; the vip flag shows from 2 up
     * @param fansIconUrl fan-club badge; hidden when empty
     * @param fansLevel   fan-club level drawn next to the badge when above 0
     */
    public void bindFlags(boolean isOwner, boolean isAdmin, int sex, int memberLevel, String fansIconUrl, int fansLevel) {
        ownerFlag.setVisibility(isOwner ? VISIBLE : GONE);
        adminFlag.setVisibility(isAdmin ? VISIBLE : GONE);
        sexFlag.setImageResource(sex == 1 ? R.drawable.male_icon : R.drawable.female_icon);
        // The sex flag is made visible on every call, whatever the value.
        sexFlag.setVisibility(VISIBLE);
        // Levels 2 and 3 show the vip flag, as does any higher value. Levels 1 and below hide it.
        vipFlag.setVisibility(memberLevel >= 2 ? VISIBLE : GONE);
        // TextUtils.isEmpty treats null and "" alike, and the level text is hidden along with the
        // badge.
        if (TextUtils.isEmpty(fansIconUrl)) {
            fansIcon.setVisibility(GONE);
            fansLevelView.setVisibility(GONE);
        } else {
            fansIcon.setVisibility(VISIBLE);
            Glide.with(getContext()).load(fansIconUrl).into(fansIcon);
            // The text is set even when hidden, e.g. fansLevel 0 hides the view but still stores
            // "0".
            fansLevelView.setVisibility(fansLevel > 0 ? VISIBLE : GONE);
            fansLevelView.setText(String.valueOf(fansLevel));
        }
    }
}
