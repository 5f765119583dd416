/*
 * Shows the lobby screen for one battle mini-game: it loads the game's config and the user's
 * ladder and level progress, then lets the user start a single match or invite friends through
 * share platforms. newInstance seeds gameList from its arguments, and loadData requests the full
 * config; the success handler replaces gameList and runs initData, which creates the
 * BattleGameUtil and binds the match button. Both match paths record matchMode and set
 * matchStarted before gameUtil starts the game download, and the CocosUpdateListener callbacks
 * report pending, progress, errors and completion back here. On completion, single mode posts a
 * BattleSingleMatchEvent on EventBus and team mode opens the invite-friend list, both built from
 * fields captured earlier.
 */
package com.zalvotec.who.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.model.ShareEntity;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.manager.BattleGameQuitStateManager;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.game.team.chatmatch.PrivateChatPkMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.rvitem.BattleLadderRvItem;
import com.zalvotec.who.databinding.ActivityBattleSingleMatchBinding;
import com.zalvotec.who.event.BattleSingleMatchEvent;
import com.zalvotec.who.friend.activity.BattleGameInviteFriendListActivity;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BattleSingleMatchFragment extends BaseMvvmFragment<ActivityBattleSingleMatchBinding, BaseMvvmViewModel> implements CocosUpdateListener {

    private static final String TAG = BattleSingleMatchFragment.class.getSimpleName();
    private static final String GAME_ICON_KEY = "gameIcon";
    private static final String GAME_TITLE_KEY = "gameTitle";
    private static final String BATTLE_GAME_INFO_KEY = "battle_game_info";

    /**
     * Sent as the event's sourceType when a single match completes in fileCompleted.
     */
    public static final int SOURCE_TYPE_INVITE = 2;

    // 单人匹配
    private static final int MATCH_TYPE_SINGLE = 1;
    // 组队匹配
    private static final int MATCH_TYPE_TEAM = 2;

    /**
     * Created in initData, so it is null until the config request succeeds with a non-null game
     * config; onDestroy releases it when present.
     */
    private BattleGameUtil gameUtil;
    /**
     * Set by startMatch or startGameMatch before a download begins and read in fileCompleted to
     * pick the follow-up; a retry keeps whichever mode the failed attempt set.
     */
    private int matchMode;
    private String gameIcon;
    private String gameTitle;
    /**
     * Copied from the config's organizeTeamTimeOut in initData and forwarded in the single-match
     * event.
     */
    private int organizeTimeout;
    /**
     * Taken from the config response's matchCancelDelayTime and forwarded in the single-match
     * event.
     */
    private int matchCancelDelay;
    /**
     * Starts as the argument passed to newInstance and is replaced by the server's gameConfig when
     * loadGameConfig succeeds.
     */
    private BattleGameBean.GameList gameList;
    /**
     * Defaults to 1 and is overwritten by each type-2 ladder entry, so after handleUserGameInfos
     * it holds the value from the last such entry.
     */
    private int lastLadder = 1;
    /**
     * Filled only from ladder entries whose showLadder() is true; the event gets these two only
     * when both are non-empty.
     */
    private String ladderSubTitle;
    private String ladderScore;
    /**
     * Cached from the argument's gameInfo in loadData, so a fallback name and type survive after
     * loadGameConfig replaces gameList with a config whose gameInfo may lack a name.
     */
    private String gameName;
    private String gameType;
    /**
     * Built lazily on the first non-empty ladder list and reused for later lists.
     */
    private MVVMAdapter<BattleGameBean.UserGameInfo> ladderAdapter;
    /**
     * Set when a match download starts and cleared on completion or on a declined or unrecoverable
     * failure.
     */
    private boolean matchStarted;

    @Override
    public int getVariableId() {
        return 0;
    }

    @Override
    public void initListeners() {
    }

    /**
     * cornerType is not read; the image is loaded through Glide with a
     * RoundedCornersTransformation built from fixed zero arguments.
     */
    private void loadRoundedImage(ImageView imageView, String url, RoundedCornersTransformation.CornerType cornerType) {
        Glide.with(this)
                .load(url)
                .transform(new RoundedCornersTransformation(0, 0))
                .into(imageView);
    }

    /**
     * Handles the platform chosen in the share dialog and returns the value checkShareData hands
     * back to the share builder: false for WANBA_FRIEND, true for all others.
     */
    private boolean handleSharePlatform(DialogFragment f, ShareModel shareModel) {
        ShareModel.Platform platform = shareModel.getPlatform();
        switch (platform) {
            // The in-app friend option starts a team match directly instead of sharing, and closes
            // the dialog.
            case WANBA_FRIEND:
                startMatchWithAudioCheck();
                f.dismiss();
                return false;

            // These platforms need a share URL from the server first; a JSON error while building
            // the request is only printed, leaving the dialog open.
            case LINE:
            case FACEBOOK:
            case FACEBOOK_MESSAGER:
                try {
                    requestInviteJoin((ShareDialogFragment) f, shareModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            default:
                return true;
        }
    }

    private void clearImages() {
        Glide.with(this).clear(binding.mineIcon);
        Glide.with(this).clear(binding.gameImg);
    }

    private void resetQuitState() {
        BattleGameQuitStateManager.getInstance().resetQuitState();
    }

    /**
     * Asks the server for a join-game share link for this game type, tagged with the current
     * user's name, avatar, id and the platform's invite type, then fills the share content and
     * retries the share on success.
     */
    private void requestInviteJoin(final ShareDialogFragment f, final ShareModel shareModel) throws JSONException {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("view", "joingame");
        requestMap.put("action", "byid");
        requestMap.put("roomId", "");
        requestMap.put("gameType", gameList.gameInfo.gameType);
        requestMap.put("username", UserInfoSPManager.getInstance().getUsername());
        requestMap.put("avatarUrl", UserInfoSPManager.getInstance().getSmallIconUrl());
        requestMap.put("uid", UserInfoSPManager.getInstance().getUserId());
        requestMap.put("inviteType", ShareModel.getInviteType(shareModel.getPlatform()));
        // The subscription is added to compositeSubscription so the fragment's lifecycle owns it;
        // results arrive on the main thread through ioToMainTransformer.
        compositeSubscription.add(AppApiServiceProvider.getApiService().getShareUrl(requestMap)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ShareEntity>() {
                    @Override
                    protected void onSuccess(ShareEntity data, String desc) {
                        fillShareContent(f, shareModel, data);
                    }

                    @Override
                    protected void onFail(int resultNo, String desc, ShareEntity data) {
                        ToastManager.show(desc);
                        f.dismiss();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Any exception shows a generic message and closes the dialog, same as a
                        // server failure.
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                        f.dismiss();
                    }
                }));
    }

    /**
     * Called from checkShareData, when the user picks a platform, to record the invite click with
     * that platform's invite type.
     */
    private void trackShareSuccess(ShareModel.Platform platform, String gameType) {
        String value = ShareModel.getInviteType(platform);
        SensorsAnalyticsUitl.clickWithInvite(getActivity(), value, null, gameType, null, null, null);
    }

    /**
     * gameType must parse as an int; a non-numeric type throws NumberFormatException from
     * Integer.parseInt.
     */
    private void trackInviteSuccess(ShareModel.Platform platform,  String gameType) {
        String value = ShareModel.getInviteType(platform);
        SensorsAnalyticsUitl.shareMiniGameSuccess(getActivity(), value, Integer.parseInt(gameType));
    }

    /**
     * Re-runs the share with the content just filled in, then records a game-invite share event of
     * kind url.
     */
    private void shareInvite(ShareDialogFragment f, ShareModel shareModel) {
        f.retryShare(shareModel);
        String inviteType = ShareModel.getInviteType(shareModel.getPlatform());
        SensorsAnalyticsUitl.shareWithGame(getContext(), "gameInvite", inviteType, "url", "0", gameList.gameInfo.gameType);
    }

    /**
     * An empty list hides the ladder view and leaves any earlier adapter items in place; a
     * non-empty list shows it and replaces all items.
     */
    private void showLadder(List<BattleGameBean.UserGameInfo> list) {
        if (list.isEmpty()) {
            binding.ladderRv.setVisibility(View.GONE);
            return;
        } else {
            binding.ladderRv.setVisibility(View.VISIBLE);
        }
        // The adapter and layout manager are attached only once, on the first non-empty list.
        if (ladderAdapter == null) {
            ladderAdapter = new MVVMAdapter<>(getContext());
            ladderAdapter.setItemFactory(new ItemFactory<BattleGameBean.UserGameInfo>() {
                @Override
                public BaseRvItem<BattleGameBean.UserGameInfo> createItem(ViewGroup parent, int viewType) {
                    return new BattleLadderRvItem(getContext());
                }
            });
            binding.ladderRv.setAdapter(ladderAdapter);
            binding.ladderRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        ladderAdapter.replaceItems(list);
    }

    /**
     * Shows a type-1 entry either as a level bar or a score bar, chosen by whether total is a
     * usable count.
     */
    private void showProgressInfo(BattleGameBean.UserGameInfo userGameInfo) {
        // With total "10" and current "3", the level bar gets max 10, progress 3 and subtitle
        // "3/10"; if current is not numeric, parsing stops there and the max already set stays.
        if (!TextUtils.isEmpty(userGameInfo.total) && !TextUtils.equals(userGameInfo.total, "0")) {
            try {
                binding.ladderLevelProgress.setMax(Integer.parseInt(userGameInfo.total));
                binding.ladderLevelProgress.setProgress(Integer.parseInt(userGameInfo.current));
                String current = userGameInfo.current + "/" + userGameInfo.total;
                binding.ladderLevelSubtitle.setText(current);
                binding.ladderLevelDesc.setText(userGameInfo.title);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // An empty or "0" total falls back to the score bar, which uses a fixed range of 0 to
            // 100.
            try {
                binding.ladderScoreProgress.setMax(100);
                // The ratio is scaled and truncated, so a ratio of "0.456" gives 45.6 and then
                // progress 45.
                int progress = (int) (100 * Float.parseFloat(userGameInfo.ratio));
                binding.ladderScoreProgress.setProgress(progress);
                binding.ladderScoreDesc.setText(userGameInfo.title);
                binding.ladderScoreSubtitle.setText(userGameInfo.subTitle);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onResume; when the quit-state manager reports state 1 or 3, matching is started
     * again through the full pre-match checks, and onPause resets the state.
     */
    private void checkQuitState() {
        int state = BattleGameQuitStateManager.getInstance().getState();
        if (state == 1 || state == 3) {
            tryStartMatch();
        }
    }

    /**
     * Team-match path: the same download flow as startMatch, but in team mode, so fileCompleted
     * opens the invite list instead of posting a match event.
     */
    private void startGameMatch() {
        if (gameList.gameInfo == null || matchStarted) {
            return;
        }
        SensorsAnalyticsUitl.clickWithInvite(getActivity(), "wanba", null, gameList.gameInfo.gameType, null, null, null);
        matchMode = MATCH_TYPE_TEAM;
        matchStarted = true;
        // The config's game name is preferred; otherwise the name and type cached in loadData are
        // used, and if either is empty the user is told and the start is undone.
        if (!TextUtils.isEmpty(gameList.gameInfo.gameName)) {
            SensorsAnalyticsUitl.enterRoom(getContext(), null, null, gameList.gameInfo.gameType, "-1");
            gameUtil.startCocosDownload(gameList.gameInfo.gameName, getActivity(), gameList.gameInfo.gameType);
        } else {
            if (TextUtils.isEmpty(gameName) || TextUtils.isEmpty(gameType)) {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2325));
                matchStarted = false;
                return;
            }
            SensorsAnalyticsUitl.enterRoom(getContext(), null, null, gameType, "-1");
            gameUtil.startCocosDownload(gameName, getActivity(), gameType);
        }
    }

    /**
     * Only the floating audio room is checked here; cancelling the dialog leaves no match started.
     */
    private void startMatchWithAudioCheck() {
        if (AudioServiceManager.isRoomActive(getActivity())) {
            AudioFloatCloseDialog.newInstanceWithListener(getActivity(), new AudioDialogCloseClickListener() {
                @Override
                public void onOkClick() {
                    AudioRoomManager.getInstance().closeAudioRoom(getActivity(), "close_floating_voice", null);
                    startGameMatch();
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else {
            startGameMatch();
        }
    }
    /**
     * 开始匹配
     */
    private void tryStartMatch() {
        // Checks run in order and the first that applies wins: a closed communication environment
        // or a running private-chat PK match blocks with a message.
        if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            ToastManager.show(getString(R.string.str_phone_interceptor_tip_1));
        } else if (PrivateChatPkMatchTeamServiceProxy.getInstance().isMatching()) {
            ToastManager.show(getActivity().getResources().getString(R.string.str_cp_pk_tip1));
        } else if (ChatMatchTeamServiceProxy.getInstance().isInTeam()) {
            ChatMatchTeamServiceProxy.getInstance().showExitDialog(getActivity(), getChildFragmentManager(), new ChatMatchTeamServiceProxy.CallBack() {
                @Override
                public void okCallBack() {
                    AudioRoomManager.getInstance().closeAudioRoom(getActivity(), "close_floating_voice", null);
                    startMatch();
                }

                @Override
                public void cancelCallBack() {

                }
            });
        } else {
            // Otherwise an active audio room must be closed through its dialog before matching;
            // with no room active the match starts at once.
            if (AudioServiceManager.isRoomActive(getActivity())) {
                AudioFloatCloseDialog.newInstanceWithListener(getActivity(), new AudioDialogCloseClickListener() {
                    @Override
                    public void onOkClick() {
                        AudioRoomManager.getInstance().closeAudioRoom(getActivity(), "close_floating_voice", null);
                        startMatch();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            } else {
                startMatch();
            }
        }
    }

    /**
     * Copies the server's share content into the chosen model and then retries the share.
     */
    private void fillShareContent(ShareDialogFragment f, ShareModel shareModel, ShareEntity data) {
        ShareModel shareInfo = data.shareInfo;
        ShareModel.ShareContent content = shareInfo.content;
        // contentType 8 builds mini-program content from the path, images and user name; any other
        // type builds web content from the URL fields.
        if (shareInfo.contentType != 8) {
            shareModel.setContent(ShareModel.getWebContent(content.thumbImage, content.urlText, content.title, content.url));
        } else {
            shareModel.setContent(ShareModel.getMiniProjectContent(content.path, content.thumbImage, content.text, content.hdImage, content.userName, content.title, content.defaultUrl));
        }
        shareInvite(f, shareModel);
    }

    /**
     * Shows the share dialog in a four-column grid; the callbacks below track each step and decide
     * whether the dialog stays open.
     */
    private void showShareDialog(ArrayList<ShareModel> shareList, @NonNull BattleGameBean.GameInfo gameInfo) {
        new ShareBuilder(shareList)
                .setSpanCount(4)
                .setCallback(new ShareCallback() {
                    // Runs when a platform is picked: records the click, then lets
                    // handleSharePlatform either start a team match or fetch the share link.
                    @Override
                    public boolean checkShareData(@NonNull ShareModel shareModel, @NonNull DialogFragment f) {
                        trackShareSuccess(shareModel.getPlatform(), gameInfo.gameType);
                        return handleSharePlatform(f, shareModel);
                    }

                    // On success the invite is tracked, a toast is shown only if
                    // needShowSuccessMsg allows it for this share type, the result is recorded as
                    // successful and the dialog is closed.
                    @Override
                    public void onShareSuccess(@NonNull ShareModel shareModel, @NonNull DialogFragment f) {
                        trackInviteSuccess(shareModel.getPlatform(), gameInfo.gameType);
                        if (ShareModel.needShowSuccessMsg(shareModel.shareToType)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                        ShareBuilder.recordShareResult(shareModel, "", 4, true);
                        f.dismiss();
                    }

                    // Returns false and keeps the dialog open when errorCode is -1 on Facebook,
                    // Messenger or Line; every other case closes the dialog, records a failed
                    // result and returns true.
                    @Override
                    public boolean onShareFailed(int errorCode, String msg, @NonNull ShareModel shareModel,
                                                 @NonNull DialogFragment f) {
                        if (errorCode == -1) {
                            ShareModel.Platform p = shareModel.getPlatform();
                            switch (p) {
                                case FACEBOOK:
                                case FACEBOOK_MESSAGER:
                                case LINE:
                                    return false;
                            }
                        }
                        f.dismiss();
                        // Error -2 shows its own message, -4 shows the server text when there is
                        // one, and every other code shows the generic failure message.
                        if (-2 == errorCode) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2485));
                        } else if (-4 == errorCode && !TextUtils.isEmpty(msg)) {
                            ToastManager.show(msg);
                        } else {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                        }
                        ShareBuilder.recordShareResult(shareModel, "", 4, false);
                        return true;
                    }

                })
                .createFragment()
                .show(getFragmentManager(), "battle single match");
    }

    private void startMatch() {
        // matchStarted blocks a second load while one is running. It is cleared in fileCompleted,
        // when a failure offers no retry or the unzip retry is declined, or here when no game name
        // or type is known. Otherwise a failed download leaves it set, and only the retry dialogs
        // call loadGame again, going straight to gameUtil.
        if (matchStarted) {
            return;
        }
        // Single-match path: the pressed button image signals that the download is under way until
        // hideDownloadPending restores it.
        matchMode = MATCH_TYPE_SINGLE;
        matchStarted = true;
        if (!TextUtils.isEmpty(gameList.gameInfo.gameName)) {
            binding.beginMatchBtn.setImageDrawable(getResources().getDrawable(R.drawable.begin_match_press));
            SensorsAnalyticsUitl.enterRoom(getContext(), null, null, gameList.gameInfo.gameType, "-1");
            gameUtil.startCocosDownload(gameList.gameInfo.gameName, getActivity(), gameList.gameInfo.gameType);
        } else {
            if (TextUtils.isEmpty(gameName) || TextUtils.isEmpty(gameType)) {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2325));
                matchStarted = false;
                return;
            }
            binding.beginMatchBtn.setImageDrawable(getResources().getDrawable(R.drawable.begin_match_press));
            SensorsAnalyticsUitl.enterRoom(getContext(), null, null, gameType, "-1");
            gameUtil.startCocosDownload(gameName, getActivity(), gameType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battle_single_match;
    }

    /**
     * Only the game list goes into the arguments; initViews also accepts icon and title keys, but
     * this factory does not set them.
     */
    public static BattleSingleMatchFragment newInstance(BattleGameBean.GameList gameList) {
        BattleSingleMatchFragment f = new BattleSingleMatchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BATTLE_GAME_INFO_KEY, gameList);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Requests the game config with ext serialized to JSON; the progress bar shows until success,
     * failure or exception hides it.
     */
    private void loadGameConfig(String gameType, BattleGameBean.Ext ext) {
        binding.progressBar.setVisibility(View.VISIBLE);
        String json = WBGson.getGson().toJson(ext);
        compositeSubscription.add(AppApiServiceProvider.getApiService().getMiniGameInfo(gameType, json)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BattleGameBean>() {
                    @Override
                    protected void onSuccess(BattleGameBean entity, String desc) {
                        binding.progressBar.setVisibility(View.GONE);
                        // A null entity or null gameConfig skips initData, which leaves gameUtil
                        // uncreated and the match button without a click handler.
                        if (entity != null) {
                            matchCancelDelay = entity.matchCancelDelayTime;
                            gameList = entity.gameConfig;
                            if (gameList != null) {
                                // The config's comments are saved to user storage before the
                                // screen is set up.
                                UserInfoSPManager.getInstance().setComments(gameList.comments);
                                initData();
                                // User info drives the ladder and progress views, the rank button
                                // and the VIP badge.
                                if (entity.userInfo != null) {
                                    handleUserGameInfos(entity.userInfo.userGameInfo);
                                    String ladderRankUrl = entity.userInfo.ladderRankUrl;
                                    // The rank button is shown and bound only when the response
                                    // carries a rank URL, which the click navigates to.
                                    if (TextUtils.isEmpty(ladderRankUrl)) {
                                        binding.rankBtn.setVisibility(View.GONE);
                                    } else {
                                        binding.rankBtn.setVisibility(View.VISIBLE);
                                        RxUtil.throttleClicksDefault(binding.rankBtn, (aVoid) -> {
                                            WBRouter.navigate(getContext(), ladderRankUrl);
                                        });
                                    }

                                    // The VIP badge needs both the app-wide icon flag equal to 1
                                    // and a member level above 0, and the icon loads only while
                                    // the fragment has a context.
                                    if (1 == AppInfoSPManager.getInstance().getVipIconShow() && entity.userInfo.memberLevel > 0) {
                                        binding.ivVip.setVisibility(View.VISIBLE);
                                        String iconUrl = VipIconUrlUtils.getSmallIconUrl(entity.userInfo.memberLevel);
                                        if (getContext() != null)
                                            ImageLoaderUtils.loadUrl(getContext(), iconUrl, binding.ivVip);
                                    } else {
                                        binding.ivVip.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(int resultNo, String desc, BattleGameBean entity) {
                        binding.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        binding.progressBar.setVisibility(View.GONE);
                    }

                }));
    }

    /**
     * Called from attachRootView; the back icon finishes the activity, and the top margin is set
     * to the status bar height to match the translucent status bar set in applyTheme.
     */
    private void initActionBar() {
        binding.actionBar.setLeftAction(R.drawable.new_back);
        RxUtil.throttleClicksDefault(binding.actionBar.getNavIcon(), (aVoid) -> onBackClick(aVoid));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.actionBar.getLayoutParams();
        layoutParams.topMargin = ThemeUtil.getStatusBarHeight();
    }

    protected void applyTheme() {
        ThemeUtil.setTranslucentStatusBar(getActivity());
    }

    /**
     * Reads each argument only if its key is present; initData later overwrites gameIcon and
     * gameTitle from the loaded config.
     */
    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(GAME_ICON_KEY)) {
                gameIcon = bundle.getString(GAME_ICON_KEY);
            }
            if (bundle.containsKey(GAME_TITLE_KEY)) {
                gameTitle = bundle.getString(GAME_TITLE_KEY);
            }
            if (bundle.containsKey(BATTLE_GAME_INFO_KEY)) {
                gameList = (BattleGameBean.GameList) bundle.getSerializable(BATTLE_GAME_INFO_KEY);
            }
        }
    }

    /**
     * Splits user game info by type: type-1 entries fill the progress views, type-2 entries build
     * the ladder list; null entries and other types are skipped.
     */
    private void handleUserGameInfos(List<BattleGameBean.UserGameInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<BattleGameBean.UserGameInfo> ladderList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BattleGameBean.UserGameInfo userGameInfo = list.get(i);
            if (userGameInfo != null) {
                int type = userGameInfo.type;
                if (type == 1) {
                    showProgressInfo(userGameInfo);
                } else if (type == 2) {
                    ladderList.add(userGameInfo);
                    // For [type 1, type 2 A, type 2 B], the ladder gets A and B, lastLadder comes
                    // from B, and subtitle and score come from the last entry whose showLadder()
                    // is true.
                    if (userGameInfo.showLadder()) {
                        ladderSubTitle = userGameInfo.subTitle;
                        ladderScore = userGameInfo.currentScore;
                    }
                    lastLadder = userGameInfo.getLastLadder();
                }
            }
        }
        // Called even when no type-2 entry exists, so the ladder view is hidden for an empty list.
        showLadder(ladderList);
    }

    /**
     * Hides the download panel and restores the unpressed match button; a NullPointerException is
     * printed and recorded instead of propagating.
     */
    private void hideDownloadPending() {
        try {
            binding.updateLayout.setVisibility(View.GONE);
            binding.beginMatchBtn.setImageDrawable(getResources().getDrawable(R.drawable.begin_match));
        } catch (NullPointerException e) {
            e.printStackTrace();
            CrashLogUtil.recordException(e);
        }
    }

    /**
     * Called by gameUtil when the game is ready; it logs whether it runs on the main thread, and
     * the UI change is posted to that thread only while the fragment is attached and its activity
     * is not finishing.
     */
    @Override
    public void fileCompleted(String gameName, String gameType, String jumpUrl) {
        WBLogger.i(TAG + "fileCompleted：" + (Looper.getMainLooper() == Looper.myLooper()));
        if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                hideDownloadPending();
            });
        }
        // 1 is MATCH_TYPE_SINGLE: the event carries the game type as an int, so a non-numeric type
        // throws here, plus the timeouts, ladder data and the game's ext.
        if (matchMode == 1) {
            BattleSingleMatchEvent event = new BattleSingleMatchEvent();
            event.gameType = Integer.parseInt(gameList.gameInfo.gameType);
            event.sourceType = SOURCE_TYPE_INVITE;
            event.organizeTimeout = organizeTimeout;
            event.matchCancelDelay = matchCancelDelay;
            // Ladder subtitle and score go in together or not at all.
            if (!TextUtils.isEmpty(ladderSubTitle) && !TextUtils.isEmpty(ladderScore)) {
                event.ladderSubTitle = ladderSubTitle;
                event.ladderScore = ladderScore;
            }
            event.lastLadder = lastLadder;
            event.organizeTimeout = organizeTimeout;
            if (gameList.gameInfo != null) {
                event.ext = gameList.gameInfo.ext;
            }
            EventBus.getDefault().post(event);
        } else if (matchMode == 2) {
            // 2 is MATCH_TYPE_TEAM: the invite list opens with the game info carrying the current
            // icon, and tab_info asks for a recent tab and a friend tab.
            if (gameList != null && gameList.gameInfo != null && getActivity() != null) {
                Intent intent = new Intent(getActivity(), BattleGameInviteFriendListActivity.class);
                gameList.gameInfo.gameIcon = gameIcon;
                Bundle bundle = new Bundle();
                bundle.putSerializable(BATTLE_GAME_INFO_KEY, gameList.gameInfo);
                intent.putExtras(bundle);
                intent.putExtra("tab_info", "[{\"type\":\"recent\",\"value\":0},{\"type\":\"friend\"}]");
                startActivity(intent);
            }
        }
        // Cleared after either branch, so another start is allowed once the follow-up is sent.
        matchStarted = false;
    }

    /**
     * Error code 1 ends the attempt quietly and resets the UI; any other code shows a retry dialog
     * that leaves matchStarted set.
     */
    private void showDownloadError(int errorCode, String gameName, String gameType) {
        switch (errorCode) {
            case 1:
                matchStarted = false;
                hideDownloadPending();
                break;
            default:
                SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(),
                        getResources().getString(R.string.str_tips), getResources().getString(R.string.str_download_tips),
                        getResources().getString(R.string.str_retry));
                dialog.setAcceptButtonClickListener((View v) -> onRetryDownload(gameName, gameType, v));
                dialog.show();
                break;
        }
    }

    /**
     * Error callbacks may arrive off the main thread, so the dialog is posted to the UI thread and
     * skipped if the fragment is detached.
     */
    @Override
    public void fileDownloadError(final String gameName, final String gameType, final int error) {
        WBLogger.i(TAG + "downloadError：" + (Looper.getMainLooper() == Looper.myLooper()));
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(() -> showDownloadError(error, gameName, gameType));
        }
    }

    /**
     * Shows the download panel with the preparing message before progress starts.
     */
    @Override
    public void filePending() {
        binding.updateLayout.setVisibility(View.VISIBLE);
        binding.updateText.setText(getString(R.string.str_battle_game_loading_prepare_msg));
    }

    /**
     * The unzip error dialog offers retry or cancel; cancelling clears matchStarted and the
     * pending UI so the user can start again.
     */
    private void showUnzipError(String gameName, String gameType) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(),
                getResources().getString(R.string.str_tips), getResources().getString(R.string.str_file_error));
        dialog.setAcceptButtonClickListener((View v) -> onRetryUnzip(gameName, gameType, v));
        dialog.setCancelButtonClickListener((View v) -> {
            matchStarted = false;
            hideDownloadPending();
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.show();
    }

    @Override
    public void fileUnZipError(final String gameName, final String gameType) {
        WBLogger.i(TAG + "unZipError");
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(() -> showUnzipError(gameName, gameType));
        }

    }

    /**
     * With progress 512 of total 1024 the panel shows the loading message and a half-full bar; at
     * 1024 of 1024 it switches to the starting message.
     */
    @Override
    public void fileProgress(int progress, int total) {
        binding.updateLayout.setVisibility(View.VISIBLE);
        if (progress == total) {
            binding.updateText.setText(getString(R.string.str_battle_game_loading_start_msg));
        } else {
            binding.updateText.setText(getString(R.string.str_battle_game_loading_msg));
        }
        binding.progressBarView.setMax(total);
        binding.progressBarView.setProgress(progress);
    }

    /**
     * Runs only on the first load and only when the arguments carry a game type; otherwise no
     * config is requested and initData never runs.
     */
    @Override
    protected void loadData(boolean firstLoad) {
        if (!firstLoad) {
            return;
        }
        if (gameList != null && gameList.gameInfo != null && !TextUtils.isEmpty(gameList.gameInfo.gameType)) {
            gameName = gameList.gameInfo.gameName;
            gameType = gameList.gameInfo.gameType;
            // A missing ext is replaced with an empty Ext so the config request and the
            // anti-addiction check serialize an object.
            if (gameList.gameInfo.ext == null) {
                BattleGameBean.Ext ext = new BattleGameBean.Ext();
                gameList.gameInfo.ext = ext;
            }
            loadGameConfig(gameList.gameInfo.gameType, gameList.gameInfo.ext);
        }
    }

    /**
     * Sets up the screen once a config is loaded: the optional right action button, the match
     * machinery and the game's title and images.
     */
    private void initData() {
        List<BattleGameBean.OperationEntrances> operationEntrances = gameList.operationEntrances;
        if (operationEntrances != null && operationEntrances.size() > 0) {
            // Only the entry at index 1 is used, and only when its icon is non-empty; a single
            // entry or an empty icon hides the button, while a null or empty list leaves its
            // visibility unchanged.
            if (gameList.operationEntrances.size() > 1 && !TextUtils.isEmpty(gameList.operationEntrances.get(1).icon)) {
                binding.actionBar.rightButton.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadBitmapIntoCustomTarget(getContext(), gameList.operationEntrances.get(1).icon, new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (binding.actionBar.rightButton != null)
                            binding.actionBar.rightButton.setImageDrawable(null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap toBitmap, @Nullable Transition<? super Bitmap> transition) {
                        binding.actionBar.rightButton.setImageBitmap(toBitmap);
                        // The click handler is bound only after the icon bitmap arrives; it tracks
                        // the tap and navigates to that entry's option.
                        RxUtil.throttleClicksDefault(binding.actionBar.rightButton, (aVoid) -> {
                            SensorsAnalyticsUitl.clickGameType(getContext(), gameType, gameList.operationEntrances.get(1).buttonName, null);
                            WBRouter.navigate(getActivity(), gameList.operationEntrances.get(1).option);
                        });
                    }
                });
            } else {
                binding.actionBar.rightButton.setVisibility(View.GONE);
            }
        }
        // gameUtil must exist before the match button can start a download, so it is created and
        // given this fragment as its listener before the button is bound.
        gameUtil = new BattleGameUtil();
        gameUtil.setCocosUpdateListener(this);
        // Taps within 2000 ms are throttled; each accepted tap runs the anti-addiction check
        // before any match starts.
        RxUtil.throttleClicks(binding.beginMatchBtn, 2000L, this::checkAntiAddiction);
        organizeTimeout = gameList.organizeTeamTimeOut;

        // The config's image and title replace any values read from the arguments.
        gameIcon = gameList.image;
        gameTitle = gameList.title;
        loadRoundedImage(binding.gameImg, gameIcon, null);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(), UserInfoSPManager.getInstance().getSmallIconUrl(), binding.mineIcon);
        binding.userName.setText(UserInfoSPManager.getInstance().getUsername());
        binding.actionBar.setMiddleAction(WanbaActionBar.Type.TEXT, 0, gameTitle, getResources().getColor(R.color.color_313131));
        RxUtil.throttleClicksDefault(binding.inviteBtn, (aVoid) -> onInviteClick(aVoid));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTheme();
    }

    @Override
    public boolean onBackPressed() {
        requireActivity().finish();
        return true;
    }

    /**
     * Releases the game downloader if it was created, clears the Glide images and marks the
     * communication environment idle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameUtil != null) {
            gameUtil.release();
        }
        clearImages();
        CommunicationStatusManager.getInstance().setEnvironmentIdle();
    }

    /**
     * Resetting the quit state here means only a state set while the fragment is paused can
     * trigger the restart in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetQuitState();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkQuitState();
    }

    /**
     * The action bar is set up as soon as the root view is attached, before the config loads.
     */
    @Override
    protected void attachRootView(@NonNull View rootView) {
        initActionBar();
    }

    /**
     * Calls gameUtil directly, skipping the matchStarted guard and keeping the earlier matchMode,
     * since the failed attempt already set both.
     */
    @SensorsDataInstrumented
    private void onRetryDownload(final String gameName, final String gameType, View v) {
        gameUtil.startCocosDownload(gameName, getActivity(), gameType);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRetryUnzip(final String gameName, final String gameType, View v) {
        gameUtil.startCocosDownload(gameName, getActivity(), gameType);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClick(Void v) {
        requireActivity().finish();
    }

    /**
     * The game type, when set, goes in as the name argument and ext as JSON; both continue and
     * failure proceed to tryStartMatch, and only blockProcess stops the match.
     */
    private void checkAntiAddiction(Void v) {
        String gameId = "";
        String gameName = "";
        String extra = "";
        if (gameList != null && gameList.gameInfo != null) {
            if (!TextUtils.isEmpty(gameList.gameInfo.gameType)) {
                gameName = gameList.gameInfo.gameType;
            }
            if (gameList.gameInfo.ext != null) {
                extra = WBGson.getGson().toJson(gameList.gameInfo.ext);
            }
        }
        AntiAddictionManager.getInstance().requestAntiAddiction(compositeSubscription, gameId, gameName, extra, new AntiAddictionResultCallback() {
            @Override
            public void continueProcess() {
                tryStartMatch();
            }

            @Override
            public void blockProcess() {
            }

            @Override
            public void failure() {
                tryStartMatch();
            }
        });
    }

    /**
     * A lone share target of type 11 starts a team match directly; any other single target or a
     * longer list opens the share dialog.
     */
    private void onShareSelected(ArrayList<ShareModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() == 1) {
            ShareModel shareModel = list.get(0);
            if (shareModel != null && shareModel.shareToType == 11) {
                startMatchWithAudioCheck();
            } else {
                showShareDialog(list, gameList.gameInfo);
            }
            return;
        }
        showShareDialog(list, gameList.gameInfo);
    }

    /**
     * Needs a game type to look up the share platforms; the returned list goes to onShareSelected.
     */
    private void onInviteClick(Void v) {
        if (gameList.gameInfo == null || TextUtils.isEmpty(gameList.gameInfo.gameType)) {
            return;
        }
        ShareBuilder.loadSharePlatforms(null, gameList.gameInfo.gameType, list -> onShareSelected(list));
    }
}
