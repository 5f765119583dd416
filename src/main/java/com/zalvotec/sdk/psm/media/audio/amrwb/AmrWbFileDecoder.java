/*
 * Plays an AMR-WB stream by checking its 9-byte text header, decoding each frame with the native
 * AmrWbDecoder into 320 16-bit mono samples at 16000 Hz and writing them to a streaming
 * AudioTrack. start() validates the header on the caller's thread, then opens the track and
 * decoder and runs run() on a new thread; stop() halts that thread and frees both. Outcomes reach
 * the optional ResultCallBack as the RESULT_ codes, so the callback must be set before start() to
 * hear header failures.
 */
package com.zalvotec.sdk.psm.media.audio.amrwb;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.zalvotec.sdk.log.WBLogger;

import io.kvh.media.amr.AmrWbDecoder;

import java.io.IOException;
import java.io.InputStream;

public class AmrWbFileDecoder implements Runnable {
    static final int SAMPLE_RATE = 16000;
    static final int FRAME_SAMPLES = 320; // 一个amr-wb语音帧的采样点数量
    /**
     * Indexed by bits 3 to 6 of each frame's header byte; a negative entry marks an index that
     * run() rejects.
     */
    private int[] frameSizes = new int[]{17, 23, 32, 36, 40, 46, 50, 58, 60, 5, -1, -1, -1, -1, -1, 0};
    private Thread decodeThread;
    private AudioTrack audioTrack;
    int minBufferSize = 0;
    private long decoderHandle;
    /**
     * Volatile because stop() clears it on one thread while run() polls it on the decode thread.
     */
    volatile boolean running;
    private InputStream inputStream;
    private ResultCallBack callBack;
    public static final int RESULT_EOF = 1;
    public static final int RESULT_FILE_ERROR = 2;
    public static final int RESULT_FRAME_ERROR = 3;
    public static final int RESULT_INVALID_HEADER = 4;
    public static final int RESULT_PLAY_ERROR = 5;

    public void setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
    }

    public void start(InputStream input) {
        inputStream = input;
        byte[] firstline = new byte[9];
        try {
            inputStream.read(firstline, 0, 9);
            String firstLineStr = new String(firstline);
            // Any header other than the exact 9 bytes "#!AMR-WB\n" reports RESULT_INVALID_HEADER
            // and leaves nothing started.
            if (!TextUtils.equals(firstLineStr, "#!AMR-WB\n")) {
                WBLogger.tag("--ss--").d("this stream is'not amr-WB");
                if (callBack != null) {
                    callBack.onResult(RESULT_INVALID_HEADER);
                }
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onResult(RESULT_INVALID_HEADER);
            }
            return;
        }

        if (running)
            return;
        running = true;
        minBufferSize = AudioTrack.getMinBufferSize(
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, // 采样率
                AudioFormat.CHANNEL_OUT_MONO, // 音频通道，MONO单声道
                AudioFormat.ENCODING_PCM_16BIT, // 音频格式，ENCODING_PCM_16BIT格式
                minBufferSize,
                AudioTrack.MODE_STREAM);

        // The handle stays valid until AmrWbDecoder.exit, which stop() calls.
        decoderHandle = AmrWbDecoder.init(); // 初始化解码器
        try {
            audioTrack.play();
            decodeThread = new Thread(this);
            decodeThread.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stop();
            if (callBack != null) {
                callBack.onResult(RESULT_PLAY_ERROR);
            }
        }
    }

    /**
     * Returns at once when not running, so repeated calls free the decoder and track only once.
     */
    public void stop() {
        if (!running)
            return;
        running = false;
        if (decodeThread != null) {
            decodeThread.interrupt();
            // Joining is skipped when stop() runs on the decode thread itself, for example from a
            // callback, since a thread cannot wait for itself to end.
            if (decodeThread != Thread.currentThread()) {
                try {
                    decodeThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // When stop() runs on another thread, these are freed only after the join, so the decode
        // thread no longer uses them.
        AmrWbDecoder.exit(decoderHandle);    // 解码器使用完记得退出，释放资源
        audioTrack.release();
    }

    /**
     * Reads frames until running turns false, the stream ends or a frame is bad; each exit other
     * than stop() reports one RESULT_ code but does not call stop(), so the caller still has to
     * free resources.
     */
    @Override
    public void run() {
        byte[] buffer = null;
        try {
            while (running) {
                //** 解码算法要资源：
                // 1.解码器的句柄，早前获取
                // 2.输入：待解码的数据，原始数据
                // 3.输出：解码后的数据，最终格式数据

                byte[] oneByte = new byte[1];
                if (inputStream.read(oneByte) < 0) {
                    // end of file
                    WBLogger.tag("--ss--").d("end of file");
                    if (callBack != null) {
                        callBack.onResult(RESULT_EOF);
                    }
                    break;
                }
                // Example: header byte 0x0C gives (0x0C >> 3) & 0xF = 1, so the payload size comes
                // from frameSizes[1].
                int size = frameSizes[(oneByte[0] >> 3) & 0xF];
                if (size < 0) {
                    WBLogger.tag("--ss--").d("file error");
                    if (callBack != null) {
                        callBack.onResult(RESULT_FILE_ERROR);
                    }
                    break;
                }

                // The buffer holds the header byte followed by size payload bytes, the layout
                // handed to the decoder.
                buffer = new byte[size + 1];
                buffer[0] = oneByte[0];
                // A frame cut short by the end of the stream ends playback with RESULT_FRAME_ERROR.
                int read = 1;
                int n;
                // Loops because read() may return fewer bytes than asked; it stops at a full frame
                // or when read() returns 0 or -1.
                while (read <= size && (n = inputStream.read(buffer, read, size + 1 - read)) > 0) {
                    read += n;
                }
                if (read != size + 1) {
                    WBLogger.tag("--ss--").d("frame length error");
                    if (callBack != null) {
                        callBack.onResult(RESULT_FRAME_ERROR);
                    }
                    break;
                }


                //解码一帧
                short[] out = new short[FRAME_SAMPLES];
                AmrWbDecoder.decode(decoderHandle, buffer, out);// 将amr格式的数据解码为PCM
                audioTrack.write(out, 0, out.length);// 将PCM格式的数据写入音轨用于播放，也就是播放了
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Errors that happen after stop() has cleared running are not reported.
            if (running && callBack != null) {
                callBack.onResult(RESULT_FILE_ERROR);
            }
        }

    }

    /**
     * Receives one of the RESULT_ codes; calls made from run() arrive on the decode thread.
     */
    public interface ResultCallBack {
        void onResult(int result);
    }
}
