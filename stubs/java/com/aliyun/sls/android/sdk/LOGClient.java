// Stand-in for Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served here): posts log groups to the Log Service endpoint. The body (the group as
// JSON) is signed with the provider's key (LOG <ak>:<base64 HMAC-SHA1>, plus the security token for STS keys)
// and sent on a worker thread; the callback gets the result or a LogException there, after up to
// maxErrorRetry retries of transport errors and 5xx answers.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Base64;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.auth.FederationToken;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LOGClient {

    private final String scheme;
    private final String endpoint;
    private final CredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        String ep = endpoint == null ? "" : endpoint.trim();
        if (ep.startsWith("https://")) {
            scheme = "https";
            ep = ep.substring(8);
        } else if (ep.startsWith("http://")) {
            scheme = "http";
            ep = ep.substring(7);
        } else {
            scheme = "https";
        }
        while (ep.endsWith("/")) {
            ep = ep.substring(0, ep.length() - 1);
        }
        this.endpoint = ep;
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.getMaxConcurrentRequest()));
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) {
        final byte[] body = request.mLogGroup.LogGroupToJsonString().getBytes(StandardCharsets.UTF_8);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogException last = null;
                for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
                    try {
                        PostLogResult result = post(request, body);
                        if (callback != null) {
                            callback.onSuccess(request, result);
                        }
                        return;
                    } catch (LogException e) {
                        last = e;
                        if (e.responseCode > 0 && e.responseCode < 500) {
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onFailure(request, last);
                }
            }
        });
    }

    private PostLogResult post(PostLogRequest request, byte[] body) throws LogException {
        String host = request.mProject + "." + endpoint;
        String resource = "/logstores/" + request.mLogStoreName + "/shards/lb";
        FederationToken token = credentialProvider.getFederationToken();
        String contentType = "application/json";
        String md5 = md5Hex(body);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());

        TreeMap<String, String> logHeaders = new TreeMap<>();
        logHeaders.put("x-log-apiversion", "0.6.0");
        logHeaders.put("x-log-bodyrawsize", String.valueOf(body.length));
        logHeaders.put("x-log-signaturemethod", "hmac-sha1");
        if (token.getSecurityToken() != null && token.getSecurityToken().length() > 0) {
            logHeaders.put("x-acs-security-token", token.getSecurityToken());
        }
        StringBuilder toSign = new StringBuilder();
        toSign.append("POST\n").append(md5).append('\n').append(contentType).append('\n').append(date).append('\n');
        for (Map.Entry<String, String> e : logHeaders.entrySet()) {
            toSign.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        toSign.append(resource);
        String signature = hmacSha1(token.getTempSK(), toSign.toString());

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(scheme + "://" + host + resource).openConnection();
            connection.setConnectTimeout(conf.getConnectionTimeout());
            connection.setReadTimeout(conf.getSocketTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Content-MD5", md5);
            connection.setRequestProperty("Date", date);
            for (Map.Entry<String, String> e : logHeaders.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            connection.setRequestProperty("Authorization", "LOG " + token.getTempAK() + ":" + signature);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-log-requestid");
            if (code != 200) {
                String message = read(connection.getErrorStream());
                LogException e = new LogException("LogServerError", message, requestId);
                e.responseCode = code;
                throw e;
            }
            PostLogResult result = new PostLogResult();
            result.setStatusCode(code);
            result.setRequestId(requestId);
            return result;
        } catch (IOException e) {
            throw new LogException("LogClientError", e.toString(), e, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            return sb.toString();
        } finally {
            in.close();
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
