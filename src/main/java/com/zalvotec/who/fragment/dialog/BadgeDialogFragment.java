/*
 * Shows the details of one honor badge from a HonorsBean: its icon, progress, condition text and
 * achievement points, plus the obtained time and count once it has been obtained. BadgeBuilder
 * writes the honor, owner flag, gravity and vertical offset into the arguments Bundle, and build
 * reads the honor and owner flag back to fill the dialog_badge layout. The honor status selects
 * either a grey locked view or a lit pending or obtained view, and updateButtonLevel then picks
 * the button's image level. The button gets a click listener only in the pending or obtained
 * branch and is hidden for non-owners. Its click forwards the view and arguments to the registered
 * dialog click listeners.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.user.bean.HonorsBean;
import com.zalvotec.who.R;

public class BadgeDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * These values are compared against the honor status in updateButtonLevel.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final int STATUS_LOCKED = 1; // 未点亮
    public static final int STATUS_PENDING = 2; // 未获得
    public static final int STATUS_OBTAINED = 3; // 已获得


    public static BadgeBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new BadgeBuilder(context, fragmentManager, BadgeDialogFragment.class);
    }

    /**
     * Maps the first argument to a drawable level. 1 gives level 0 and 2 gives level 1. 3 gives
     * level 2 when the second argument equals 1, and level 3 otherwise. 0 or any other value
     * leaves the level unchanged. build passes the honor status first and the take-on status
     * second, so status 3 with take-on status 1 gives level 2.
     */
    private void updateButtonLevel(ImageButton getBadgeBtn, int status, int type) {
        WBLogger.d("badge type : %d", status);
        switch (status) {
            case TYPE_NONE:
                break;
            case TYPE_ONE:
                getBadgeBtn.setImageLevel(0);
                break;
            case TYPE_TWO:
                getBadgeBtn.setImageLevel(1);
                break;
            case TYPE_THREE:
                if (type == STATUS_LOCKED) {
                    getBadgeBtn.setImageLevel(2);
                } else {
                    getBadgeBtn.setImageLevel(3);
                }
                break;
        }
    }


    @Override
    protected Builder build(Builder builder) {
        // Requires the honor under KEY_HONOR, because everything below dereferences it.
        HonorsBean honor = (HonorsBean) getArguments().getSerializable("honor");
        // This defaults to false when absent, which hides the button and adornment at the end of
        // build.
        boolean isOwner = getArguments().getBoolean("isOwner");
        View view = builder.getInflater().inflate(R.layout.dialog_badge, null);
        ImageView icon = view.findViewById(R.id.badge_icon);
        ImageView badgeAdornImg = view.findViewById(R.id.badge_adorn_img);
        TextView count = view.findViewById(R.id.count);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        TextView progressDesc = view.findViewById(R.id.badge_desc);
        TextView achievementDesc = view.findViewById(R.id.achievement_desc);
        TextView gotTime = view.findViewById(R.id.badge_got_time);
        RelativeLayout headerLayout = view.findViewById(R.id.header_layout);
        ImageButton getBadgeBtn = view.findViewById(R.id.get_badge_btn);
        View layoutBadgeGot = view.findViewById(R.id.layout_badge_got);
        View layoutBadgeNotGot = view.findViewById(R.id.layout_badge_not_get);


        // 荣誉进度
        progressBar.setProgress(Math.round(honor.getProgress() * 100));
        // 勋章描述
        progressDesc.setText(honor.getCondition());

        // A locked honor shows the grey image, a fixed header color and the points text with a
        // prefix string. Its button is never given a click listener.
        if (honor.getStatus() == STATUS_LOCKED) {
            layoutBadgeGot.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            layoutBadgeNotGot.setVisibility(View.VISIBLE);

            badgeAdornImg.setVisibility(View.GONE);
            headerLayout.setBackgroundColor(Color.parseColor("#e3e4ea"));

            String desc = String.format(getString(R.string.badge_get_achievepoints), honor.getAchievePoints());
            achievementDesc.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2386) + desc);

            // 显示灰色
            Glide.with(this).load(honor.getGrayImg()).placeholder(R.drawable.badge_default).into(icon);
        } else if (honor.getStatus() == STATUS_PENDING | honor.getStatus() == STATUS_OBTAINED) {
            if (honor.getStatus() == STATUS_OBTAINED) {
                layoutBadgeGot.setVisibility(View.VISIBLE);
                layoutBadgeNotGot.setVisibility(View.GONE);

                // The got time is multiplied by 1000, so it is read as seconds and formatted as
                // milliseconds. For example, 60 becomes 60000 ms.
                gotTime.setText(TimeFormatter.formatWithPattern(honor.getGotTime() * 1000L, getResources().getString(R.string.time_format_ymd_hm)));

                count.setVisibility(View.VISIBLE);
                // A count of 3 shows "x3". For a count of 1 or less, the text is left as the
                // layout sets it while the view is still shown.
                if (honor.getCount() > 1) {
                    count.setText("x" + honor.getCount());
                }
            } else {
                layoutBadgeGot.setVisibility(View.GONE);
                layoutBadgeNotGot.setVisibility(View.VISIBLE);
                count.setVisibility(View.GONE);
            }

            // The adornment shows only when the take-on status equals 1, the same value as
            // STATUS_LOCKED.
            badgeAdornImg.setVisibility(honor.getTakeOnStatus() == STATUS_LOCKED ? View.VISIBLE : View.GONE);

            // 勋章按钮
            getBadgeBtn.setOnClickListener(this);
            // 荣誉图片
            Glide.with(this).load(honor.getLightImg()).placeholder(R.drawable.badge_default).into(icon);
            // 成就点数
            achievementDesc.setText(String.format(getString(R.string.badge_get_achievepoints), honor.getAchievePoints()));
        }
        // This runs for every status, including locked, and before the owner check. A non-owner's
        // button therefore still gets its level before it is hidden.
        updateButtonLevel(getBadgeBtn, honor.getStatus(), honor.getTakeOnStatus());
        // The owner check comes last, so it overrides the visibility chosen in the status
        // branches.
        if (!isOwner) {
            getBadgeBtn.setVisibility(View.GONE);
            badgeAdornImg.setVisibility(View.GONE);
        }
        builder.setContentView(view);
        return builder;
    }

    /**
     * Only the badge button is given this listener. Each registered listener receives the view and
     * the arguments, including the honor. dismiss runs inside the loop, so with no listeners
     * registered the dialog stays open.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        for (IDialogViewClickListener l : getDialogViewClickListeners()) {
            l.OnDialogViewClick(v, getArguments());
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collects the values that prepareArguments writes into the fragment's Bundle.
     */
    public static class BadgeBuilder extends BaseDialogBuilder<BadgeBuilder> {
        public static final String KEY_HONOR = "honor";
        private HonorsBean honor;
        private int gravity;
        private int yOffset;
        /**
         * This defaults to false, so callers must call setOwner(true) for the button and adornment
         * to stay visible.
         */
        private boolean owner = false;

        public BadgeBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        public BadgeBuilder setHonor(HonorsBean honor) {
            this.honor = honor;
            return this;
        }

        public BadgeBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public BadgeBuilder setOwner(boolean owner) {
            this.owner = owner;
            return this;
        }

        public BadgeBuilder setYOffset(int offset) {
            this.yOffset = offset;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // build reads only the honor and the owner flag. Gravity and offset are stored under
            // their own fixed keys.
            bundle.putInt("arg_dialog_gravity", gravity);
            bundle.putInt("window_attributes_y", yOffset);
            bundle.putSerializable(KEY_HONOR, honor);
            bundle.putBoolean("isOwner", owner);
            return bundle;
        }

        @Override
        protected BadgeBuilder self() {
            return this;
        }
    }
}
