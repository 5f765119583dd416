/*
 * Locates a Cocos game's version.json and reads its "version" or "incompatible" field, either from
 * the downloaded copy under baseDir or from the copy bundled in the app's assets. resolveVersion
 * picks the source. It uses the downloaded file when both the game folder and its version file
 * exist, otherwise the asset copy, otherwise "0". Any package name containing "wolf" maps to the
 * single folder "wolf" in both places, except in hasAssetGame, which matches the name as given.
 */
package com.zalvotec.sdk.psm.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CocosFileUtils {

    public final static String VERSION_FILE = "version.json";

    /**
     * Path prefix for downloaded games. Package names are appended with no separator, so any
     * separator must already end this value. It is public and mutable, and every path is built
     * from it at call time.
     */
    public static String baseDir = WBStorageDirectoryManager.getCocosDir();

    private CocosFileUtils() {

    }

    /**
     * Returns the "incompatible" value from the downloaded version.json, or "0" when the key is
     * absent. A missing or unreadable file leaves the buffer empty, so new JSONObject("") throws
     * JSONException and this also falls back to "0".
     */
    public static String getIncompatible(String pkgName) {
        String path = getVersionFilePath(pkgName);
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String temp = null;
            // readLine drops the line breaks and the lines are joined directly, which JSON parsing
            // tolerates.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(sb.toString());
            if (json.has("incompatible")) {
                return json.getString("incompatible");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "0";

    }

    /**
     * Downloaded files win over bundled assets. Both readers return null when "version" is
     * missing, so the result can be null as well as "0".
     */
    public static String resolveVersion(Context context, String pkgName) {
        if (isGameDownloaded(pkgName) && isVersionFileDownloaded(pkgName)) {
            return getLocalVersion(pkgName);
        } else if (hasAssetGame(context, pkgName) && hasAssetVersionFile(context, pkgName)) {
            return readAssetVersion(context, pkgName);
        } else {
            return "0";
        }
    }

    /**
     * Does the same read as getIncompatible for the "version" key. It returns null instead of "0"
     * when the file cannot be read or parsed, or lacks the key.
     */
    public static String getLocalVersion(String pkgName) {
        String path = getVersionFilePath(pkgName);
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String temp = null;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(sb.toString());
            if (json.has("version")) {
                return json.getString("version");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For example, "wolf_cn" and "mywolf" both resolve to baseDir + "wolf", while "puzzle"
     * resolves to baseDir + "puzzle". getVersionFilePath must map names the same way so that both
     * look in one folder.
     */
    private static String getGameDir(String pkgName) {
        if (pkgName.contains("wolf")) {
            return baseDir + "wolf";
        }
        return baseDir + pkgName;
    }


    private static String getVersionFilePath(String pkgName) {
        if (pkgName.contains("wolf")) {
            return baseDir + "wolf" + File.separator + VERSION_FILE;
        }
        return baseDir + pkgName + File.separator + VERSION_FILE;
    }


    /**
     * Lists the top level of the assets and needs an entry exactly equal to pkgName. An
     * IOException from the listing yields false.
     */
    public static boolean hasAssetGame(Context context, String pkgName) {
        try {
            String list[] = context.getAssets().list("");
            for (String name : list) {
                if (name.equals(pkgName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasAssetVersionFile(Context context, String pkgName) {
        try {
            String target = pkgName;
            if (pkgName.contains("wolf")) {
                target = "wolf";
            }
            String list[] = context.getAssets().list(target);
            for (String name : list) {
                if (name.equals(VERSION_FILE)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only tests that something exists at the game path, not what it contains. Null or empty names
     * return false before any path is built.
     */
    public static boolean isGameDownloaded(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        String gameDir = getGameDir(pkgName);
        File mFile = new File(gameDir);
        return mFile.exists();
    }

    public static boolean isVersionFileDownloaded(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        String verFile = getVersionFilePath(pkgName);
        File mFile = new File(verFile);
        return mFile.exists();
    }

    /**
     * Opens <folder>/version.json from the assets, with "wolf" names mapped as elsewhere. If open
     * throws, the empty buffer reaches the JSON step, which fails and returns null.
     */
    public static String readAssetVersion(Context context, String pkgName) {
        InputStream inputStream;
        BufferedReader bfr;
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            String target = pkgName;
            if (pkgName.contains("wolf")) {
                target = "wolf";
            }
            inputStream = assetManager.open(target + File.separator + VERSION_FILE);
            bfr = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String temp = null;
                while ((temp = bfr.readLine()) != null) {
                    sb.append(temp);
                }
            } finally {
                bfr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(sb.toString());
            if (json.has("version")) {
                return json.getString("version");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
