/*
 * Performs GIF keyword searches over HTTP. search runs requestSearch on the IO scheduler and hands
 * its result or error to a callback on the main thread. requestSearch gathers paging, a timestamp,
 * app identity and a persisted device number into a parameter map, signs the sorted pairs with an
 * uppercase MD5, sends them both as the URL query and as a JSON POST body, and parses the reply's
 * emojis array into models. Instances come from SingleInstanceManager, and init must run first
 * because the request reads the context and device number it sets.
 */
package com.zalvotec.sdk.widget.gif;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GifsSearchRequestUtil implements SingleInstanceManager.SingleInstanceBase {

    private static final String appId     = "YOUR_APP_ID";
    private static final String appSecret = "YOUR_APP_SECRET";
    private Subscription subscription;
    private String       deviceNo;
    private Context      context;

    private GifsSearchRequestUtil() {
    }

    /**
     * When labelRes is 0 the label is not a resource, so it comes from getApplicationLabel;
     * otherwise the resource string is resolved. Returns null if the package lookup fails, and
     * requestSearch then leaves app_name out.
     */
    private String getAppName() {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes == 0) {
                return pm.getApplicationLabel(packageInfo.applicationInfo).toString();
            }
            return context.getApplicationContext().getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static GifsSearchRequestUtil instance;

    public static GifsSearchRequestUtil getInstance() {
        return SingleInstanceManager.getInstance(GifsSearchRequestUtil.class);
    }

    public interface GifsSearchCallBack {
        void onSuccess(List<GifsSearchModel> gifs);

        void onFail(String message);
    }

    /**
     * Hex-encodes the MD5 of the string's bytes in lowercase, two digits per byte with the high
     * nibble first. For example, a byte 0x3A becomes 3a, and the 16-byte digest gives 32
     * characters, matching the size << 1 capacity.
     */
    private static String md5(String content) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.reset();
        digest.update(content.getBytes());
        byte[] bytes = digest.digest();
        final int size = bytes.length;
        final StringBuilder ret = new StringBuilder(size << 1);
        for (int i = 0; i < size; i++) {
            ret.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            ret.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return ret.toString();
    }

    /**
     * Reads the top-level emojis array. A missing array or non-JSON text throws JSONException,
     * which requestSearch turns into onError.
     */
    private List<GifsSearchModel> parseGifs(String json) throws JSONException {
        List<GifsSearchModel> gifs = new ArrayList<>();
        JSONObject obj = new JSONObject(json);
        JSONArray array = obj.getJSONArray("emojis");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            GifsSearchModel gifsItem = new GifsSearchModel();
            gifsItem.setText(object.optString("text"));
            gifsItem.setGifThumb(object.optString("gif_thumb"));
            gifsItem.setWidth(object.optInt("width"));
            gifsItem.setHeight(object.optInt("height"));
            gifsItem.setThumb(object.optString("thumb"));
            gifsItem.setMainUrl(object.optString("main"));
            gifs.add(gifsItem);
        }
        return gifs;
    }

    /**
     * Runs synchronously on the caller's thread and reports through the subscriber. It calls
     * onNext with the parsed list for HTTP 200, onError with an EOFException for any other status,
     * and onError with the caught exception for URL, I/O or JSON failures.
     */
    private void requestSearch(String keyword, int page, int pageSize, Subscriber<? super List<GifsSearchModel>> subscriber) {
        String GifsSearchUrl = "http://open-api.dongtu.com:8081/open-api/";
        String path = "emojis/net/search/";
        String urlStr = GifsSearchUrl + path;
        Map<String, String> params = new HashMap<>();
        params.put("q", keyword);
        params.put("p", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("app_id", appId);
        params.put("ssl_res", "true");
        if(!TextUtils.isEmpty(getAppName())){
            params.put("app_name",getAppName());
        }
        params.put("package_name", context.getApplicationContext().getPackageName());
        params.put("device_no", deviceNo);

        ArrayList<String> keys = new ArrayList<>(); //参数名和参数值使用"="连接
        keys.addAll(params.keySet());
        // Sorting gives the signed text a fixed order regardless of HashMap iteration; for
        // example, keys q, p and size sort as p, q, size.
        Collections.sort(keys);
        // 把key=value按字典序排序
        ArrayList<String> kvs = new ArrayList<>();
        // Values are joined raw, before URL encoding. With only p=1, q=hi and size=10, the signed
        // text would be urlStr followed by p=1&q=hi&size=10.
        for (String key : keys) {
            kvs.add(key + "=" + params.get(key));
        }
        // 取MD5，并转换为大写
        params.put("signature", md5(urlStr + TextUtils.join("&", kvs)).toUpperCase());


        // The query string is rebuilt from every key, now including signature, in the map's own
        // iteration order without sorting.
        keys.clear();
        keys.addAll(params.keySet());
        kvs.clear();
        for (String key : keys) {
            try {
                // URLEncoder produces form encoding, where a space becomes +, so + is replaced
                // with %20. For example, funny cat becomes funny%20cat, while a literal + in a
                // value was already encoded as %2B and is unaffected.
                kvs.add(key + "=" + URLEncoder.encode(params.get(key), "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = urlStr + "?" + TextUtils.join("&", kvs);

        //请求
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The same parameters, signature included, also go in the POST body as a JSON object.
            JSONObject obj = new JSONObject(params);
            if (obj.toString() != null) {
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(obj.toString().getBytes());
                } finally {
                    os.close();
                }
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder response = new StringBuilder();
                // Lines are concatenated without separators before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                } finally {
                    reader.close();
                }
                List<GifsSearchModel> gifs = parseGifs(response.toString());
                subscriber.onNext(gifs);
            } else {
                subscriber.onError(new EOFException());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } catch (IOException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } catch (JSONException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Replaces the stored subscription with this one. The request runs on Schedulers.io and both
     * callbacks run on the Android main thread. Each search makes one HTTP call and calls at most
     * one of onSuccess or onFail.
     */
    public void search(final String keyword, final int page, final int pageSize, final GifsSearchCallBack callBack) {
        this.subscription = Observable.create(new Observable.OnSubscribe<List<GifsSearchModel>>() {
            @Override
            public void call(Subscriber<? super List<GifsSearchModel>> subscriber) {
                requestSearch(keyword, page, pageSize, subscriber);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GifsSearchModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The message passed on is the exception's toString, which includes the class
                // name.
                callBack.onFail(e.toString());
            }

            @Override
            public void onNext(List<GifsSearchModel> gifsAnswers) {
                callBack.onSuccess(gifsAnswers);
            }
        });
    }

    /**
     * Unsubscribes the most recent search, after which its callbacks are not delivered.
     */
    protected void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Keeps the given context and loads the device number. On first use, a random UUID is
     * generated and saved through AppInfoSPManager, so later calls read the same value.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        deviceNo = AppInfoSPManager.getInstance().getGifsDeviceInfo();
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = UUID.randomUUID().toString();
            AppInfoSPManager.getInstance().setGifsDeviceInfo(deviceNo);
        }
    }
}
