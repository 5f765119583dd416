/*
 * A settings screen for automatic game downloads, with an on/off toggle and a choice between a
 * partial range and all games. Both settings live in UserInfoSPManager: the status is -1 (unset),
 * 1 (on) or 0 (off), and the type is -1 (unset), 1 (part) or 2 (all). An unset value is shown
 * using the matching default. Flipping the toggle saves the status, shows or hides the range
 * layout, starts or stops CocosDownload's silent download, and sends an analytics event. Picking a
 * range saves the type, updates the check marks and restarts the silent download so it uses the
 * new range.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.download.CocosDownload;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

@Route(path = "/setting/autoUpdate")
public class AutoDownloadSetttingActivity extends BaseActivity {

    @BindView(R.id.update_toggle)
    ToggleButton updateToggle;
    @BindView(R.id.select_part)
    ImageView selectPart;
    @BindView(R.id.select_all)
    ImageView selectAll;
    @BindView(R.id.layout)
    LinearLayout layout;

    /**
     * STATE_UNSET also marks an unset download type in updateSelectionViews and in the toggle's
     * analytics value.
     */
    private final static int STATE_UNSET = -1;
    private final static int STATE_ON = 1;
    private final static int STATE_OFF = 0;
    /**
     * Stored download type values: the partial range and all games.
     */
    private final static int VALUE_PART = 1;
    private final static int VALUE_ALL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_download_settting);
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        initializeToolbar();
        initToolbar();
        // when the user never set the switch, fall back to the default value
        if (UserInfoSPManager.getInstance().getAutoUpdateCocosStatus() == STATE_UNSET) {
            // A default of 1 means on; any other default value shows the toggle off and hides the
            // range choices.
            if (UserInfoSPManager.getInstance().getDefaultAutoUpdateCocos() == 1) {
                updateToggle.setToggleOn();
                layout.setVisibility(View.VISIBLE);
                updateSelectionViews();
            } else{
                updateToggle.setToggleOff();
                layout.setVisibility(View.GONE);
            }
        } else if (UserInfoSPManager.getInstance().getAutoUpdateCocosStatus() == STATE_ON) {
            updateToggle.setToggleOn();
            layout.setVisibility(View.VISIBLE);
            updateSelectionViews();
        } else {
            updateToggle.setToggleOff();
            layout.setVisibility(View.GONE);
        }
        updateToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean b) {
                // Saving an explicit status means later visits no longer use the default.
                UserInfoSPManager.getInstance().setAutoUpdateCocosStatus(b?STATE_ON:STATE_OFF);
                if (b) {
                    layout.setVisibility(View.VISIBLE);
                    updateSelectionViews();
                    // Turning on resumes the silent download; turning off stops it.
                    CocosDownload.getInstance().resumeSilentDownload();
                } else {
                    layout.setVisibility(View.GONE);
                    CocosDownload.getInstance().stopSilentDownload();
                }
                // Tracks "often_play" only for VALUE_PART. An unset range is reported using the
                // default range, as shown on screen.
                SensorsAnalyticsUitl.clickEventType(AutoDownloadSetttingActivity.this,"me_set", b?"open":"close","click","auto_update", (UserInfoSPManager.getInstance().getAutoUpdateCocosType() == STATE_UNSET ? UserInfoSPManager.getInstance().getDefaultAutoUpdateCocosType() : UserInfoSPManager.getInstance().getAutoUpdateCocosType()) == VALUE_PART ? "often_play" : "all_game");
            }
        });
    }

    /**
     * Sets the check marks from the stored type, or from the default type when none is stored. For
     * example, type -1 with default 1 shows the part mark, and type 2 shows the all mark.
     */
    private void updateSelectionViews(){
        if (UserInfoSPManager.getInstance().getAutoUpdateCocosType() == STATE_UNSET){
            if(UserInfoSPManager.getInstance().getDefaultAutoUpdateCocosType() == VALUE_PART) {
                selectPart.setVisibility(View.VISIBLE);
                selectAll.setVisibility(View.GONE);
            } else {
                selectPart.setVisibility(View.GONE);
                selectAll.setVisibility(View.VISIBLE);
            }
        } else if (UserInfoSPManager.getInstance().getAutoUpdateCocosType() == VALUE_PART) {
            selectPart.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
        } else {
            selectPart.setVisibility(View.GONE);
            selectAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the toolbar title, back icon, navigation click handler and white background.
     */
    private void initToolbar(){
        setTitle(getResources().getString(R.string.auto_update));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Handles taps on the two range rows; the binding class routes both rows here.
     */
    @OnClick({R.id.all_game_download_layout, R.id.part_game_download_layout})
    public void onViewClicked(View view) {
        // Each case updates both check marks and the stored type together so the screen and the
        // storage agree.
        switch (view.getId()) {
            case R.id.part_game_download_layout:
                selectPart.setVisibility(View.VISIBLE);
                selectAll.setVisibility(View.GONE);
                UserInfoSPManager.getInstance().setAutoUpdateCocosType(VALUE_PART);
                break;
            case R.id.all_game_download_layout:
                selectPart.setVisibility(View.GONE);
                selectAll.setVisibility(View.VISIBLE);
                UserInfoSPManager.getInstance().setAutoUpdateCocosType(VALUE_ALL);
                break;
        }
        // restart auto download with the new range
        CocosDownload.getInstance().stopSilentDownload();
        CocosDownload.getInstance().resumeSilentDownload();
        // After either case the stored type is 1 or 2, so the event value is "often_play" for 1
        // and "all_game" otherwise.
        SensorsAnalyticsUitl.clickEventType(this, "me_set","open","click","auto_update", UserInfoSPManager.getInstance().getAutoUpdateCocosType() == VALUE_PART ? "often_play" : "all_game");
    }

}
