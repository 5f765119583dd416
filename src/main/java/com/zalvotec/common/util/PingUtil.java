package com.zalvotec.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host once with the system ping command. It blocks until the command ends, so it must not
 * run on the main thread.
 */
public class PingUtil {

    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+) ?ms");

    /**
     * @return the round trip of one echo in milliseconds as ping prints it, or -1 when the host
     * gave no answer or the command could not run
     */
    public static float ping(String host) {
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-W", "3", host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            float time = -1;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME.matcher(line);
                if (time < 0 && matcher.find()) {
                    time = Float.parseFloat(matcher.group(1));
                }
            }
            process.waitFor();
            return time;
        } catch (Exception e) {
            return -1;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
