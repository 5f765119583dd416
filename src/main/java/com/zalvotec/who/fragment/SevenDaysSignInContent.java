/*
 * Shows a seven-day check-in page built from a SevenDaysInfoBean passed in the fragment arguments:
 * two decorative images, a time text, a four-column grid of day items and a check button. The
 * adapter reports item clicks to onItemClick, which sends the check-in request off the main thread
 * and handles the result on the main thread. On success it marks today and the clicked item as
 * checked, refreshes the button icon and that grid cell, shows a result dialog, and tells the host
 * resolved in onCreate. setupViews sets signInInfo, adapter and activityStatus, and the success
 * path then updates them.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.zalvotec.bean.SevenDaysInfoBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.sdk.widget.GridSpacingItemDecoration;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.SevenDaysCheckAdapter;
import com.zalvotec.who.fragment.dialog.SevenDaysResultDialogFragment;

/*
 * Description :七日签到子页面
 */
public class SevenDaysSignInContent extends BaseFragment implements SevenDaysCheckAdapter.OnItemClickListener<SevenDaysInfoBean.PrizeAndClockOnInfo> {

    /**
     * Argument key whose value must be a Serializable SevenDaysInfoBean; without it setupViews
     * leaves the list and button unset.
     */
    public static final String KEY_DAYS_INFO = "days_info";

    private SevenDaysInfoBean signInInfo;
    private Unbinder unbinder;
    private SevenDaysCheckAdapter adapter;
    /**
     * Defaults to 1 (active) until setupViews reads it from the bean; any other value makes the
     * button always show the done icon.
     */
    private int activityStatus = 1;

    @BindView(R.id.seven_days_bg)
    ImageView sevenDaysBG;
    @BindView(R.id.seven_days_top)
    ImageView sevenDaysTop;
    @BindView(R.id.seven_days_time)
    TextView sevenDaysTime;
    @BindView(R.id.seven_days_check)
    ImageView sevenDaysCheckBtn;
    @BindView(R.id.seven_days_list)
    RecyclerView sevenDaysRv;

