/*
 * Implements an OkHttp interceptor that writes readable request and response lines to a Logger
 * according to the current Level. Independent of that level, it also fills a NetWorkLogBean with
 * the method, headers, parsed request parameters, timing, status and response text. The request
 * side is read and recorded before chain.proceed. The response side is read from a fully buffered
 * body, so the caller can still consume it. Failures are mapped to negative codes and rethrown.
 * Once proceed has been reached, a finally block ends the traffic measurement, sends the bean as
 * JSON to the remote logger and reports the time and code to an optional listener.
 */
package com.zalvotec.sdk.http.manager;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.bean.NetWorkLogBean;
import com.zalvotec.sdk.http.config.HttpConfigOptions;
import com.zalvotec.sdk.log.Policy;
import com.zalvotec.sdk.log.WBLog;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.log.util.TrafficRate;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http2.StreamResetException;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

@Keep
public final class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Fixed to the platform logger; nothing in this class replaces it.
     */
    private final Logger logger = Logger.DEFAULT;
    /**
     * Volatile so a level set from another thread is seen by later calls; intercept copies it into
     * a local so one call uses a single level throughout.
     */
    private volatile Level level = Level.NONE;
    /**
     * Read once from the controller options at construction. It decides whether response headers
     * and full, untruncated response text go into the log bean.
     */
    private final boolean debuggable;
    /**
     * Upper bound, in bytes, on the response text stored in the log bean when the build is not
     * debuggable.
     */
    private final int maxResponseLength;
    /**
     * Passed to TrafficRate.startAll to scope the traffic measurement taken around the call.
     */
    private final int applicationUid;

    public HttpLoggingInterceptor(int maxResponseLength, int applicationUid) {
        this.maxResponseLength = maxResponseLength;
        this.applicationUid = applicationUid;
        this.debuggable = WBHttpController.getInstance().getOptions().isDebugable();
    }

    /**
     * True only when Content-Encoding is present and is neither identity nor gzip, compared
     * without case; a missing header counts as readable. Bodies that return true are not printed.
     */
    private boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null &&
                !contentEncoding.equalsIgnoreCase("identity") &&
                !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Binary check that copies at most the first 64 bytes without consuming the buffer, then
     * decodes up to 16 code points. Any ISO control character other than whitespace means not
     * plaintext. For example, a body starting with a 0x00 byte returns false, "a=1\n" returns
     * true, and an empty buffer returns true.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Returns the log level.
     */
    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        NetWorkLogBean logBean = new NetWorkLogBean();
        Level level = this.level;

        Request request = chain.request();

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        String requestMethod = request.method();
        logBean.method = requestMethod;

        HttpUrl httpUrl = request.url();
        // The connection is null when this runs as an application interceptor, before a connection
        // exists; the protocol is then left out of both the log line and the bean.
        Protocol protocol = null;
        Connection connection = chain.connection();
        if (connection != null) {
            protocol = connection.protocol();
            logBean.protocol = protocol.toString();
        }

        // At BASIC level the request line carries the body size, because Content-Length is not
        // printed as a header line.
        if (!logHeaders && hasRequestBody) {
            if (level != Level.NONE) {
                logger.log("--> " + requestMethod
                        + ' ' + httpUrl
                        + (protocol != null ? " " + protocol : "")
                        + " (" + requestBody.contentLength() + "-byte body)");
            }
        } else {
            if (level != Level.NONE) {
                logger.log("--> " + requestMethod + ' ' + httpUrl + (protocol != null ? " " + protocol : ""));
            }
        }

        // The content type and length go into the bean at every level; a length of -1 means
        // unknown and is not printed.
        if (hasRequestBody) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                logBean.requestContentType = mediaType.toString();
                if (logHeaders) {
                    logger.log("Content-Type: " + mediaType);
                }
            }
            long requestContentLength = requestBody.contentLength();
            logBean.requestContentLength = requestContentLength;
            if (requestContentLength != -1 && logHeaders) {
                logger.log("Content-Length: " + requestContentLength);
            }
        }

        Headers headers = request.headers();
        if (headers.size() > 0) {
            // The map is only allocated when there are headers; with none, the loop below never
            // runs, so the unset map is not touched.
            logBean.requestHeaders = new HashMap<>(headers.size());
        }
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                String value = headers.value(i);
                // Credentials stay out of the log bean, which goes to the remote log.
                logBean.requestHeaders.put(name, "Authorization".equalsIgnoreCase(name)
                        || "Cookie".equalsIgnoreCase(name) ? "██" : value);
                // The logger receives the raw value; only the bean's copy is masked.
                if (logHeaders) {
                    logger.log(name + ": " + value);
                }
            }
        }

        boolean bodyHasUnknownEncoding = false;
        // A bare END marker closes the request when there is no body or the level is below BODY.
        if (!logBody || !hasRequestBody) {
            if (logHeaders) {
                logger.log("--> END " + requestMethod);
            }
        } else {
            bodyHasUnknownEncoding = bodyHasUnknownEncoding(request.headers());
            if (bodyHasUnknownEncoding && logHeaders) {
                logger.log("--> END " + requestMethod + " (encoded body omitted)");
            }
        }

        // The body is serialized into a local buffer at every level, including NONE, because the
        // bean's request field is filled from it.
        if (hasRequestBody) {
            boolean requestLogRequested = !bodyHasUnknownEncoding && logBody;
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            // Holds the request body's charset, falling back to UTF-8 when the content type names
            // none.
            Charset responseCharset = UTF8;
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                responseCharset = mediaType.charset(responseCharset);
            }
            if (requestLogRequested) {
                logger.log("");
            }

            if (isPlaintext(buffer)) {
                String source = buffer.readString(responseCharset);
                Map<String, String> urlParams = new HashMap<>();
                if (!TextUtils.isEmpty(source)) {
                    // Treats the text as form-encoded pairs: it splits on & and then on the first
                    // =, and URL-decodes each value. For example, "a=1&b=x%20y&c" gives
                    // {"a":"1","b":"x y"}; "c" has no = and is dropped. A later duplicate key
                    // overwrites an earlier one, a value that fails to decode is skipped, and a
                    // JSON body without = yields {}.
                    String[] params = source.split("&");
                    for (String param : params) {
                        String[] keyAndValue = param.split("=", 2);
                        if (keyAndValue.length >= 2) {
                            try {
                                urlParams.put(keyAndValue[0], URLDecoder.decode(keyAndValue[1], "utf-8"));
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                logBean.request = JSON.toJSONString(urlParams);
                if (requestLogRequested) {
                    logger.log(source);
                    logger.log("--> END " + requestMethod + " (" + requestBody.contentLength() + "-byte body)");
                }
            } else {
                // Binary request bodies are recorded as a fixed marker instead of their bytes.
                logBean.request = "binary omitted";
                if (requestLogRequested) {
                    logger.log("--> END " + requestMethod + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        // Obtained before the try so the finally block can end and recycle it whatever happens in
        // between.
        TrafficRate trafficRate = TrafficRate.obtain();
        trafficRate.startAll(applicationUid);
        try {
            response = chain.proceed(request);
            logBean.url = response.request().url().toString();
            logBean.code = response.code();
            // Measures only until chain.proceed returns with the response; the body is read and
            // buffered afterwards, so that time is not included.
            long tookMs = logBean.consumeTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            ResponseBody responseBody = response.body();
            // A value of -1 means the length is unknown and is shown as unknown-length.
            long contentLength = logBean.responseContentLength = responseBody.contentLength();
            String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
            if (level != Level.NONE) {
                logger.log("<-- " + response.code() + (response.message().isEmpty() ? "" : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');
            }

            Headers responseHeaders = response.headers();
            // Response headers reach the bean only when the build is debuggable and the level is
            // HEADERS or BODY; if debuggable at a lower level, the map stays empty.
            if (debuggable) {
                logBean.responseHeaders = new HashMap<>(responseHeaders.size());
            }
            if (logHeaders) {
                for (int i = 0, count = responseHeaders.size(); i < count; i++) {
                    String name = responseHeaders.name(i);
                    String value = responseHeaders.value(i);
                    if (debuggable) {
                        logBean.responseHeaders.put(name, value);
                    }
                    logger.log(name + ": " + value);
                }
            }

            boolean responseBodyHasUnknownEncoding = false;
            // HttpHeaders.hasBody is false for responses such as HEAD, 204 or 304, and these are
            // closed with a plain END marker.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                if (logHeaders) {
                    logger.log("<-- END HTTP");
                }
            } else {
                responseBodyHasUnknownEncoding = bodyHasUnknownEncoding(response.headers());
                if (responseBodyHasUnknownEncoding && logHeaders) {
                    logger.log("<-- END HTTP (encoded body omitted)");
                }
            }

            boolean responseLogRequested = !responseBodyHasUnknownEncoding && logBody;
            // Buffering happens at every level, because the bean's response text comes from it.
            // The buffer belongs to the response source, so everything below reads from clones or
            // a separate buffer and leaves the bytes for the caller.
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Long gzippedLength = null;
            // For gzip, a clone of the compressed bytes is inflated into a new local buffer, which
            // leaves the source's buffer compressed for the caller. gzippedLength keeps the
            // compressed size for the END line.
            if ("gzip".equalsIgnoreCase(responseHeaders.get("Content-Encoding"))) {
                gzippedLength = buffer.size();
                GzipSource gzippedResponseBody = null;
                try {
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }

            Charset responseCharset = UTF8;
            MediaType mediaType = responseBody.contentType();
            if (mediaType != null) {
                logBean.responseContentType = mediaType.toString();
                responseCharset = mediaType.charset(responseCharset);
            }

            // Binary responses return early with a marker in the bean. The size END lines are
            // skipped, but the finally block still runs.
            if (!isPlaintext(buffer)) {
                logBean.response = "binary omitted";
                if (responseLogRequested) {
                    logger.log("");
                    logger.log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                }
                return response;
            }

            // A length of 0 skips recording; -1 (unknown length) still reads the buffered text.
            if (contentLength != 0) {
                String bodyString = null;
                if (responseLogRequested) {
                    bodyString = buffer.clone().readString(responseCharset);
                    logger.log("");
                    logger.log(bodyString);
                }
                if (debuggable) {
                    if (bodyString == null) {
                        logBean.response = buffer.clone().readString(responseCharset);
                    } else {
                        logBean.response = bodyString;
                    }
                } else {
                    // Builds that are not debuggable keep at most maxResponseLength bytes. For
                    // example, with a limit of 1024 a 5000-byte body is cut to its first 1024
                    // bytes, while an 800-byte body is kept whole.
                    Buffer body = buffer.clone();
                    long requestBodySize = body.size();
                    if (requestBodySize > maxResponseLength) {
                        logBean.response = body.readString(maxResponseLength, responseCharset);
                    } else {
                        logBean.response = body.readString(responseCharset);
                    }
                }
            }

            if (gzippedLength != null) {
                if (responseLogRequested) {
                    logger.log("<-- END HTTP (" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
                }
            } else {
                if (responseLogRequested) {
                    logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
                }
            }
        } catch (Exception e) {
            // The code is still 0 only if the failure came before a response arrived; a failure
            // while reading the body keeps the real HTTP status.
            if (logBean.code == 0) {
                // A cancelled call or a closed socket is reported as -1001, whatever the exception
                // type.
                if (chain.call().isCanceled() || "Socket closed".equals(e.getMessage())) {
                    logBean.code = -1001;
                } else {
                    // Matches on the exact simple class name, so a subclass is not folded into its
                    // parent. An SSLPeerUnverifiedException, for instance, falls to -1002 like any
                    // unlisted type or nameless class.
                    String exception = e.getClass().getSimpleName();
                    if (TextUtils.isEmpty(exception)) {
                        logBean.code = -1002;
                    } else if (exception.equals(IOException.class.getSimpleName())) {
                        logBean.code = -1003;
                    } else if (exception.equals(ConnectException.class.getSimpleName())) {
                        logBean.code = -1004;
                    } else if (exception.equals(NoRouteToHostException.class.getSimpleName())) {
                        logBean.code = -1005;
                    } else if (exception.equals(SocketException.class.getSimpleName())) {
                        logBean.code = -1006;
                    } else if (exception.equals(SocketTimeoutException.class.getSimpleName())) {
                        logBean.code = -1007;
                    } else if (exception.equals(UnknownHostException.class.getSimpleName())) {
                        logBean.code = -1008;
                    } else if (exception.equals(SSLException.class.getSimpleName())) {
                        logBean.code = -1009;
                    } else if (exception.equals(SSLHandshakeException.class.getSimpleName())) {
                        logBean.code = -1010;
                    } else if (exception.equals(SSLProtocolException.class.getSimpleName())) {
                        logBean.code = -1011;
                    } else if (exception.equals(StreamResetException.class.getSimpleName())) {
                        logBean.code = -1012;
                    } else {
                        logBean.code = -1002;
                    }
                }
                // No response URL was set on this path, so the request URL is recorded instead.
                if (request.url() != null) {
                    logBean.url = request.url().toString();
                }
            }
            // Any response text already stored is kept, with the exception appended on a new line.
            if (logBean.response == null) {
                logBean.response = e.toString();
            } else {
                logBean.response = logBean.response + "\n" + e;
            }
            if (level != Level.NONE) {
                logger.log("<-- HTTP FAILED: " + e);
            }
            // Rethrows so the caller sees the original failure after it has been recorded.
            throw e;
        } finally {
            // 统计流量
            try {
                // Failures here are swallowed so the log entry and the listener below still run.
                logBean.trafficRate = trafficRate.endAll();
                trafficRate.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            WBLog wbLog = WBLog.obtain(2, "http", JSON.toJSONString(logBean), Policy.POLICY_FULL);
            // The entry is not echoed to logcat or to local output; it is handed to remote custom
            // logging.
            wbLog.setPrintLogcat(false);
            wbLog.setPrintLocal(false);
            WBLogger.Remote.logCustom(wbLog);

            HttpConfigOptions.HttpLogListener httpLogListener =
                    WBHttpController.getInstance().getOptions().getHttpLogListener();
            // The listener receives negative failure codes collapsed to -1, and HTTP statuses
            // unchanged.
            if (httpLogListener != null) {
                httpLogListener.onHttpLog(WBHttpController.getInstance().getNetworkType(), chain.call(),
                        logBean.consumeTime, logBean.code >= 0 ? logBean.code : -1);
            }
        }
        return response;
    }

    /**
     * Sets the level and returns this.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        // Null is rejected; use NONE to turn printing off.
        Objects.requireNonNull(level, "level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    @Keep
    public enum Level {
        /**
         * Prints nothing to the logger, but the log bean is still built and sent.
         */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Prints request and response lines together with their headers, but no bodies.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    /**
     * Receives each printed line, one call per line.
     */
    public interface Logger {
        void log(String message);

        /**
         * A {@link Logger} defaults output appropriate for the current platform.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                // Writes at the platform's INFO priority with no throwable.
                Platform.get().log(Platform.INFO, message, null);
            }
        };
    }

}
