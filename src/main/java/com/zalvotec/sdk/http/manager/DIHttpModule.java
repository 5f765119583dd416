/*
 * Holds the lazily built, process-wide OkHttp clients and Retrofit instances for the SDK, plus
 * uncached timeout clients. Each getter uses double-checked locking on the class with volatile
 * fields, so the first caller reads the controller options and later option changes do not reach a
 * client that is already built. The API Retrofit instances wrap the API clients, whose chain runs
 * logging, BasicInterceptor, UrlInterceptor and MockInterceptor in that order. The open-platform
 * pair uses OpenPlatformInterceptor alone. SSL settings are applied only when both the socket
 * factory and the trust manager are configured.
 */
package com.zalvotec.sdk.http.manager;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.WBHttpController;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DIHttpModule {

    /**
     * Each field is written once inside the class lock and read without it; volatile makes the
     * fully built object visible to other threads.
     */
    private static volatile OkHttpClient openPlatformHttpClient;
    private static volatile Retrofit openPlatformRetrofit;
    private static volatile OkHttpClient loggingHttpClient;
    private static volatile OkHttpClient loggingBasicHttpClient;
    private static volatile OkHttpClient apiHttpClient;
    private static volatile Retrofit apiRetrofit;
    private static volatile OkHttpClient customApiHttpClient;
    private static volatile Retrofit customApiRetrofit;

    /**
     * Converts a raw response body with the converter ResponseConverterFactory creates for this
     * base URL and type. The cast to T is unchecked, so a type mismatch surfaces where the caller
     * uses the result.
     */
    public static <T> T parseResponse(String baseUrl, ResponseBody value, Type type) throws IOException {
        return (T) ResponseConverterFactory.createConverter(baseUrl, type).convert(value);
    }

    /**
     * true builds DiyHttpLoggingInterceptor, which logs bodies only in debug builds. false builds
     * HttpLoggingInterceptor with the configured maximum logged response length and the app uid,
     * logging bodies in debug builds or when release logging is on. Level NONE keeps the
     * interceptor in the chain but silent.
     */
    private static Interceptor createLoggingInterceptor(boolean onLogMode) {
        if (onLogMode) {
            //在okhttp日志中
            DiyHttpLoggingInterceptor interceptor = new DiyHttpLoggingInterceptor(true);
            if (WBHttpController.getInstance().getOptions().isDebugable()) {

                interceptor.setLevel(DiyHttpLoggingInterceptor.Level.BODY);
            } else {
                interceptor.setLevel(DiyHttpLoggingInterceptor.Level.NONE);
            }
            return interceptor;
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                    WBHttpController.getInstance().getOptions().getMaxResponseLengthOnLog(),
                    WBHttp.getInstance().getAppUid());
            if (WBHttpController.getInstance().getOptions().isDebugable() ||
                    WBHttpController.getInstance().getOptions().isOpenReleaseLog()) {

                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
            return loggingInterceptor;
        }
    }

    /**
     * Returns null when options are missing or no factory is configured; callers then keep
     * OkHttp's default TLS setup.
     */
    public static SSLSocketFactory getSslFactory() {
        if (WBHttpController.getInstance().getOptions() != null) {
            return WBHttpController.getInstance().getOptions().getSslSocketFactory();
        }
        return null;
    }

    public static X509TrustManager getTrustManager() {
        if (WBHttpController.getInstance().getOptions() != null) {
            return WBHttpController.getInstance().getOptions().getX509TrustManager();
        }
        return null;
    }

    /**
     * Same chain as getApiClient, but with the custom connect timeout and without the DNS override
     * or the debug cookie jar.
     */
    public static OkHttpClient getCustomApiClient() {
        if (customApiHttpClient == null) {
            synchronized (DIHttpModule.class) {
                if (customApiHttpClient == null) {
                    // OkHttp runs application interceptors in the order added. The logging
                    // interceptor therefore sees each request before BasicInterceptor rewrites it,
                    // and sees each response after the later interceptors return.
                    OkHttpClient.Builder options = new OkHttpClient.Builder()
                            .addInterceptor(createLoggingInterceptor(false))
                            .addInterceptor(new BasicInterceptor(WBHttpController.getInstance().getOptions().
                                    getFakeField()))
                            .addInterceptor(new UrlInterceptor())
                            .addInterceptor(new MockInterceptor())
                            .connectTimeout(WBHttpController.getInstance().getOptions().
                                    getCustomConnectTimeout(), TimeUnit.SECONDS);
                    final EventListener eventListener = WBHttpController.getInstance().getOptions().getEventListener();
                    if (eventListener != null) {
                        // The factory hands the same listener instance to every call, so that
                        // listener must cope with concurrent calls.
                        options.eventListenerFactory(new EventListener.Factory() {
                            @NonNull
                            @Override
                            public EventListener create(@NonNull Call call) {
                                return eventListener;
                            }
                        });
                    }

                    SSLSocketFactory sslSocketFactory = getSslFactory();
                    X509TrustManager trustManager = getTrustManager();
                    if (sslSocketFactory != null && trustManager != null)
                        options.sslSocketFactory(sslSocketFactory, trustManager);
                    customApiHttpClient = options.build();
                }
            }
        }
        return customApiHttpClient;
    }

    public static OkHttpClient getApiClient() {
        if (apiHttpClient == null) {
            synchronized (DIHttpModule.class) {
                if (apiHttpClient == null) {
                    // Connect timeout is in seconds, taken from the general connect-timeout
                    // option.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .addInterceptor(createLoggingInterceptor(false))
                            .addInterceptor(new BasicInterceptor(WBHttpController.getInstance().
                                    getOptions().getFakeField()))
                            .addInterceptor(new UrlInterceptor())
                            .addInterceptor(new MockInterceptor())
                            .connectTimeout(WBHttpController.getInstance().getOptions().
                                    getConnectTimeout(), TimeUnit.SECONDS);

                    // DNS is overridden only when options supply a resolver; otherwise OkHttp's
                    // system resolver is used.
                    if (WBHttpController.getInstance().getOptions() != null && WBHttpController.getInstance().getOptions().getDns() != null)
                        builder.dns(WBHttpController.getInstance().getOptions().getDns());

                    final EventListener eventListener = WBHttpController.getInstance().getOptions().getEventListener();
                    if (eventListener != null) {
                        builder.eventListenerFactory(new EventListener.Factory() {
                            @NonNull
                            @Override
                            public EventListener create(@NonNull Call call) {
                                return eventListener;
                            }
                        });
                    }

                    // Only debug builds get a cookie jar, built from the gray option; release
                    // builds keep OkHttp's default of no cookies.
                    if (WBHttpController.getInstance().getOptions().isDebugable()) {
                        builder.cookieJar(new HttpDebugCookie(WBHttpController.getInstance().getOptions().getGray()));
                    }

                    SSLSocketFactory sslSocketFactory = getSslFactory();
                    X509TrustManager trustManager = getTrustManager();
                    if (sslSocketFactory != null && trustManager != null)
                        builder.sslSocketFactory(sslSocketFactory, trustManager);
                    apiHttpClient = builder.build();
                }
            }
        }
        return apiHttpClient;
    }

    public static Retrofit getCustomApiRetrofit() {
        if (customApiRetrofit == null) {
            synchronized (DIHttpModule.class) {
                if (customApiRetrofit == null) {
                    customApiRetrofit = new Retrofit.Builder()
                            .baseUrl("http://" + WBHttpController.getInstance().getOptions().getApiDomain())
                            .addConverterFactory(new ResponseConverterFactory())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(getCustomApiClient())
                            .build();
                }
            }
        }
        return customApiRetrofit;
    }

    /**
     * Builds a new client on every call, with no logging interceptor and no SSL, DNS or
     * event-listener settings. The millisecond call timeout bounds the whole call, while the
     * connect timeout stays at OkHttp's default.
     */
    public static OkHttpClient createTimeoutClient(int timeoutMillis) {
        return new OkHttpClient.Builder()
                .addInterceptor(new BasicInterceptor(WBHttpController.getInstance().getOptions().
                        getFakeField()))
                .addInterceptor(new UrlInterceptor(true))
                .addInterceptor(new MockInterceptor())
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The open-platform client skips BasicInterceptor, so its requests keep their own bodies apart
     * from what OpenPlatformInterceptor changes.
     */
    public static OkHttpClient getOpenPlatformClient() {
        if (openPlatformHttpClient == null) {
            synchronized (DIHttpModule.class) {
                if (openPlatformHttpClient == null) {
                    SSLSocketFactory sslSocketFactory = getSslFactory();
                    X509TrustManager trustManager = getTrustManager();
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .addInterceptor(new OpenPlatformInterceptor())
                            .connectTimeout(WBHttpController.getInstance().getOptions().getConnectTimeout(), TimeUnit.SECONDS);
                    if (sslSocketFactory != null && trustManager != null)
                        builder.sslSocketFactory(sslSocketFactory, trustManager);
                    openPlatformHttpClient = builder.build();
                }
            }
        }
        return openPlatformHttpClient;
    }

    /**
     * Uncached, like createTimeoutClient: every call returns a new client, and each client has its
     * own connection pool.
     */
    public static OkHttpClient createOpenPlatformTimeoutClient(int timeoutMillis) {
        return new OkHttpClient.Builder()
                .addInterceptor(new OpenPlatformInterceptor())
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    public static Retrofit getOpenPlatformRetrofit() {
        if (openPlatformRetrofit == null) {
            synchronized (DIHttpModule.class) {
                if (openPlatformRetrofit == null) {
                    // Uses the configured open-platform host exactly as given, with no scheme
                    // prepended, and decodes responses with plain Gson.
                    openPlatformRetrofit = new Retrofit.Builder()
                            .baseUrl(WBHttpController.getInstance().getOptions().getOpenPlatformApiHost())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(getOpenPlatformClient())
                            .build();
                }
            }
        }
        return openPlatformRetrofit;
    }

    public static Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            synchronized (DIHttpModule.class) {
                if (apiRetrofit == null) {
                    apiRetrofit = new Retrofit.Builder()
                            .baseUrl("http://" + WBHttpController.getInstance().getOptions().getApiDomain())
                            .addConverterFactory(new ResponseConverterFactory())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(getApiClient())
                            .build();
                }
            }
        }
        return apiRetrofit;
    }

    public static OkHttpClient getLoggingClient() {
        if (loggingHttpClient == null) {
            synchronized (DIHttpModule.class) {
                if (loggingHttpClient == null) {
                    // Logging-only client: requests go out without the common parameters or
                    // encryption.
                    loggingHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(createLoggingInterceptor(true))
                            .connectTimeout(WBHttpController.getInstance().
                                    getOptions().getConnectTimeout(), TimeUnit.SECONDS).build();
                }
            }
        }
        return loggingHttpClient;
    }

    public static OkHttpClient getLoggingBasicClient() {
        if (loggingBasicHttpClient == null) {
            synchronized (DIHttpModule.class) {
                if (loggingBasicHttpClient == null) {
                    // Adds BasicInterceptor after logging, so the log shows requests before
                    // rewriting. This client has no URL or mock interceptors.
                    loggingBasicHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(createLoggingInterceptor(true))
                            .addInterceptor(new BasicInterceptor(WBHttpController.getInstance().
                                    getOptions().getFakeField()))
                            .connectTimeout(WBHttpController.getInstance().
                                    getOptions().getConnectTimeout(), TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return loggingBasicHttpClient;
    }

}
