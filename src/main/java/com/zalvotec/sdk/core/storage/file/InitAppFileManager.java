/*
 * Builds where the app's init file lives on external storage: a Wanba/<documents dir name>/init
 * directory, created if missing, holding a file named by a per-package key. getInitDirPath returns
 * a relative path that starts with the standard documents directory name, ends with a separator
 * and leaves out the file key.
 */
package com.zalvotec.sdk.core.storage.file;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.filestore.WBDirType;

import java.io.File;

public class InitAppFileManager {

    /**
     * The "com.zalvotec.who" package uses the bare key. Any other package name is appended after "_",
     * so builds that share external storage get separate init files.
     */
    private static final String fileKey = TextUtils.equals(WBBuildConfig.getPackageName(), "com.zalvotec.who")
            ? "3c1bf3329c8dd6b1"
            : "3c1bf3329c8dd6b1" + "_" + WBBuildConfig.getPackageName();
    public static String getFileKey() {
        return fileKey;
    }

    public static File getInitFile() {
        File file = new File(Environment.getExternalStorageDirectory(),
                "Wanba" + File.separator + WBDirType.DOCUMENTS.getDirName() + File.separator+"init");
        // The result of mkdirs is not checked, so the File is still returned when the directory
        // could not be created and callers must cope with a missing parent.
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new File(file , fileKey);
    }

    public static String getInitDirPath() {
        return Environment.DIRECTORY_DOCUMENTS+ File.separator + "Wanba" +
                File.separator + WBDirType.DOCUMENTS.getDirName() + File.separator+"init"+File.separator;
    }
}
