/*
 * Shows the observers of a native game: a self seat that either invites the user to take an
 * observer seat or shows the user's own avatar, plus a horizontal list of other watching users.
 * Construction inflates the layout, binds the views and creates the adapter. setGameTypeId should
 * be called before setData, which applies the type-specific styling, fills the adapter and sets up
 * the self seat. A click on the self avatar goes to OnUpListener to take the seat, or to
 * NativeGameOptionListener to open the user's own panel, and a list item click opens that user's
 * panel. setCurrentGameStatge shows or hides the self seat and the divider by stage.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeWatchUserRecyclerAdapter;
import com.zalvotec.who.fragment.dialog.NativeGameUserProfileDialogFragment;

import java.util.ArrayList;

public class NativeGameWatchUsersView extends FrameLayout {
    /**
     * Callbacks to the host for seat, gift, like, expression and long-press actions. This view
     * only ever calls onUp. NativeGuessWatchUsersView uses the same interface.
     */
    public interface OnUpListener {
        /**
         * 坐下操作
         *
         * @param uid
         */
        void onUp(String uid);

        void onSendRoseClick(String uId, boolean anonymous);
        /**
         * @param playerUid 点赞
         * @param addLikeCount
         */
        void onLike(String playerUid, int addLikeCount);

        void onLikeClose();
        void onExpressionSend(ExpressionBean expressionBean);

        void onLongClick(String playerUid);
    }

    @BindView(R.id.watch_user_icon)
    ImageView selfWatchIcon;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.self_watch_layout)
    LinearLayout selfWatchLayout;
    @BindView(R.id.watch_icon)
    ImageView watchIcon;
    @BindView(R.id.watch_users_recyclerView)
    RecyclerView watchUsetsRecyclerView;
    @BindView(R.id.watch_user_name)
    ShimmerTextView selfWatchName;

    FragmentManager fragmentManager;
    NativeWatchUserRecyclerAdapter adapter;
    /**
     * True when the current user already holds an observer seat. setData sets it, and onClick
     * reads it to choose between taking a seat and opening the user's panel.
     */
    boolean selfIsWatch;
    /**
     * Compared with "101" and "102" to pick a style. Any other value, including null, keeps the
     * layout's default look.
     */
    private String gameTypeId;
    /**
     * 自己的座位信息
     */
    private UserInfo selfUserInfo;


    /**
     * Without this listener a click on the self avatar does nothing at all, even when the user is
     * seated and optionListener is set.
     */
    private OnUpListener upListener;

    private NativeGameOptionListener optionListener;

    public NativeGameWatchUsersView(@NonNull Context context) {
        this(context, null);
    }

    public NativeGameWatchUsersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeGameWatchUsersView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setGameTypeId(String gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public void applyGameTypeStyle() {
        // Both comparisons are null-safe: the literal is the receiver here, and TextUtils.equals
        // accepts null.
        if ("101".equals(gameTypeId)) {
            selfWatchIcon.setBackgroundResource(R.drawable.native_game_paint_player_bg);
            watchIcon.setImageResource(R.drawable.paint_game_watch_icon);
            line.setBackgroundColor(getResources().getColor(R.color.color_DB7752));
            setBackgroundResource(R.drawable.paint_game_watch_bg);
            selfWatchName.setTextColor(getResources().getColor(R.color.color_612810));
        } else if (TextUtils.equals("102", gameTypeId)) {
            line.setBackgroundColor(getResources().getColor(R.color.color_759FFF));
            watchIcon.setImageResource(R.drawable.story_watch_icon);
            selfWatchIcon.setBackgroundResource(R.drawable.story_watch_user_bg);
            setBackgroundResource(R.drawable.story_watch_bg);
        }
        // The type is passed to the adapter whichever branch ran, including for unknown types.
        adapter.setGameTypeId(gameTypeId);
        int w = ViewUtils.dp2px(getContext(), 60);
        // The two sizes keep a 38:102 ratio to the 60 dp base. For example, with w = 120 px the
        // smaller one is (int)(120 * 38 / 102.0) = 44 px. The float divisor stops the result from
        // being truncated before the cast.
        ViewUtils.setViewSize(watchIcon, getContext(), (int) (w * 38 / 102.0F), w);
    }

    public void initView() {
        // attachToRoot is true, so the children become direct descendants of this frame and
        // ButterKnife.bind(this) can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.native_watch_layout, this, true);
        ButterKnife.bind(this);
        // Must run after binding because it uses watchUsetsRecyclerView. It also creates the
        // adapter that applyGameTypeStyle and setData use, so calling either before construction
        // finishes would fail.
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        watchUsetsRecyclerView.setLayoutManager(layoutManager);
        // Created once with mode 0 (NativeGuessWatchUsersView passes 1) and reused by every later
        // setData.
        adapter = new NativeWatchUserRecyclerAdapter(getContext(), 0);
        watchUsetsRecyclerView.setAdapter(adapter);

    }

    @OnClick(R.id.watch_user_icon)
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.watch_user_icon) {
            // When the user is not seated, onUp receives "-1" instead of a real uid. When seated,
            // the user's own panel opens, but only if both selfUserInfo and optionListener are
            // set.
            if (upListener != null) {
                //观察位
                if (!selfIsWatch) {
                    upListener.onUp("-1");
                } else {
                    if (selfUserInfo != null && optionListener != null) {
                        optionListener.onOpenPlayerPanel(selfUserInfo.uid);
                    }
                }
            }
        }
        // The click is reported to the analytics helper after handling, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 画猜状态改变时
     *
     * @param currentGameStage
     */
    public void setCurrentGameStatge(int currentGameStage) {
        WBLogger.d("===setCurrentGameStatge==" + currentGameStage);
        // Stage 1 or lower, and stage 6, always show both the self seat and the divider. For any
        // other stage, such as 3, the seat stays only when selfUserInfo is set, and the divider is
        // hidden.
        if (currentGameStage <= 1 || currentGameStage == 6) {
            selfWatchLayout.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
        } else {
            if (selfUserInfo == null) {
                selfWatchLayout.setVisibility(GONE);
                line.setVisibility(GONE);
            } else {
                selfWatchLayout.setVisibility(VISIBLE);
                line.setVisibility(GONE);
            }
        }
    }

    /**
     * Styling runs first, so gameTypeId must already be set. The item listener captures this
     * call's watchUsers list, so each call replaces the data and the listener together.
     */
    public void setData(UserInfo selfUserInfo, boolean selfIsWatch, final ArrayList<UserInfo> watchUsers) {
        this.selfUserInfo = selfUserInfo;
        this.selfIsWatch = selfIsWatch;
        applyGameTypeStyle();
        adapter.setData(watchUsers);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, Object object, int position) {
                // position indexes the captured list, so it has to match what the adapter
                // displays.
                if (watchUsers.get(position) != null && optionListener != null) {
                    optionListener.onOpenPlayerPanel(watchUsers.get(position).uid);
                }
            }
        });
        // When seated, the avatar and name come from the locally stored profile in
        // UserInfoSPManager, not from selfUserInfo.
        if (selfIsWatch) {
            //今天判断是观察者,设置自己的头像
            ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(), UserInfoSPManager.getInstance().getSmallIconUrl(), selfWatchIcon);
            selfWatchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            selfWatchName.setText(UserInfoSPManager.getInstance().getUsername());
        } else {
            // When not seated, a seat-up icon drawn unscaled and centred, plus a fixed label,
            // replace the avatar. Type 101 uses its own icon.
            if ("101".equals(gameTypeId)) {
                selfWatchIcon.setImageResource(R.drawable.paint_game_up);
            } else {
                selfWatchIcon.setImageResource(R.drawable.player_up);
            }
            selfWatchIcon.setScaleType(ImageView.ScaleType.CENTER);
            selfWatchName.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1939));
        }
    }

    public void setNativeGameOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * 点击观察区域时弹出这个人的信息
     *
     * @param mUserInfo
     */
    public void showUserProfile(UserInfo mUserInfo) {
        // Does nothing until setFragmentManager has been called, and also does nothing for a null
        // user.
        if (fragmentManager == null) {
            return;
        }
        if (null != mUserInfo) {
            NativeGameUserProfileDialogFragment nativeGameUserProfileDialogFragment = new NativeGameUserProfileDialogFragment();
            Bundle b = new Bundle();
            b.putSerializable("user_info", mUserInfo);
            nativeGameUserProfileDialogFragment.setArguments(b);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(nativeGameUserProfileDialogFragment, "nativeGameUserProfileDialogFragment");
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state, though the dialog may then be lost when the state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public void setOnUpListener(NativeGameWatchUsersView.OnUpListener mUpListener) {
        this.upListener = mUpListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
