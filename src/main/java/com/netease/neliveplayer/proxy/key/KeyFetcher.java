/*
 * Fetches a media decryption key over HTTP on a background thread and delivers the outcome on the
 * Android main thread. requestKey starts a thread that runs fetchKey, then posts a
 * KeyResultNotifier to mainHandler, and the notifier checks the cancelled flag under this
 * fetcher's lock before calling back. fetchKey validates the request, parses time and nonce out of
 * the transferToken, POSTs the token as JSON to the URL in the static defaultParams, and maps the
 * response code to a status. On success the returned transferKey is Base64-decoded, AES-decrypted
 * with a key that KeyDigest.digest derives from the nonce, passed through ByteShuffler.applyKey
 * with that same derived key, and rotated by the token time.
 */
package com.netease.neliveplayer.proxy.key;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.neliveplayer.proxy.common.log.core.LogUtil;
import com.netease.neliveplayer.util.ConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyFetcher {

    /**
     * Shared by all instances and created by the first constructor call if still null, so its url
     * must be set before fetchKey runs; a url that new URL rejects ends the fetch with status 4.
     */
    public static DecryptParams defaultParams;

    /**
     * Volatile so the main-thread notifier sees a cancel made from another thread; nothing here
     * clears it, so once set this instance delivers no further results.
     */
    volatile boolean cancelled = false;
    Handler mainHandler; //获取来的密钥回调结果都在这个handler上发布

    public KeyFetcher() {
        if (defaultParams == null) {
            defaultParams = new DecryptParams();
        }
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns at once, and each call spawns its own thread, so concurrent requests run in parallel
     * and their callbacks may arrive in any order; the lock covers only the thread start, not the
     * fetch.
     */
    public final synchronized void requestKey(final KeyRequest params, final KeyCallback callback) {

        Runnable task = new Runnable() {
            @Override
            public final void run() {
                KeyResult result = fetchKey(params);
                // The notifier is posted even after cancel(); the cancelled check happens later on
                // the main thread, so a cancel made before delivery suppresses the callback.
                mainHandler.post(new KeyResultNotifier(KeyFetcher.this, callback, result));
            }
        };
        new Thread(task, "getKeyRequest").start();
    }

    /**
     * Uses the same monitor the notifier takes, so a cancel either lands before a queued notifier
     * checks the flag or waits until its callback returns.
     */
    public final synchronized void cancel() {
        this.cancelled = true;
    }

    /**
     * Runs on the worker thread; failures are logged and reported through the status field rather
     * than thrown.
     */
    final KeyResult fetchKey(final KeyRequest params) {

        KeyResult result = new KeyResult();

        //检查一下请求参数是否合法
        if (params == null || TextUtils.isEmpty(params.transferToken)
                || TextUtils.isEmpty(params.accid) || TextUtils.isEmpty(params.appKey) || TextUtils.isEmpty(params.token)) {
            LogUtil.error("NEMediaDecryption", "invalid NEMediaDecryptionParams!");
            result.status = 4;
            return result;
        }

        // All six token fields must be present, but only nonce and time are used later, for the
        // AES key and the rotation amount.
        TokenParser tp = new TokenParser(params.transferToken);
        int code = tp.init();
        if (code < 0) {
            LogUtil.error("NEMediaDecryption","the input transferToken is invalid, please check and try again!");
            result.status = 4;
            return result;
        }


        //==============  网络请求准备 ======================

        URL url;
        try {
            url = new URL(defaultParams.url);
        } catch (MalformedURLException e) {
            LogUtil.error("NEMediaDecryption", "getKeyUrl malformed!");
            result.status = 4;
            return result;
        }

        JSONObject root = new JSONObject();
        try {
            root.put("transferToken", params.transferToken);
        } catch (JSONException e) {
            LogUtil.error("NEMediaDecryption", "json put transferToken error!");
            e.printStackTrace();
            result.status = 4;
            return result;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(2000); //超时时间
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            ConnectionUtil.configure(conn);
            conn.setRequestProperty("Content-Type",
                    "application/json;charset=utf-8");
            conn.setRequestProperty("accid", params.accid);
            conn.setRequestProperty("Token", params.token);
            conn.setRequestProperty("AppKey", params.appKey);

            // JSONObject.toString escapes '/' as '\/'; undoing it sends any slashes in the token
            // literally in the request body.
            String mwstr = root.toString().replace("\\/", "/");
            conn.getOutputStream().write(mwstr.getBytes());

            InputStream is = conn.getInputStream();
            //以\A为分隔符，一次读出整个响应
            Scanner scanner = new Scanner(is).useDelimiter("\\A");
            // An empty body becomes an empty string, which then fails JSON parsing below and gives
            // status 6.
            String responsStr = scanner.hasNext() ? scanner.next() : "";

            if (responsStr == null) {
                LogUtil.error("NEMediaDecryption", "get key response is null");
                result.status = 6;
                return result;
            }

            //开始解析json格式
            JSONObject rspRoot = null;
            try {
                rspRoot = new JSONObject(responsStr);
            } catch (JSONException e) {
                LogUtil.error("NEMediaDecryption", "NSJSONSerialization response is null");
                result.status = 6;
                return result;
            }

            // optInt returns 0 when code is missing or not numeric, which falls to the default
            // branch with status 6.
            code = rspRoot.optInt("code");
            LogUtil.info("NEMediaDecryption", "code = " + code);
            if (code != 200) {
                String msg = rspRoot.optString("msg");
                LogUtil.info("NEMediaDecryption", "msg: " + msg);
            }

            // Only 200 produces a key; 727 maps to status 4 like the local validation failures,
            // and every other code maps to 6.
            switch (code) {
                case 200: {
                    String retDetail = rspRoot.optString("ret");
                    if (retDetail == null) {
                        result.status = 4;
                        return result;
                    }

                    // ret holds a nested JSON string; if it is absent or unparsable, the
                    // JSONException reaches the outer catch and gives status 6.
                    JSONObject retRoot = new JSONObject(retDetail);
                    String secretKeyStr = retRoot.optString("transferKey"); //加密过的密钥

                    //密钥已获得，准备数据进行解密
                    new DecryptSession();
                    try {
                        byte[] tokenNonce = tp.nonce.getBytes();
                        // A non-numeric time makes parseLong throw, which the catch below turns
                        // into status 6.
                        long cTime = Long.parseLong(tp.time);
                        byte[] cSecData = Base64.decode(secretKeyStr, Base64.DEFAULT); //base64编码密钥
                        byte[] hd = KeyDigest.digest(tokenNonce);

                        String transformation = "AES/ECB/PKCS5Padding".toUpperCase();
                        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                        // The nonce digest is used directly as the AES key, so it must be 16, 24
                        // or 32 bytes long or cipher.init throws and the fetch gives status 6.
                        SecretKeySpec keySpec = new SecretKeySpec(hd, "AES");
                        if (!transformation.contains("ECB")) {
                            throw new Exception("AES/ECB/PKCS5Padding" + " requires iv");
                        }
                        cipher.init(Cipher.DECRYPT_MODE, keySpec);
                        byte[] secretKey = cipher.doFinal(cSecData);

                        // The same digest bytes that served as the AES key are applied to the
                        // decrypted key before it is rotated.
                        ByteShuffler.applyKey(secretKey, hd);
                        LogUtil.info("NEEncrypt", "shift-srcLen = " + secretKey.length);

                        //三次翻转：把密钥循环右移 cTime % 长度 位
                        if (secretKey.length != 0 && cTime > 0) {
                            int modulus = secretKey.length;
                            int val = (int) (cTime % modulus);
                            int shift = modulus - val;

                            if (shift != 0) {
                                ByteShuffler.reverse(secretKey, 0, shift - 1);
                                ByteShuffler.reverse(secretKey, shift, secretKey.length - 1);
                                ByteShuffler.reverse(secretKey, 0, secretKey.length - 1);
                            }
                        }

                        result.status = 1;
                        result.key = secretKey;

                    } catch (Exception e) {
                        LogUtil.error("NEMediaDecryption", "cal key failed!");
                        result.status = 6;
                        return result;
                    }

                    break;
                }

                case 720:
                    LogUtil.error("NEMediaDecryption", "访问失败，余额不足");
                    result.status = 6;
                    break;

                case 724:
                    LogUtil.error("NEMediaDecryption", "transferToken无效");
                    result.status = 6;
                    break;
                case 710:
                    LogUtil.error("NEMediaDecryption", "权限认证失败，请参考文档中的接口鉴权部分");
                    result.status = 6;
                    break;
                case 711:
                    LogUtil.error("NEMediaDecryption", "请求参数非法");
                    result.status = 6;
                    break;
                case 723:
                    LogUtil.error("NEMediaDecryption", "请求的次数超过了配额限制");
                    result.status = 6;
                    break;
                case 727:
                    LogUtil.error("NEMediaDecryption", "accid参数或token参数错误");
                    result.status = 4;
                    break;
                case 721:
                    LogUtil.error("NEMediaDecryption", "服务未开通，请前往开通页面申请服务开通");
                    result.status = 6;
                    break;
                case 700:
                    LogUtil.error("NEMediaDecryption", "服务器内部出现错误，请稍后重试或者将完整错误信息发送给客服人员帮忙解决");
                    result.status = 6;
                    break;
                case 400:
                    LogUtil.error("NEMediaDecryption", "请求报文格式错误，报文构造不正确或者没有完整发送");
                    result.status = 6;
                    break;
                case 722:
                    LogUtil.error("NEMediaDecryption", "服务开通审核中，请联系客服人员开通服务");
                    result.status = 6;
                    break;
                default:
                    result.status = 6;
            }//switch
            // Reached only after the switch; the finally block still disconnects on early returns
            // and exceptions.
            is.close();

        } catch (SocketTimeoutException e) {
            LogUtil.error("NEMediaDecryption", "get key timeout");
            result.status = 5;

        } catch (IOException e) {
            LogUtil.error("NEMediaDecryption", "get key connect failed!");
            result.status = 6;

        } catch (Exception e) {
            LogUtil.error("NEMediaDecryption", "cal key failed!");
            result.status = 6;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    //============================================== 辅助类创建区 ====================

    final class KeyResult { //密钥请求结果
        int status; //1 成功，4 参数无效，5 请求超时，6 未获取到密钥
        /**
         * Assigned only on the success path, so it stays null for every status other than 1.
         */
        byte[] key;
    }

    /**
     * Reads key=value fields out of the '&'-separated transferToken.
     */
    private final class TokenParser {
        private String token;
        String time, nonce, algo, checksum, tag, expire;//token解析结果

        TokenParser(String oToken) {
            token = oToken;
        }

        /**
         * Example: for the token "a=1&time=42&nonce=x" and the tag "time=", subStr is
         * "time=42&nonce=x"; the loop stops after the '&' at index 7 with length 8, and
         * substring(5, 7) yields "42". With no '&' after the match, the value runs to the end of
         * the token.
         */
        final String extractValue(String tag) { //寻找tag=段提取&内容
            int startIdx = token.indexOf(tag);
            if (startIdx == -1) { //不存在这段选项
                return null;
            }

            String subStr = token.substring(startIdx);
            char lastChar = subStr.charAt(0);
            int length = 0;

            if (subStr.indexOf('&') == -1) {
                return subStr.substring(tag.length());
            }
            while (lastChar != '&') {
                lastChar = subStr.charAt(length);
                length++;
            }
            return subStr.substring(tag.length(), length - 1);
        }

        /**
         * A field present with an empty value returns "" rather than null and so still passes this
         * check.
         */
        int init() { //初始化
            time = extractValue("time=");
            nonce = extractValue("nonce=");
            algo = extractValue("algo=");
            checksum = extractValue("checksum=");
            tag = extractValue("tag=");
            expire = extractValue("expire=");

            if (time == null || nonce == null || algo == null || checksum == null || tag == null || expire == null) {
                return -1;
            }
            return 0;
        }
    }

}
