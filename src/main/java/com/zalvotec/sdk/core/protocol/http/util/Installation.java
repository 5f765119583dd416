/*
 * Supplies an identifier for the device or installation, cached in a static field after the first
 * non-empty lookup. getInstallationId prefers the ANDROID_ID setting. When that is empty, it falls
 * back to a random UUID kept in an INSTALLATION file under external storage, creating the file on
 * first use. migrateInstallationFile moves an INSTALLATION file from an older location into that
 * directory when none is there yet.
 */
package com.zalvotec.sdk.core.protocol.http.util;

import android.os.Environment;
import android.provider.Settings;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.filestore.WBDirType;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.util.CrashLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Utility for creating/storing a global installation ID for this instance.
 */
public class Installation
{
	private static final String FILE_NAME = "INSTALLATION";
	private static String installationId = null;

	public synchronized static String getInstallationId(){
		if (!TextUtils.isEmpty(installationId)){
			return installationId;
		}

		// The ANDROID_ID key name is looked up through Settings.System; a null or empty result
		// leads on to the file fallback.
		installationId = Settings.System.getString(WBContext.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(installationId)){
			return installationId;
		}

		// If writing or reading the file throws, the exception is recorded and the method returns
		// whatever installationId holds, possibly null or empty; the next call tries again.
		File installation = new File(getLegacyInstallDir(), FILE_NAME);
		try{
			if (!installation.exists()){
				writeInstallationFile(installation);
			}
			installationId = readInstallationFile(installation);
		} catch (Exception e){
			CrashLogUtil.recordException(e);
		}
		return installationId;
	}

	public static void migrateInstallationFile()
	{
		try
		{
			// getLegacyInstallDir is the destination here, and the file is copied only when it is
			// missing there and present at the older path.
			String newFileName = getLegacyInstallDir();
			File newInstallationFile = new File(newFileName, FILE_NAME);
			// 如果在新路径下取得到文件,就返回
			if (newInstallationFile.exists())
			{
				return;
			}

			// 如果新路径下取不到文件,就去老路径找,找到了就转移下
			// 文件可能存储的路径
			String path = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED) ? Environment
					.getExternalStorageDirectory() + File.separator + "Wanba" : WBContext
					.getAppContext().getFilesDir().getAbsolutePath();
			// The older path is a Wanba folder at the external storage root when storage is
			// mounted, otherwise the app's internal files directory.
			File oldInstallationFile = new File(path, FILE_NAME);
			if (oldInstallationFile.exists())
			{
				// The old file is deleted only after copyFileChannel returns; an exception from
				// either step is printed and ignored.
				FileUtil.copyFileChannel(oldInstallationFile, newInstallationFile);
				FileUtil.deleteFile(oldInstallationFile.getAbsolutePath());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private static String readInstallationFile(File installation)
			throws IOException
	{
		// Reads the whole file back as the ID, decoded with the platform default charset.
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation)
			throws IOException, ErrnoException
	{
		FileOutputStream out = new FileOutputStream(installation);
		// A random UUID string is 36 characters, which readInstallationFile later reads back in
		// full.
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

	@Deprecated
	private static String getLegacyInstallDir(){
		// The returned path ends with a separator and is used as the parent directory for
		// FILE_NAME.
		return Environment.getExternalStorageDirectory() + File.separator
				+ "Wanba" + File.separator + WBDirType.DOCUMENTS.getDirName()
				+ File.separator + "install" + File.separator;
	}
}
