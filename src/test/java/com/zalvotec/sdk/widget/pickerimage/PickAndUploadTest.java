/*
 * Drives a BrowserActivity's JsBridge by hand: after onPageFinished, the bridge's queue-message
 * URL and then a _fetchQueue return URL carrying a URL-encoded JSON queue deliver one call,
 * uploadPhoto or WebInteractiveWithNative. The call opens an option sheet whose second row is the
 * album; tapping it starts an intent, whose result is fed back with one PNG in
 * extra_result_selection. In the first test the token is served and the root path takes the
 * upload, so the page must receive an image address. In the second the token request fails, so the
 * page's reply for cb_1 must carry code 1. options() finds the sheet's list for polling.
 */
package com.zalvotec.sdk.widget.pickerimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * An H5 page asks for a photo (bridge "uploadPhoto"): the picker offers camera or album, the album's choice is
 * compressed and uploaded to Qiniu with the token from /v3/upload/getUploadToken, and the file's address goes back
 * to the page. Qiniu's upload host is the stand-in server (the served Qiniu SDK; Hosts gives the setting wb.qiniu.upHost).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PickAndUploadTest {

    @Test
    public void albumPhotoIsUploadedAndItsAddressGivenToThePage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Storage and camera permissions are granted before the flow starts, so the picker
            // already holds them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            // The exchanged ticket equals the one the page sends in its request.
            hosts.api.answer("/v3/home/exchangeTicket", "{\"ticket\":\"ticket-1001\"}");
            // The domain img.example becomes the host of the address handed back to the page.
            hosts.api.answer("/v3/upload/getUploadToken", "{\"token\":\"" + uploadToken() + "\",\"domain\":\"img.example\"}");
            // The upload is posted to the API host's root path, which answers with a hash and a
            // key.
            hosts.api.answerRaw("/", "application/json", "{\"hash\":\"Fh1\",\"key\":\"k\"}");

            String pageUrl = hosts.api.url("/h5/avatar.html");
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    BrowserActivity.class).putExtra(BrowserActivity.KEY_JMP_URL, pageUrl)).setup().get();
            BridgeWebView web = browser.getWebView();
            // Waits for the initial loadUrl, after which the shadow holds the web view client.
            AppRun.await("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Called by hand, because Robolectric's WebView renders nothing and never finishes a
            // page on its own.
            client.onPageFinished(web, pageUrl);
            JSONObject ask = new JSONObject().put("ticket", "ticket-1001").put("cropType", 0);
            // One queued message: handler uploadPhoto, callback id cb_1, and the request JSON
            // passed as a string.
            JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", "uploadPhoto").put("callbackId", "cb_1").put("data", ask.toString()));
            // The queue URL makes the bridge ask the page for its queue; the return URL then hands
            // the queue over, in the bridge's two-step fetch.
            client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
            // The queue is URL-encoded because its JSON holds characters that are not allowed raw
            // in a URL.
            client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8"));

            // Two rows are expected, camera and album; the sheet may appear before its adapter is
            // filled, hence the count check.
            AppRun.await("camera or album", () -> options(browser) != null && options(browser).getAdapter().getItemCount() == 2);
            RecyclerView options = options(browser);
            // both rows on the sheet, no scrolling
            AppRun.await("the album option", () -> options.findViewHolderForAdapterPosition(1) != null);
            AppRun.tap(options.findViewHolderForAdapterPosition(1).itemView); // album
            // Waits up to 10000 ms for the album's intent; the result is later delivered against
            // this same intent.
            Intent album = AppRun.nextStarted(browser, 10000);
            assertNotNull("album not opened", album);

            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
            // A 40 by 30 red bitmap is written as a PNG into the cache directory to serve as the
            // chosen photo.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ArrayList<Uri> chosen = new ArrayList<>();
            chosen.add(Uri.fromFile(photo));
            // The album result carries one file Uri under extra_result_selection, the key the
            // picker reads its choice from.
            shadowOf(browser).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", chosen));

            // The flow is asynchronous, so the test waits until the root path has recorded a
            // request.
            AppRun.await("the photo uploaded", () -> !hosts.api.requests("/").isEmpty());
            assertNotNull(hosts.api.lastRequest("/v3/upload/getUploadToken"));
            ApiServer.Recorded upload = hosts.api.lastRequest("/");
            // The token built by uploadToken travels in the upload's body.
            assertTrue(upload.bodyText().contains(uploadToken()));
            // The page's answer arrives as a later loadUrl whose text names uploadPhotoCallBack.
            AppRun.await("the address given to the page", () -> shadowOf(web).getLastLoadedUrl().contains("uploadPhotoCallBack"));
            String call = shadowOf(web).getLastLoadedUrl();
            // The loaded URL embeds the message JSON: the text from the first brace to the last is
            // cut out and its doubled backslashes halved before parsing.
            JSONObject message = new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1).replace("\\\\", "\\"));
            // data is itself a JSON string, holding a url array whose first entry is the address.
            String address = new JSONObject(message.getString("data")).getJSONArray("url").getString(0);
            // The address is https on the token's domain, under android/file/1001/ for the
            // logged-in uid, and ends in .jpg although a PNG was picked.
            assertTrue(address, address.startsWith("https://img.example/android/file/1001/") && address.endsWith(".jpg"));
            // Exactly one upload reached the root path, so the photo was not sent twice.
            assertEquals(1, hosts.api.requests("/").size());
        }
    }

    /** the H5 module UploadPhoto (image type 1): when Qiniu refuses the upload the page is answered with code 1 */
    @Test
    public void aFailedUploadIsReportedToThePage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            hosts.api.answer("/v3/home/exchangeTicket", "{\"ticket\":\"ticket-1001\"}");
            hosts.api.fail("/v3/upload/getUploadToken", 10001, "busy"); // no token: the upload fails

            String pageUrl = hosts.api.url("/h5/avatar.html");
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    BrowserActivity.class).putExtra(BrowserActivity.KEY_JMP_URL, pageUrl)).setup().get();
            BridgeWebView web = browser.getWebView();
            AppRun.await("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageFinished(web, pageUrl);
            // WebInteractiveWithNative dispatches on identifier UploadPhoto, with imageType 1
            // nested in parameter.
            JSONObject ask = new JSONObject().put("identifier", "UploadPhoto").put("ticket", "ticket-1001")
                    .put("parameter", new JSONObject().put("imageType", 1));
            JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", "WebInteractiveWithNative").put("callbackId", "cb_1").put("data", ask.toString()));
            client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
            client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8"));

            // Waits for the sheet and its album row in one condition, since either may still be
            // missing.
            AppRun.await("the album option", () -> options(browser) != null && options(browser).findViewHolderForAdapterPosition(1) != null);
            AppRun.tap(options(browser).findViewHolderForAdapterPosition(1).itemView);
            Intent album = AppRun.nextStarted(browser, 10000);
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ArrayList<Uri> chosen = new ArrayList<>();
            chosen.add(Uri.fromFile(photo));
            shadowOf(browser).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", chosen));

            // responseId marks the bridge's reply to a callback, unlike the named handler call the
            // first test waits for.
            AppRun.await("the page answered", () -> shadowOf(web).getLastLoadedUrl().contains("responseId"));
            String call = shadowOf(web).getLastLoadedUrl();
            JSONObject message = new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1).replace("\\\\", "\\"));
            assertEquals("cb_1", message.getString("responseId"));
            // responseData is a JSON string; code 1 is the page's failure answer.
            assertEquals(1, new JSONObject(message.getString("responseData")).getInt("code"));
        }
    }

    /**
     * Returns the list of the first option dialog fragment whose dialog exists, or null, so that
     * the awaits can keep polling until the sheet appears.
     */
    private static RecyclerView options(BrowserActivity browser) {
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseOptionDialogFragment && ((BaseOptionDialogFragment) f).getDialog() != null) {
                return ((BaseOptionDialogFragment) f).getDialog().findViewById(R.id.options_rv);
            }
        }
        return null;
    }

    /** a Qiniu upload token: access key, signature and the base64 policy */
    private static String uploadToken() {
        // The policy is Base64 encoded with URL_SAFE and NO_WRAP, so it has no line breaks and no
        // '+' or '/'.
        String policy = android.util.Base64.encodeToString("{\"scope\":\"toki\",\"deadline\":4102444800}".getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        return "ak:sig:" + policy;
    }
}