    /**
     * Host to notify after a successful check-in; it is resolved in onCreate and cleared in
     * onDetach.
     */
    private OnDayCheckListener dayCheckListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lookup order is parent fragment, then target fragment, then activity, and the first that
        // implements the interface wins; instanceof is already false for null, so the null checks
        // add nothing.
        if (getParentFragment() != null && getParentFragment() instanceof OnDayCheckListener){
            dayCheckListener = (OnDayCheckListener) getParentFragment();
        } else if (getTargetFragment() != null && getTargetFragment() instanceof OnDayCheckListener) {
            dayCheckListener = (OnDayCheckListener) getTargetFragment();
        } else if (getActivity() != null && getActivity() instanceof OnDayCheckListener) {
            dayCheckListener = (OnDayCheckListener) getActivity();
        }else {
            //点击成功后需要更新分页数据，页面未实现该接口时无法回调
            WBLogger.e("getTargetFragment or getActivity not implements OnDayCheckListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seven_days_content_fragment_layout, container, false);
        // Views must be bound before setupViews, which uses the bound fields at once.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        // With no arguments, nothing is loaded and the button gets no click listener.
        if (getArguments() != null) {
            RequestManager mRequestManager = Glide
                    .with(SevenDaysSignInContent.this);
            mRequestManager.load(LangUtils.getDrawable( R.drawable.seven_days_top_icon)).into(sevenDaysTop);
            mRequestManager.load(LangUtils.getDrawable( R.drawable.seven_days_bg_icon)).into(sevenDaysBG);

            signInInfo = (SevenDaysInfoBean) getArguments().getSerializable(KEY_DAYS_INFO);
            if (signInInfo != null) {
                sevenDaysTime.setText(signInInfo.getTime());
                // Four columns: with span sizes 1,1,1,1,1,1,2, indices 0–3 fill the first row and
                // 4, 5 and the two-column index 6 fill the second row exactly.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 6) {
                            return 2;
                        }
                        return 1;
                    }
                });
                sevenDaysRv.setLayoutManager(gridLayoutManager);
                // Spacing of 2dp between cells; the false flag leaves the outer edges without
                // spacing.
                sevenDaysRv.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dip2px(2.0F), false));
                adapter = new SevenDaysCheckAdapter(signInInfo.getPrizeAndClockOnInfo());
                adapter.setItemClickListener(this);
                sevenDaysRv.setAdapter(adapter);

                // Must be set before updateCheckButton, which picks the icon from it.
                activityStatus = signInInfo.getActivityStatus();
                updateCheckButton(signInInfo.getTodayClockOn());
                sevenDaysCheckBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the bean at click time, so after a successful check-in, which sets
                        // it to 1, further taps only show the "already done" toast.
                        if (signInInfo.getTodayClockOn() == 1) {
                            showToastById(R.string.str_seven_days_done_before);
                        } else {
                            if (adapter != null) {
                                // The button does not call the API itself; it asks the adapter to
                                // act, and the adapter's click path reaches onItemClick.
                                adapter.triggerCheckedClicks();
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Icon rule: active and todayClockOn 1 gives the done icon, active and 0 gives the do icon,
     * and inactive always gives done; for example activityStatus 2 with todayClockOn 0 still shows
     * done.
     */
    private void updateCheckButton(int todayClockOn) {
        RequestManager mRequestManager = Glide
                .with(SevenDaysSignInContent.this);
        if (activityStatus == 1) {
            if (todayClockOn == 1) {
                mRequestManager.load(LangUtils.getDrawable( R.drawable.seven_days_check_done_icon)).into(sevenDaysCheckBtn);
            } else {
                mRequestManager.load(LangUtils.getDrawable( R.drawable.seven_days_check_do_icon)).into(sevenDaysCheckBtn);
            }
        } else {
            mRequestManager.load(LangUtils.getDrawable( R.drawable.seven_days_check_done_icon)).into(sevenDaysCheckBtn);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Clears the bound view fields so the destroyed view is not kept alive while the
            // fragment instance lives on.
            unbinder.unbind();
        }
    }

    /**
     * If the shared subscriptions container is null, the click is dropped silently and no request
     * is sent.
     */
    @Override
    public void onItemClick(View view, final SevenDaysInfoBean.PrizeAndClockOnInfo bean, final int position) {
        //调用打卡接口，成功后更新图标状态与列表，以及回调给页面

        if (GlobalParamsManager.subscriptions != null) {
            // Captured at click time so the callback can check that same activity later, even if
            // the fragment has been detached by then.
            final FragmentActivity activity = getActivity();
            // Adding to the global subscriptions lets the request be disposed together with the
            // others held there.
            GlobalParamsManager.subscriptions.add(AppApiServiceProvider.getApiService().enableSevenDayClock()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onSuccess(JsonElement jsonData, String msg) {
                                // The dialog needs a live activity's fragment manager, so the
                                // whole UI block is skipped if the activity has gone.
                                if (ActivityUtils.isActivityAlive(activity)) {
                                    // Local state and views are touched only while the fragment is
                                    // added; the dialog below is still shown when the activity
                                    // lives but the fragment does not.
                                    if (isAdded()) {
                                        if (signInInfo != null) {
                                            // Updating the shared bean makes later check-button
                                            // taps show the "done before" toast instead of calling
                                            // the API again.
                                            signInInfo.setTodayClockOn(1);
                                        }
                                        bean.setClockOnInfo(1);
                                        if (adapter != null) {
                                            // Refreshes only the tapped cell, which now reads the
                                            // bean's clock-on value of 1.
                                            adapter.notifyItemChanged(position);
                                        }
                                        updateCheckButton(1);
                                    }
                                    SevenDaysResultDialogFragment.newInstance(bean.getPrizeDesc(), bean.getPrizeImg(), signInInfo.getBackpackUrl()).show(activity.getSupportFragmentManager(),"SevenDaysResultDialogFragment");
                                }
                                // Runs only once the check-in request has succeeded.
                                if (dayCheckListener != null){
                                    dayCheckListener.onDayChecked();
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, JsonElement jsonData) {
                                // Failure feedback is a toast with the server message, and nothing
                                // is shown when the message is empty; state is left unchanged, so
                                // the user can retry.
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                // Errors with no message show nothing.
                                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                    showToast(e.getMessage());
                                }
                            }
                        })
            );

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            // Removes this fragment as the adapter's listener so the adapter no longer points back
            // at a detached fragment.
            adapter.setItemClickListener(null);
        }
        // Dropped here because the host it points to may be going away; a late success callback
        // then skips the notification.
        dayCheckListener = null;
    }

    /**
     * The host implements this to refresh its paged data after a check-in succeeds.
     */
    public interface OnDayCheckListener {
        //签到动作结束回调
        void onDayChecked();
    }

}
