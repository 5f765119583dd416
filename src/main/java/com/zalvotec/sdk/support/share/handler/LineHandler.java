package com.zalvotec.sdk.support.share.handler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.util.List;

public class LineHandler extends AbsPlatformHandler {

    public LineHandler(Fragment fragment, ShareModel shareModel) {
        super(fragment, shareModel);
    }
    public LineHandler(Activity activity, ShareModel shareModel) {
        super(activity, shareModel);
    }

    @Override
    protected void prepareContent() {

    }

    @Override
    protected void registerCallbacks() {

    }

    private final String logTag = "WBSharePlatformHandler_Line";
    private static final String SELECT_CHAT_ACTIVITY_NAME = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
    private static final String SELECT_CHAT_LAUNCH_ACTIVITY_NAME = "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity";
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";

    /**
     * Chooses Line's chat-selection activity by major version: for example, 8 or 10 give
     * SelectChatActivityLaunchActivity, 7 gives SelectChatActivity, and -1 yields null, so no
     * explicit component is set.
     */
    private ComponentName createComponentName() {
        int lineVersion = getLineVersion();
        if (lineVersion == -1) {
            return null;
        }
        if (lineVersion >= 8) {
            return new ComponentName(LINE_PACKAGE_NAME, SELECT_CHAT_LAUNCH_ACTIVITY_NAME);
        }
        return new ComponentName(LINE_PACKAGE_NAME, SELECT_CHAT_ACTIVITY_NAME);
    }

    /**
     * Takes the part of versionName before the first dot, so "10.5.2" gives 10; returns -1 when
     * there is no host activity or the package is not installed.
     */
    private int getLineVersion() {
        try {
            if (getActivity() == null) {
                return -1;
            }
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(LINE_PACKAGE_NAME, 0);
            if (pInfo != null) {
                String version = pInfo.versionName;
                String[] separate = version.split("\\.");
                if (separate.length > 0) {
                    return Integer.parseInt(separate[0]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            WBLogger.tag(logTag).e("没有成功找到Line APP! %s", e.getMessage());
        }

        return -1;
    }

    /**
     * 通过intent传递数据
     */
    private boolean shareByIntent() {
        String content = shareModel.getContent().url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Activity activity = getActivity();
        if (activity == null) {
            shareListener.onShareFailed(-4, getPlatform(), "No Found Line APP");
            return false;
        }
        PackageManager manager = activity.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent,
                0);
        if (infos == null) {
            shareListener.onShareFailed(-4, getPlatform(), "No Found Line APP");
            return false;
        }
        boolean hasLine = false;
        for (ResolveInfo info : infos) {
            // Matching is case-insensitive on the package or activity name and stops at the first
            // hit, which fixes both the component and the package of the intent.
            if (info.activityInfo.packageName.toLowerCase().contains(LINE_PACKAGE_NAME)
                    || info.activityInfo.name.toLowerCase().contains(LINE_PACKAGE_NAME)) {
                hasLine = true;
                intent.putExtra(Intent.EXTRA_TEXT, content);

                ComponentName component = createComponentName();
                if (component != null) {
                    intent.setComponent(component);
                }
                intent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        if (!hasLine) {
            shareListener.onShareFailed(-4, getPlatform(), "No Found Line APP");
            return false;
        }
        // NEW_TASK makes Line open in its own task rather than in the caller's.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
            // Success here only means Line was launched; whether the user then sent anything is
            // not known.
            shareListener.onShareSuccess(getPlatform());
            return true;
        } catch (final Exception e) {
            // The error callback is posted to the main thread, while the other callbacks run on
            // the calling thread.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    shareListener.onShareError(getPlatform(), e);
                }
            });
            return false;
        }
    }


    /**
     * 通过Uri传递数据
     */
    private boolean shareByUri() {
        // Returns before any intent is built, with the same -4 code that the intent path uses.
        if (!PackageInstallManager.isLineInstalled(getActivity())) {
            shareListener.onShareFailed(-4, getPlatform(), "No Found Line APP");
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("line://msg/text/" + shareModel.getContent().url));
            getActivity().startActivity(intent);
            shareListener.onShareSuccess(getPlatform());
            return true;
        } catch (final Exception e) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    shareListener.onShareError(getPlatform(), e);
                }
            });

            return false;
        }

    }

    /**
     * Line 版本 11.x 及以上使用Uri传递数据，其余的用intent。
     */
    @Override
    public void share() {
        super.share();
        // A version of -1 (Line not installed or no host) falls through to shareByIntent, which
        // then reports the missing app itself.
        if (getLineVersion() >= 11) {
            shareByUri();
        } else {
            shareByIntent();
        }
    }

    @Override
    public ShareModel.Platform getPlatform() {
        return ShareModel.Platform.LINE;
    }


    /**
     * Returns null when the chosen reference is cleared or the fragment is not attached to an
     * activity.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (fragmentMode && fragmentRef.get() != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                activity = fragment.getActivity();
            }
        } else if (!fragmentMode && activityRef.get() != null) {
            activity = activityRef.get();
        }
        return activity;
    }
}
