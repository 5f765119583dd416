/*
 * Shows one owner's slave page and lets the viewer act on it. The page has the owner's avatar and
 * title, an optional master header and a two-column grid of slaves, all filled from the
 * getSlaveHome response. Every action the adapter reports (nickname, task, bonus collection, rob,
 * remove, mute) sends an API request. Most success callbacks then reload through loadSlaves, which
 * merges the response into the shared slaves list and hands a TYPE_* code to handleUpdate to pick
 * how the adapter is notified. The lifecycle sets the order of calls: onCreate reads ownerUid,
 * onCreateView binds views and builds the grid, onStart creates the handler and runs a TYPE_INIT
 * load that fills the header, and onStop stops the one-second countdown and clears the coin
 * animations.
 */
package com.zalvotec.who.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.CollectBonusBean;
import com.zalvotec.bean.SlaveBean;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.widget.flake.CoinRain;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.RemoveSlaveEvent;
import com.zalvotec.sdk.psm.common.event.RobSlaveEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.SlaveActivity;
import com.zalvotec.who.adapter.SlaveRecyclerViewAdapter;
import com.zalvotec.who.fragment.dialog.SlaveDialogFragment;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the adapter's OnSlaveClickListener, so grid taps arrive in onSlaveAction and rob
 * requests from cards arrive in onSlaveCommand. The fight button and the three-dot menu reuse
 * onSlaveCommand.
 */
public class SlaveFragment extends BaseFragment implements SlaveRecyclerViewAdapter.OnSlaveClickListener {

    /**
     * Refresh codes passed through refreshAt or loadSlaves and acted on in handleUpdate after a
     * load succeeds. TYPE_INIT alone rebuilds the header views, TYPE_SHOW_DYNAMIC_BG and
     * TYPE_UPDATE_ITEM use the position argument, and the other codes redraw the whole grid. The
     * last two are public so code outside the fragment can ask for a reload.
     */
    private static final int TYPE_INIT = 0;
    private static final int TYPE_SHOW_DYNAMIC_BG = 1;
    private static final int TYPE_ROB = 2;
    private static final int TYPE_PROTECT = 3;
    private static final int TYPE_COLLECT = 4;
    private static final int TYPE_UPDATE_ITEM = 5;
    public static final int TYPE_REFRESH_ALL = 6;
    public static final int TYPE_REFRESH_LIST = 7;

    /**
     * Return code from the rob request that opens the protection dialog, with the protect price,
     * in place of a toast.
     */
    private static final int CODE_PROTECTED = 20003;
    private static final String TAG = SlaveFragment.class.getSimpleName();

    @BindView(R.id.slave_gridview)
    RecyclerView mSlaveGridView;

    @BindView(R.id.master_layout)
    View mMasterLayout;

    @BindView(R.id.master_name)
    TextView mMasterName;

    @BindView(R.id.master_avatar)
    ImageView mMasterAvatar;

    @BindView(R.id.master_avatar_border)
    ImageView mMasterAvatarBorder;

    @BindView(R.id.owner_avatar)
    ImageView mOwnerAvatar;

    @BindView(R.id.fight_for_lover)
    TextView mFight;

    /**
     * Container that shows one floating "+amount" text at a time, emptied before each new text and
     * when its animation ends.
     */
    @BindView(R.id.word_layout)
    RelativeLayout wordLayout;

    @BindView(R.id.who)
    TextView who;

    /**
     * Container for CoinRain overlays, each added full-size on top of the page and removed by its
     * own timer or in onStop.
     */
    @BindView(R.id.jinbi_layout)
    RelativeLayout jinbiLayout;

    /**
     * One-key collect button. Its colours follow updateOneKeyState, its visibility follows a user
     * preference, and its vertical position follows the grid's scroll direction.
     */
    @BindView(R.id.one_key_collect)
    LinearLayout oneKeyCollect;

    @BindView(R.id.one_key_image)
    ImageView oneKeyImage;

    @BindView(R.id.one_key_text)
    TextView oneKeyText;

    /**
     * True only when the ownerUid argument equals the logged-in user id. It is set once in
     * onCreate and copied onto every slave on each load.
     */
    private boolean isOwner;
    private String ownerUid;
    /**
     * Created anew in each onStart and used to post timerTask, so the countdown can only start
     * after the fragment has started.
     */
    private WeakHandler handler;
    /**
     * Last non-empty task text confirmed in the task dialog, shown as the input default the next
     * time that dialog opens.
     */
    private String taskDesc;
    private Unbinder unbinder;

    private SlaveRecyclerViewAdapter adapter;

    /**
     * Most recent getSlaveHome response, replaced on every successful load. refreshContent reads
     * it without a null check, so it relies on a load having finished first.
     */
    private SlaveBean slaveBean;
    /**
     * Working list given to the adapter at setup. Loads clear, refill or replace slots in this
     * same list object and then notify the adapter instead of assigning a new list.
     */
    List<SlaveBean.Slave> slaves;
    /**
     * CoinRain views still on screen, kept so onStop can clear any rain whose three-second removal
     * timer has not fired yet.
     */
    List<CoinRain> coinRains = new ArrayList<CoinRain>();

    /**
     * Relation skin maps from the last response. They are stored on every load, even as null, but
     * passed to the adapter in refreshContent only when all three are non-null.
     */
    private Map<String, String> relationDynamicPics;
    private Map<String, String> relationStaticPics;
    private Map<String, String> relationColours;

