/*
 * Provides a developer screen for switching the app's backend environment at runtime. onCreate
 * builds two display rows from Config's HTTP and HTML domains. initUI then wires one of two modes.
 * In known-flavor mode, two buttons wipe AppInfoSPManager, set the release flag and restart the
 * app. In full mode, tapping a row opens a dialog where a domain is typed or picked; it is written
 * into Config and echoed back into its row. displayItems and domainAdapter are shared by every
 * dialog callback, so initDomainData must run before initUI builds the adapter.
 */
package com.zalvotec.who.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.WBPackageManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.util.DLog;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.adapter.TestDomainAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TestDomainActivity extends BaseActivity {
    /**
     * devButton is hidden in both modes of initUI; only testButton and onlineButton ever get
     * listeners.
     */
    private Button devButton,testButton,onlineButton;
    /**
     * displayItems always holds exactly two rows. Index 0 is built from Config.getHttpDomain() and index 1
     * from Config.getHtmlDomain(); the click switch and every set(0)/set(1) call depend on that order. Each
     * testDomainList entry reads "<host> <label>".
     */
    private List<String> displayItems, testDomainList;
    /**
     * Assigned only in the full-mode branch of initUI; the known-flavor branch returns before
     * reaching it.
     */
    private ListView listView;
    /**
     * Backs the main list over displayItems. Every dialog callback mutates displayItems and then
     * calls notifyDataSetChanged here. It stays null in the known-flavor branch, where no row
     * dialog can be opened.
     */
    private TestDomainAdapter domainAdapter;
    /**
     * Hold the results of show() so that a list-item click inside a dialog can dismiss it.
     * Positive and negative buttons close an AlertDialog on their own, but list item clicks do
     * not.
     */
    private AlertDialog apiDomainDialog = null,testDomainDialog = null;

    /**
     * Finishes every activity first and then clears the offline packages. Both preset buttons call
     * this right before restartApp.
     */
    private void clearOfflinePackage() {
        ActivityManager.getInstance().finishAllActivities();
        WBPackageManager.getInstance().clearPackages();
        WBLogger.d("删除离线包");
    }

    /**
     * Rebuilds both lists from scratch. Each display row is a localized label concatenated with
     * the current Config domain, so row 0 reads as label plus HTTP domain. testDomainList holds
     * one preset; the dialogs split it on a space and keep only the host part.
     */
    private void initDomainData(){
        displayItems = new ArrayList<>();
        displayItems.add(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2423)+Config.getHttpDomain());
        displayItems.add(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2421)+Config.getHtmlDomain());

        testDomainList = new ArrayList<>();
        testDomainList.add("t1.test-env.example Test1_https");

    }

    /**
     * Resolves a host name with InetAddress.getByName and passes the resulting IP text to pingIp.
     * Both steps block on the network, so on Android this cannot run on the main thread.
     */
    private boolean resolveAndPing(String site_name){
        InetAddress inetAddress =null;
        try {
            inetAddress = InetAddress.getByName(site_name);
            System.out.println("address = "+inetAddress);
        } catch (UnknownHostException e) {
            System.out.println(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2435));
        }

        String host = inetAddress.getHostAddress();//获取的是该网站的ip地址
        return pingIp(host);

    }

    private boolean isValidIp(String ip){
        if(ip.length()<7||ip.length()>15||"".equals(ip)){
            return false;
        }
        Pattern pattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
        return pattern.matcher(ip).find();
    }

    private boolean pingIp(String addr) {
        Runtime runtime = Runtime.getRuntime();
        // Runs the system ping with -w 2, a two-second deadline, so the read loop below ends once
        // ping exits.
        String cmd = "ping "+addr+" -w "+2;

        BufferedReader buf = null;
        try {
            Process process = runtime.exec(cmd);
            if(process==null){
                System.out.println("Failed.");
            }
            buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            // Scans ping's standard output line by line. The first reply line containing "bytes
            // from" counts as reachable, and the process is destroyed right away. Reaching end of
            // output without such a line returns false, and any exception also returns false.
            while((line=buf.readLine())!=null){
                System.out.println(line);
                if(line.contains("bytes from")){
                    System.out.println("Conected.");
                    process.destroy();
                    return true;
                }

            }
            return false;
        } catch (Exception e) {
            System.out.println("Failed.");
            return false;
        }finally{
            try {
                // Errors while closing the reader are swallowed so they cannot replace the value
                // already returned from the try block.
                buf.close();
            } catch (Exception e) {

            }

        }

    }

    /**
     * Runs after initializeToolbar in onCreate. The activity itself is passed as the navigation
     * click listener.
     */
    private void initToolbar(){
        setTitle(getResources().getString(R.string.login_str_test_domain));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Reuses the shared dialog_test_domain layout but hides the edit box and list, leaving only
     * the text view. The dialog is not cancelable, so it closes only through one of its two
     * buttons. It is opened only after a preset is picked in showApiDomainDialog.
     */
    private void showCurrentDomainDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2434));
        View  contentView = LayoutInflater.from(this).inflate(R.layout.dialog_test_domain, null);
        alertDialog.setView(contentView);
        EditText editText = (EditText) contentView.findViewById(R.id.et_domain);
        ListView listView = (ListView) contentView.findViewById(R.id.list_view);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_domain);
        editText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        alertDialog.setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2425), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Copies the current Config.getHttpDomain() value into Config.h, then rebuilds row 1 from
                // Config.getHtmlDomain() so the list reflects it.
                Config.setHtmlDomain(Config.getHttpDomain());
                displayItems.set(1, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2421)+Config.getHtmlDomain());
                domainAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alertDialog.setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2426), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alertDialog.show();
    }
    /**
     * Edits the HTML domain shown in row 1. The edit box is prefilled with curDomain unless it is
     * empty. Tapping a preset applies it immediately and closes the dialog. Typing a value applies
     * it only when the positive button is pressed.
     */
    private void showTestDomainDialog(String curDomain){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2429));
        View  contentView = LayoutInflater.from(this).inflate(R.layout.dialog_test_domain, null);
        alertDialog.setView(contentView);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_domain);
        if (!TextUtils.isEmpty(curDomain)){
            editText.setText(curDomain);
        }
        ListView listView = (ListView) contentView.findViewById(R.id.list_view);
        TestDomainAdapter adapter = new TestDomainAdapter(this, testDomainList, R.layout.item_test_domain);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item text is split on a space and element 0 kept. For example, an entry of
                // the form "host label" yields "host", which is what gets stored in Config.
                String domain = ((String)parent.getItemAtPosition(position)).split(" ")[0];
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2420)+domain);
                Config.setHtmlDomain(domain);
                displayItems.set(1, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2421)+Config.getHtmlDomain());
                domainAdapter.notifyDataSetChanged();
                // A list-item click does not close an AlertDialog by itself. testDomainDialog is
                // assigned from show() before any item can be tapped, so this dismiss call reaches
                // the open dialog.
                if (testDomainDialog!=null){
                    testDomainDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        alertDialog.setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2425), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // The input is trimmed first. Blank input shows a toast and leaves Config and row
                // 1 untouched, but the button still closes the dialog.
                String modify = editText.getText().toString().trim();
                if (TextUtils.isEmpty(modify)){
                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2419));
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    return;
                }
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2420)+modify);

                Config.setHtmlDomain(modify);
                displayItems.set(1, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2421)+Config.getHtmlDomain());
                domainAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alertDialog.setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2426), new DialogInterface.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        // Keeps the shown dialog so that the item-click listener above can dismiss it.
        testDomainDialog = alertDialog.show();
    }
    /**
     * Mirrors showTestDomainDialog but targets the HTTP domain and row 0. There are two
     * differences: the preset toast goes through the activity's showToast rather than
     * ToastManager, and picking a preset then opens showCurrentDomainDialog.
     */
    private void showApiDomainDialog(String curDomain){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2433));
        View  contentView = LayoutInflater.from(this).inflate(R.layout.dialog_test_domain, null);
        alertDialog.setView(contentView);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_domain);
        if (!TextUtils.isEmpty(curDomain)){
            editText.setText(curDomain);
        }
        ListView listView = (ListView) contentView.findViewById(R.id.list_view);
        TestDomainAdapter adapter = new TestDomainAdapter(this, testDomainList, R.layout.item_test_domain);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host part is taken the same way as in showTestDomainDialog: the text before
                // the first space in the preset entry.
                String domain = ((String)parent.getItemAtPosition(position)).split(" ")[0];
                showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2422)+domain);
                Config.setHttpDomain(domain);
                displayItems.set(0, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2423)+Config.getHttpDomain());
                domainAdapter.notifyDataSetChanged();
                // Dismissal happens before the follow-up dialog opens, so only one dialog is on
                // screen at a time.
                if (apiDomainDialog!=null){
                    apiDomainDialog.dismiss();
                }
                // Opens the follow-up dialog, whose positive button copies Config.getHttpDomain() into
                // Config.h.
                showCurrentDomainDialog();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        alertDialog.setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2425), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Empty or whitespace-only input is rejected with a toast, and the HTTP domain
                // keeps its previous value.
                String modify = editText.getText().toString().trim();
                if (TextUtils.isEmpty(modify)){
                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2419));
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    return ;
                }
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2422)+modify);

                Config.setHttpDomain(modify);
                displayItems.set(0, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2423)+Config.getHttpDomain());
                domainAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alertDialog.setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2426), new DialogInterface.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        // Stored so that the preset click handler can dismiss this dialog.
        apiDomainDialog = alertDialog.show();

    }

    /**
     * Relaunches the app through an implicit intent whose action and splash URI are built from the
     * package name. FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
     * application context rather than an activity. The current process is then killed, so the new
     * launch starts with fresh in-memory state, including Config.
     */
    private void restartApp(){
        Intent intent = new Intent();
        intent.setAction("com.zalvotec.action.splash");
        intent.setData(Uri.parse("wanba://" + WBBuildConfig.getPackageName() + "/splash"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WBContext.getAppContext().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    protected void initUI() {
        super.initUI();
        testButton = (Button)findViewById(R.id.btn_test);
        devButton = (Button)findViewById(R.id.btn_dev);
        onlineButton = (Button)findViewById(R.id.btn_online);
        // In a known flavor, the domain list is never wired up. Only the two environment buttons
        // act, and the method returns early.
        if(FlavorUtils.isKnownFlavor()){
            devButton.setVisibility(View.GONE);
            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // clearAll runs before setApiEnvRelease, so the flag written afterwards is the
                    // only one of these values left after the wipe.
                    AppInfoSPManager.getInstance().clearAll();
                    AppInfoSPManager.getInstance().setApiEnvRelease(false);
                    DLog.logDebug("APIEnvRelease:" + AppInfoSPManager.getInstance().isApiEnvRelease());
                    restartApp();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            onlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppInfoSPManager.getInstance().clearAll();
                    AppInfoSPManager.getInstance().setApiEnvRelease(true);
                    DLog.logDebug("APIEnvRelease:" + AppInfoSPManager.getInstance().isApiEnvRelease());
                    restartApp();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return;
        }
        // Full mode starts here. It requires displayItems to be built already, because the adapter
        // wraps that list directly.
        listView = (ListView)findViewById(R.id.list_view);
        domainAdapter = new TestDomainAdapter(this,displayItems,R.layout.item_test_domain);
        listView.setAdapter(domainAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the displayItems order: 0 opens the HTTP-domain dialog and 1
                // opens the HTML-domain dialog. Any other position only records the tracking
                // event.
                switch (position){
                    case 0:
                        showApiDomainDialog(Config.getHttpDomain());
                        break;
                    case 1:
                        showTestDomainDialog(Config.getHtmlDomain());
                        break;
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // The test preset clears the release flag and points both domains at the same host. It
        // refreshes both rows, then clears offline packages and restarts.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppInfoSPManager.getInstance().setApiEnvRelease(false);
                String api = "twtest.test-env.example";
                String h5 = api;
                Config.setHttpDomain(api);
                Config.setHtmlDomain(h5);
                displayItems.set(0, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2423)+Config.getHttpDomain());
                displayItems.set(1, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2421)+Config.getHtmlDomain());
                domainAdapter.notifyDataSetChanged();
                clearOfflinePackage();
                restartApp();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        devButton.setVisibility(View.GONE);
        // The online preset sets the release flag and uses separate hosts for the API and the web
        // content. Like the test preset, it then clears offline packages and restarts.
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
               //配网址
                AppInfoSPManager.getInstance().setApiEnvRelease(true);
                String api = "api.prod-env.example";
                String h5 = "www.prod-env.example";
                Config.setHttpDomain(api);
                Config.setHtmlDomain(h5);
                displayItems.set(0, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2423)+Config.getHttpDomain());
                displayItems.set(1, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2421)+Config.getHtmlDomain());
                domainAdapter.notifyDataSetChanged();
                clearOfflinePackage();
                restartApp();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The order matters here: the layout must be set before the toolbar and views are looked up,
     * and initDomainData must run before initUI creates the adapter over displayItems.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_domain);
        initializeToolbar();
        initToolbar();
        initDomainData();
        initUI();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when both flavor and build checks pass, each resume shows a toast chosen by
        // AppInfoSPManager.getInstance().isApiEnvRelease(). The preset buttons set that value through Z0 before
        // restarting.
        if (FlavorUtils.isDevFlavor() && WBBuildConfig.isDebugBuild()){
            if (AppInfoSPManager.getInstance().isApiEnvRelease()){
                ToastManager.showToast("当前环境：正式服");
            }else {
                ToastManager.showToast("当前环境：测试服");
            }
        }
    }

    /**
     * Swipe-back is turned off for this screen, so it is left only through the toolbar navigation
     * or the system back action.
     */
    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }
}
