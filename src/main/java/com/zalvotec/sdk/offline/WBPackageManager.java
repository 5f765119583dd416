/*
 * Keeps H5 offline packages on disk in step with a server-supplied package list, and answers
 * WebView requests from the installed copies. requestPackages and the download callbacks only post
 * messages. PackageHandler runs those messages one by one on a single background thread: it
 * compares the list with the local JSON index, starts downloads, validates and installs each
 * finished zip, then updates the index and the in-memory status map. resolveResponse reads that
 * status map from WebView threads. init must run first, because it supplies the context and the
 * resource manager, installer and downloader that later steps use. setConfig must come before init
 * for the Application check and asset loading to apply.
 */
package com.zalvotec.sdk.offline;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.core.AssetResourceLoader;
import com.zalvotec.sdk.offline.core.Downloader;
import com.zalvotec.sdk.offline.core.OfflineConstants;
import com.zalvotec.sdk.offline.core.PackageEntity;
import com.zalvotec.sdk.offline.core.PackageInfo;
import com.zalvotec.sdk.offline.core.PackageInstaller;
import com.zalvotec.sdk.offline.core.PackageValidator;
import com.zalvotec.sdk.offline.core.ResourceManager;
import com.zalvotec.sdk.offline.impl.AssetResourceLoaderImpl;
import com.zalvotec.sdk.offline.impl.PackageDownloaderImpl;
import com.zalvotec.sdk.offline.impl.PackageInstallerImpl;
import com.zalvotec.sdk.offline.impl.ResourceManagerImpl;
import com.zalvotec.sdk.offline.utils.GsonUtils;
import com.zalvotec.sdk.offline.utils.MD5Utils;
import com.zalvotec.sdk.offline.utils.OfflineFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WBPackageManager {
    /**
     * These are the message codes PackageHandler handles. Success and failure messages carry a
     * package id in obj, and perform-download carries the List<PackageInfo>.
     */
    private static final int MSG_DOWNLOAD_SUCCESS = 1;
    private static final int MSG_DOWNLOAD_FAILURE = 2;
    private static final int MSG_PERFORM_DOWNLOAD = 3;
    private static final int MSG_LOAD_ASSETS = 4;

    /**
     * 包状态
     */
    private static final int STATUS_INSTALLED = 1;

    /**
     * Created lazily by the synchronized getInstance; volatile makes the published reference
     * visible to other threads.
     */
    private static volatile WBPackageManager instance;
    /**
     * 包安装器
     */
    private PackageInstaller packageInstaller;

    /**
     * Checks a zip before it is installed; init fills in DefaultValidator when none was set
     * through setValidator.
     */
    private PackageValidator validator;
    /**
     * 资源管理器，根据url查找本地资源
     */
    private ResourceManager resourceManager;
    /**
     * 包下载器
     */
    private Downloader downloader;

    /**
     * 包配置
     */
    private PackageConfig config;

    /**
     * 包索引实体
     */
    private PackageEntity packageEntity;

    /**
     * Set by init, as an Application context when the check in init passes; performDownload does
     * nothing while it is null.
     */
    private Context context;
    /**
     * 存储已安装的包状态 packageId : status 1:installed
     */
    private Map<String, Integer> packageStatusMap = new HashMap<>();

    /**
     * 加载线程
     */
    private HandlerThread handlerThread;
    /**
     * Created together with handlerThread by ensureHandlerThread. The download callbacks drop
     * their result while it is still null.
     */
    private Handler handler;

    /**
     * Passed to the downloader with each download batch; requestPackages resets it to true.
     */
    private boolean forceInstall = true;

    /**
     * The pending download list. Each performDownload rebuilds it, and it shrinks as each success
     * or failure comes back, matched by package id.
     */
    private List<PackageInfo> remotePackages;

    /**
     * Holds remote entries that syncLocalPackages switched to a patch download. It is created when
     * first needed and appended to after that.
     */
    private List<PackageInfo> patchPackages;

    /**
     * Set by init only when bundled packages are to be installed; loadAssetPackages returns at
     * once otherwise.
     */
    private AssetResourceLoader assetLoader;

    /**
     * Held around packageInstaller.install and across clearPackages, so installing and clearing
     * never overlap.
     */
    private Lock lock = new ReentrantLock();

    private WBPackageManager() {

    }

    /**
     * Runs on the handler thread for MSG_LOAD_ASSETS. Each name in OfflineConstants.cocosZipNames
     * goes to the asset loader, not the configured file name, and names it cannot load are
     * skipped. Each loaded package is installed with isFromAssets true, so installPackage
     * validates the precache zip path instead of the download path.
     */
    private void loadAssetPackages() {
        if (assetLoader == null) {
            return;
        }
        for (int i = 0 ; i<OfflineConstants.cocosZipNames.length ;i++) {
            WBLogger.tag("WBPackageManager").d("asset zip: " + OfflineConstants.cocosZipNames[i]);
            PackageInfo pkg = assetLoader.load(OfflineConstants.cocosZipNames[i]);
            if (pkg == null) {
                continue;
            }
            WBLogger.tag("WBPackageManager").d("asset zip packageId: " + pkg.getPackageId());
            WBLogger.tag("WBPackageManager").d("performLoadAssets   installPackage");
            installPackage(pkg.getPackageId(), pkg, true);
        }
    }


    /**
     * Records packageId at version in the index after a successful install. A missing index file
     * is created first, and the method gives up if creation fails. The entries are copied to a new
     * list, the matching entry gets the new version, and an unknown id is appended as installed.
     */
    private void updatePackageIndex(String packageId, int version) {
        WBLogger.tag("WBPackageManager").d("updatePackageIndexFile1:  " + packageId + "|" + version);
        String path = OfflineFileUtil.getPackageIndexFile(context);
        File indexFile = new File(path);
        if (!indexFile.exists()) {
            boolean succ = false;
            try {
                succ = indexFile.createNewFile();
            } catch (IOException ignore) {
            }
            if (!succ) {
                return;
            }
        }

        if (packageEntity == null) {//尚未读取包索引时先读取
            if (!readPackageIndex(indexFile)) {
                return;
            }
        }
        // readPackageIndex stores whatever GsonUtils returns, so packageEntity can still be null
        // here and an empty index is started.
        if (packageEntity == null) {
            packageEntity = new PackageEntity();
        }

        List<PackageInfo> packageInfos = new ArrayList<>(2);
        if (packageEntity.getPackageInfos() != null) {
            packageInfos.addAll(packageEntity.getPackageInfos());
        }

        //update version
        PackageInfo info = new PackageInfo();
        info.setPackageId(packageId);
        // The probe carries only the package id, so whether an existing entry is found depends on
        // PackageInfo.equals.
        int index = packageInfos.indexOf(info);
        if (index >= 0) {
            PackageInfo packageInfo = packageInfos.get(index);
            packageInfo.setVersion(version);
        } else {
            //init packageInfo
            info.setStatus(STATUS_INSTALLED);
            info.setPkgVersionCode(version);
            packageInfos.add(info);
        }


        packageEntity.setPackageInfos(packageInfos);

        if (packageEntity != null && packageEntity.getPackageInfos() != null && packageEntity.getPackageInfos().size() != 0)
            writePackageIndex();
    }

    /**
     * Serialises the whole in-memory packageEntity with Gson and overwrites the index file. It
     * never creates the file, so on a first run updatePackageIndex has to create it beforehand.
     */
    private void writePackageIndex() {
        String path = OfflineFileUtil.getPackageIndexFile(context);
        File indexFile = new File(path);
        // 索引文件不存在则不写
        if (!indexFile.exists()) {
            return;
        }
        Gson gson = new Gson();
        String content = gson.toJson(packageEntity);
        try {
            // Write and close failures are logged and swallowed, so callers cannot tell whether
            // the index reached disk.
            FileOutputStream out = new FileOutputStream(indexFile);
            try {
                out.write(content.getBytes());
            } catch (IOException ignore) {
                WBLogger.tag("WBPackageManager").e("write packageIndex file error");
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            WBLogger.tag("WBPackageManager").e("read packageIndex file error");
        }
    }

    private void checkRemotePackages() {
        remotePackages.size();
    }

    private boolean hasPackageFile(String packageId, int version) {
        File file = OfflineFileUtil.getPackageFile(context, packageId, version);
        return file.exists() && file.isFile();
    }

    /**
     * Callback from DownloadCallback, notify download failure.
     *
     * @param packageId
     */
    private void onDownloadFailure(String packageId) {
        WBLogger.tag("WBPackageManager").d("download  failure");
        if (handler == null) {
            return;
        }
        // Hands the id to the handler thread so that remotePackages is only touched there; with no
        // handler the result is dropped.
        Message msg = Message.obtain();
        msg.what = MSG_DOWNLOAD_FAILURE;
        msg.obj = packageId;
        handler.sendMessage(msg);
    }

    /**
     * Callback from DownloadCallback, notify download success.
     *
     * @param packageId
     */
    private void onDownloadSuccess(String packageId) {
        WBLogger.tag("WBPackageManager").d("download  success");
        if (handler == null) {
            return;
        }
        // Same hand-off as on failure, but to performDownloadSuccess.
        Message msg = Message.obtain();
        msg.what = MSG_DOWNLOAD_SUCCESS;
        msg.obj = packageId;
        handler.sendMessage(msg);
    }

    /**
     * Starts the background thread only once. All messages then share one queue and run in the
     * order they were sent.
     */
    private void ensureHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("offline_package_thread");
            handlerThread.start();
            handler = new PackageHandler(handlerThread.getLooper());
        }
    }

    public static synchronized WBPackageManager getInstance() {
        if (instance == null) {
            instance = new WBPackageManager();
        }
        return instance;
    }

    /**
     * 根据本地索引与服务器上的包，确定哪些包是需要更新的
     *  @param packageIndexFile
     */
    private void syncLocalPackages(File packageIndexFile) {
        // Reloads the index from disk, replacing any in-memory packageEntity. It returns without
        // changes if the file cannot be opened or holds no package list.
        if (!readPackageIndex(packageIndexFile)) {
            return;
        }

        if (packageEntity == null) {
            return;
        }

        if (packageEntity.getPackageInfos() == null) {
            return;
        }
        List<PackageInfo> localPackages = packageEntity.getPackageInfos();
        List<PackageInfo> temPackages = new ArrayList<>();
        for (PackageInfo p : localPackages) {
            temPackages.add(p);
        }
        Iterator<PackageInfo> iteratorLocalPackages = localPackages.iterator();
        while (iteratorLocalPackages.hasNext()) {
            PackageInfo localPackage = iteratorLocalPackages.next();
            WBLogger.tag("WBPackageManager").d("localVersion: " + localPackage.getVersion());
            int index = remotePackages.indexOf(localPackage);
            if (index < 0) {//远端没有该包，删除本地包
                String dir = OfflineFileUtil.getPackageDirPath(context, localPackage.getPackageId());
                File file = new File(dir);
                // When the directory is already gone, the index entry and its status are kept.
                if (file.exists()) {
                    OfflineFileUtil.deleteFile(file);
                    synchronized (packageStatusMap) {
                        packageStatusMap.remove(localPackage.getPackageId());
                    }
                    iteratorLocalPackages.remove();
                }
                continue;
            }
            PackageInfo remotePackage = remotePackages.get(index);
            WBLogger.tag("WBPackageManager").d("pkgId:" + remotePackage.getPackageId() + "|remote version:" + remotePackage.getVersion() + "|local version:" + localPackage.getVersion());

            // Example: local version 3 and remote 5 give a gap of 2. The entry stays in
            // remotePackages and is downloaded in full from its pkgUrl.
            if (remotePackage.getVersion() - localPackage.getVersion() > 1) {//版本相差超过1，只同步状态
                localPackage.setStatus(remotePackage.getStatus());
                continue;
            } else {//版本相差不超过1
                // This branch handles a gap of at most 1, which includes an equal or an older
                // remote version.
                if (patchPackages == null) {
                    patchPackages = new ArrayList<>();
                }

                Map<Integer, PackageInfo.PatchInfo> patchInfoMap = remotePackage.getPatchPkg();
                if (patchInfoMap != null && patchInfoMap.get(localPackage.getVersion()) != null) {//远端包存在patch信息，则只下载增量包
                    PackageInfo.PatchInfo patchInfo = patchInfoMap.get(localPackage.getVersion());
                    WBLogger.tag("WBPackageManager").d(remotePackage.getPkgName() + " 在本地已经存在，版本为： " + localPackage.getVersion() + " , 服务端最新版本为： " + remotePackage.getVersion() + " , patch信息为： " + localPackage.getVersion() + ":{ " + patchInfo + "}");
                    // Example: local 3, remote 4, with a patch keyed 3. The entry keeps its place
                    // in remotePackages, but now downloads the patch URL and is checked against
                    // the patch md5.
                    remotePackage.setDownloadUrl(patchInfo.getPkgUrl());
                    remotePackage.setIsPatch(true);
                    remotePackage.setMd5(patchInfo.getMd5());
                    patchPackages.add(remotePackage);
                } else if (remotePackage.getVersion() <= localPackage.getVersion()) {//本地已存在且远端没有patch信息，跳过
                    // Removing by index does not disturb the loop, which walks localPackages.
                    // Example: local 4 and remote 4 with no patch leaves nothing to download, so
                    // the status goes straight into the map. A remote 4 against local 3 with no
                    // patch matches neither branch and stays queued for a full download.
                    remotePackages.remove(index);
                    synchronized (packageStatusMap) {
                        packageStatusMap.put(remotePackage.getPackageId(), remotePackage.getStatus());
                    }
                    WBLogger.tag("WBPackageManager").d(remotePackage.getPkgName() + "  ===  " + remotePackage.getVersion() + " 已经存在了，并且没有patch信息，跳过");
                }
                localPackage.setStatus(remotePackage.getStatus());
            }
        }
        // Persists the deletions and status changes; the download and patch decisions live only in
        // remotePackages and patchPackages.
        writePackageIndex();
    }

    /**
     * 读取包索引文件
     *
     * @param packageIndexFile
     * @return
     */
    private boolean readPackageIndex(File packageIndexFile) {
        FileInputStream inputStream = null;
        try {
            // Returns false only when the file cannot be opened; otherwise packageEntity is
            // replaced by the parse result.
            inputStream = new FileInputStream(packageIndexFile);
        } catch (FileNotFoundException ignore) {
        }
        if (inputStream == null) {
            return false;
        }
        packageEntity = GsonUtils.fromJson(inputStream, PackageEntity.class);
        return true;
    }


    /**
     * Installs one package on the handler thread. If the zip fails validation, the zip and the
     * package directory are deleted and nothing is installed; the index entry is removed only when
     * the directory deletion succeeds. Otherwise the installer runs under lock. On success the
     * index version and the installed status are updated, and that status is what lets
     * resolveResponse start serving the package. A null packageInfo, as when a success callback
     * names an id that is no longer pending, returns at once.
     */
    private void installPackage(String packageId, PackageInfo packageInfo, boolean isFromAssets) {
        if (packageInfo == null) {
            return;
        }
        // the zip the installer reads: the downloaded one, or the one copied from the assets
        String zipPath = isFromAssets ? OfflineFileUtil.getPrecacheZipPath(context, packageInfo.getPackageId(), packageInfo.getVersion())
                : OfflineFileUtil.getDownloadZipPath(context, packageInfo.getPackageId(), packageInfo.getVersion());
        if (!validator.validate(packageInfo.getMd5(), new File(zipPath))) {
            OfflineFileUtil.deletePackageZip(zipPath);
            File dirPath = new File(OfflineFileUtil.getPackageDirPath(context, packageInfo.getPackageId()));
            if (OfflineFileUtil.deleteFile(dirPath)) {
                if (packageEntity == null) {
                    String index = OfflineFileUtil.getPackageIndexFile(context);
                    File indexFile = new File(index);
                    if (!readPackageIndex(indexFile)) {
                        return;
                    }
                }
                if (packageEntity != null && packageEntity.getPackageInfos() != null) {
                    // The entry is removed by PackageInfo.equals against the package being
                    // installed.
                    packageEntity.getPackageInfos().remove(packageInfo);
                    writePackageIndex();
                }
            }
            return;
        }
        lock.lock();
        boolean success = packageInstaller.install(packageInfo, isFromAssets);//安装离线化包
        lock.unlock();
        if (success) {
            WBLogger.tag("WBPackageManager").d("installPackage:  version  " + packageInfo.getVersion() + "| isAssets " + isFromAssets);
            updatePackageIndex(packageInfo.getPackageId(), packageInfo.getVersion());

            synchronized (packageStatusMap) {
                packageStatusMap.put(packageId, STATUS_INSTALLED);
            }
        }
        // Logged whether or not the install succeeded.
        WBLogger.tag("WBPackageManager").d("installPackage: 离线包加载成功,packageId: " + packageId + "   currTime:  " + System.currentTimeMillis());

    }

    /**
     * Handles MSG_PERFORM_DOWNLOAD. A missing index file marks a first load: nothing is compared,
     * and every remote package with a non-zero status is downloaded. Otherwise syncLocalPackages
     * first drops unchanged packages and swaps in patch URLs.
     */
    private void performDownload(List<PackageInfo> packageInfos) {
        if (context == null) {
            return;
        }
        WBLogger.tag("WBPackageManager").d("download    performDownload ：" + packageInfos);
        String packageIndex = OfflineFileUtil.getPackageIndexFile(context);
        File packageIndexFile = new File(packageIndex);
        boolean firstLoad = !packageIndexFile.exists();//本地不存在包索引 是否首次加载；

        //保存远端包列表
        PackageEntity packageEntity = new PackageEntity();
        packageEntity.setPackageInfos(packageInfos);

        remotePackages = new ArrayList<>(2);
        if (packageEntity.getPackageInfos() != null) {
            List<PackageInfo> packageInfoList = packageEntity.getPackageInfos();
            for (PackageInfo info : packageInfoList) {
                // Every entry starts from its full-package URL; syncLocalPackages may then replace
                // it with a patch URL.
                info.setDownloadUrl(info.getPkgUrl());
            }
            remotePackages.addAll(packageInfoList);
        }

        WBLogger.tag("WBPackageManager").d("是否是第一次加载离线包： " + firstLoad);
        if (!firstLoad) {//本地不存在包索引则不比较；
            syncLocalPackages(packageIndexFile);//与本地文件比较筛选需要下载的包
        }
        List<PackageInfo> useToDownPackages = new ArrayList<>(remotePackages.size());
        for (PackageInfo info : remotePackages) {
            // Entries with status 0 are not downloaded, although syncLocalPackages has already
            // copied their status into the local index.
            if (info.getStatus() == 0) {
                continue;
            }
            useToDownPackages.add(info);
        }
        remotePackages.clear();
        remotePackages.addAll(useToDownPackages);
        if (!remotePackages.isEmpty()) {
            // The callback routes each result back through the handler, where it is removed from
            // remotePackages.
            downloader.download(remotePackages, new DownloadCallback(this), forceInstall);
        }

        // Patched packages are marked installed here, when the downloads are handed off, and not
        // when their patch finishes.
        if (patchPackages != null && patchPackages.size() > 0) {
            for (PackageInfo packageInfo : patchPackages) {
                WBLogger.tag("WBPackageManager").d("performUpdate: " + packageInfo.getVersion());
                synchronized (packageStatusMap) {
                    packageStatusMap.put(packageInfo.getPackageId(), STATUS_INSTALLED);
                }
            }
        }
    }

    /**
     * 下载失败，从待下载列表中移除
     *
     * @param packageId
     */
    private void performDownloadFailure(String packageId) {
        doNothing();
        if (remotePackages == null) {//没有下载请求,忽略
            return;
        }
        // The lookup is by id only, so a failure for an id that is not pending is ignored.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.setPackageId(packageId);
        int index = remotePackages.indexOf(packageInfo);
        if (index >= 0) {
            remotePackages.remove(index);
        }
        checkRemotePackages();
    }

    /**
     * 下载完成之后的包安装并且修改包索引
     *
     * @param packageId
     */
    private void performDownloadSuccess(String packageId) {
        doNothing();
        if (remotePackages == null) {//没有下载请求,忽略
            return;
        }
        //此处假设在同一个线程执行，不发生多线程问题
        WBLogger.tag("WBPackageManager").d("packageId: " + packageId + " download Success: " + System.currentTimeMillis());
        PackageInfo remotePackage = null;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.setPackageId(packageId);
        int index = remotePackages.indexOf(packageInfo);
        // When the id is not pending, remotePackage stays null and installPackage returns without
        // doing anything.
        if (index >= 0) {
            remotePackage = remotePackages.remove(index);
        }
        checkRemotePackages();

        WBLogger.tag("WBPackageManager").d("performDownloadSuccess   installPackage");
        installPackage(packageId, remotePackage, false);

    }


    /**
     * Same as requestPackagesWithFlag with forceInstall true.
     */
    public void requestPackages(List<PackageInfo> packageInfos) {
        requestPackagesWithFlag(packageInfos, true);
    }


    public void requestPackagesWithFlag(List<PackageInfo> packageInfos, boolean forceInstall) {
        // forceInstall is updated even when the list is null and nothing gets queued.
        this.forceInstall = forceInstall;
        WBLogger.tag("WBPackageManager").d(" 获取完离线包配置  " + System.currentTimeMillis() + " \n" + " packageInfos: " + packageInfos);

        if (packageInfos == null) {
            return;
        }
        // This only queues the list. If init has not run, performDownload returns on the handler
        // thread without doing any work.
        ensureHandlerThread();
        Message msg = Message.obtain();
        msg.what = MSG_PERFORM_DOWNLOAD;
        msg.obj = packageInfos;
        handler.sendMessage(msg);
    }

    /**
     * Forwards to OfflineFileUtil, so the directory applies to every path it builds; returns this
     * for chaining.
     */
    public WBPackageManager setCacheDir(String cacheDir) {
        OfflineFileUtil.setCacheDir(cacheDir);
        return this;
    }

    public void setForceInstall(boolean forceInstall) {
        this.forceInstall = forceInstall;
    }

    public void setPackageStatus(String packageId, int status) {
        packageStatusMap.put(packageId, status);
    }

    public void setValidator(PackageValidator validator) {
        this.validator = validator;
    }

    public WBPackageManager setConfig(PackageConfig config) {
        this.config = config;
        return this;
    }

    public boolean hasOfflinePackageDir() {
        return OfflineFileUtil.hasOfflinePackageDir(context);
    }

    public PackageConfig getConfig() {
        return config;
    }

    /**
     * 拦截到网络请求,根据url返回H5的离线包资源,如果包在本地将返回WebResourceResponse对象,否则返回null
     *
     * @param url 网络请求的url
     */
    public WebResourceResponse resolveResponse(String url) {
        synchronized (packageStatusMap) {  //上锁,判断对应包是否安装成功
            // The status map is keyed by package id, so a package is found only when
            // getResourcePath returns that id. Before init, resourceManager is null and this
            // throws, which WBOfflineWebViewClient catches.
            String resourcePath = resourceManager.getResourcePath(url);
            Integer status = packageStatusMap.get(resourcePath);
            WBLogger.tag("WBPackageManager").d("WebResourceResponse----- " + status + " | " + url + " | " + resourcePath + "| packageStatusMap size:" + packageStatusMap.size());
            if (status == null) {
                return null;// 没有对应的包,返回null
            }
            if (status != STATUS_INSTALLED) {
                return null; //本地没有安装返回null
            }
        }
        // Responses are built under the resource manager's monitor, so concurrent WebView requests
        // build them one at a time.
        synchronized (resourceManager) {
            return resourceManager.getResponse(url);
        }
    }

    public PackageEntity getPackageEntity() {
        return packageEntity;
    }

    /**
     * Deletes the installed offline packages and their index, so H5 pages load from the network
     * until packages are requested again. Does nothing before init.
     */
    public void clearPackages() {
        if (context == null) {
            return;
        }
        lock.lock();
        try {
            File indexFile = new File(OfflineFileUtil.getPackageIndexFile(context));
            // The index is read from disk only when nothing is in memory, so the directories it
            // names are deleted too.
            if (packageEntity == null && indexFile.exists()) {
                readPackageIndex(indexFile);
            }
            if (packageEntity != null && packageEntity.getPackageInfos() != null) {
                for (PackageInfo info : packageEntity.getPackageInfos()) {
                    OfflineFileUtil.deleteFile(OfflineFileUtil.getPackageDirPath(context, info.getPackageId()));
                }
            }
            // With the index file gone, the next performDownload treats the run as a first load
            // and skips syncLocalPackages, and the next init may install the bundled packages
            // again.
            OfflineFileUtil.deleteFile(indexFile);
            packageEntity = null;
            synchronized (packageStatusMap) {
                packageStatusMap.clear();
            }
        } finally {
            lock.unlock();
        }
    }

    public void init(Context context) {
        // A non-Application context is rejected when the config demands an Application, and
        // otherwise replaced by its application context.
        if (!(context instanceof Application)) {
            if (config != null && config.isRequireApplicationContext()) {
                throw new IllegalStateException("请使用Application");
            }
            context = context.getApplicationContext();
        }
        WBLogger.tag("WBPackageManager").d("packageManager init");
        this.context = context;
        resourceManager = new ResourceManagerImpl(context);
        packageInstaller = new PackageInstallerImpl(context);

        downloader = new PackageDownloaderImpl(context);
        FileDownloader.setup(context);
        String index = OfflineFileUtil.getPackageIndexFile(context);
        File indexFile = new File(index);
        // A validator set earlier through setValidator is kept.
        if (validator == null) {
            validator = new DefaultValidator();
        }
        // Bundled packages are installed only on a run with no index yet. Example: a first launch
        // with loadFromAssets true and the default file name queues MSG_LOAD_ASSETS. Once an
        // install has written the index, later launches skip this.
        if (config != null && config.isLoadFromAssets() && !TextUtils.isEmpty(config.getFileName()) && !indexFile.exists()) {
            assetLoader = new AssetResourceLoaderImpl(context);
            ensureHandlerThread();
            handler.sendEmptyMessage(MSG_LOAD_ASSETS);
        }
    }

    /**
     * Accepts a file when its md5 matches and it opens with available() above zero; the md5 is
     * checked only when md5 is non-empty. Example: an empty md5 with a zero-length file gives
     * available 0, so the result is false.
     */
    static class DefaultValidator implements PackageValidator {

        @Override
        public boolean validate(String md5, File file) {
            if (!TextUtils.isEmpty(md5)) {
                if (!MD5Utils.verifyMd5(md5, file)) {
                    return false;
                }
            }

            InputStream is = null;
            int available = 0;
            try {
                is = OfflineFileUtil.openInputStream(file.getAbsolutePath());
                if (is == null) {
                    return false;
                }
                available = is.available();

            } catch (IOException ignore) {
                WBLogger.tag("WBPackageManager").e("resource file is error " + ignore.getMessage());
            } finally {
                OfflineFileUtil.closeQuietly(is);
            }

            if (available == 0) {
                WBLogger.tag("WBPackageManager").e("resource file is error ");
                return false;
            }

            return true;
        }
    }

    private void doNothing() {
    }

    public boolean isForceInstall() {
        return forceInstall;
    }

    /**
     * The downloader calls this adapter. Both results are only forwarded to the handler thread,
     * where the string is matched as a package id against remotePackages.
     */
    static class DownloadCallback implements Downloader.DownloadCallback {

        private WBPackageManager manager;

        DownloadCallback(WBPackageManager manager) {
            this.manager = manager;
        }

        @Override
        public void onFailure(String packageName) {
            manager.onDownloadFailure(packageName);
        }

        @Override
        public void onSuccess(String packageName) {
            manager.onDownloadSuccess(packageName);
        }
    }

    /**
     * This inner class is bound to the background looper. Every message runs here in arrival
     * order, so remotePackages and patchPackages are touched from this one thread.
     */
    class PackageHandler extends Handler {

        PackageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    performDownloadSuccess((String) msg.obj);
                    break;
                case MSG_DOWNLOAD_FAILURE:
                    performDownloadFailure((String) msg.obj);
                    break;
                case MSG_PERFORM_DOWNLOAD:
                    performDownload((List<PackageInfo>) msg.obj);
                    break;
                case MSG_LOAD_ASSETS:
                    loadAssetPackages();
                default:
                    break;
            }

        }
    }
}
