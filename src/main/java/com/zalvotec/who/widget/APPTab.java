/*
 * Builds the bottom tab bar for a TabHost. On setup it reads a tab configuration JSON, either the
 * cached one in user prefs or a bundled asset default, then creates an indicator view and a
 * fragment for each entry. It then fetches the latest tab list from the server and carries red-dot
 * flags over from the list now shown. Each tab's SVGA icon is then fetched into local storage. The
 * fetched JSON is written to the cache only once the number of icons found on disk or finished
 * downloading equals the number of fetched tabs with an icon URL, so the refreshed layout is used
 * at the next setup, not the current one. Selecting a tab plays its icon once and resets the
 * others, and tabPairs keeps each TabSpec with its fragment by index.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.bean.TabInfo;
import com.zalvotec.common.widget.DummyTabFactory;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.feed.fragment.ExploreFragment;
import com.zalvotec.who.fragment.BattleGameCenterFragment;
import com.zalvotec.who.fragment.BlankFragment;
import com.zalvotec.who.fragment.BrowserFragment;
import com.zalvotec.who.fragment.HomeGameFragment;
import com.zalvotec.who.fragment.ProfileFragment;
import com.zalvotec.who.fragment.TabWeexFragment;
import com.zalvotec.who.friend.fragment.SessionFragment;
import com.zalvotec.who.rank.fragment.RankFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomContainerFragment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class APPTab {
    //game、msg、feed、profile、voiceRoom、audioRoomList、webView、weex
    public static final String tabGame = "game";
    public static final String tabMsg = "msg";
    public static final String tabFeed = "feed";
    public static final String tabProfile = "profile";
    public static final String tabVoiceRoom = "voiceRoom";
    public static final String tabAudioRoomList="audioRoomList";
    public static final String tabWebView="webView";
    public static final String tabWeex ="weex";
    public static final String tabGameCenter = "gameCenter";
    public static final String tabFlowerKing = "flowerKing";
    private Context context;
    private TabHost tabHost;
    /**
     * One pair per tab, in tabInfo order, rebuilt by loadTabs; index i matches TabWidget child i
     * and the position handed to click listeners.
     */
    public ArrayList<Pair<TabHost.TabSpec, Fragment>> tabPairs = new ArrayList<>();
    /**
     * selectTab moves the old currentPosition into lastPosition before storing the new one.
     */
    private int currentPosition;
    private int lastPosition;
    /**
     * Configuration currently on screen; updateRedDotsJson also uses it as the baseline for
     * red-dot state.
     */
    private TabInfo tabInfo;
    private OnTabClickListener tabClickListener;

    /**
     * Invoked after selectTab has switched the animations, with the clicked view tagged with its
     * tab flag.
     */
    public interface OnTabClickListener {
        void onTabClick(View tab, int position);
    }

    /**
     * URLs of icons found on disk or finished downloading; its size is compared with tabCount to
     * decide when tabsJson may be cached. A thread-safe list because it is filled from both the
     * request callback and download callbacks.
     */
    private List<String> downloadedUrls = new CopyOnWriteArrayList<>();
    private int downloadId;
    /**
     * Number of fetched tabs whose icon URL is non-null, set by prefetchSvgas.
     */
    private int tabCount;
    /**
     * Fetched tab JSON with merged red-dot flags, waiting to be cached once its icons are all
     * local.
     */
    private String tabsJson;
    /**
     * Holds the tab request subscription so it can be unsubscribed by the owner.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Every callback first compares task.getListener() with this listener and ignores tasks that don't
     * match, so only tasks created with this listener are handled.
     */
    private final FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            if (task.getListener() != downloadListener) {
                return;
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            if (task.getListener() != downloadListener) {
                return;
            }

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (task.getListener() != downloadListener) {
                return;
            }

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (task.getListener() != downloadListener) {
                return;
            }

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (task.getListener() != downloadListener) {
                return;
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            if (task.getListener() != downloadListener) {
                return;
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (task.getListener() != downloadListener) {
                return;
            }
            // Once as many URLs are recorded as there are tabs with an icon, the refreshed JSON is
            // written so the next loadTabs reads it from the cache.
            downloadedUrls.add(task.getUrl());
            if (downloadedUrls.size() == tabCount){
                //有可能会出现缓存后mTabsJson，与读取存储有延时
                if(tabsJson!=null){
                    UserInfoSPManager.getInstance().setTabSvga(tabsJson);
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            //加载图片出错，会回调这个
            if (task.getListener() != downloadListener) {
                return;
            }
            // A failed task may leave a partial file at the cached path; deleting it stops
            // prefetchSvgas and createTabView from treating it as a finished icon later. The URL
            // is not added to downloadedUrls, so the fetched JSON is not cached in this round.
            String path = WBStorageDirectoryManager.getSvgaFilePath(task.getUrl(), ".svga");
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            if (task.getListener() != downloadListener) {
                return;
            }
        }

    };

    /**
     * True when tabs come from the bundled asset; createTabView then treats icon URLs as asset
     * paths instead of local or remote files.
     */
    private boolean useDefaultTabs=true;
    /**
     * When true, loadTabs uses the bundled defaults for this launch even if a cached JSON exists,
     * and clears the prefs flag so the next launch reads the cache.
     */
    private boolean dynamicTabsEnabled=false;

    /**
     * Copies red-dot state from the tabs on screen into the fetched tabs, changing tabInfoNew in
     * place, and returns it as JSON, or null if it has no tabs. Matching is by tab flag: same flag
     * and same unifyJump keeps the old value; a changed jump or a new flag shows a red dot.
     * Example: old msg with jump A and no dot, new msg with jump A keeps no dot, while new msg
     * with jump B gets a dot. Expects tabInfo to have been set by loadTabs.
     */
    private String updateRedDotsJson(TabInfo tabInfoNew){
        List<TabInfo.TabsBean> tabsNew=tabInfoNew.getTabs();
        if(tabsNew==null)
            return null;

        List<TabInfo.TabsBean> tabsOld = tabInfo.getTabs();
        Map<String, TabInfo.TabsBean> oldRedDotInfoMap =new HashMap<String, TabInfo.TabsBean>();
        for (int i = 0; i < tabsOld.size(); i++) {
            //如果key重复,新的值是后一个
            oldRedDotInfoMap.put(tabsOld.get(i).getTabFlag(),tabsOld.get(i));
        }
            //更新红点
        for (int i = 0; i < tabsNew.size(); i++) {
            String tabFlaqKey=tabsNew.get(i).getTabFlag();
            //判断旧的tabsMap中有没有key
            if(oldRedDotInfoMap.get(tabFlaqKey)!=null){
                //跳转地址不变则沿用之前的红点状态，否则显示红点
                if(TextUtils.equals(oldRedDotInfoMap.get(tabFlaqKey).getUnifyJump(),tabsNew.get(i).getUnifyJump())){
                    tabsNew.get(i).setShowRedDot(oldRedDotInfoMap.get(tabFlaqKey).isShowRedDot());
                }else{
                    tabsNew.get(i).setShowRedDot(true);
                }
            }else{
                tabsNew.get(i).setShowRedDot(true);
            }
        }
        return WBGson.getGson().toJson(tabInfoNew);
    }


    /**
     * Maps a tab flag to a new fragment. For weex and webView the info parameter of the unifyJump
     * URI is decoded; for webView it is parsed as a JSON object whose "url" field becomes the
     * browser target, or an empty string if that field is absent.
     */
    private Fragment createFragment(TabInfo.TabsBean tabsBean) {
        String tabFlag = tabsBean.getTabFlag();
        Fragment fragment = null;

        switch (tabFlag) {
            case "game":
                fragment = HomeGameFragment.newInstance();
                break;
            case "weex":
                String weexInfo = URIParserUtil.decodeInfoParam(Uri.parse(tabsBean.getUnifyJump()));
                fragment = TabWeexFragment.newInstance(weexInfo);
                break;
            case "msg":
                fragment = SessionFragment.newInstance();
                break;
            case "feed":
                fragment = ExploreFragment.newInstance();
                break;
            case "profile":
                fragment = ProfileFragment.newInstance();
                break;
            case "webView":
                String url = URIParserUtil.decodeInfoParam(Uri.parse(tabsBean.getUnifyJump()));
                JsonParser jsonParser = new JsonParser();
                JsonObject o = jsonParser.parse(url).getAsJsonObject();
                String urlTarget = "";
                if (o != null && o.has("url") && o.get("url") != null) {
                    urlTarget = o.get("url").getAsString();
                }
                fragment = BrowserFragment.newInstance(urlTarget);
                break;
            case "voiceRoom":
                fragment=BlankFragment.newInstance();
                break;
            case "audioRoomList":
                fragment=AudioRoomContainerFragment.newInstanceHideActionBar(true);
                break;
            case "gameCenter":
                fragment=BattleGameCenterFragment.newInstance(0,false);
                break;
            case tabFlowerKing:
                fragment = RankFragment.newInstance(0,0, "",false);
                break;
            default:
                fragment=HomeGameFragment.newInstance();
                break;

        }

        return fragment;
    }

    /**
     * Adds a tab with an inflated indicator and a dummy content factory to tabHost; the real
     * fragment is kept in tabPairs instead. The position must equal the current child count,
     * because the click listener is attached to child position right after addTab.
     */
    private TabHost.TabSpec createTabSpec(final int position, final TabInfo.TabsBean tabsBean) {
        TabHost.TabSpec tabSpec = tabHost
                .newTabSpec(tabsBean.getTabFlag())
                .setIndicator(createTabView(position, tabsBean))
                .setContent(new DummyTabFactory(context));
        tabHost.addTab(tabSpec);
        tabHost.getTabWidget()
                .getChildTabViewAt(position)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animations are switched before the listener runs; the view is tagged with the
                // flag only when a listener is set.
                APPTab.this.selectTab(position);
                if (APPTab.this.tabClickListener != null) {
                    v.setTag(tabsBean.getTabFlag());
                    APPTab.this.tabClickListener.onTabClick(v, position);
                }
            }
        });
        return tabSpec;
    }

    /**
     * Fetches the current user's tab list with both subscription and observation on the io
     * scheduler, so the callbacks run off the main thread. On success, red dots are merged and
     * icon prefetch starts; failures and exceptions only log, which leaves the cache unchanged.
     */
    private void requestTabs() {
        subscriptions.add(AppApiServiceProvider.getApiService().getNavTabs(UserInfoSPManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new V2ApiResultCallBack<TabInfo>() {

                    @Override
                    protected void onFail(int code, String errorMsg, TabInfo data) {
                        WBLogger.d("getTab获取失败："+errorMsg);
                    }

                    @Override
                    protected void onSuccess(TabInfo info, String msg) {
                        if (info != null) {//更新RedDot
                            tabsJson = updateRedDotsJson(info);
                            prefetchSvgas(info);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.d("getTab获取异常："+throwable.getMessage());
                    }
                }));

    }

    /**
     * Counts the tabs that have an icon URL, then for each one either records the existing local
     * file or enqueues a download to the path derived from that URL. Downloads use
     * downloadListener with no auto retry and no progress callbacks. Example: three tabs with
     * icons, two already on disk and one downloaded, make the list reach 3 in completed, and the
     * JSON is cached then.
     */
    private void prefetchSvgas(TabInfo info) {
        List<TabInfo.TabsBean> tabs = info.getTabs();
        if (tabs == null) {
            return;
        }
        tabCount = 0;
        for (TabInfo.TabsBean tabsBean : tabs) {
            if (tabsBean.getAndroidDynamicImgUrl() != null) {
                tabCount++;
            }
        }
        // With no icon URLs the count check below is never reached, so the JSON is cached right
        // away.
        if (tabCount == 0) {
            UserInfoSPManager.getInstance().setTabSvga(tabsJson);
        }
        //轮询下载每一项的动态配置
        for (TabInfo.TabsBean tabsBean : tabs) {
            //重新获取的tab项目，调用每一项的svga的接口，查看是否本地已有该项的缓存。
            //判断本地下载的svga路径。
            String svgaUrl=tabsBean.getAndroidDynamicImgUrl();
            if(svgaUrl!=null){
                String fileName =  WBStorageDirectoryManager.getSvgaFilePath(svgaUrl,".svga");
                if(fileName!=null){
                    File file = new File(fileName);
                    if (file.exists()) {
                        downloadedUrls.add(svgaUrl);
                        if (downloadedUrls.size() == tabCount){
                            //更新缓存
                            UserInfoSPManager.getInstance().setTabSvga(tabsJson);
                        }
                    } else {
                        String targetPath = fileName;
                        downloadId = FileDownloader.getImpl().create(tabsBean.getAndroidDynamicImgUrl())
                                .setPath(targetPath).setCallbackProgressTimes(0)
                                .setListener(downloadListener).setAutoRetryTimes(0)
                                .setTag(tabsBean.getAndroidDynamicImgUrl()).asInQueueTask().enqueue();
                    }
                }
            }
        }
        // Starts every queued task bound to downloadListener; the false flag runs them in parallel
        // rather than one after another.
        FileDownloader.getImpl().start(downloadListener, false);
    }


    /**
     * Reads the bundled default tab JSON from assets. For the flavor checked by isMeFlavor, Arabic
     * and English pick localized files; everything else reads tab_default.json. Lines are joined
     * without separators, and on IOException whatever was read so far is returned, possibly
     * nothing.
     */
    private String readDefaultTabsJson() {
        StringBuilder builder = new StringBuilder();
        try {
            String filename = "tab_default.json";
            if (FlavorUtils.isMeFlavor()) {
                if (LangUtils.isArabic()) {
                     filename = "tab_default_me.json";
                }else if(LangUtils.isEnglish()){
                    filename = "tab_default_en.json";
                }
            }
            InputStream in = context.getResources().getAssets().open(filename);

            InputStreamReader inputReader = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                builder.append(line);

            bufReader.close();
            inputReader.close();
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Inflates one indicator with a name label and an SVGA image. With default tabs the icon URL
     * is read as an asset path; otherwise a stored local copy is decoded if present, else the URL
     * is decoded over the network. A null icon URL leaves the image empty.
     */
    private View createTabView(final int position, TabInfo.TabsBean tabsBean) {
        View tabItemView = View.inflate(context, R.layout.layout_tab_content, null);
        final TextView textView = (TextView) tabItemView.findViewById(R.id.text_view);
        final SVGAImageView svgaImageView = (SVGAImageView) tabItemView.findViewById(R.id.ani_image);
        // Keeps the last drawn frame after an animation stops, instead of clearing the image.
        svgaImageView.setClearsAfterStop(false);
        textView.setText(tabsBean.getName());
        if (useDefaultTabs) {
            loadSvgaFromPath(position, svgaImageView, tabsBean.getAndroidDynamicImgUrl());
        } else {
            String fileName = tabsBean.getAndroidDynamicImgUrl() == null ? null : WBStorageDirectoryManager.getSvgaFilePath(tabsBean.getAndroidDynamicImgUrl(), ".svga");
            if (fileName != null) {
                File file = new File(fileName);
                if (file.exists()) {
                    loadSvgaFromFile(position, svgaImageView, fileName);
                } else {
                    loadSvgaFromUrl(position, svgaImageView, tabsBean.getAndroidDynamicImgUrl());
                }
            }
        }
        return tabItemView;
    }

    /**
     * Chooses the JSON source and builds tabPairs. The bundled defaults are used when the
     * force-default condition holds or nothing is cached; otherwise the JSON cached by an earlier
     * fetch is used. Each tab then gets its TabSpec added to tabHost plus its fragment.
     */
    private void loadTabs() {
        //开关打开时本次使用默认底部tab
        dynamicTabsEnabled = FlavorUtils.isMeFlavor()
                && WBBuildConfig.getVersionCode() >= 100270
                &&UserInfoSPManager.getInstance().isForceUseDefaultHomeTab();
        String tabsJSON=UserInfoSPManager.getInstance().getTabSvga();
        if (dynamicTabsEnabled || (tabsJSON == null || tabsJSON.length() <= 0)) {
            useDefaultTabs = true;
            tabsJSON = readDefaultTabsJson();
            tabInfo = WBGson.getGson().fromJson(tabsJSON, TabInfo.class);
            if(dynamicTabsEnabled){
                UserInfoSPManager.getInstance().setForceUseDefaultHomeTab(false);//呈现出下一次启动展示动态底部tab
            }
        } else {
            useDefaultTabs = false;
            tabInfo = WBGson.getGson().fromJson(tabsJSON, TabInfo.class);
        }
        // JSON that parses to null or has no tab list leaves tabPairs and tabHost as they were.
        if (tabInfo != null && tabInfo.getTabs() != null) {
            tabPairs.clear();
            for (int i = 0; i < tabInfo.getTabs().size(); i++) {
                Pair<TabHost.TabSpec, Fragment> pair = Pair.create(createTabSpec(i, tabInfo.getTabs().get(i))
                        , createFragment(tabInfo.getTabs().get(i)));
                tabPairs.add(pair);
            }
        }
    }

    /**
     * Decodes an SVGA from a network URL with the shared parser. When it completes, position 0 is
     * stepped to its final frame and the other tabs to frame 0, without playing. A malformed URL
     * or a parse error leaves the image empty.
     */
    private void loadSvgaFromUrl(final int position, final SVGAImageView svgaImageView, final String folderPath) {
        SVGAParser parser = SVGAParser.Companion.shareParser();
        try {
            parser.decodeFromURL(new URL(folderPath), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    //播放动画
                    svgaImageView.setVideoItem(videoItem);
                    if (position == 0) {
                        svgaImageView.stepToPercentage(100.0, false);
                    } else {
                        svgaImageView.stepToFrame(0, false);
                    }


                }

                @Override
                public void onError() {
                }
            });
        } catch (MalformedURLException we) {
            we.printStackTrace();
        }

    }

    /**
     * The path is decoded from app assets and only when it ends in ".svga"; a null or other path
     * leaves the image empty.
     */
    private void loadSvgaFromPath(final int position, final SVGAImageView svgaImageView, final String folderPath) {

        if (folderPath != null) {
            if (folderPath.endsWith(".svga")) {
                SVGAParser parser = SVGAParser.Companion.shareParser();
                parser.decodeFromAssets(folderPath, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        svgaImageView.setVideoItem(videoItem);
                        if (position == 0) {
                            svgaImageView.stepToPercentage(100.0, false);
                        } else {
                            svgaImageView.stepToFrame(0, false);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }

    }

    /**
     * Decodes a cached file and, unlike the other loaders, wraps the result in an SVGADrawable set
     * as the image. The path doubles as the parser cache key, and the final true makes the parser
     * close the stream.
     */
    private void loadSvgaFromFile(final int position, final SVGAImageView svgaImageView, final String folderPath) {
        SVGAParser parser = SVGAParser.Companion.shareParser();
        try {
            parser.decodeFromInputStream(new BufferedInputStream(new FileInputStream(new File(folderPath))), folderPath, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setImageDrawable(drawable);
                    if (position == 0) {
                        svgaImageView.stepToPercentage(100.0, false);
                    } else {
                        svgaImageView.stepToFrame(0, false);
                    }

                }

                @Override
                public void onError() {

                }
            }, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Pair<TabHost.TabSpec, Fragment>> getTabPairs() {
        return tabPairs;
    }

    /**
     * Returns a new list on each call, with fragments in tab order.
     */
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (Pair<TabHost.TabSpec, Fragment> pair : tabPairs
                ) {
            fragments.add(pair.second);
        }
        return fragments;
    }

    /**
     * Null until loadTabs has parsed a configuration.
     */
    public List<TabInfo.TabsBean> getTabs() {
        if (tabInfo != null) {
            return tabInfo.getTabs();
        }
        return null;
    }


    /**
     * Must run before selectTab. Tabs are built immediately from the cache or defaults, and the
     * request then refreshes the cache for the next setup, not for the tabs now shown.
     */
    public APPTab setup(Context context, TabHost tabHost) {
        this.context = context;
        this.tabHost = tabHost;
        loadTabs();
        //第一次进入不处理红点，第二次进入才处理之前是否有缓存的红点，更新.requestTabs()会重新更新缓存取得最新的tab项目，做红点是否显示装备.
        requestTabs();
        return this;
    }

    /**
     * Plays the chosen tab's icon once and stops every other one, resetting it to frame 0. A
     * position with no tab just stops them all. Requires tabInfo to have been loaded by setup.
     */
    public void selectTab(int position) {
        lastPosition = currentPosition;
        currentPosition = position;
        for (int i = 0; i < tabInfo.getTabs().size(); i++) {
            View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
            SVGAImageView aniImage = (SVGAImageView) tabView.findViewById(R.id.ani_image);
            if (aniImage != null) {
                if (i == position) {
                    aniImage.setLoops(1);
                    aniImage.startAnimation();
                } else {
                    aniImage.stopAnimation();
                    aniImage.stepToFrame(0, false);
                }
            }

        }
    }

    /**
     * Returns this so it can be chained with setup.
     */
    public APPTab setTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
        return this;
    }



}
