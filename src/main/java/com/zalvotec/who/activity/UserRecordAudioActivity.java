/*
 * Hosts a fragment that records and posts a voice clip, opening with a slide-in from the bottom.
 * The fragment is built from intent extras key_voice_path, key_voice_length (default 0) and
 * key_sync_square (default 1), and reports the post result through PostFeedModel.PostCallback,
 * which routes to finishWithResult. Back presses go to the fragment first, and a microphone denial
 * without a rationale shows a guide to the app settings.
 */
package com.zalvotec.who.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;
import com.zalvotec.who.feed.mvp.model.PostFeedModel;
import com.zalvotec.who.fragment.profile.UserRecordAudioFragment;

import java.util.ArrayList;
import java.util.List;

public class UserRecordAudioActivity extends BaseActivity implements PostFeedModel.PostCallback {

    /**
     * Request code compared in onRequestPermissionsResult.
     */
    private static  final int REQUEST_RECORD_AUDIO = 1000;

    private UserRecordAudioFragment audioFragment;

    /**
     * Toasts success or failure text, sets RESULT_OK in both cases and hides the loading dialog;
     * only success closes the screen, so after a failure the activity stays open.
     */
    private void finishWithResult(boolean success) {
        ToastManager.show(WBContext.getAppContext().getString(success ? R.string.app_str_auto_2190 : R.string.app_str_auto_2191));
        setResult(RESULT_OK);
        dismissLoadingDialog();
        if(success) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when the back press may close the screen; the exit slides out
        // to the bottom, mirroring the entry animation in onCreate.
        if(audioFragment.handleBackPressed())
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_user_audio_publish);
        ButterKnife.bind(this);
        audioFragment = UserRecordAudioFragment.newInstance(getIntent().getStringExtra("key_voice_path")
            , getIntent().getIntExtra("key_voice_length", 0)
            , getIntent().getIntExtra("key_sync_square", 1));
        audioFragment.setPostCallback(this);
        // replace keeps a single fragment in R.id.content, and commitAllowingStateLoss lets the
        // commit go through even after state has been saved, at the risk of it not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, audioFragment).commitAllowingStateLoss();
    }

    @Override
    public void onFailure() {
        finishWithResult(false);
    }

    @Override
    public void onSuccess() {
        finishWithResult(true);
    }

    void onRecordAudioNeverAskAgain() {
        // Builds one microphone permission group and shows the never-ask-again guide, passing null
        // for both remaining arguments.
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_mp,
                getResources().getString(R.string.str_permission_mp),
                getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showNeverAskAgainGuideWithSettings(this, permissionGroups, null, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only REQUEST_RECORD_AUDIO results are handled, and the guide shows only for a denial
        // without a rationale.
        if(requestCode == REQUEST_RECORD_AUDIO) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                onRecordAudioNeverAskAgain();
            }
        }
    }
}
