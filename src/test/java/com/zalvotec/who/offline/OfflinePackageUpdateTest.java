/*
 * Runs the offline package flow twice against local hosts, once with version 1 and once with
 * version 2 of the same package, and expects the page to be served from each in turn. Each pass
 * builds a zip with asciiZip, answers the zip's download path and the package list with that
 * version and its checksum, starts the fetch, and then polls until the page URL resolves to that
 * version's HTML.
 */
package com.zalvotec.who.offline;

import static org.junit.Assert.assertEquals;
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

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Scanner;

import stubs.server.Hosts;

/**
 * An update: a package one version newer than the installed one, without patch information, is downloaded and
 * served. Its own class, as WBPackageManager's worker thread lives as long as the process and serves one test's
 * application.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class OfflinePackageUpdateTest {

    @Test
    public void updatesToAPackageOneVersionNewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.bindFileDownloadService(app);
        try (Hosts hosts = Hosts.start()) {
            AppHosts.point(hosts);
            String page = "http://" + hosts.htmlDomain() + "/act/index.html";
            // The second pass runs against what the first left installed, so it only passes once
            // version 2 takes the place of version 1 for the same page URL.
            for (int version = 1; version <= 2; version++) {
                String html = "<html>offline page " + version + "</html>";
                byte[] zip = OfflinePrepareManagerTest.asciiZip("{\"name\":\"act\",\"version\":" + version + ",\"resources\":[{\"url\":\"" + page + "\",\"relativePath\":\"index.html\"}]}", html);
                // %032x pads the unsigned digest to 32 hex digits, so a digest that starts with
                // zero bytes still gives a checksum of full length.
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
                hosts.api.answerRaw("/h5/act-" + version + ".zip", "application/zip", new String(zip, StandardCharsets.ISO_8859_1));
                hosts.api.answer("/v3/guide/h5Resource/getLog", "{\"offlinePkgStatus\":1,\"offlinePackageList\":[{\"pkgName\":\"act\",\"pkgVersionCode\":" + version + ","
                        + "\"md5\":\"" + md5 + "\",\"pkgUrl\":\"" + hosts.api.url("/h5/act-" + version + ".zip") + "\"}]}");

                OfflinePrepareManager.getInstance().fetchOfflinePackages();
                String served = null;
                // The loop exits once this version's text is served or after 15 seconds. In the
                // second pass the page can still resolve to version 1 for a while, and that keeps
                // the loop going.
                for (long end = System.currentTimeMillis() + 15000; !html.equals(served) && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                    WebResourceResponse response = WBPackageManager.getInstance().resolveResponse(page);
                    served = response == null ? null : new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next().trim();
                }
                assertEquals("version " + version + " served; requests: " + hosts.api.requests(), html, served);
            }
        }
    }
}
