/*
 * A developer settings page whose views are bound by TestPageActivity_ViewBinding and whose clicks
 * all land in onViewClicked. Two toggles flip process-wide static flags. The APM toggle drives
 * WBBuildConfig.isDebug and starts, resumes or pauses RelicManager, and the avatar toggle sets
 * WBWebViewPool.enabled. Three entries open a TestInputFragment with parallel lists of field types
 * and keys for the H5, weex and weex-dialog paths. A dialog writes a game server host and port
 * into static Config fields that last only for the current process, and one entry routes to the
 * language screen.
 */
package com.zalvotec.who.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.psm.avatar.WBWebViewPool;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.RelicManager;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.dialog.TestInputFragment;

import java.util.ArrayList;
import java.util.List;

public class TestPageActivity extends BaseActivity {

    @BindView(R.id.tp_h5)
    TextView tpH5;
    @BindView(R.id.tp_weex1)
    TextView tpWeex1;
    @BindView(R.id.tp_weex2)
    TextView tpWeex2;
    private AlertDialog dialog = null;

    @BindView(R.id.tv_git_info)
    TextView gitInfo;

    @BindView(R.id.avatar_webview_toggle)
    ToggleButton avatarWebViewToggle;

    @BindView(R.id.apm_toggle)
    ToggleButton apmToggle;

