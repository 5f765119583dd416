/*
 * Shows a novice reward panel: up to two tasks with their status, a bar for collected progress,
 * and a strip of claimable rewards. The data arrives as a serialized NoviceRewardBean from
 * newInstance and is read in onCreate, so isNativeGamePaint and onCreateView rely on onCreate
 * having run. The same game-type check picks both the fragment layout and the item layout. Tapping
 * a reward with status 1 calls receiveReward, which marks the list entry claimed and rebinds the
 * strip when the reply has a description. The adapter maps positions to wobble animators, and
 * onDestroyView cancels them.
 */
package com.zalvotec.who.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.GameTaskRewardBean;
import com.zalvotec.bean.NoviceRewardBean;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.dialog.ImageDialogFragment;
import com.zalvotec.who.fragment.dialog.ReceiveAwardDialogFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoviceTaskFragment extends BaseFragment {

    private Bundle bundle;
    /**
     * Argument key under which newInstance stores the bean and onCreate reads it back.
     */
    public static final String DATA_KEY = "data";
    BaseAdapter<NoviceRewardBean.RewardInfoBean.RewardListBean> adapter;
    /**
     * Same list object as rewardBean's reward list. receiveReward changes its entries and hands it
     * back to the adapter.
     */
    List<NoviceRewardBean.RewardInfoBean.RewardListBean> rewardList;
    NoviceRewardBean rewardBean;
    NoviceTaskAdapter taskAdapter;

    /**
     * Passes the bean through fragment arguments, which are restored when the fragment is
     * re-created, rather than through a field.
     */
    public static NoviceTaskFragment newInstance(NoviceRewardBean bean) {
        NoviceTaskFragment fragment = new NoviceTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_KEY, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter calls this with the tapped item's bean. The fragment's implementation claims
     * only items with status 1.
     */
    interface OnUserClick {
        void onRewardClick(NoviceRewardBean.RewardInfoBean.RewardListBean bean);
    }

    /**
     * Claims one reward for the current user and game type, sending the bean's id parsed as an int
     * plus the group and rewardBean's sub type. A non-numeric id throws NumberFormatException
     * before any request is made. The subscription is added to compositeSubscription.
     */
    public void receiveReward(final NoviceRewardBean.RewardInfoBean.RewardListBean bean, String group) {
        compositeSubscription.add(AppApiServiceProvider.getApiService().claimGameTaskReward(UserInfoSPManager.getInstance().getUserId(),
                UserInfoSPManager.getInstance().getCurrentGameType(), Integer.parseInt(bean.getId()), group, String.valueOf(rewardBean.getGameSubType())).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GameTaskRewardBean>() {
                    @Override
                    protected void onSuccess(GameTaskRewardBean data, String msg) {
                        // A reply with no data or an empty description changes nothing, so the
                        // item stays claimable and keeps wobbling.
                        if (data != null && !TextUtils.isEmpty(data.getDesc())) {
                            ReceiveAwardDialogFragment.newBuilder(getContext(), getActivity().getSupportFragmentManager())
                                    .setRewardBean(data).show();
                            // bean is the same object held in rewardList, so status 2 (claimed)
                            // changes the list itself. Notifying the adapter then rebinds every
                            // item, which hides this item's background and stops its animator.
                            bean.setStatus(2);
                            taskAdapter.setRewardList(rewardList);
                            taskAdapter.notifyDataSetChanged();
                            return;
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, GameTaskRewardBean data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Binds reward items and owns their wobble animators, keyed by adapter position. An entry
     * exists only while that position is claimable and its view is still bound to it.
     */
    public static class NoviceTaskAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        List<NoviceRewardBean.RewardInfoBean.RewardListBean> rewardList;
        /**
         * Binding keeps at most one animator per position. stopRotateAnimation may be called only
         * for a position that has an entry here.
         */
        Map<Integer, ObjectAnimator> animators;

        NoviceTaskAdapter(List<NoviceRewardBean.RewardInfoBean.RewardListBean> rewardList, NoviceTaskFragment NoviceTaskFragment) {
            this.rewardList = rewardList;
            animators = new HashMap<>();
            this.fragment = NoviceTaskFragment;
        }

        /**
         * Used only to choose the item layout in onCreateViewHolder.
         */
        NoviceTaskFragment fragment;
        /**
         * Ends and cancels every animator and empties the map. Unlike stopRotateAnimation, it does
         * not reset each view's rotation.
         */
        private void cancelAnimators() {
            if (animators != null && animators.size() > 0) {
                Iterator<Integer> iterator = animators.keySet().iterator();
                while (iterator.hasNext()) {
                    int position = iterator.next();
                    ObjectAnimator animator = animators.get(position);
                    animator.end();
                    animator.cancel();
                }
                animators.clear();
            }
        }

        /**
         * Null until setOnUserClick is called. A tap with no listener is only tracked.
         */
        OnUserClick clickListener;

        @Override
        public int getItemCount() {
            return rewardList.size();
        }

        /**
         * Each bind first drops animators that no longer pair this view with this position, then
         * sets alpha, background and animation from the status. This way a recycled view takes on
         * the state of its new item.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            final NoviceRewardBean.RewardInfoBean.RewardListBean bean = rewardList.get(position);
            // A null entry is skipped without touching any view.
            if (bean == null) {
                return;
            }
            ImageView img = (ImageView) holder.findView(R.id.img);
            ImageView bg = (ImageView) holder.findView(R.id.bg);
            TextView countText = (TextView) holder.findView(R.id.reward_text);
            RelativeLayout rotateView = (RelativeLayout) holder.findView(R.id.reward_layout);
            // Must run before the status checks, so containsKey then reflects only animators that
            // really rotate this view.
            detachRotateView(rotateView, position);

            // 加载奖励图标
            ImageLoaderUtils.loadUrl(holder.getContext(), bean.getIcon(), img);

            if (bean.getStatus() == 0) { // 0:未完成 1:可领取 2:已领取
                // Rewards not yet completed are dimmed to 40% opacity but still show their
                // background.
                bg.setAlpha(0.4f);
                img.setAlpha(0.4f);
                countText.setAlpha(0.4f);
                bg.setVisibility(View.VISIBLE);
                // 如果存在就关闭
                if (animators.containsKey(position)) {
                    // stopRotateAnimation needs an existing map entry, which is why every call is
                    // guarded by containsKey.
                    stopRotateAnimation(rotateView, position);
                }
            } else if (bean.getStatus() == 1) {
                bg.setAlpha(1.0f);
                img.setAlpha(1.0f);
                countText.setAlpha(1.0f);
                bg.setVisibility(View.VISIBLE);
                // 如果是未创建的动画就创建
                if (!animators.containsKey(position)) {
                    startRotateAnimation(rotateView, position);
                }
            } else {
                // Any status other than 0 or 1, including 2 (claimed), shows at full opacity with
                // the background hidden.
                countText.setAlpha(1.0f);
                img.setAlpha(1.0f);
                bg.setVisibility(View.GONE);
                // 如果存在就关闭
                if (animators.containsKey(position)) {
                    stopRotateAnimation(rotateView, position);
                }
            }
            // Example: count 3 and name "coin" give "3coin"; a count of 1 or less shows only the
            // name.
            countText.setText(bean.getCount() > 1 ? bean.getCount() + bean.getName() : bean.getName());
            TextView needText = (TextView) holder.findView(R.id.need_count_text);
            // Concatenating with "" turns the int into text. Passing the int straight to setText
            // would make it a string resource id.
            needText.setText("" + bean.getNeedCount());
            // The listener is replaced on every bind, so it captures the bean of the position
            // currently bound.
            holder.findView(R.id.reward_layout_item).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onRewardClick(bean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        private void startRotateAnimation(RelativeLayout rotateView, int position) {
            // Swings the layout through 0, 4, 0 and -4 degrees every 180 ms. 99999 repeats last
            // about 18000 s (99999 × 180 ms), roughly five hours, so in practice it runs until
            // stopped.
            ObjectAnimator animator = ObjectAnimator.ofFloat(rotateView, "rotation", 0, 4, 0, -4);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(180);
            animator.setRepeatCount(99999);
            animator.start();
            // Stored under the position so later binds can find, keep or stop it.
            animators.put(position, animator);
        }

        /**
         * Stops animators that belong to this position but rotate another view, or that rotate
         * this view for another position, so a recycled view follows its new position.
         */
        private void detachRotateView(RelativeLayout rotateView, int position) {
            Iterator<Map.Entry<Integer, ObjectAnimator>> iterator = animators.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ObjectAnimator> entry = iterator.next();
                ObjectAnimator animator = entry.getValue();
                Object target = animator.getTarget();
                // Keeps an entry only when both its position and its view match, or neither does.
                // Example: view V animating for position 2 is rebound to position 7. The entry (2,
                // V) has key ≠ 7 but target V, so it is stopped, V's rotation is reset, and the
                // entry is removed.
                if ((entry.getKey() == position) != (target == rotateView)) {
                    animator.end();
                    animator.cancel();
                    if (target instanceof View) {
                        ((View) target).setRotation(0);
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the map is being walked.
                    iterator.remove();
                }
            }
        }

        private void stopRotateAnimation(RelativeLayout rotateView, int position) {
            ObjectAnimator animator = animators.get(position);
            animator.end();
            animator.cancel();
            // end() leaves the view at the last keyframe, -4 degrees, so the rotation is set back
            // to 0.
            rotateView.setRotation(0);
            animators.remove(position);
        }

        /**
         * Both item layouts must provide every id looked up in onBindViewHolder.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (fragment.isNativeGamePaint()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novice_reward, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novice_reward_guess, parent, false);
            }
            return new BaseViewHolder(view, parent.getContext());
        }

        public void setOnUserClick(OnUserClick listener) {
            clickListener = listener;
        }

        /**
         * Only swaps the reference. The caller must notify the adapter before the change shows.
         */
        public void setRewardList(List<NoviceRewardBean.RewardInfoBean.RewardListBean> rewardList) {
            this.rewardList = rewardList;
        }

    }

    /**
     * Compares the text forms of the bean's game type and the paint game's value. It needs
     * rewardBean, so it is valid only after onCreate.
     */
    public boolean isNativeGamePaint() {
        return String.valueOf(rewardBean.getGameType()).equals(String.valueOf(GameUtils.GAME_TYPE.NATIVE_GAME_PAINT.getValue()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance. Without them getArguments() returns null and
        // this line throws.
        rewardBean = (NoviceRewardBean) getArguments().getSerializable(DATA_KEY);
        // rewardList shares its list with rewardBean, so the adapter and the progress loop see the
        // same entries.
        rewardList = rewardBean.getRewardInfo().getRewardList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        //面板进度
        if (isNativeGamePaint()) {
            view = inflater.inflate(R.layout.fragment_novice_task, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_novice_task_guess, container, false);
        }
        //面板文字
        ((TextView) view.findViewById(R.id.title)).setText(rewardBean.getTitle());
        ((TextView) view.findViewById(R.id.sub_title)).setText(rewardBean.getDesc());

        //一级任务
        ImageLoaderUtils.loadUrl(getContext(), rewardBean.getTaskList().get(0).getIcon(), (ImageView) view.findViewById(R.id.star));
        ((TextView) view.findViewById(R.id.star_count)).setText(
                "x" + rewardBean.getTaskList().get(0).getGainCount()
        );
        ((TextView) view.findViewById(R.id.task_name)).setText(
                rewardBean.getTaskList().get(0).getName()
        );
        ((TextView) view.findViewById(R.id.task_desc)).setText(
                rewardBean.getTaskList().get(0).getDesc()
        );
        // 0:未完成 1:可领取 2:已领取
        TextView progressTaskView = (TextView) view.findViewById(R.id.progress_task);
        LinearLayout complete = (LinearLayout) view.findViewById(R.id.complete);
        // The task list needs at least one entry, because index 0 is read unconditionally. Status
        // 0 matches neither branch, so both views keep the visibility set in the layout.
        if (rewardBean.getTaskList().get(0).getStatus() == 1) {
            progressTaskView.setVisibility(View.VISIBLE);
            complete.setVisibility(View.GONE);
            progressTaskView.setText(rewardBean.getTaskList().get(0).getProgress());
        } else if (rewardBean.getTaskList().get(0).getStatus() == 2) {
            progressTaskView.setVisibility(View.GONE);
            complete.setVisibility(View.VISIBLE);
        }
        //二级任务
        RelativeLayout taskTwo = (RelativeLayout) view.findViewById(R.id.task_two);
        // Without a second task the card becomes INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        if (rewardBean.getTaskList().size() > 1) {
            taskTwo.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(getContext(), rewardBean.getTaskList().get(1).getIcon(), (ImageView) view.findViewById(R.id.star_one));
            ((TextView) view.findViewById(R.id.star_count_one)).setText(
                    "x" + rewardBean.getTaskList().get(1).getGainCount()
            );
            ((TextView) view.findViewById(R.id.task_name_one)).setText(
                    rewardBean.getTaskList().get(1).getName()
            );
            ((TextView) view.findViewById(R.id.task_desc_one)).setText(
                    rewardBean.getTaskList().get(1).getDesc()
            );
            TextView progressTaskOneView = (TextView) view.findViewById(R.id.progress_task_one);
            LinearLayout complete_one = (LinearLayout) view.findViewById(R.id.complete_one);
            if (rewardBean.getTaskList().get(1).getStatus() == 1) {
                progressTaskOneView.setVisibility(View.VISIBLE);
                complete_one.setVisibility(View.GONE);
                progressTaskOneView.setText(rewardBean.getTaskList().get(1).getProgress());
            } else if (rewardBean.getTaskList().get(1).getStatus() == 2) {
                progressTaskOneView.setVisibility(View.GONE);
                complete_one.setVisibility(View.VISIBLE);
            }
        } else {
            taskTwo.setVisibility(View.INVISIBLE);
        }
        //星星收集进度条
        //加载收集图标
        ImageLoaderUtils.loadUrl(getContext(), rewardBean.getRewardInfo().getCollectionIcon(), (ImageView) view.findViewById(R.id.total_star));
        //收集星星的个数
        ((TextView) view.findViewById(R.id.total_star_text)).setText(
                "x" + rewardBean.getRewardInfo().getCollectedCount()
        );
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

        //根据已收集的星星数设置进度百分比
        float progress = 0;
        // Walks the rewards in order and stops at the first case that decides the bar value. The
        // cases compare the collected count with the current reward's need count and with the
        // previous reward's.
        int endPosition = rewardBean.getRewardInfo().getRewardList().size();
        // A count above the last need count, or a count matching no case, leaves the bar unset.
        for (int position = 0; position < endPosition; position++) {
            NoviceRewardBean.RewardInfoBean.RewardListBean reward = rewardBean.getRewardInfo().getRewardList().get(position);
            int collectedStarCount = rewardBean.getRewardInfo().getCollectedCount();
            // A zero count leaves the loop at once, keeping the bar at its value from the layout.
            if (collectedStarCount == 0) {
                break;
            }
            boolean isFirstPosition = position == 0;
            // A count below the first reward's need gives a fixed 16%.
            boolean isFirstMiddleProgress = isFirstPosition && collectedStarCount < reward.getNeedCount() && collectedStarCount > 0;
            boolean isLastPosition = position == rewardBean.getRewardInfo().getRewardList().size() - 1;
            boolean isNormalPosition = position < rewardBean.getRewardInfo().getRewardList().size() - 1;
            if (isFirstMiddleProgress) {
                progressBar.setProgress(16);
                break;
            } else if (reward.getNeedCount() == collectedStarCount) {
                if (isNormalPosition) {
                    // Exactly reaching the reward at position p of n gives (p+1)/n. Example: with
                    // need counts 2, 4, 6, 8 and 4 collected, this gives 2/4, or 50.
                    progressBar.setProgress((int) (((position + 1) / (float) endPosition) * 100));
                } else if (isLastPosition) {
                    // Reaching the last reward's need fills the bar.
                    progressBar.setProgress(100);
                }
                break;
            } else {
                // Handles a count between two need counts. Example: needs 2, 4, 6, 8 with 3
                // collected. Position 0 matches nothing. At position 1, 3 lies between 2 and 4, so
                // progress = 1/4 × 100 + (3 − 2) × 12.5 = 37.5, shown as 37.
                boolean isNormalMiddleProgress = position > 0 && collectedStarCount > rewardBean.getRewardInfo().getRewardList().get(position - 1).getNeedCount()
                        && collectedStarCount < reward.getNeedCount();
                if (isNormalMiddleProgress) {
                    progress = (position / (float) endPosition) * 100;
                    // Each star past the previous need adds a flat 12.5 points, whatever the gap
                    // to the next need.
                    progress += (collectedStarCount - rewardBean.getRewardInfo().getRewardList().get(position - 1).getNeedCount()) * 12.5f;
                    progressBar.setProgress((int) progress);
                    break;
                }
            }
        }

        // The width is applied after the first layout pass. The listener removes itself first, so
        // it runs only once.
        ViewTreeObserver observer = progressBar.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                // getContext() is null once the fragment is detached, and then the width is left
                // as it is.
                if (null != getContext()) {
                    // Example: on a 1080 px wide screen the bar becomes 453 px (1080 × 0.42 =
                    // 453.6, truncated).
                    layoutParams.width = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.42f);
                    progressBar.setLayoutParams(layoutParams);
                }
            }
        });
        // The adapter gets this fragment so it can pick item layouts, which works because
        // rewardBean is already set by onCreate.
        taskAdapter = new NoviceTaskAdapter(rewardList, this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.reward_layout);
        // Horizontal layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnUserClick(new OnUserClick() {
            @Override
            public void onRewardClick(NoviceRewardBean.RewardInfoBean.RewardListBean bean) {
                // Only status 1 (claimable) starts a claim. Taps on other items do nothing here.
                if (bean.getStatus() == 1) {
                    receiveReward(bean, rewardBean.getGroup());
                }
            }
        });
        TextView time = (TextView) view.findViewById(R.id.effectiveTime);
        time.setText(rewardBean.getEffectiveTime());

        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ImageDialogFragment.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                        .setUrl(rewardBean.getHelpInfoImage())
                        .show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops every wobble animator when the view is torn down, because the animators hold the
        // reward views as their targets.
        taskAdapter.cancelAnimators();
    }
}
