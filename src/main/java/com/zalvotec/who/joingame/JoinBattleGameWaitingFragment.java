/*
 * Waiting fragment for a routed battle game. onCreate injects gameType, gameName and uri and sets
 * the tips text, and startJoinGame decodes the Base64 uri and passes it to
 * checkCocosBattleGameVersion. That method creates one BattleGameUtil with a listener, then starts
 * a download-and-jump unless one is already running. On completion the fragment navigates to the
 * jump url and dismisses itself; on a download or unzip error it shows a message and dismisses.
 * isUpdate is cleared on completion, and on error while the activity is still active.
 */
package com.zalvotec.who.joingame;

import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

@Route(path = "/inner/joinbattlegamewaiting")

public class JoinBattleGameWaitingFragment extends JoinGameFragment {
    @Autowired
    String gameType;

    @Autowired
    String gameName;

    @Autowired
    String uri;

    private BattleGameUtil mBattleGameUtil;

    /**
     * True from the start of a download until its completion or error handling; while it is set,
     * further calls start no new download.
     */
    private boolean isUpdate;

    public void checkCocosBattleGameVersion(String gameName, String gameType, final String newUri) {
        WBLogger.d("TEST----newUri:" + newUri);
        // The util and its listener are created once per fragment and reused by later calls.
        if (mBattleGameUtil == null) {
            WBLogger.d("TEST----mBattleGameUtil null");
            mBattleGameUtil = new BattleGameUtil();
            mBattleGameUtil.setCocosUpdateListener(new CocosUpdateListener() {
                @Override
                public void filePending() {

                }

                @Override
                public void fileProgress(int soFarBytes, int totalBytes) {
                    WBLogger.d("TEST===fileprgress--soFarBytes:" + soFarBytes + ";totalBytes:" + totalBytes);
                }

                @Override
                public void fileCompleted(String packageName, String localPath, final String jumpUrl) {
                    // UI work from these callbacks is posted to the main thread with
                    // runOnUiThread. With no activity, only the flag is cleared.
                    final android.app.Activity activity = getActivity();
                    if (activity == null) {
                        isUpdate = false;
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isUpdate = false;
                            // The activity is checked again inside the runnable, since the
                            // fragment can be detached between posting and running.
                            if (getActivity() == null) {
                                return;
                            }
                            WBRouter.navigateVia(getActivity(), jumpUrl, CoreRouterImpl.getInstance());
                            dismissAllowingStateLoss();
                        }
                    });
                }

                @Override
                public void fileDownloadError(String packageName, String localPath, int failCount) {
                    final android.app.Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2399));
                                isUpdate = false;
                                dismissAllowingStateLoss();
                            }
                        });
                    }
                }

                @Override
                public void fileUnZipError(String packageName, String localPath) {
                    final android.app.Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2399));
                                isUpdate = false;
                                dismissAllowingStateLoss();
                            }
                        });
                    }

                }
            });
        }

        // Without a network only a toast is shown and isUpdate stays false, so a later call can
        // try again.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            WBLogger.d("TEST----mBattleGameUtil not null");
            if(!isUpdate){
                isUpdate=true;
                mBattleGameUtil.startCocosDownloadWithJump(gameName, getActivity(), gameType, newUri);
            }

        } else {
            showToast(getString(R.string.network_error));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        tips = WBContext.getAppContext().getString(R.string.app_str_auto_2400);
        // The routed game name is also handed to the base class as cocosResourceGamename.
        cocosResourceGamename = gameName;

    }

    @Override
    public void startJoinGame() {
        super.startJoinGame();
        WBLogger.d("TEST-----uri:" + uri);
        try {
            // Spaces are turned back into '+' before decoding, because a '+' in a Base64 value
            // carried in a URL query can arrive as a space; for example "ab c=" becomes "ab+c=".
            uri=uri.replaceAll(" ","+");
            // If decoding throws, uri keeps the space-fixed but still encoded value, and that
            // value is passed on. The decoded bytes become a String using the platform default
            // charset.
            uri = new String(Base64.decode(uri, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        WBLogger.d("TEST-----gameName:" + gameName + ";gameType:" + gameType + ";uri:" + uri);
        checkCocosBattleGameVersion(gameName, gameType, uri);

    }


}
