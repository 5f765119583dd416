/*
 * Logs an error line with WBLogger, waits until a file under the app log directory holds it, then
 * connects chat and publishes a gzipped MQTT message carrying upload command 3001 on the user's
 * s2c topic. The tests then inspect the upload request. The helpers search the log tree for a
 * text, read a header ignoring case, and unpack the zip found in the multipart body. The first
 * test checks the token and ticket headers and the log line in the zip. The second adds a log file
 * one day older, lets the upload be refused, and checks that file once the app_log_ zips are gone.
 */
package com.zalvotec.sdk.support.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The app's log lines go to its local log files; the server's upload command (cmd 3001 over the chat MQTT) sends them zipped to /v3/userlog/upload. */
@RunWith(AppTestRunner.class)
public class FileUploadManagerTest {

    @Test
    public void uploadCommandSendsTheAppLog() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // A unique marker text lets the later searches find this line among any other log
            // content.
            WBLogger.e("feed load failed: %s", "timeout-4711");
            AppRun.await("the log line in the app's log files", () -> logged(WBStorageDirectoryManager.getAppLogDir(), "timeout-4711"));

            // the server's upload command on the user's chat topic: the chat module's bizType 1, the upload channel (chatType 0)
            AppRun.connectChat(hosts);
            // The envelope's bizType 1 and chatType 0 select the upload channel, and its body
            // carries cmd 3001 with the token the upload must send back in its header.
            JSONObject command = new JSONObject().put("v", 1).put("sid", "srv-log").put("bizType", 1).put("format", 10000)
                    .put("chatType", 0).put("msgType", 1).put("from", "0").put("to", "1001").put("time", System.currentTimeMillis())
                    .put("body", new JSONObject().put("cmd", 3001).put("token", "upload-token-1").put("type", 2));
            // The command is wrapped as a "chat" message and published gzipped on the user's s2c
            // topic.
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat").put("body", command).toString());

            ApiServer.Recorded upload = AppRun.request(hosts, "/v3/userlog/upload");
            assertNotNull("no log upload: " + hosts.api.requests(), upload);
            // Header names are matched ignoring case, as HTTP header names are.
            assertEquals("upload-token-1", header(upload.headers, "token"));
            assertEquals("ticket-1001", header(upload.headers, "ticket"));
            assertTrue("the zip holds the log line", zipText(upload.body).contains("timeout-4711"));
        }
    }

    /** the server refuses the upload (an error status): the logs of earlier days that went into the zip are kept for the next upload */
    @Test
    public void aRefusedUploadKeepsTheLogs() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            WBLogger.e("feed load failed: %s", "timeout-4711");
            File logDir = WBStorageDirectoryManager.getAppLogDir();
            AppRun.await("the log line in the app's log files", () -> logged(logDir, "timeout-4711"));
            File today = logFile(logDir, "timeout-4711");
            // Log files are named by a number of milliseconds, and parseLong throws if the name is
            // not numeric; the earlier file takes that number less 86400000, one day, so a file
            // named 172800000 gives 86400000 in the same folder.
            File earlier = new File(today.getParentFile(), String.valueOf(Long.parseLong(today.getName()) - 86400000L));
            Files.write(earlier.toPath(), "yesterday-4712".getBytes(StandardCharsets.UTF_8));

            AppRun.connectChat(hosts);
            JSONObject command = new JSONObject().put("v", 1).put("sid", "srv-log").put("bizType", 1).put("format", 10000)
                    .put("chatType", 0).put("msgType", 1).put("from", "0").put("to", "1001").put("time", System.currentTimeMillis())
                    .put("body", new JSONObject().put("cmd", 3001).put("token", "upload-token-1").put("type", 2));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat").put("body", command).toString());

            // no data given for the upload path: the stand-in server answers 404
            assertTrue("the zip holds the earlier day", zipText(AppRun.request(hosts, "/v3/userlog/upload").body).contains("yesterday-4712"));
            // The app_log_ zips disappearing from logDir marks that the upload's reply has been
            // handled.
            AppRun.await("the upload answered", () -> {
                String[] zips = logDir.list((d, name) -> name.startsWith("app_log_"));
                return zips != null && zips.length == 0;
            });
            assertTrue("the earlier day's log was deleted", earlier.exists());
        }
    }

    /** the log file under dir that holds text, or null */
    private static File logFile(File dir, String text) {
        // listFiles gives null for a missing or unreadable directory, which counts as not found.
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            try {
                // Recurses into subfolders; a file matches when its UTF-8 text contains text, and
                // one that cannot be read is skipped by the catch.
                File found = f.isDirectory() ? logFile(f, text) : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text) ? f : null;
                if (found != null) {
                    return found;
                }
            } catch (java.io.IOException ignored) {
            }
        }
        return null;
    }

    private static boolean logged(File dir, String text) {
        return logFile(dir, text) != null;
    }

    /**
     * Returns the first value of the first header whose name matches ignoring case, or null when
     * none does.
     */
    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** the text of every entry of the zip in the multipart body */
    private static String zipText(byte[] body) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so an index found in raw is also the byte
        // offset in body.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        // PK\003\004 is the ZIP local file header signature, where the archive starts inside the
        // multipart body.
        int start = raw.indexOf("PK\003\004");
        assertTrue("no zip in the upload", start >= 0);
        StringBuilder out = new StringBuilder();
        // Bytes after the archive, such as the multipart trailer, are not read, because
        // getNextEntry returns null once the entries end.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                zip.transferTo(bytes);
                // Each entry becomes "name:text" on its own line, so a contains check finds a
                // marker in any entry.
                out.append(entry.getName()).append(':').append(bytes.toString(StandardCharsets.UTF_8)).append('\n');
            }
        }
        return out.toString();
    }
}
