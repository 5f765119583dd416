/*
 * Decodes ADTS-framed AAC audio with a MediaCodec and plays the resulting PCM through an
 * AACAudioTrack at 48000 Hz, stereo, 16-bit. start() creates and starts the track, then configures
 * and starts the decoder. decode() feeds one chunk and drains every output buffer that is ready
 * into the track. release() tears both down and restart() chains release() and start(). Both
 * decode() and release() log exceptions instead of throwing them.
 */
package com.zalvotec.sdk.psm.media.audio.aachack;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.zalvotec.sdk.log.WBLogger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AACDecoderUtil {

    private static final String TAG = "AACDecoderUtil";
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL_COUNT = 2;
    private MediaCodec codec;
    private AACAudioTrack audioTrack;
    /**
     * Counts decode() calls that found no output ready; nothing here resets it, so it keeps
     * growing across restart() calls.
     */
    private int noOutputCount = 0;

    /**
     * The whole chunk goes into one input buffer with zero presentation time and no flags; a chunk
     * larger than that buffer raises an exception that is logged.
     */
    public void decode(byte[] buf, int offset, int length){
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();// 取回解码器的输入缓冲区
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();// 取回解码器的输出缓冲区
        MediaCodec.BufferInfo info = null;
        try {
            ByteBuffer inputBuffer;
            ByteBuffer outputBuffer;
            //dequeue可用的数据输入buffer index，不等待
            //如果没有可用的输入buffer，index返回负值
            //如果返回可用buffer index，进行填充数据操作
            int inputBufIndex = codec.dequeueInputBuffer(0);
            // With a zero timeout, when no input buffer is free the chunk is not queued at all and
            // only pending output is drained.
            if (inputBufIndex >= 0) {
                //得到可用的inputBuffer
                inputBuffer = codecInputBuffers[inputBufIndex];
                //清空缓存
                ((Buffer) inputBuffer).clear();
                //开始为inputBuffer填充数据
                inputBuffer.put(buf, offset, length);
                //送入解码器解码
                codec.queueInputBuffer(inputBufIndex, 0, length, 0, 0);
            }
            //dequeue可用的解码器数据输出buffer，不等待
            info = new MediaCodec.BufferInfo();
            // Any negative result, including the codec's status codes, counts as a missed output
            // and skips the loop.
            int output_index = codec.dequeueOutputBuffer(info, 0);
            //假如没有多余的输出，则NoOutputCount递增
            if (output_index < 0) {
                noOutputCount++;
            }
            // Drains every ready output; each dequeue refreshes info, so info.size matches the
            // buffer being read.
            while (output_index >= 0) {
                //如果返回输出buffer index，进行获取数据操作
                outputBuffer = codecOutputBuffers[output_index];
                // Copies info.size bytes into a new array, so the PCM is written to the track
                // before the buffer is handed back to the codec.
                byte[] outData = new byte[info.size];
                outputBuffer.get(outData);
                //清空缓存.
                ((Buffer) outputBuffer).clear();
                //播放解码后的数据
                audioTrack.write(outData, 0, outData.length);
                //释放已经解码的buffer
                codec.releaseOutputBuffer(output_index, false);
                //再次获取数据，如果没有数据输出则输出为负值 循环跳出
                output_index = codec.dequeueOutputBuffer(info, 0);

            }
        } catch (Exception e) {
            WBLogger.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public int getNoOutputCount() {
        return noOutputCount;
    }

    public boolean start() {
        // The track's rate and channel layout match the decoder's sample rate and channel count
        // set below; changing one side alone makes the two disagree.
        audioTrack =  new AACAudioTrack(SAMPLE_RATE,AudioFormat.CHANNEL_OUT_STEREO,AudioFormat.ENCODING_PCM_16BIT);
        audioTrack.start();

        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 48000);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            // A value of 1 tells the decoder that each input chunk carries an ADTS header.
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            ByteBuffer csd = ByteBuffer.wrap(new byte[]{(byte) 0x11, (byte) 0x90});
            mediaFormat.setByteBuffer("csd-0", csd);
            codec.configure(mediaFormat, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }


        if (codec == null) {
            return false;
        }

        codec.start();
        return true;
    }

    /**
     * release() nulls the track, so start() builds a fresh track and a new decoder.
     */
    public void restart() {
        release();
        start();
    }

    public void release() {
        try {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
