/*
 * Shows the novice login reward popup: a grid of daily reward items read from the arguments, with
 * claim, close and more-reward controls. build wires the views in initView, fills the grid in
 * bindData and hands the root to the base builder. Pressing claim calls the server. A successful
 * answer swaps the grid for a horizontal row of received rewards plus a description list, and
 * holds the content area at the height measured on first layout. The nested builder puts the
 * LoginRewardBean into the arguments under WINDOW_INFO_KEY.
 */
package com.zalvotec.who.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.LoginRewardBean;
import com.zalvotec.bean.ReceiveNoviceRewardBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ReceiveRewardAdapter;
import com.zalvotec.who.adapter.RewardDescAdapter;
import com.zalvotec.who.adapter.Itemdecoration.LoginRewardDecoration;
import com.zalvotec.who.adapter.viewbinder.BaseLoginRewardViewBinder;
import com.zalvotec.who.adapter.viewbinder.SevenLoginRewardViewBinder;
import com.zalvotec.who.event.RefreshDataEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginRewardDialogFragment extends BaseDialogFragment {
    RecyclerView rewardRecyclerView;
    MultiTypeAdapter rewardAdapter;
    TextView activeTimeView;
    ImageView receiveButton;
    LinearLayout contentLayout;
    ImageView titleImage;
    TextView moreRewardView;
    ListView listView;
    ImageView closeButton;
    LinearLayout realContentLayout;
    /**
     * Backing list for the grid adapter; the span lookup casts its items by position, so it must
     * hold only NoviceRewardListBean entries.
     */
    List<Object> rewardItems = new ArrayList<>();
    RecyclerView receiveRewardRecyclerView;
    ListView rewardDescListView;
    ReceiveRewardAdapter receiveAdapter;
    /**
     * Column count of the reward grid; the span lookup hands each item a share of it.
     */
    int spanCount = 4;
    /**
     * Height of realContentLayout captured on its first layout; it stays 0 until then.
     */
    int contentHeight;

    /**
     * Switches the dialog into its claimed state. When the reward list is null, it returns before
     * changing anything, so the claim button keeps calling the server.
     */
    private void showReceivedReward(ReceiveNoviceRewardBean receiveNoviceRewardBean) {
        if (receiveNoviceRewardBean.getReward() == null) return;
        // Pins the content area to the measured height, so replacing the grid with the claimed
        // views does not resize the dialog.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) realContentLayout.getLayoutParams();
        params.height = contentHeight;
        realContentLayout.setLayoutParams(params);
        // Removes the reward grid, and anything else in contentLayout, before the claimed views go
        // in.
        contentLayout.removeAllViews();
        activeTimeView.setVisibility(View.GONE);
        titleImage.setBackgroundResource(R.drawable.login_receive);
        receiveButton.setImageResource(R.drawable.reward_know);
        moreRewardView.setVisibility(View.VISIBLE);
        rewardDescListView.setVisibility(View.VISIBLE);
        // Replaces the claim listener: the next press closes the dialog and posts RefreshDataEvent
        // on the default EventBus instead of calling the server.
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LoginRewardDialogFragment.this.dismiss();
                EventBus.getDefault().post(new RefreshDataEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The received-rewards list is created lazily and kept in the field, so this path adds it
        // to contentLayout only when the field is still null.
        if (receiveRewardRecyclerView == null) {
            receiveRewardRecyclerView = new RecyclerView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gravity value 1 is CENTER_HORIZONTAL, which centers the row horizontally inside
            // contentLayout.
            lp.gravity = 1;
            lp.topMargin = ViewUtils.dip2px(getContext(), 25);
            contentLayout.addView(receiveRewardRecyclerView, lp);
        }
        // The same reward list feeds both the description ListView and the horizontal row.
        RewardDescAdapter adapter = new RewardDescAdapter(receiveNoviceRewardBean.getReward(), getContext());
        rewardDescListView.setDividerHeight(0);
        rewardDescListView.setAdapter(adapter);

        receiveRewardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        receiveAdapter = new ReceiveRewardAdapter(receiveNoviceRewardBean.getReward());
        receiveRewardRecyclerView.setAdapter(receiveAdapter);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        // Inflated without a parent, so the root stands alone until the builder sets it as the
        // content.
        View root = inflater.inflate(R.layout.layout_login_reward, null);
        // initView must come first, because it creates rewardAdapter and finds activeTimeView,
        // both of which bindData uses.
        initView(root);
        bindData();
        builder.setContentView(root);
        return builder;
    }

    public static LoginRewardBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new LoginRewardBuilder(context, fragmentManager, LoginRewardDialogFragment.class);
    }

    /**
     * Posts the claim for the current user. Only onSuccess acts, passing the response to
     * showReceivedReward; failures and exceptions are ignored and leave the dialog unchanged.
     */
    private void requestReceiveReward() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .receiveNoviceReward(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ReceiveNoviceRewardBean>() {
                    @Override
                    protected void onSuccess(ReceiveNoviceRewardBean data, String msg) {
                        showReceivedReward(data);

                    }

                    @Override
                    protected void onFail(int code, String msg, ReceiveNoviceRewardBean data) {

                    }

                    @Override
                    protected void onException(Throwable t) {

                    }
                }));
    }

    private void setupRecyclerView() {
        rewardRecyclerView = new RecyclerView(getContext());
        rewardRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        // The item at position 6, the seventh, spans 2 of the 4 columns, and every other item
        // spans 1. Positions 0 to 3 fill the first row, and positions 4, 5 and 6 fill the second
        // (1 + 1 + 2 = 4).
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                LoginRewardBean.NoviceRewardListBean bean = (LoginRewardBean.NoviceRewardListBean) rewardItems.get(position);
                int noviceRewardId = bean.getNoviceRwardId();
                // the seventh day's item takes half a row
                if (position == 6) return spanCount / 2;

                return spanCount / 4;
            }
        });
        rewardAdapter = new MultiTypeAdapter();
        rewardAdapter.register(LoginRewardBean.NoviceRewardListBean.class)
                .to(new BaseLoginRewardViewBinder(), new SevenLoginRewardViewBinder())
                .withClassLinker(new ClassLinker<LoginRewardBean.NoviceRewardListBean>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<LoginRewardBean.NoviceRewardListBean, ?>> index(int position, @NonNull LoginRewardBean.NoviceRewardListBean noviceRewardListBean) {
                        // The binder is chosen by reward id, not by position: id 7 gets the
                        // seventh-day binder, and any other id gets the base binder.
                        if (noviceRewardListBean.getNoviceRwardId() == 7) return SevenLoginRewardViewBinder.class;
                        return BaseLoginRewardViewBinder.class;
                    }
                });
        rewardRecyclerView.setLayoutManager(layoutManager);
        rewardRecyclerView.addItemDecoration(new LoginRewardDecoration());
        rewardRecyclerView.setAdapter(rewardAdapter);
    }

    /**
     * Copies the reward list from the arguments into rewardItems, refreshes the grid and shows the
     * activity time. The builder must have set reward info, since rewardBean is used without a
     * null check; with a null reward list, the grid stays empty but the time is still set.
     */
    private void bindData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            LoginRewardBean rewardBean = (LoginRewardBean) bundle.get(LoginRewardBuilder.WINDOW_INFO_KEY);
            if (rewardBean.getNoviceRewardList() != null) {
                for (LoginRewardBean.NoviceRewardListBean bean : rewardBean.getNoviceRewardList()) {
                    rewardItems.add(bean);
                }
                rewardAdapter.setItems(rewardItems);
                rewardAdapter.notifyDataSetChanged();
            }
            activeTimeView.setText(rewardBean.getActivityTime());
        }
    }

    private void initView(View root) {
        contentLayout = (LinearLayout) root.findViewById(R.id.content);
        activeTimeView = (TextView) root.findViewById(R.id.active_time);
        receiveButton = (ImageView) root.findViewById(R.id.receive);
        titleImage = (ImageView) root.findViewById(R.id.title_img);
        moreRewardView = (TextView) root.findViewById(R.id.more_reward);
        rewardDescListView = (ListView) root.findViewById(R.id.list_view);
        closeButton = (ImageView) root.findViewById(R.id.close);
        realContentLayout = (LinearLayout) root.findViewById(R.id.real_content);
        setupRecyclerView();
        // The grid starts as the content of contentLayout; showReceivedReward later clears it.
        contentLayout.addView(rewardRecyclerView);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestReceiveReward();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LoginRewardDialogFragment.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        moreRewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closes the dialog, records the click and opens the more-reward page through the
                // router.
                LoginRewardDialogFragment.this.dismiss();
                SensorsAnalyticsUitl.clickMoreReward(getContext());
                WBRouter.navigate(getContext(), URIProtocol.MORE_REWARD);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Reads the content height on the first global layout, then removes itself. Later layout
        // passes, including the one after showReceivedReward pins the height, leave contentHeight
        // unchanged.
        realContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                contentHeight = realContentLayout.getHeight();
                realContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the popup-playing analytics event with type "login_reward" each time the fragment
        // is created.
        SensorsAnalyticsUitl.popPlaying(getContext(), "login_reward", null, null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog window exists by onStart, so its size is set here: the full display width
            // in pixels and a FILL_PARENT height.
            dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.FILL_PARENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static class LoginRewardBuilder extends BaseDialogBuilder<LoginRewardBuilder> {
        /**
         * Key shared by prepareArguments and bindData for the reward info.
         */
        public static final String WINDOW_INFO_KEY = "window_info";
        LoginRewardBean rewardInfo;

        public LoginRewardBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        public LoginRewardBuilder setRewardInfo(LoginRewardBean rewardInfo) {
            this.rewardInfo = rewardInfo;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // Stored as a Parcelable, which bindData reads back with a cast; a builder with no
            // reward info stores null here.
            bundle.putParcelable(WINDOW_INFO_KEY, rewardInfo);
            return bundle;
        }

        @Override
        protected LoginRewardBuilder self() {
            return this;
        }
    }
}
