/*
 * Checks the first install of an offline package end to end. A test zip is built, and its MD5 and
 * download path go into the package list the API answers. The fetch is then started, and the test
 * polls until the page URL resolves to the zipped HTML. asciiZip and put build the zip entry by
 * entry, and the update test uses them as well.
 */
package com.zalvotec.who.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.zalvotec.sdk.offline.WBPackageManager;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Scanner;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.Hosts;

/** The app asks the API for its H5 offline packages, downloads and checks the zip, installs it and serves pages from it. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class OfflinePrepareManagerTest {

    @Test
    public void downloadsInstallsAndServesPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android binds FileDownloader's service (declared by the library's manifest) when the download starts
        AppRun.bindFileDownloadService(app);
        try (Hosts hosts = Hosts.start()) {
            AppHosts.point(hosts);
            String page = "http://" + hosts.htmlDomain() + "/act/index.html";
            String html = "<html>offline page</html>";
            byte[] zip = asciiZip("{\"name\":\"act\",\"version\":1,\"resources\":[{\"url\":\"" + page + "\",\"relativePath\":\"index.html\"}]}", html);
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
            // ISO-8859-1 maps each byte to one char of the same value, so the zip can travel as a
            // String.
            hosts.api.answerRaw("/h5/act-1.zip", "application/zip", new String(zip, StandardCharsets.ISO_8859_1));
            hosts.api.answer("/v3/guide/h5Resource/getLog", "{\"offlinePkgStatus\":1,\"offlinePackageList\":[{\"pkgName\":\"act\",\"pkgVersionCode\":1,"
                    + "\"md5\":\"" + md5 + "\",\"pkgUrl\":\"" + hosts.api.url("/h5/act-1.zip") + "\"}]}");

            OfflinePrepareManager.getInstance().fetchOfflinePackages();
            WebResourceResponse response = null;
            // Each turn advances the main looper by 50 ms of queued work and then sleeps 50 ms of
            // real time for work on other threads. resolveResponse stays null until the package is
            // installed, and the loop gives up after 15 seconds.
            for (long end = System.currentTimeMillis() + 15000; response == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                response = WBPackageManager.getInstance().resolveResponse(page);
            }
            assertNotNull("page not served from the package; requests: " + hosts.api.requests(), response);
            // The \A delimiter makes Scanner read the whole stream as one token, and trim drops
            // the newlines asciiZip may have appended to the HTML.
            assertEquals(html, new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next().trim());
        }
    }

    /** a stored zip whose bytes are all ASCII, so the stand-in's text reply carries it unchanged */
    static byte[] asciiZip(String manifest, String html) throws Exception {
        // A fixed timestamp keeps both entries' headers the same on every run, so only the padding
        // changes the bytes.
        long time = LocalDateTime.of(1980, 1, 1, 0, 0, 2).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Each pad gives the manifest pad % 300 trailing spaces and the HTML pad / 300 newlines;
        // pad 605, for example, adds 5 spaces and 2 newlines. The padding changes the sizes and
        // CRCs in the headers until a zip with no byte of 0x80 or above turns up, and the loop has
        // no other exit.
        for (int pad = 0; ; pad++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                put(zip, "android.json", manifest + " ".repeat(pad % 300), time);
                put(zip, "index.html", html + "\n".repeat(pad / 300), time);
            }
            byte[] bytes = out.toByteArray();
            boolean ascii = true;
            for (byte b : bytes) {
                // A Java byte is negative exactly when its unsigned value is 0x80 or more.
                ascii &= b >= 0;
            }
            if (ascii) {
                return bytes;
            }
        }
    }

    /**
     * Writes one uncompressed entry. ZipOutputStream needs the size and CRC of a STORED entry
     * before putNextEntry, so both are computed from the UTF-8 bytes first.
     */
    private static void put(ZipOutputStream zip, String name, String text, long time) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        entry.setTime(time);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
