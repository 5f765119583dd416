/*
 * Collects the log files that the Logan SendLogRunnable base passes in, one per sendLog call, and
 * hands the list to a SendLogCallback once the expected number of calls has arrived. A file named
 * after Util.getCurrentTime() with a .copy suffix is first copied into a folder under external
 * storage, and that copy is collected instead of the original. Any other file is collected as
 * given. The counter and the list are instance state, and the callback can match only one call
 * number, so an instance reports a single batch of totalCount files.
 */
package com.zalvotec.sdk.support.log;

import android.os.Environment;
import android.text.TextUtils;

import com.dianping.logan.SendLogRunnable;
import com.dianping.logan.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RealSendLogRunnable extends SendLogRunnable {

    private SendLogCallback callback;
    private int totalCount;
    /**
     * Files to report. A failed copy adds nothing, so the list can end up shorter than totalCount.
     */
    private List<File> copiedFiles;
    /**
     * Counts sendLog calls starting at 1, so it holds the number of the call in progress. For a
     * totalCount of 3, the callback fires during the third call.
     */
    private int recievedCount;
    private String logDirectory;

    public RealSendLogRunnable(int totalCount, SendLogCallback callback) {
        this.callback = callback;
        this.totalCount = totalCount;
        // totalCount is only the initial capacity here; a negative value makes the ArrayList
        // constructor throw.
        copiedFiles = new ArrayList<>(totalCount);
        recievedCount = 1;
        // Copies go to a Wanba folder directly under the external storage root.
        logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "Wanba";
    }

    @Override
    public void sendLog(File file) {
        //这里每一个回调都是一个日志文件，收集完所有文件后通过SendLogCallback回调给调用者
        String filename = file.getName();
        File realSendFile;
        // TextUtils.equals compares the whole file name, so only an exact match of the current
        // time plus .copy takes this branch. Any other name goes to the else branch.
        if (TextUtils.equals(Util.getCurrentTime()+".copy", filename)) {
            //如果发现是复制的文件，那么要将该文件拷贝到另一路径
            //在执行拷贝之前一定要判断该文件是否已经存在
            String filepath = logDirectory+File.separator+filename;
            realSendFile = new File(filepath);
            if (realSendFile.exists()) {
                //假如该文件存在的话，标记为退出时删除
                realSendFile.deleteOnExit();
            }
            // FileOutputStream truncates an existing destination, so a file left over from before
            // is overwritten. If the copy fails, that file is left out of copiedFiles.
            if (copyFile(file, realSendFile)) {
                copiedFiles.add(realSendFile);
            }

        }else {
            realSendFile = file;
            copiedFiles.add(realSendFile);
        }

        // Fires only on exactly the totalCount-th call. A totalCount of 0 or less never matches,
        // because the counter starts at 1 and only grows. The list passed on is this object's own
        // copiedFiles field.
        if (totalCount == recievedCount) {
            if (callback != null) {
                callback.onLogsCollected(copiedFiles);
            }
        }
        recievedCount++;

    }


    /**
     * Streams srcFile into destFile in 1024-byte chunks. Returns true only when the loop reaches
     * end of stream; any FileNotFoundException or IOException is printed and yields false.
     */
    private boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream. A 0-byte read writes nothing, and the loop goes
            // on.
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
                out.flush();
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure while closing the input still
            // lets the output be closed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }


    /**
     * Called synchronously inside sendLog, on the same thread, with the full collected list.
     */
    public interface SendLogCallback {
        void onLogsCollected(List<File> files);
    }


}
