/*
 * Guess-game variant of the observer bar: a self seat with avatar, name and head decoration, next
 * to a horizontal list of watching users. It shares OnUpListener and the click routing with
 * NativeGameWatchUsersView. In addition, setData takes a preferred avatar URL and, for a seated
 * user, loads a head-dress overlay through HeaderDressManager. The overlay list is kept, so
 * onVisibilityChanged can reapply it whenever the view becomes visible while the user is seated.
 * setStandUpShow shows or hides the seat and its label together and always hides the divider.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeWatchUserRecyclerAdapter;
import com.zalvotec.who.fragment.dialog.NativeGameUserProfileDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class NativeGuessWatchUsersView extends FrameLayout {

    @BindView(R.id.watch_user_icon)
    ImageView selfWatchIcon;
    @BindView(R.id.watch_text)
    TextView watchText;
    @BindView(R.id.line)
    ImageView line;
    @BindView(R.id.watch_user_icon_layout)
    RelativeLayout selfWatchLayout;
    @BindView(R.id.watch_users_recyclerView)
    RecyclerView watchUsetsRecyclerView;
    @BindView(R.id.watch_user_text)
    TextView selfWatchTv;

    /**
     * Built by a seated setData and then kept. A non-seated setData clears its data but keeps the
     * instance.
     */
    HeaderDressView headDressView;
    FragmentManager fragmentManager;
    NativeWatchUserRecyclerAdapter adapter;
    boolean selfIsWatch;
    /**
     * Holds the list from the last seated setData that had a selfUserInfo. Otherwise it stays
     * unchanged.
     */
    private List<HeadDressBean> headDressList;
    private String gameTypeId;
    private UserInfo selfUserInfo;


    private NativeGameWatchUsersView.OnUpListener upListener;

    private NativeGameOptionListener optionListener;

    public NativeGuessWatchUsersView(@NonNull Context context) {
        this(context, null);
    }

    public NativeGuessWatchUsersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeGuessWatchUsersView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setGameTypeId(String gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public void applyGameTypeStyle() {
        if ("101".equals(gameTypeId)) {
            // Type 101 only adds a raw 1-pixel padding here and sets no backgrounds, unlike the
            // other observer view.
            selfWatchIcon.setPaddingRelative(1, 1, 1, 1);
        } else if (TextUtils.equals("102", gameTypeId)) {
            selfWatchIcon.setBackgroundResource(R.drawable.story_watch_user_bg);
            setBackgroundResource(R.drawable.story_watch_bg);
        }
        adapter.setGameTypeId(gameTypeId);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.native_guess_watch_layout, this, true);
        ButterKnife.bind(this);
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        // The stand-up icon is the initial state, shown before any setData.
        selfWatchIcon.setImageResource(R.drawable.guess_stand_up);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        watchUsetsRecyclerView.setLayoutManager(layoutManager);
        // Mode 1 here versus 0 in NativeGameWatchUsersView. The adapter is created once and reused
        // by every setData.
        adapter = new NativeWatchUserRecyclerAdapter(getContext(), 1);
        watchUsetsRecyclerView.setAdapter(adapter);

    }

    @OnClick(R.id.watch_user_icon)
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.watch_user_icon) {
            if (upListener != null) {
                //观察位
                if (!selfIsWatch) {
                    // Not seated: onUp receives "-1" instead of a uid. The seated branch below
                    // also needs both selfUserInfo and optionListener.
                    upListener.onUp("-1");
                } else {
                    if (selfUserInfo != null && optionListener != null) {
                        optionListener.onOpenPlayerPanel(selfUserInfo.uid);
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 画猜状态改变时
     *
     * @param currentGameStage
     */
    public void setCurrentGameStatge(int currentGameStage) {
        WBLogger.d("===setCurrentGameStatge==" + currentGameStage);
        // Uses the same stage rule as NativeGameWatchUsersView, but through setStandUpShow, which
        // also toggles the name label. The divider stays hidden in every branch.
        if (currentGameStage <= 1 || currentGameStage == 6) {
            setStandUpShow(true);
        } else {
            if (selfUserInfo == null) {
                setStandUpShow(false);
            } else {
                selfWatchLayout.setVisibility(VISIBLE);
                line.setVisibility(GONE);
            }
        }
    }

    /**
     * A null or empty selfHeadUrl falls back to the stored small icon URL. Styling runs first, so
     * gameTypeId must already be set.
     */
    public void setData(UserInfo selfUserInfo, boolean selfIsWatch, final ArrayList<UserInfo> watchUsers, String selfHeadUrl) {
        this.selfUserInfo = selfUserInfo;
        this.selfIsWatch = selfIsWatch;
        applyGameTypeStyle();
        adapter.setData(watchUsers);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, Object object, int position) {
                if (watchUsers.get(position) != null && optionListener != null) {
                    optionListener.onOpenPlayerPanel(watchUsers.get(position).uid);
                }
            }
        });
        if (selfIsWatch) {
            if (TextUtils.isEmpty(selfHeadUrl)) {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(), UserInfoSPManager.getInstance().getSmallIconUrl(), selfWatchIcon);
            } else {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(), selfHeadUrl, selfWatchIcon);
            }
            if (selfUserInfo != null) {
                // Prefers name and falls back to username when name is empty. If selfUserInfo is
                // null, the label keeps its previous text and headDressList keeps its previous
                // value.
                if (!TextUtils.isEmpty(selfUserInfo.name)) {
                    selfWatchTv.setText(selfUserInfo.name);
                } else {
                    selfWatchTv.setText(selfUserInfo.username);
                }
                headDressList = selfUserInfo.headDressList;
            }
            // Each seated call builds a new decoration on selfWatchIcon and replaces the stored
            // reference.
            headDressView = HeaderDressManager.load(HeaderDressView.builder(getContext()).setTargetAt(selfWatchIcon, 1), headDressList);
            selfWatchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // Only type 101 changes the label. Other types keep whatever text the label already
            // had.
            if ("101".equals(gameTypeId)) {
                selfWatchIcon.setImageResource(R.drawable.paint_game_up);
                selfWatchTv.setText(R.string.str_observer_seat_up);
            } else {
                selfWatchIcon.setImageResource(R.drawable.guess_stand_up);
            }
            // Clears the decoration left by an earlier seated call, if one was ever built.
            if (headDressView != null)
                headDressView.setData(null);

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
            transaction.commitAllowingStateLoss();
        }
    }

    public void setOnUpListener(NativeGameWatchUsersView.OnUpListener mUpListener) {
        this.upListener = mUpListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (headDressView != null) {
            // Reapplies the decoration only when the view becomes VISIBLE while the user is
            // seated. Hiding the view does not clear it.
            if (visibility == View.VISIBLE && selfIsWatch) {
                headDressView.setData(headDressList);
            }
        }
    }

    /**
     * The divider is hidden in both cases. Nothing in this class ever shows it again.
     */
    public void setStandUpShow(boolean show) {
        selfWatchLayout.setVisibility(show ? VISIBLE : GONE);
        selfWatchTv.setVisibility(show ? VISIBLE : GONE);
        line.setVisibility(GONE);
    }
}