    private void initTitleBar() {
        setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2117));

        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds a non-cancelable dialog from dialog_test_edit_game_host, so back or outside taps do
     * not close it and the user must pick one of the two buttons.
     */
    private void showGameHostDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this );
        builder.setCancelable(false);
        builder.setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2116));
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_test_edit_game_host, null);
        builder.setView(inflate);
        final EditText hostInput = inflate.findViewById(R.id.et_host);
        final EditText portInput = inflate.findViewById(R.id.et_port);

        //监听OK按钮
        builder.setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Inputs are trimmed, so a host of only spaces counts as empty and is refused.
                String host = hostInput.getText().toString().trim();
                String port = portInput.getText().toString().trim();
                // Each check below shows a toast, records the dialog click and returns before
                // touching Config. An AlertDialog button still dismisses the dialog after this
                // handler returns, so a refused entry must be typed again in a fresh dialog.
                if (TextUtils.isEmpty(host)) {
                    ToastManager.showShort("HOST不能为空");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    return;
                }
                if (TextUtils.isEmpty(port)){
                    ToastManager.showShort("PORT不能为空");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    return;
                }
                int intPort;

                // Only parseability is checked: "8080" becomes 8080, while "80a" or "99999999999",
                // which does not fit in an int, throws and is refused.
                try{
                    intPort=Integer.parseInt(port);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastManager.showShort("PORT应该为整型数据");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    return;
                }
                // The toast echoes the trimmed port text rather than the parsed int.
                ToastManager.showLong("您设置的游戏服链接HOST是："+host+";PORT是:"+port+";只对本次进程有效，重进应用需要重新设置");
                // Stored in static fields only, so the values vanish when the process ends, as the
                // toast tells the user.
                Config.cachedDomain =host;
                Config.cachedVersion =intPort;
                // Tracking runs on each exit path of this handler, the success path included.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_1980), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        dialog = builder.show();
    }

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TestPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_page);
        // Binding needs the content view set first, since it looks up each required view and fails
        // if one is missing.
        ButterKnife.bind(this);
        initializeToolbar();
        initTitleBar();

        initUI();
    }

    @Override
    public void initUI() {
    }

    /**
     * The view binding wires every listed id through a debouncing listener, so this one method
     * handles all seven clickable views.
     */
    @OnClick({R.id.apm_toggle,R.id.avatar_webview_toggle, R.id.tp_h5, R.id.tp_weex1, R.id.tp_weex2, R.id.tv_game_mqtt, R.id.tv_change_lang})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.apm_toggle:
                // The toggle is flipped first and its new state read back, so enable reflects the
                // state after this tap.
                apmToggle.toggle();
                boolean enable = apmToggle.isToggleOn();
                // Also sets the global debug flag, so turning APM on or off changes isDebug for
                // the whole process.
                WBBuildConfig.isDebug=enable;
                if(enable){
                    // The first switch-on starts RelicManager and later ones resume it; switching
                    // off pauses it rather than stopping it.
                    if(RelicManager.getInstance().isStarted()){
                        RelicManager.getInstance().resume();

                    }else{
                        RelicManager.getInstance().start();
                    }
                }else{
                    RelicManager.getInstance().pause();
                }
                break;
            case R.id.avatar_webview_toggle:
                avatarWebViewToggle.toggle();
                // A static flag, so the choice applies to every later use of the pool in this
                // process; the toast reports the new value.
                WBWebViewPool.enabled =  avatarWebViewToggle.isToggleOn();
                ToastManager.showShort(WBWebViewPool.enabled?"ON":"OFF");
                break;
            case R.id.tp_h5:
                // types and values are parallel: entry i of types describes the KeyBean at index
                // i, so both must change together and keep the same length.
                int[] types = {1, 1};
                List<TestInputFragment.KeyBean> values = new ArrayList<>(2);
                values.add(new TestInputFragment.KeyBean("url"));
                values.add(new TestInputFragment.KeyBean("title"));

                TestInputFragment fragment = TestInputFragment.newInstance(URIProtocol.PATH_H5, types, values);

                fragment.show(getSupportFragmentManager(), "h5");

                break;
            case R.id.tp_weex1:
                // The single 2 sits at index 2, the downgrade key, which is the only bean here
                // given options.
                int[] weex1Types = { 1, 1, 2, 1, 1 };
                List<TestInputFragment.KeyBean> weex1Values = new ArrayList<>(5);
                weex1Values.add(new TestInputFragment.KeyBean("jsBundle"));
                weex1Values.add(new TestInputFragment.KeyBean("h5"));
                TestInputFragment.KeyBean weex1DowngradeKeyBean = new TestInputFragment.KeyBean("downgrade");
                weex1DowngradeKeyBean.options = new String[]{ "false_0", "true_1" };
                weex1Values.add(weex1DowngradeKeyBean);
                weex1Values.add(new TestInputFragment.KeyBean("title"));
                weex1Values.add(new TestInputFragment.KeyBean("version"));

                TestInputFragment fragment1 = TestInputFragment.newInstance(URIProtocol.PATH_WEEX, weex1Types, weex1Values);

                fragment1.show(getSupportFragmentManager(), "wwx1");
                break;
            case R.id.tp_weex2:
                // The 2s at indexes 2, 6 and 7 line up with downgrade, transitionStyle and noNavi,
                // the three beans carrying options; the other six keys take type 1.
                int[] weex2Types = { 1, 1, 2, 1, 1, 1, 2, 2, 1 };
                List<TestInputFragment.KeyBean> weex2Values = new ArrayList<>(9);
                weex2Values.add(new TestInputFragment.KeyBean("jsBundle"));
                weex2Values.add(new TestInputFragment.KeyBean("h5"));
                TestInputFragment.KeyBean weex2DowngradeKeyBean = new TestInputFragment.KeyBean("downgrade");
                weex2DowngradeKeyBean.options = new String[]{ "false_0", "true_1" };
                weex2Values.add(weex2DowngradeKeyBean);
                weex2Values.add(new TestInputFragment.KeyBean("title"));
                weex2Values.add(new TestInputFragment.KeyBean("version"));
                weex2Values.add(new TestInputFragment.KeyBean("hwRatio"));
                TestInputFragment.KeyBean weex2TransitionStyle = new TestInputFragment.KeyBean("transitionStyle");
                weex2TransitionStyle.options = new String[]{ "false_0", "true_1" };
                weex2Values.add(weex2TransitionStyle);
                TestInputFragment.KeyBean weex2NoNavi = new TestInputFragment.KeyBean("noNavi");
                weex2NoNavi.options = new String[]{ "false_0", "true_1" };
                weex2Values.add(weex2NoNavi);
                weex2Values.add(new TestInputFragment.KeyBean("width"));

                TestInputFragment fragment2 = TestInputFragment.newInstance(URIProtocol.PATH_WEEX_DIALOG, weex2Types, weex2Values);

                fragment2.show(getSupportFragmentManager(), "weex2");
                break;
            case R.id.tv_game_mqtt:  // 游戏服链接设置
                showGameHostDialog();
                break;
            case R.id.tv_change_lang:
                // Leaves routing to the language screen to WBRouter, by path.
                WBRouter.navigate(this, URIProtocol.PATH_CHANGE_LANGUAGE);
                break;
        }
    }
}
