/*
 * After a game's resources are unpacked, checks that enough resource files exist on disk and sends
 * an analytics event when fewer are found than declared. checkGameResources queues the work on a
 * private single-thread scheduler. The work reads <cocos dir>/<gameName>/version.json, requires
 * fileCount plus a fileCountTypeVersion equal to typeVersion, then rescans the game directory and
 * compares the counts. scanDirectory and collectFiles refill the shared foundFiles list, and files
 * are counted by matching their extension against resourceExtensions.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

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

import timber.log.Timber;

/**
 * 检测游戏资源是否更新完成
 */

public class CocosResourceCheck {

    /**
     * Created lazily. getInstance is synchronized, so concurrent first calls still build only one
     * instance.
     */
    private static CocosResourceCheck instance;
    /**
     * Backed by a single thread, so checks queued by repeated calls run one after another and a
     * new scan never clears foundFiles while another check is still counting it.
     */
    private Scheduler scheduler;
    /**
     * Resource-type files from the most recent scan; scanDirectory clears and rebuilds it for each
     * check.
     */
    private List<File> foundFiles;
    /**
     * Static but filled in the private constructor. The clear() call keeps entries from doubling
     * if the constructor ever runs again.
     */
    private static List<String> resourceExtensions = new ArrayList<>();

    /**
     * A version.json whose fileCountTypeVersion differs from this value is skipped, so its
     * fileCount is never compared with a scan made here.
     */
    private static int typeVersion = 1;
    private CocosResourceCheck() {
        scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        foundFiles = new ArrayList<>();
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

    public synchronized static CocosResourceCheck getInstance() {
        if (instance == null) {
            instance = new CocosResourceCheck();
        }
        return instance;
    }

    public void checkGameResources(final String gameName) {
        // A null or empty name returns at once and schedules nothing.
        if (TextUtils.isEmpty(gameName)) {
            return;
        }
        Observable observable = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                readVersionFile(subscriber);
            }

            public void readVersionFile(Subscriber<? super Object> subscriber) {
                // For gameName "abc" the paths become <cocosDir>/abc for the scan and
                // <cocosDir>/abc/version.json for the manifest.
                String mSavepath = WBStorageDirectoryManager.getCocosDir();
                StringBuffer gameunzippath = new StringBuffer();
                gameunzippath.append(mSavepath);
                gameunzippath.append("/");
                gameunzippath.append(gameName);
                String unzipPath = gameunzippath.toString();
                StringBuffer versionFilePath = new StringBuffer();
                versionFilePath.append(unzipPath);
                versionFilePath.append("/");
                versionFilePath.append("version.json");
                String filePath = versionFilePath.toString();
                try {
                    File file = new File(filePath);
                    // A missing manifest, or a directory at that path, ends the check silently
                    // with no event.
                    if (!file.exists() || !file.isFile()) {
                        return;
                    }
                    FileInputStream fis = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String tmp = null;
                    // Lines are concatenated without their line breaks; JSON parsing does not need
                    // them.
                    while ((tmp = br.readLine()) != null) {
                        sb.append(tmp);
                    }
                    br.close();
                    isr.close();
                    fis.close();
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    Timber.d("TEST----testjson:" + jsonObject);
                    // Both keys must be present before any getInt. A missing key ends the check
                    // without scanning.
                    if (!jsonObject.has("fileCount") || !jsonObject.has("fileCountTypeVersion")) {
                        return;
                    }
                    int fileCountTypeVersion = jsonObject.getInt("fileCountTypeVersion");
                    if (fileCountTypeVersion != typeVersion) {
                        return;
                    }
                    // The directory walk runs only after the version checks pass, so an ineligible
                    // game costs no file-system scan.
                    scanDirectory(unzipPath);
                    int fileCount = jsonObject.getInt("fileCount");
                    int fileCountTypeVersion1 = jsonObject.getInt("fileCountTypeVersion");
                    String game_version = jsonObject.optString("version");
                    Timber.d("TEST---files.size:" + foundFiles.size());
                    // Only a shortfall is reported; finding more files than declared is accepted.
                    // Example: fileCount 120 with 118 files found sends file_count 118 and
                    // file_count_expected 120.
                    if (fileCount > foundFiles.size()) {
                        //解压出的资源文件数量少于预期
                        reportMismatch(WBContext.getAppContext(), "cocos_unzip_dismatch", String.valueOf(fileCountTypeVersion1),
                                foundFiles.size(), fileCount, gameName, game_version);
                    }
                } catch (Exception e) {
                    // Any read or parse failure, such as malformed JSON or a non-integer
                    // fileCount, is logged and ends the check without an event.
                    e.printStackTrace();
                    BuglyLog.i("CocosResourceCheck", e.getMessage());
                }
            }
        });
        // Subscribing is what starts the work on the scheduler. The subscriber's callbacks are
        // empty, so the analytics event is the only output.
        observable.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Sends one "cocosValidation" event whose properties carry the reason, both counts, the type
     * version, the game name and the game version.
     */
    private void reportMismatch(Context context, String error_msg, String fileCountTypeVersion,
                                int file_count, int file_count_expected, String game_name, String game_version) {
        HashMap<String, Object> mapResult = new HashMap<>();
        mapResult.put("reason", error_msg);
        mapResult.put("fileCountTypeVersion", fileCountTypeVersion);
        mapResult.put("file_count", file_count);
        mapResult.put("file_count_expected", file_count_expected);
        mapResult.put("game_name", game_name);
        mapResult.put("game_version", game_version);
        SensorsAnalyticsUitl.track(context, "cocosValidation", mapResult);
    }


    private void scanDirectory(String directory) {
        // Cleared first so each check counts from zero. A missing or non-directory path leaves the
        // list empty, and any positive fileCount then counts as a shortfall.
        foundFiles.clear();
        List<File> files = new ArrayList<>();
        File f = new File(directory);
        if (f.exists() && f.isDirectory()) {
            collectFiles(f, files);
        }
    }


    /**
     * Every entry is recursed into, plain files included. listFiles returns null for a plain file,
     * which ends that branch at the null check. Directories are tested against the extension list
     * just like files.
     */
    private void collectFiles(File inFolder, List<File> outList) {
        File[] files = inFolder.listFiles();
        if (files == null) return;
        for (File file : files) {
            String fileName = file.getName();
            if (!TextUtils.isEmpty(fileName)) {
                // The extension is the text after the last dot, so "bg.png" gives "png". A name
                // with no dot yields the whole name (-1 + 1 = 0), so a file named exactly "png"
                // also counts.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (resourceExtensions.contains(extension)) {
                    foundFiles.add(file);
                }
            }
            outList.add(file);
            collectFiles(file, outList);
        }
    }
}
