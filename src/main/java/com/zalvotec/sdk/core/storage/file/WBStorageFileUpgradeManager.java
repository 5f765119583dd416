/*
 * Moves installation-id files and asset folders from older storage locations to the ones
 * WBStorageDirectoryManager and WBStorageFilePathManager now name, and deletes leftover folders.
 * Each move copies first and deletes the source only after the copy returns. The installation and
 * cocos moves are skipped when the target already holds data, and every move is skipped when its
 * source is missing. Three entry points build an Observable whose OnSubscribe does the work; two
 * of them report through StorageUpgradeCallback. moveInstallationFile and hasCocosDirectory run
 * directly on the calling thread. The private helpers print and swallow their own exceptions, so
 * callers mostly see success.
 */
package com.zalvotec.sdk.core.storage.file;

import android.os.Environment;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.callback.StorageUpgradeCallback;
import com.zalvotec.sdk.psm.common.util.FileUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件存储格式的升级操作
 */

public class WBStorageFileUpgradeManager {
    /**
     * 安装标识的升级
     *
     * @param callback
     */
    public static void migrateInstallation(final StorageUpgradeCallback callback) {

        // Emits exactly one value: the legacy file's absolute path, or "" when
        // findLegacyInstallationFile returns null.
        Observable.a(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                fetchLegacyPath(subscriber);
            }

            public void fetchLegacyPath(Subscriber<? super String> subscriber) {
                try {
                    // findLegacyInstallationFile catches its own exceptions and returns null, so
                    // failures there come out as "" and end in onSuccess, not onFailure.
                    File legacyFile = findLegacyInstallationFile();
                    if (legacyFile == null) {
                        subscriber.onNext("");
                    } else {
                        subscriber.onNext(legacyFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).d(Schedulers.io())
          .a(AndroidSchedulers.mainThread())
          .b(new Subscriber<String>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                  if (callback != null) {
                      callback.onFailure(e);
                  }
              }

              @Override
              public void onNext(String legacyAbsolutePath) {
                  // Deleting here completes the move begun by the copy in
                  // findLegacyInstallationFile. onSuccess follows whether or not anything was
                  // moved.
                  deleteLegacyAndNotify(legacyAbsolutePath);

              }

              public void deleteLegacyAndNotify(String legacyAbsolutePath) {
                  FileUtil.deleteFile(legacyAbsolutePath);
                  if (callback != null) {
                      callback.onSuccess();
                  }
              }
          });
    }


    /**
     * 升级过程中的缓存的移动;请不要在UI线程调用该方法，由于涉及到文件IO操作，可能导致界面停顿。
     */
    public static void moveInstallationFile() {
        try {
            File currentLocation =
                    new File(WBStorageDirectoryManager.getInstallationDirectory(), WBStorageFilePathManager.getInstallationFileName());
            // An installation file already at the new location wins, and the legacy one is left
            // untouched.
            if (currentLocation.exists()) {
                return;
            }

            String legacyPath;
            // The legacy location depends on whether external storage is mounted at this moment: a
            // folder at the external storage root if so, otherwise the app's internal files
            // directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                legacyPath =
                        Environment.getExternalStorageDirectory() + File.separator +
                                "Wanba";
            } else {
                legacyPath = WBContext.getAppContext().getFilesDir().getAbsolutePath();
            }
            File legacyLocation = new File(legacyPath, WBStorageFilePathManager.getInstallationFileName());
            if (!legacyLocation.exists()) {
                return;
            }

            // Copy comes before delete, so if the copy throws, the catch skips the delete and the
            // legacy file stays for a later attempt.
            FileUtil.copyFile(legacyLocation, currentLocation);
            FileUtil.deleteFile(legacyLocation.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cocos、localpush和feed文件夹的移动
     */
    public static void migrateAssetDirectories(final StorageUpgradeCallback callback) {

        // Emits a single true once all three moves have been attempted.
        Observable.a(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                runLegacyMigrations(subscriber);
            }

            /**
             * 执行移动各个文件夹的操作的入口点方法
             * @param subscriber
             */
            public void runLegacyMigrations(Subscriber<? super Boolean> subscriber) {
                // Runs the three moves in sequence. Each catches its own exceptions, so one
                // failing move neither stops the others nor reaches onError.
                migrateCocosDirectory();
                migrateLocalPushDirectory();
                migrateFeedDirectory();
                subscriber.onNext(true);
            }
        }).d(Schedulers.io())
          .a(AndroidSchedulers.mainThread())
          .b(new Subscriber<Boolean>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                  if (callback != null) {
                      callback.onFailure(e);
                  }
              }

              @Override
              public void onNext(Boolean aBoolean) {
                  notifySuccess(aBoolean);
              }

              public void notifySuccess(Boolean aBoolean) {
                  // onSuccess only means the migrations ran, not that anything was moved.
                  if (callback != null) {
                      callback.onSuccess();
                  }
              }
          });
    }


    /**
     * 清除遗留的文件
     */
    public static void clearCachedFiles() {
        Observable.a(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                runCacheCleanup(subscriber);
            }

            public void runCacheCleanup(Subscriber<? super Boolean> subscriber) {
                // The mount state is read once and applies to all five deletions below.
                boolean mounted = Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED);
                // Each deletion has its own try, so a failure, such as getExternalFilesDir
                // returning null when external storage is unavailable, skips only that item.
                try {
                    String folderPath;
                    if (mounted) {
                        folderPath = WBContext.getAppContext().getExternalFilesDir(null)
                                .getAbsolutePath() + File.separator + "svga";
                    } else {
                        folderPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                                + File.separator + "svga";
                    }
                    File file = new File(folderPath);
                    if (file.exists()) {
                        FileUtil.deleteDirectory(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String folderPath;
                    if (mounted) {
                        folderPath = WBContext.getAppContext().getExternalFilesDir(null)
                                .getAbsolutePath() + File.separator + "log";
                    } else {
                        folderPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                                + File.separator + "log";
                    }

                    File folder = new File(folderPath);
                    if (folder.exists()) {
                        FileUtil.deleteDirectory(folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is the same folder migrateFeedDirectory copies from. If this cleanup runs
                // first, that migration has nothing left to move.
                try {
                    String folderPath;
                    if (mounted) {
                        folderPath = WBContext.getAppContext().getExternalFilesDir(null)
                                .getAbsolutePath() + File.separator + "feed";
                    } else {
                        folderPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                                + File.separator + "feed";
                    }


                    File folder = new File(folderPath);
                    if (folder.exists()) {
                        FileUtil.deleteDirectory(folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String folderPath;
                    // The last two items sit under a folder at the external storage root, not in
                    // the app-specific external directory used above.
                    if (mounted) {
                        folderPath = Environment.getExternalStorageDirectory() + File.separator
                                + "Wanba" + File.separator + "sound_amr";
                    } else {
                        folderPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                                + File.separator + "sound_amr";
                    }


                    File folder = new File(folderPath);
                    if (folder.exists()) {
                        FileUtil.deleteDirectory(folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String folderPath;
                    if (mounted) {
                        folderPath = Environment.getExternalStorageDirectory() + File.separator
                                + "Wanba" + File.separator + "sw_log.log";
                    } else {
                        folderPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                                + File.separator + "sw_log.log";
                    }


                    File file = new File(folderPath);
                    if (file.exists()) {
                        // This item is a single file, so plain File.delete is used instead of a
                        // recursive directory delete.
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).d(Schedulers.io())
          .a(AndroidSchedulers.mainThread())
          .b(new Subscriber<Boolean>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {

              }

              @Override
              public void onNext(Boolean aBoolean) {
                  // The cleanup is fire-and-forget: results and errors are ignored.
                  ignoreResult(aBoolean);
              }

              public void ignoreResult(Boolean aBoolean) {

              }
          });
    }

    /**
     * cocos文件夹是否存在
     *
     * @return
     */
    public static boolean hasCocosDirectory() {
        // Checks the old cocos location (app external files dir when mounted, internal files dir
        // otherwise). That is the source migrateCocosDirectory moves away from, not the new
        // directory.
        String cocosPath;
        boolean mounted = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (mounted) {
            cocosPath = WBContext.getAppContext().getExternalFilesDir(null)
                    .getAbsolutePath() + File.separator + "cocos";
        } else {
            cocosPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "cocos";
        }
        File cocosFile = new File(cocosPath);
        return cocosFile.exists();

    }

    /**
     * Returns null when the new installation file already exists, external storage is not
     * mounted or an error occurs. Otherwise it returns the legacy File named by installationId, whether or not that
     * file exists, and copies it to installationFilePath() first if it does.
     */
    private static File findLegacyInstallationFile() {
        File legacyFile = null;
        try {
            File newInstallFile = new File(WBStorageFilePathManager.installationFilePath());
            if (newInstallFile.exists()) {
                return null;
            }


            if (!Environment.getExternalStorageState()
                           .equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            File folder = Environment.getExternalStorageDirectory();

            // moveInstallationFile looks for the fixed installationFileName; this legacy file is
            // named by installationId instead.
            legacyFile =
                    new File(new File(folder.getAbsolutePath() + "/wanba"),
                             WBStorageFilePathManager.getInstallationId());


            if (!legacyFile.exists()) {
                return legacyFile;
            }

            // The file is copied but not deleted here; migrateInstallation's onNext deletes it
            // later using the returned path.
            FileUtil.copyFile(legacyFile, newInstallFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling on error makes the caller emit "" instead of this path, so a legacy file
            // whose copy failed is not deleted.
            legacyFile = null;
        }
        return legacyFile;
    }

    /**
     * Moves the old cocos folder into getCocosDirectory(), unless the new directory already has
     * entries.
     */
    private static void migrateCocosDirectory() {
        try {
            File newCocosFile = new File(WBStorageDirectoryManager.getCocosDirectory());

            String[] list = newCocosFile.list();

            // File.list returns null when the new directory does not exist yet. Any entry in it
            // means the move already happened, so it is not repeated.
            if (list != null && list.length > 0) {
                return;
            }

            String cocosPath;
            boolean mounted = Environment.getExternalStorageState()
                                         .equals(Environment.MEDIA_MOUNTED);
            if (mounted) {
                cocosPath = WBContext.getAppContext().getExternalFilesDir(null)
                                     .getAbsolutePath() + File.separator + "cocos";
            } else {
                cocosPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                        + File.separator + "cocos";
            }

            File cocosFile = new File(cocosPath);

            if (!cocosFile.exists()) {
                return;
            }

            // The source is deleted only after copyDirectory returns; an exception between the two
            // calls leaves both copies in place.
            FileUtil.copyDirectory(cocosFile, newCocosFile);

            FileUtil.deleteDirectory(cocosFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void migrateLocalPushDirectory() {
        try {

            // Unlike migrateCocosDirectory, the target's existing contents are not checked before
            // copying.
            File newLocalPushFile = new File(WBStorageDirectoryManager.getLocalPushDirectory());
            String cocosPath;
            boolean mounted = Environment.getExternalStorageState()
                                         .equals(Environment.MEDIA_MOUNTED);
            if (mounted) {
                cocosPath = WBContext.getAppContext().getExternalFilesDir(null)
                                     .getAbsolutePath() + File.separator + "localpush";
            } else {
                cocosPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                        + File.separator + "localpush";
            }

            File localPushFile = new File(cocosPath);

            if (!localPushFile.exists()) {
                return;
            }

            FileUtil.copyDirectory(localPushFile, newLocalPushFile);

            FileUtil.deleteDirectory(localPushFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void migrateFeedDirectory() {
        try {
            // Uses the same copy-then-delete pattern. clearCachedFiles removes this same source
            // folder, so data moves only if this runs first.
            File newFeedFile = new File(WBStorageDirectoryManager.getFeedDirectory());
            String feedPath;
            boolean mounted = Environment.getExternalStorageState()
                                         .equals(Environment.MEDIA_MOUNTED);
            if (mounted) {
                feedPath = WBContext.getAppContext().getExternalFilesDir(null)
                                    .getAbsolutePath() + File.separator + "feed";
            } else {
                feedPath = WBContext.getAppContext().getFilesDir().getAbsolutePath()
                        + File.separator + "feed";
            }


            File feedFile = new File(feedPath);

            if (!feedFile.exists()) {
                return;
            }

            FileUtil.copyDirectory(feedFile, newFeedFile);

            FileUtil.deleteDirectory(feedFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