    /**
     * Slides the view back to its laid-out position over 200 ms, undoing hideOneKeyButton.
     */
    private void showOneKeyButton(View view) {
        view.animate()
                .translationY(0.0f)
                .setDuration(200)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    /**
     * Slides the view down by its own height plus its bottom margin, so it ends just below the
     * container's bottom edge. For example, a height of 120 px and a margin of 30 px give a 150 px
     * translation. The view must have FrameLayout.LayoutParams, or the cast throws.
     */
    private void hideOneKeyButton(View view) {
        int bottomMarginPx = ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
        view.animate()
                .translationY(view.getHeight() + bottomMarginPx)
                .setDuration(200)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    private void setupRecyclerView() {
        // A two-column grid. An IndexOutOfBoundsException thrown during layout is logged and
        // swallowed, so that layout pass is skipped instead of crashing.
        mSlaveGridView.setLayoutManager(new GridLayoutManager(getContext(), 2) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    WBLogger.e("probe", "meet a IOOBE in RecyclerView");
                }
            }
        });
        mSlaveGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The spacing is 6 dp. Even positions (the first column) get it on the right and
                // odd positions on the left, so the gap between columns is 12 dp. The first row
                // (positions 0 and 1) also gets 12 dp on top. For example, position 3 gets only a
                // 6 dp left inset.
                int space = DisplayUtil.dip2px(parent.getContext(), 6.0f);
                int position = parent.getChildAdapterPosition(view);
                if (position % 2 == 0) {
                    outRect.right = space;
                } else {
                    outRect.left = space;
                }
                if (position < 2) {
                    outRect.top = space * 2;
                }
                LayoutUtils.flipRect(outRect);
            }
        });
        // an item animator that never animates
        mSlaveGridView.setItemAnimator(new RecyclerView.ItemAnimator() {
            // Each animate method returns false, which tells RecyclerView that no
            // runPendingAnimations pass is needed. Inserts, removals and changes from
            // notifyDataSetChanged or notifyItemChanged therefore appear at once without
            // cross-fades.
            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public void endAnimations() {

            }

            @Override
            public void runPendingAnimations() {

            }

            @Override
            public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemHolderInfo itemHolderInfo, @NonNull ItemHolderInfo itemHolderInfo2) {
                return false;
            }

            @Override
            public boolean animateChange(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1, @NonNull ItemHolderInfo itemHolderInfo, @NonNull ItemHolderInfo itemHolderInfo2) {
                return false;
            }

            @Override
            public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo itemHolderInfo, @Nullable ItemHolderInfo itemHolderInfo2) {
                return false;
            }

            @Override
            public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo itemHolderInfo, @NonNull ItemHolderInfo itemHolderInfo2) {
                return false;
            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder viewHolder) {
            }
        });

        // Toggles the one-key button only when the scroll direction changes, not on every scroll
        // event. lastDy holds the previous delta. With dy values 5, 7, -3 the button hides on 5
        // (lastDy was 0), does nothing on 7, and shows again on -3. A dy of 0 counts as the
        // showing direction.
        mSlaveGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastDy;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    if (lastDy <= 0) {
                        hideOneKeyButton(oneKeyCollect);
                    }
                } else {
                    if (lastDy >= 0) {
                        showOneKeyButton(oneKeyCollect);
                    }
                }
                lastDy = dy;
            }
        });
        // The adapter is built on the slaves list created in onCreate, which is still empty here.
        // This fragment is registered for its click callbacks.
        adapter = new SlaveRecyclerViewAdapter(slaves);
        adapter.setOnSlaveClickListener(this);
        mSlaveGridView.setAdapter(adapter);
        mSlaveGridView.addOnScrollListener(new SvgaRecyclerViewOnScrollListener());
    }

    /**
     * Fills the header from slaveBean on a TYPE_INIT load: the title, the owner avatar, the fight
     * button or one-key button, and the master section. It also applies the skins and web views to
     * the grid and starts the countdown if any slave's status is "1". It expects slaveBean and
     * slaveBean.owner to be non-null.
     */
    private void refreshContent() {
        RemarkDWManager.getInstance().loadRemark(ownerUid, slaveBean.owner.username, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult remarkDWDataResult) {

                // A stored remark replaces the owner's username in the title only when one was
                // found and is non-empty. Otherwise the raw username is used.
                if (remarkDWDataResult != null && remarkDWDataResult.found && !TextUtils.isEmpty(remarkDWDataResult.remark)) {
                    getActivity().setTitle(Utils.formatName(remarkDWDataResult.remark) + getResources().getString(R.string.str_is_hougong));
                } else {
                    getActivity().setTitle(slaveBean.owner.username + getResources().getString(R.string.str_is_hougong));
                }
            }
        });


        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), slaveBean.owner.iconImg, mOwnerAvatar);
        HeaderDressManager.load(HeaderDressView.builder(getContext()).setTarget(mOwnerAvatar).setClipDepth(0), slaveBean.owner.headDressList);
        // When viewers see their own page, the fight button is hidden. The one-key button is shown
        // only when the stored preference equals 1; any other value hides it.
        if (isOwner) {
            mFight.setVisibility(View.GONE);

            if (UserInfoSPManager.getInstance().getOneKeyCollectShow() == 1) {
                oneKeyCollect.setVisibility(View.VISIBLE);
            } else {
                oneKeyCollect.setVisibility(View.GONE);
            }


        } else {

            // On someone else's page the fight button is hidden if the viewer is already that
            // owner's master. A missing master or master uid leaves the button visible.
            String masterUid = this.slaveBean.master != null ? this.slaveBean.master.uid : null;
            if (masterUid != null && masterUid.equals(UserInfoSPManager.getInstance().getUserId())) {
                mFight.setVisibility(View.GONE);
            } else {
                mFight.setVisibility(View.VISIBLE);
            }

            // Taps closer together than 500 ms are dropped. A viewer who is not a friend of the
            // owner only gets a toast. Otherwise a confirmation showing the owner's slave_price is
            // displayed, and accepting it calls onSlaveCommand with the owner's protectPrice.
            RxView.clicks(mFight)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (!FriendService.getInstance().isFriend(ownerUid)) {
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2293));
                                return;
                            }
                            SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity(),
                                    getResources().getString(R.string.
                                            str_tips),
                                    getResources().getString(R.string.str_cost_slave, Integer.valueOf(Integer.valueOf(slaveBean.owner.slave_price).intValue())),
                                    getResources().getString(R.string.str_rap),
                                    getResources().getString(R.string.cancel));

                            simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    onSlaveCommand(ownerUid, slaveBean.owner.protectPrice);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            simpleAlertDialog.show();
                        }
                    });
        }
        // The master section appears only when the response names a master with a uid. Its label
        // says "my master" to the owner and "its master" to others.
        if (slaveBean != null && slaveBean.master != null && slaveBean.master.uid != null) {
            mMasterLayout.setVisibility(View.VISIBLE);

            if (isOwner) {
                who.setText(getResources().getString(R.string.str_my_master));
            } else {
                who.setText(getResources().getString(R.string.str_it_master));
            }

            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), slaveBean.master.iconImg, mMasterAvatar);
            HeaderDressManager.load(HeaderDressView.builder(getContext()).setTargetAt(mMasterAvatar, -1).setTag("master"), slaveBean.master.headDressList);
            // The relation border image is loaded into its own view with a circle crop and only
            // when relationIcon is set, so a master without one keeps whatever that view already
            // shows.
            if (slaveBean.master.relationIcon != null) {
                Glide.with(this).load(slaveBean.master.relationIcon).transform(new CropCircleTransformation()).into(mMasterAvatarBorder);
            }

            // The master name is set from the remark and then overwritten by a formatted remark
            // when one was found and is non-empty, or by the master's username otherwise.
            RemarkDWManager.getInstance().loadRemark(slaveBean.master.uid, slaveBean.master.username, new DWCallBack<RemarkDWDataResult>() {
                @Override
                public void onResult(RemarkDWDataResult remarkDWDataResult) {
                    mMasterName.setText(remarkDWDataResult.remark);
                    if (remarkDWDataResult.found && !TextUtils.isEmpty(remarkDWDataResult.remark)) {
                        mMasterName.setText(Utils.formatName(remarkDWDataResult.remark));
                    } else {
                        mMasterName.setText(slaveBean.master.username);
                    }
                }
            });
            // Opens the master's profile only while the fragment is attached, because
            // getActivity() returns null after detach. The tap is passed to the tracking helper
            // either way.
            mMasterAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (getActivity() != null) {
                        AppRuntimeUtils.openUserProfile(getActivity(), slaveBean.master.uid);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            mMasterLayout.setVisibility(View.GONE);
        }


        if (relationDynamicPics != null && relationStaticPics != null && relationColours != null) {
            adapter.setSkinMaps(relationDynamicPics, relationStaticPics, relationColours);
        }

        // For each slave with a jumpUrl, the host activity, which must be a SlaveActivity for the
        // cast to succeed, creates a web view that is handed to the adapter. With several such
        // slaves, setWebView is called once per slave in list order.
        if (slaveBean.slaves != null && slaveBean.slaves.size() > 0) {
            for (SlaveBean.Slave slave : slaveBean.slaves) {
                if (!TextUtils.isEmpty(slave.jumpUrl)) {
                    adapter.setWebView(((SlaveActivity) getActivity()).createWebView(slave.jumpUrl));
                }
            }
        }
        adapter.notifyDataSetChanged();

        // If any slave has status "1", the countdown is started. The loop stops at the first
        // match, because one running timerTask updates every slave.
        if (slaves != null && slaves.size() > 0) {
            for (int i = 0; i < slaves.size(); i++) {
                if ("1".equals(slaves.get(i).status)) {
                    ticking = true;
                    handler.post(timerTask);
                    break;
                }
            }
        }

        // Taps closer together than 500 ms are dropped. When slaveBean.isMember is 0, a dialog is
        // shown whose OK button opens the stored VIP link; both buttons are logged. Any other
        // isMember value goes straight to collectOneKeyBonus.
        RxView.clicks(oneKeyCollect)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SensorsAnalyticsUitl.clickPageIndex(getActivity(), "pet_home", "onekey_get_gold", "click", null, -1, null);


                        if (slaveBean.isMember == 0) {
                            WanbaDialogFragment wanbaDialogFragment = (WanbaDialogFragment) (WanbaDialogFragment.createBuilder(getActivity(), getChildFragmentManager()).setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2276))
                                    .setContent(WBContext.getAppContext().getString(R.string.app_str_auto_2277)).setOkColor(R.color.global_link_text_color).setOkText(WBContext.getAppContext().getString(R.string.app_str_auto_1980))).show();

                            wanbaDialogFragment.setClickListener(new WanbaDialogFragment.OnClickListener() {
                                @Override
                                public void onOkClick() {
                                    WBRouter.navigateVia(getActivity(), AppInfoSPManager.getInstance().getViplink(), CoreRouterImpl.getInstance());
                                    SensorsAnalyticsUitl.clickPageIndex(getActivity(), "pet_home", "yes", "click", "none_membership_popup", -1, null);
                                }

                                @Override
                                public void onCancelClick() {
                                    SensorsAnalyticsUitl.clickPageIndex(getActivity(), "pet_home", "no", "click", "none_membership_popup", -1, null);
                                }
                            });

                        } else {
                            collectOneKeyBonus();
                        }
                    }
                });


    }

    /**
     * ownerUid travels in the fragment arguments under the key "ownerUid" and is read back in
     * onCreate, so it survives the fragment being recreated.
     */
    public static SlaveFragment newInstance(String ownerUid) {
        SlaveFragment fragment = new SlaveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ownerUid", ownerUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends the task text for one slave. On success, refreshAt reloads the whole list with
     * TYPE_SHOW_DYNAMIC_BG, which then flags only the slave at position for the dynamic
     * background. On failure the server message is shown; an exception is ignored.
     */
    private void assignTask(String slaveUid, final String task, final int position) {
        String uid = UserInfoSPManager.getInstance().getUserId();
        compositeSubscription.add(AppApiServiceProvider.getApiService().assignSlave(uid, slaveUid, task)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        refreshAt(SlaveFragment.TYPE_SHOW_DYNAMIC_BG, position);
                    }

                    @Override
                    protected void onFail(int retCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));

    }

    /**
     * Collects one slave's bonus. On success it writes the remaining bonus into that slot and
     * reloads only that slot with TYPE_UPDATE_ITEM. It then rains coins labelled "+bonus", using
     * the goldfish image when type is 1. For example, a bonus of 12 gives "+12", which
     * showCoinRain parses to 12 coins.
     */
    private void collectBonus(String slaveUid, String ownerUid, final int position, final int type) {
        String userId = UserInfoSPManager.getInstance().getUserId();
        compositeSubscription.add(AppApiServiceProvider.getApiService().collectSlaveBonus(userId, slaveUid, ownerUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<CollectBonusBean>() {
                    @Override
                    protected void onSuccess(CollectBonusBean data, String msg) {
                        String leftBonus = String.valueOf(data.getLeftBonus());
                        String bonus = String.valueOf(data.getBonus());
                        // The slot is updated before the reload so the local value is set even if
                        // the reload fails. A successful reload replaces the whole slot with the
                        // server's copy.
                        slaves.get(position).bonus = leftBonus;
                        loadSlaves(TYPE_UPDATE_ITEM, position, true);
                        if (getActivity() != null) {
                            showCoinRain("+" + bonus, type);
                        }
                    }

                    @Override
                    protected void onFail(int retCode, String msg, CollectBonusBean data) {
                        showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }


    /**
     * Removes a slave. On success it posts a RemoveSlaveEvent carrying the uid for other
     * subscribers and reloads the full list with TYPE_ROB. Failures show the server message, or a
     * fallback string when the message is empty; exceptions show the fallback string.
     */
    private void removeSlave(final String slaveUid) {
        String userId = UserInfoSPManager.getInstance().getUserId();
        compositeSubscription.add(AppApiServiceProvider.getApiService().removeSlave(userId, slaveUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        RemoveSlaveEvent event = new RemoveSlaveEvent(true);
                        event.uid = slaveUid;
                        EventBus.getDefault().post(event);
                        refreshWithType(SlaveFragment.TYPE_ROB);
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2281));
                    }


                    @Override
                    protected void onFail(int retCode, String msg, JsonElement data) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2281));
                        }

                    }
                }));

    }

    /**
     * onSlaveAction has already written the new nickname into the local list, so success needs no
     * work. On failure or exception the full list is reloaded so the grid shows the server's
     * nickname again.
     */
    private void giveNickname(String slaveUid, String nickname) {
        String uid = UserInfoSPManager.getInstance().getUserId();
        compositeSubscription.add(AppApiServiceProvider.getApiService().setSlaveNickname(uid, slaveUid, nickname)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }

                    @Override
                    protected void onFail(int retCode, String msg, JsonElement data) {
                        refreshWithType(SlaveFragment.TYPE_REFRESH_LIST);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        refreshWithType(SlaveFragment.TYPE_REFRESH_LIST);
                    }
                }));
    }

    /**
     * Sends the mute flag chosen in the mute dialog ("0" or "1"). On success it reloads the full
     * list with TYPE_COLLECT and shows a confirmation; failure and exception show the same error
     * string.
     */
    final void setSlaveMute(String slaveUid, String mute) {
        String userId = UserInfoSPManager.getInstance().getUserId();
        compositeSubscription.add(AppApiServiceProvider.getApiService().setProtectedMute(userId, slaveUid, mute)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        refreshWithType(SlaveFragment.TYPE_COLLECT);
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2082));
                    }

                    @Override
                    protected void onFail(int retCode, String msg, JsonElement data) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2282));
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2282));
                    }
                }));
    }

    /**
     * False from onStop until the next onStart. A load that finishes in that window still updates
     * slaves and slaveBean, but handleUpdate skips notifying the adapter.
     */
    private boolean active = true;
    /**
     * Guards the timerTask loop. refreshContent and handleUpdate set it and post the task, and
     * onStop clears it.
     */
    boolean ticking = false;

    /**
     * Runs after every successful load, once slaves has been merged. TYPE_INIT rebuilds the header
     * through refreshContent. TYPE_UPDATE_ITEM redraws one cell. Every other listed type redraws
     * the whole grid, and unknown codes do nothing.
     */
    private void handleUpdate(int type, final int position) {
        //若界面已经不可见，那么不处理
        if (!active) {
            return;
        }
        switch (type) {
            case TYPE_INIT:
                refreshContent();
                break;
            // Exactly one slave, the one at position, gets the dynamic background flag, and all
            // others are cleared. For example, position 2 in a list of four gives false, false,
            // true, false. The countdown is started if it is not already running.
            case TYPE_SHOW_DYNAMIC_BG:
                for (int i = 0; i < slaves.size(); i++) {
                    SlaveBean.Slave slave = slaves.get(i);
                    slave.showDynamicBg = (i == position);
                }

                if (!ticking) {
                    ticking = true;
                    handler.post(timerTask);
                }
                adapter.notifyDataSetChanged();
                break;
            case TYPE_ROB:
                adapter.notifyDataSetChanged();
                break;
            case TYPE_PROTECT:
                adapter.notifyDataSetChanged();
                break;
            case TYPE_COLLECT:
                adapter.notifyDataSetChanged();
                break;
            case TYPE_UPDATE_ITEM:
                adapter.notifyItemChanged(position);
                break;
            case TYPE_REFRESH_ALL:
                adapter.notifyDataSetChanged();
                break;
            case TYPE_REFRESH_LIST:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 删除webview的slave
     */
    private void removeJumpSlaves() {
        // Removes entries in place through the iterator. Calling slaves.remove inside a for-each
        // loop would throw ConcurrentModificationException.
        if (slaves != null && slaves.size() > 0) {
            Iterator<SlaveBean.Slave> iterator = slaves.iterator();
            while (iterator.hasNext()) {
                SlaveBean.Slave slave = iterator.next();
                if (!TextUtils.isEmpty(slave.jumpUrl)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 更新收取全部按钮的显示
     */
    private void updateOneKeyState(boolean isCollect) {
        // Orange styling means at least one bonus is ready and gray means none. loadSlaves passes
        // whether any slave has status "2", and updateTimeLeft passes true when a countdown
        // reaches zero.
        if (isCollect) {
            oneKeyCollect.setBackgroundResource(R.drawable.one_key_collect_orange);
            oneKeyText.setTextColor(getResources().getColor(R.color.color_796200));
            oneKeyImage.setImageResource(R.drawable.vip_logal);
        } else {
            oneKeyCollect.setBackgroundResource(R.drawable.one_key_collect_gray);
            oneKeyText.setTextColor(getResources().getColor(R.color.color_484848));
            oneKeyImage.setImageResource(R.drawable.vip_logal_gray);
        }
    }

    /**
     * Chooses the texts by protection state: "0" gets the remove-slave title, message and buttons,
     * and any other value gets the remove-protection set. Removal runs from the dialog's onCancel
     * callback, and onConfirm does nothing.
     */
    private void showRemoveDialog(String is_protect, final String slaveUid) {
        int resTitle = 0, resMsg = 0;
        String owk = "";
        String desc = "";
        if ("0".equals(is_protect)) {
            resTitle = R.string.title_remove_slave;
            resMsg = R.string.remove_slave;
            owk = WBContext.getAppContext().getString(R.string.app_str_auto_2283);
            desc = WBContext.getAppContext().getString(R.string.app_str_auto_2284);
        } else {
            resTitle = R.string.title_remove_protect;
            resMsg = R.string.remove_protect;
            owk = WBContext.getAppContext().getString(R.string.app_str_auto_1980);
            desc = WBContext.getAppContext().getString(R.string.app_str_auto_2285);
        }

        IWanBaDialogFragment.builder(getActivity())
                .setTitleRes(resTitle)
                .setMessageRes(resMsg)
                .setPositiveText(owk)
                .setNegativeText(desc)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {

                    @Override
                    public void onCancel() {
                        removeSlave(slaveUid);
                    }

                    @Override
                    public void onConfirm(String content, String tag, Bundle data) {

                    }
                })
                .show(getFragmentManager(), "");
    }

    /**
     * 金币下落
     */
    private void showCoinRain(String moneyStr, int type) {
        // The bitmap is chosen by type (1 for the goldfish image, anything else for the coin
        // image) and decoded on every call.
        Bitmap jinbiBitmap = type == 1 ? BitmapFactory.decodeResource(getResources(), R.drawable.home_page_goldfish) : BitmapFactory.decodeResource(getResources(), R.drawable.jinbi);
        // The coin count comes from the label and falls back to 10 when parsing fails. It is
        // capped at 30 when the rain starts. Integer.parseInt accepts a leading plus sign, so
        // "+45" gives 45, capped to 30, while "abc" gives 10.
        int number = 10;
        try {
            number = Integer.parseInt(moneyStr);
        } catch (Exception e) {

        }

        final CoinRain coinRain = new CoinRain(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        jinbiLayout.addView(coinRain, params);

        // The rain is recorded before it starts so onStop can clear it even if its timer has not
        // fired yet.
        coinRains.add(coinRain);
        coinRain.startRain(jinbiBitmap, Math.min(number, 30), 800, 1.5f, 0.8f, 0);

        // Each rain is removed 3 s after it starts. Each timer removes only its own rain, and
        // only if it is still in the list.
        compositeSubscription.add(Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // remove returns false when onStop has already emptied the list, so a rain
                        // is never cleared twice. jinbiLayout is checked because ButterKnife's
                        // unbind sets bound views to null.
                        CoinRain temp = coinRains.remove(coinRain) ? coinRain : null;
                        if (temp != null && jinbiLayout != null) {
                            temp.clearRain();
                            jinbiLayout.removeView(temp);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        showFloatingText(moneyStr);
    }

    /**
     * 金币漂浮动画
     */
    private void showFloatingText(String money) {
        // The label grows to 1.6 times its size around its centre while rising 200 px over 3
        // seconds, speeding up as it goes. wordLayout is emptied first, so a new label replaces
        // any label still floating, and it is emptied again when the animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -200);
        animationSet.addAnimation(animation);
        animationSet.setDuration(3000);
        animationSet.setInterpolator(new AccelerateInterpolator());
        TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_coin_drop, null);
        textView.setText(money);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        wordLayout.removeAllViews();
        wordLayout.addView(textView, params);
        textView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wordLayout.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void updateTimeLeft() {
        // Called once per second by timerTask. Placeholder cells and slaves with status "0" or "3"
        // are skipped; isAdd is checked first because the placeholder has no status. A slave
        // without timeLeft is also left alone.
        if (slaves == null) {
            return;
        }
        for (int i = 0; i < slaves.size(); i++) {
            SlaveBean.Slave slave = slaves.get(i);
            if (slave.isAdd || slave.status.equals("0") || slave.status.equals("3")) {
                continue;
            }
            if (slave.timeLeft != null) {
                // timeLeft is parsed as a double and written back with String.valueOf, so "3"
                // becomes "2.0", then "1.0", then "0.0". On the next tick the value equals 0, the
                // status becomes "2" and the one-key button turns orange.
                double timeLeft = Double.parseDouble(slave.timeLeft);
                if (timeLeft > 0) {
                    slave.timeLeft = String.valueOf(timeLeft - 1);
                    adapter.notifyItemChanged(i);
                } else if (timeLeft == 0) {
                    slave.status = "2";
                    adapter.notifyItemChanged(i);
                    updateOneKeyState(true);
                }
            }
        }
    }

    /**
     * Sends a rob request for slaveUid. On success it posts a RobSlaveEvent, reloads the full list
     * with TYPE_PROTECT and hides the fight button. protectPrice is used only for the tips line in
     * the protected-target dialog.
     */
    @Override
    public void onSlaveCommand(final String slaveUid, final int protectPrice) {
        String userId = UserInfoSPManager.getInstance().getUserId();
        compositeSubscription.add(AppApiServiceProvider.getApiService().robSlave(userId, slaveUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        RobSlaveEvent event = new RobSlaveEvent(true);
                        event.uid = slaveUid;
                        EventBus.getDefault().post(event);
                        refreshWithType(SlaveFragment.TYPE_PROTECT);
                        mFight.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastManager.show(msg);
                        }
                    }

                    @Override
                    protected void onFail(int retCode, String msg, JsonElement data) {
                        // Return code 20007 always opens the rob-fail page. Every other code needs
                        // a non-empty message to show anything. CODE_PROTECTED with a message
                        // opens the protection dialog while the activity is alive, other codes
                        // show the message as a toast, and an empty message is ignored.
                        if (retCode == 20007) {
                            WBRouter.navigate(getActivity(), URIProtocol.URI_ROB_FAIL_PAGE);
                        } else if (!TextUtils.isEmpty(msg)) {
                            if (retCode == CODE_PROTECTED) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    IWanBaDialogFragment.builder(getActivity())
                                            .setTitleRes(R.string.ta_was_protected)
                                            .setMessage(getString(R.string.send_flowers_to_be_protector))
                                            .setTips(getString(R.string.send_flowers_to_be_protector_tips, protectPrice))
                                            .setPositiveText(getString(R.string.str_know))
                                            .show(getFragmentManager(), "");
                                }
                            } else {
                                ToastManager.show(msg);
                            }

                        }

                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(getResources().getString(R.string.request_failed));
                    }
                }));
    }

    public void setPaused(boolean isPaused) {
    }

    public void resetItemAnimator() {
        // Sets every duration of the current item animator to zero. The animator installed in
        // setupRecyclerView is not a DefaultItemAnimator, so the change-animation switch applies
        // only if another animator has replaced it.
        mSlaveGridView.getItemAnimator().setAddDuration(0);
        mSlaveGridView.getItemAnimator().setChangeDuration(0);
        mSlaveGridView.getItemAnimator().setMoveDuration(0);
        mSlaveGridView.getItemAnimator().setRemoveDuration(0);
        if (mSlaveGridView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) mSlaveGridView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Shorthand for a full reload with position 0. The position only matters for the types that
     * read it in handleUpdate.
     */
    public void refreshWithType(final int type) {
        refreshAt(type, 0);
    }

    /**
     * Always passes false for isRefreshSingle, so the whole slaves list is replaced from the
     * response.
     */
    public void refreshAt(final int type, final int position) {
        loadSlaves(type, position, false);
    }

    /**
     * 载入夫君们
     */
    public void loadSlaves(final int type, final int position, final boolean isRefreshSingle) {
        // Fetches the owner's page as the current user. On success it marks each slave with
        // isOwner, sets the one-key styling from any status "2", and adds the owner's placeholder.
        // It then merges the result into slaves, stores the skin maps and dispatches type to
        // handleUpdate.
        String uid = UserInfoSPManager.getInstance().getUserId();
        compositeSubscription.add(AppApiServiceProvider.getApiService().getSlaveHome(uid, ownerUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SlaveBean>() {
                    @Override
                    protected void onSuccess(SlaveBean data, String msg) {
                        slaveBean = data;
                        boolean isCollect = false;
                        if (slaveBean.slaves != null) {
                            for (int i = 0; i < slaveBean.slaves.size(); i++) {
                                slaveBean.slaves.get(i).isOwner = isOwner;
                                if (TextUtils.equals(slaveBean.slaves.get(i).status, "2")) {
                                    isCollect = true;
                                }
                            }
                        }
                        updateOneKeyState(isCollect);

                        // the owner gets an "add" placeholder while fewer than 5 slaves are shown
                        if (UserInfoSPManager.getInstance().isCurrentUser(ownerUid) && slaveBean.slaves != null && slaveBean.slaves.size() < 5) {
                            // For example, three slaves from the server become four items with the
                            // placeholder last, and five slaves get none. Only isAdd is set on the
                            // placeholder.
                            SlaveBean.Slave slave = new SlaveBean.Slave();
                            slave.isAdd = true;
                            slaveBean.slaves.add(slave);
                        }

                        //只更新一项
                        if (isRefreshSingle) {
                            // Only the slot at position is swapped for the response item at the
                            // same index; other slots keep their local state. This relies on both
                            // lists keeping the same order and being long enough, because remove
                            // and get throw for a missing index.
                            if (slaveBean.slaves != null) {
                                slaves.remove(position);
                                slaves.add(position, slaveBean.slaves.get(position));
                            }
                        } else {
                            // The list is cleared and refilled rather than replaced, so the list
                            // given to the adapter in setupRecyclerView stays the one being shown.
                            slaves.clear();
                            if (slaveBean.slaves != null) {
                                slaves.addAll(slaveBean.slaves);
                            }
                        }


                        // Stored even when null. refreshContent hands them to the adapter only on
                        // a TYPE_INIT load and only when all three are non-null.
                        relationDynamicPics = data.relationBackgroundDynamicPic;
                        relationStaticPics = data.relationBackgroundStaticPic;
                        relationColours = data.relationBackgroundColour;

                        handleUpdate(type, position);
                    }

                    @Override
                    protected void onFail(int retCode, String msg, SlaveBean data) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));

    }

    /**
     * Dispatches the adapter's action codes: 1 opens the nickname dialog, 2 the task dialog, 3
     * collects the bonus and 4 opens the three-dot menu. Any other value does nothing.
     */
    @Override
    public void onSlaveAction(final SlaveBean.Slave slave, int action, final int position, final boolean isOwner) {
        if (action == 1) {
            // A nickname equal to the placeholder text means no nickname is set, so the input
            // starts empty instead of showing the placeholder.
            boolean isEmpty = TextUtils.equals(slave.nickname, getResources().getString(R.string.str_give_nickname));
            String nickName = isEmpty ? "" : slave.nickname;
            IWanBaDialogFragment.builder(getActivity())
                    .setTitle(getResources().getString(R.string.str_give_nickname))
                    .setCancelableOnTouchOutside(false)
                    .setPositiveTextRes(R.string.str_save)
                    .setInputHint(getResources().getString(R.string.str_give_a_name))
                    .setInputDefaultValue(nickName)
                    .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(String content, String tag, Bundle data) {
                            giveNickname(slave.slave_uid, content);
                            boolean isNodeName = TextUtils.isEmpty(content);
                            slaves.get(position).nickname = isNodeName ? getString(R.string.str_give_nickname) : content;
                            slaves.get(position).noneNickName = isNodeName ? 1 : 0;
                            adapter.notifyItemChanged(position);
                        }
                    })
                    .show(getFragmentManager(), "");

        } else if (action == 2) {
            SlaveDialogFragment.createBuilder(getContext())
                    .setTitleRes(R.string.str_arrange_task)
                    .setCancelableOnTouchOutside(false)
                    .setInputHintRes(R.string.str_arrange_task_hint)
                    .setInputDefaultValue(taskDesc)
                    .setPositiveTextRes(R.string.str_arrange_task_ok)
                    .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(String content, String tag, Bundle data) {
                            if (!TextUtils.isEmpty(content)) {
                                taskDesc = content;
                                assignTask(slave.slave_uid, taskDesc, position);
                            } else {
                                ToastManager.show(getString(R.string.str_input_cannot_empty));
                            }
                        }
                    }).show(getFragmentManager(), TAG);
        } else if (action == 3) {
            // slave.type is passed through to showCoinRain, where 1 selects the goldfish image.
            collectBonus(slave.slave_uid, ownerUid, position, slave.type);
        } else if (action == 4) {

            // The custom layout is set on the window after show(), once AlertDialog has installed
            // its own content, so the three-dot layout replaces it. The views are looked up from
            // that window.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_slave_three_dot);
            TextView tv1 = (TextView) window.findViewById(R.id.tv1);
            TextView tv2 = (TextView) window.findViewById(R.id.tv2);
            TextView cancel = (TextView) window.findViewById(R.id.cancel);
            View line = window.findViewById(R.id.v_line1);
            // For the owner, tv1's text depends on whether the slave is protected ("0" means not).
            // A protected slave also shows tv2 and the divider for the mute option. Other viewers
            // see a tv1 text that includes the slave's price.
            if (isOwner) {
                if (slave.is_protected.equals("0")) {
                    tv1.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2287));
                } else {
                    tv1.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2288));
                    line.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2289));
                }
            } else {
                if (slave.is_protected.equals("0")) {
                    tv1.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2290) + slave.slave_price + WBContext.getAppContext().getString(R.string.app_str_auto_2291));
                } else {
                    tv1.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2292));
                }
            }

            // The owner gets the removal confirmation and other viewers send a rob request
            // straight away. The menu closes in both cases.
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (isOwner) {
                        showRemoveDialog(slave.is_protected, slave.slave_uid);
                    } else {
                        onSlaveCommand(slave.slave_uid, slave.protectPrice);
                    }

                    alertDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Reachable only when the owner opened the menu for a protected slave, the only case
            // that makes tv2 visible. The positive button sends mute "0" and the negative button
            // sends "1", and the menu closes once the mute dialog is shown.
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2278))
                            .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_2279), new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    setSlaveMute(slave.slave_uid, "0");
                                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                }
                            })
                            .setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_2280), new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    setSlaveMute(slave.slave_uid, "1");
                                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                }
                            }).create();

                    dialog.show();
                    alertDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    alertDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * 重新加载所有存留效果
     */
    public void reloadJumpUrls() {
        // Repeats refreshContent's web view step for the current list, giving the adapter a new
        // web view for each slave with a jumpUrl. It needs the adapter to exist and the host to be
        // a SlaveActivity.
        if (adapter != null) {
            if (slaves != null && slaves.size() > 0) {
                for (SlaveBean.Slave slave : slaves) {
                    if (!TextUtils.isEmpty(slave.jumpUrl)) {
                        adapter.setWebView(((SlaveActivity) getActivity()).createWebView(slave.jumpUrl));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 一键收取全部奖励
     */
    public void collectOneKeyBonus() {

        // The reply must contain collectCount, bonus and isMember, or reading them throws inside
        // onSuccess. The list is always reloaded. Coins rain only when all three show a member
        // collecting something: for example 3, 50 and 1 rain "+50", which is capped to 30 coins.
        // Any other result shows a toast.
        compositeSubscription.add(AppApiServiceProvider.getApiService().quickCollectBonus()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        int collectCount = data.getAsJsonObject().get("collectCount").getAsInt();
                        int bonus = data.getAsJsonObject().get("bonus").getAsInt();
                        int isMember = data.getAsJsonObject().get("isMember").getAsInt();
                        loadSlaves(TYPE_REFRESH_LIST, 0, false);

                        if (collectCount > 0 && bonus > 0 && isMember == 1) {
                            if (getActivity() != null) {
                                showCoinRain("+" + bonus, 0);
                            }
                        } else {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2286));
                        }


                    }

                    @Override
                    protected void onFail(int retCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.d(e.getMessage());
                    }
                }));

    }


    /**
     * isOwner stays false when there are no arguments or no ownerUid. slaves is created here,
     * before onCreateView, so setupRecyclerView can hand it to the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ownerUid = getArguments().getString("ownerUid");
            isOwner = ownerUid != null && ownerUid.equals(UserInfoSPManager.getInstance().getUserId());
        }

        slaves = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before setupRecyclerView because it uses mSlaveGridView and the one-key
        // button.
        View rootView = inflater.inflate(R.layout.fragment_slave, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing the composite cancels pending requests and coin-rain timers, so their
        // callbacks cannot touch views after ButterKnife unbinds them.
        compositeSubscription.unsubscribe();
        try {
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (App.getInstance().isReady) {
            if (adapter != null) {
                adapter.reloadWebView();
            }

            App.getInstance().isReady = false;
        }
        WBLogger.d("slaveFragment-->onStart");
        handler = new WeakHandler();
        active = true;
        refreshWithType(TYPE_INIT);
    }

    @Override
    public void onStop() {
        super.onStop();

        for (CoinRain coinRain : coinRains) {
            coinRain.clearRain();
            jinbiLayout.removeView(coinRain);
        }
        coinRains.clear();
        wordLayout.removeAllViews();
        WBLogger.d("slaveFragment-->onStop");
        active = false;
        handler.removeCallbacksAndMessages(null);
        ticking = false;
    }

    // counts down the slaves' remaining time once per second while ticking
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only while ticking is true, so clearing the flag or
            // removing the handler's callbacks ends the loop. Each tick is posted after the update
            // runs, so the period is one second plus the update time.
            if (ticking) {
                updateTimeLeft();
                handler.postDelayed(this, 1000);
            }
        }
    };

}
