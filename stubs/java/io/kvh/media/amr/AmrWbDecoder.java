// Stand-in for the AMR-WB decoder (io.kvh.media.amr, native opencore-amr, not served here): keeps decoder
// handles; with no codec on the JVM each decoded frame is silence.
package io.kvh.media.amr;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AmrWbDecoder {

    private static final Set<Long> HANDLES = new HashSet<>();
    private static long nextHandle = 1;

    public static synchronized long init() {
        long handle = nextHandle++;
        HANDLES.add(handle);
        return handle;
    }

    public static synchronized void decode(long decoder, byte[] in, short[] out) {
        if (!HANDLES.contains(decoder)) {
            throw new IllegalStateException("decoder not initialised");
        }
        Arrays.fill(out, (short) 0);
    }

    public static synchronized void exit(long decoder) {
        HANDLES.remove(decoder);
    }
}
