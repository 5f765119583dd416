/*
 * Checks, off the main thread, whether a game's unpacked resource folder holds as many resource
 * files as its version.json says it should, and reports a shortfall to analytics.
 * checkUnzippedResources reads <cocosDir>/<gameName>/version.json on a dedicated scheduler.
 * scanDirectory and collectFiles then walk the folder and fill the shared resourceFiles list, and
 * trackValidation sends the result. The singleton from getInstance holds both that list and the
 * scheduler, so scans run one after another and never overlap on resourceFiles.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.util.CrashLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CocosResourceCheck {

    private static CocosResourceCheck instance;
    /**
     * One worker thread for every check on this instance, so one scan cannot clear resourceFiles
     * while another is still filling it.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    //资源后缀类型
    private static List<String> resourceExtensions = new ArrayList<>();

    /**
     * Files whose extension is in resourceExtensions, refilled by each scanDirectory call; its
     * size is the local count compared with version.json.
     */
    private List<File> resourceFiles = new ArrayList<>();

    //当前本地版本文件格式版本号
    private static int expectedTypeVersion = 1;

    private CocosResourceCheck() {
        // The list is static but filled here, so clearing first keeps it free of duplicates;
        // matching is exact and case-sensitive, so a 'PNG' file does not count.
        resourceExtensions.clear();
        resourceExtensions.add("js");
        resourceExtensions.add("jsc");
        resourceExtensions.add("json");
        resourceExtensions.add("plist");
        resourceExtensions.add("png");
        resourceExtensions.add("jpg");
        resourceExtensions.add("gif");
        resourceExtensions.add("mp3");
        resourceExtensions.add("ogg");
        resourceExtensions.add("fnt");
        resourceExtensions.add("ttf");
        resourceExtensions.add("atlas");
    }

    /**
     * Sends a 'cocosValidation' analytics event; localFileCount is what the scan found and
     * remoteFileCount is what version.json expected.
     */
    private void trackValidation(Context context, String failureReason, String fileCountTypeVersion, int localFileCount, int remoteFileCount, String gameName, String gameVersion) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("reason", failureReason);
        properties.put("fileCountTypeVersion", fileCountTypeVersion);
        properties.put("file_count", localFileCount);
        properties.put("file_count_expected", remoteFileCount);
        properties.put("game_name", gameName);
        properties.put("game_version", gameVersion);
        SensorsAnalyticsUitl.track(context, "cocosValidation", properties);
    }

    /**
     * 目录扫描实际文件数量
     */
    private void scanDirectory(String checkDir) {
        // Reset before the existence checks, so a missing or non-directory path leaves the count
        // at zero rather than the previous game's value.
        resourceFiles.clear();
        List<File> subFiles = new ArrayList<>();
        File rootDir = new File(checkDir);
        if (!rootDir.exists()) {
            return;
        }
        if (!rootDir.isDirectory()) {
            return;
        }
        collectFiles(rootDir, subFiles);
    }

    /**
     * Lazily creates the one shared instance; synchronized so two first callers cannot build two
     * instances.
     */
    public static synchronized CocosResourceCheck getInstance() {
        if (instance == null) {
            instance = new CocosResourceCheck();
        }
        return instance;
    }

    private void collectFiles(File rootDir, List<File> fileList) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion for that entry.
        File[] files = rootDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (!TextUtils.isEmpty(fileName)) {
                // Takes the text after the last dot, so 'bg.png' gives 'png'; a name with no dot
                // gives the whole name, because lastIndexOf returns -1 and the substring starts at
                // 0.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (resourceExtensions.contains(extension)) {
                    resourceFiles.add(file);
                }
            }
            fileList.add(file);
            // Recurses into every entry, files included; for a file the call returns at once
            // through the null check above.
            collectFiles(file, fileList);
        }
    }

    /**
     * Does nothing for an empty game name; otherwise it returns at once and the check runs later
     * on the scheduler.
     */
    public void checkUnzippedResources(final String gameName) {
        if (TextUtils.isEmpty(gameName)) {
            return;
        }
        // The Observable only serves to run the check on the scheduler; it emits nothing, which is
        // why the subscriber's callbacks are empty.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String cocosRootDir = WBStorageDirectoryManager.getCocosDir();
                StringBuffer buffer = new StringBuffer(cocosRootDir);
                // For example, cocos dir '/data/cocos' and game 'chess' give '/data/cocos/chess'
                // and '/data/cocos/chess/version.json'.
                String gameResourceDir = buffer.append("/").append(gameName).toString();
                String localVersion = new StringBuffer(gameResourceDir).append("/").append("version.json").toString();
                try {
                    File file = new File(localVersion);
                    if (file.exists()) {
                        if (!file.isFile()) {
                            return;
                        }
                        FileInputStream fileInputStream = new FileInputStream(file);// 读取文件
                        InputStreamReader inputStreamReader =
                                new InputStreamReader(fileInputStream, "UTF-8");
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();
                        String text = "";
                        while ((text = bufferedReader.readLine()) != null) {
                            stringBuilder.append(text);
                        }
                        bufferedReader.close();
                        inputStreamReader.close();
                        fileInputStream.close();
                        JSONObject testjson = new JSONObject(stringBuilder.toString());
                        WBLogger.d("TEST----testjson:" + testjson);
                        // Both keys are required; a version.json without them is skipped and
                        // nothing is reported.
                        if (testjson.has("fileCount") && testjson.has("fileCountTypeVersion")) {
                            int fileCountTypeVersion = testjson.getInt("fileCountTypeVersion");
                            // expectedTypeVersion is 1; a count made under another counting scheme
                            // is not comparable, so it is not reported.
                            if (fileCountTypeVersion != expectedTypeVersion) {
                                //fileCount为老版本，与当前计算方法不一致，不上报数据
                                return;
                            }
                            // The scan runs only after the format check passes, so no directory
                            // walk happens for a file that could not be reported.
                            scanDirectory(gameResourceDir);
                            int fileCount = testjson.getInt("fileCount");
                            fileCountTypeVersion = testjson.getInt("fileCountTypeVersion");
                            String gameVersion = testjson.optString("version");
                            WBLogger.d("TEST---files.size:" + resourceFiles.size());
                            // Only a shortfall is reported: an expected 120 with 118 found sends
                            // an event, while 125 found sends nothing.
                            if (fileCount > resourceFiles.size()) {
                                trackValidation(WBContext.getAppContext(), "cocos_unzip_dismatch", String.valueOf(fileCountTypeVersion), resourceFiles.size(), fileCount, gameName, gameVersion);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any read, JSON or file-system failure ends here, so it never reaches the
                    // subscriber.
                    e.printStackTrace();
                    CrashLogUtil.logError("CocosResourceCheck", e.getMessage());
                }

            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }
}
