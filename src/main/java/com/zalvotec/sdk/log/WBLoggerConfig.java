/*
 * Holds the settings the logger reads at setup: the Application, local file-log settings, logcat
 * formatting, remote upload targets and two flags. Each part is filled through a nested Builder
 * that writes into one instance created with the builder. build() returns that same instance, so
 * setters called after build() still change the returned object, and repeated build() calls share
 * it. Unset fields stay null, false or zero. Remote targets are stored per integer identity, each
 * with an endpoint, project and log store plus either a fixed access-key pair or a provider that
 * fetches temporary STS tokens through a callback.
 */
package com.zalvotec.sdk.log;

import android.app.Application;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;

import java.io.File;
import java.util.Map;

/**
 * 日志收集配置类
 */
@Keep
public class WBLoggerConfig {

    /**
     * Each field stays null or false unless set through Builder; the package-private getters below
     * return them without checks.
     */
    private Application application;
    private LocalConfig localConfig;
    private LogcatConfig logcatConfig;
    private RemoteConfig remoteConfig;
    private boolean debuggable, localLegacy;

    /**
     * Private so instances come only from Builder.
     */
    private WBLoggerConfig() {
    }

    Application getApplication() {
        return application;
    }

    LocalConfig getLocalConfig() {
        return localConfig;
    }

    LogcatConfig getLogcatConfig() {
        return logcatConfig;
    }

    RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    boolean isDebuggable() {
        return debuggable;
    }

    boolean isLocalLegacy() {
        return localLegacy;
    }

    /*远端日志采集配置类
    * 日志将会采集到阿里云日志云服务
     */
    @Keep
    public static class RemoteConfig {
        /**
         * Identity used by the addLogConfig overloads that take no identity, so repeated calls to
         * them replace one another.
         */
        public static final int DEFAULT_CONFIG_IDENTITY = 0;
        /**
         * Maps identity to target; SparseArray.put replaces any earlier config stored under the
         * same key.
         */
        private final SparseArray<RemoteLogConfig> configMap = new SparseArray<>();

        private RemoteConfig() {
        }

        /**
         * Returns the live map, not a copy.
         */
        SparseArray<RemoteLogConfig> getConfigMap() {
            return configMap;
        }


        @Keep
        public static class RemoteLogStsTokenConfig extends RemoteLogConfig {
            /**
             * Supplies temporary credentials in place of a fixed key pair; stored as passed, null
             * included.
             */
            private final StsTokenProvider stsTokenCredentialProvider;

            /**
             * The four constructors mirror the base ones, with timeOut defaulting to 0 and
             * customParameters to null when omitted.
             */
            public RemoteLogStsTokenConfig(String endpoint, String project, String logStore, int timeOut, StsTokenProvider stsTokenCredentialProvider) {
                super(endpoint, project, logStore, timeOut);
                this.stsTokenCredentialProvider = stsTokenCredentialProvider;
            }

            public RemoteLogStsTokenConfig(String endpoint, String project, String logStore, int timeOut, Map<String, String> customParameters, StsTokenProvider stsTokenCredentialProvider) {
                super(endpoint, project, logStore, timeOut, customParameters);
                this.stsTokenCredentialProvider = stsTokenCredentialProvider;
            }

            public RemoteLogStsTokenConfig(String endpoint, String project, String logStore, StsTokenProvider stsTokenCredentialProvider) {
                super(endpoint, project, logStore);
                this.stsTokenCredentialProvider = stsTokenCredentialProvider;
            }

            public RemoteLogStsTokenConfig(String endpoint, String project, String logStore, Map<String, String> customParameters, StsTokenProvider stsTokenCredentialProvider) {
                super(endpoint, project, logStore, customParameters);
                this.stsTokenCredentialProvider = stsTokenCredentialProvider;
            }

            StsTokenProvider getStsTokenCredentialProvider() {
                return stsTokenCredentialProvider;
            }

            /**
             * Callback a StsTokenProvider uses to report either a fetched token or a failure
             * message.
             */
            @Keep
            public interface StsTokenResolver {
                void onStsTokenReceived(@NonNull StsLogTokenBean stsLogTokenBean);

                void onStsTokenFailed(@Nullable String errorMsg);

                @Keep
                class StsLogTokenBean {
                    public int StatusCode;
                    public String AccessKeyId;
                    public String AccessKeySecret;
                    public String SecurityToken;
                    public String Expiration;
                    public String ErrorCode;
                    public String ErrorMessage;
                }
            }

            /**
             * Subclasses fetch tokens through getStsTokenCredential and answer on the given
             * resolver; the two interval getters may be overridden to change timing.
             */
            @Keep
            public static abstract class StsTokenProvider {
                //60s
                private static final int GET_STS_TOKEN_FORWARD_TIME = 1000 * 60;
                //15min
                private static final int GET_STS_TOKEN_EXPIRED_TIME = 1000 * 60 * 15;

                public abstract void getStsTokenCredential(@NonNull StsTokenResolver stsTokenResolver);

                public abstract void stsTokenExpiredTime(long expiredTime, StsTokenResolver.StsLogTokenBean stsLogTokenBean);


                //系统时间出现异常时使用的token过期间隔（15min）
                public long getStsTokenExpiredIntervalIfSystemTimeError() {
                    // Returns 900,000 ms, the int constant widened to long.
                    return GET_STS_TOKEN_EXPIRED_TIME;
                }

                //token即将失效前的提前获取间隔（60s）
                public long getStsTokenInterval() {
                    // Returns 60,000 ms, the int constant widened to long.
                    return GET_STS_TOKEN_FORWARD_TIME;
                }
            }

        }

        @Keep
        public static class RemoteLogPlainTextConfig extends RemoteLogConfig {
            /**
             * Built once in each constructor from the key id and secret passed in.
             */
            private final PlainTextAKSKCredentialProvider plainTextAKSKCredentialProvider;

            /**
             * Constructors mirror the base overloads; each wraps the key pair in a new
             * PlainTextAKSKCredentialProvider.
             */
            public RemoteLogPlainTextConfig(String endpoint, String project, String logStore, int timeOut, String accessKeyId, String accessKeySecret) {
                super(endpoint, project, logStore, timeOut);
                this.plainTextAKSKCredentialProvider = new PlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            }

            public RemoteLogPlainTextConfig(String endpoint, String project, String logStore, int timeOut, Map<String, String> customParameters, String accessKeyId, String accessKeySecret) {
                super(endpoint, project, logStore, timeOut, customParameters);
                this.plainTextAKSKCredentialProvider = new PlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            }

            public RemoteLogPlainTextConfig(String endpoint, String project, String logStore, String accessKeyId, String accessKeySecret) {
                super(endpoint, project, logStore);
                this.plainTextAKSKCredentialProvider = new PlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            }

            public RemoteLogPlainTextConfig(String endpoint, String project, String logStore, Map<String, String> customParameters, String accessKeyId, String accessKeySecret) {
                super(endpoint, project, logStore, customParameters);
                this.plainTextAKSKCredentialProvider = new PlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            }

            PlainTextAKSKCredentialProvider getPlainTextAKSKCredentialProvider() {
                return plainTextAKSKCredentialProvider;
            }
        }

        @Keep
        public static abstract class RemoteLogConfig {
            private final String endpoint, project, logStore;
            private final int timeOut;
            private final Map<String, String> customParameters;

            public RemoteLogConfig(String endpoint, String project, String logStore) {
                // Chains to the four-argument form with timeOut 0.
                this(endpoint, project, logStore, 0);
            }

            public RemoteLogConfig(String endpoint, String project, String logStore, int timeOut) {
                // Chains to the full form with null customParameters.
                this(endpoint, project, logStore, timeOut, null);
            }

            public RemoteLogConfig(String endpoint, String project, String logStore, int timeOut, Map<String, String> customParameters) {
                this.endpoint = endpoint;
                this.project = project;
                this.logStore = logStore;
                this.timeOut = timeOut;
                this.customParameters = customParameters;
            }

            public RemoteLogConfig(String endpoint, String project, String logStore, Map<String, String> customParameters) {
                // Keeps timeOut at 0 while still supplying parameters.
                this(endpoint, project, logStore, 0, customParameters);
            }

            /**
             * Null when a constructor without parameters was used.
             */
            public Map<String, String> getCustomParameters() {
                return customParameters;
            }

            public String getEndpoint() {
                return endpoint;
            }

            public String getLogStore() {
                return logStore;
            }

            public String getProject() {
                return project;
            }

            public int getTimeOut() {
                return timeOut;
            }

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof RemoteLogConfig))
                    return false;
                final RemoteLogConfig other = (RemoteLogConfig) o;
                // Configs are equal when endpoint, project and logStore match, compared
                // null-safely by TextUtils.equals; timeOut, parameters and credentials are
                // ignored, so a plain-text config and an STS config for the same store compare
                // equal.
                return (TextUtils.equals(endpoint, other.endpoint) && TextUtils.equals(project, other.project) && TextUtils.equals(logStore, other.logStore));
            }

            @Override
            public int hashCode() {
                // Hashes the same three fields that equals compares, using 31 as the multiplier
                // and 0 for null, so equal configs get equal hashes.
                int result = endpoint == null ? 0 : endpoint.hashCode();
                result = 31 * result + (project == null ? 0 : project.hashCode());
                result = 31 * result + (logStore == null ? 0 : logStore.hashCode());
                return result;
            }

            @Override
            @NonNull
            public String toString() {
                // Prints only the three identifying fields, so no credentials or parameters
                // appear.
                return "RemoteLogConfig{" +
                        "endpoint='" + endpoint + '\'' +
                        ", project='" + project + '\'' +
                        ", logStore='" + logStore + '\'' +
                        '}';
            }
        }

        @Keep
        public static class Builder {
            /**
             * Single instance returned by build(); later addLogConfig calls still modify it.
             */
            private final RemoteConfig remoteConfig = new RemoteConfig();

            /**
             * Overloads exist for each subclass so only the two concrete credential kinds can be
             * added; a repeated identity overwrites the earlier entry.
             */
            public Builder addLogConfig(int config_identity, RemoteLogPlainTextConfig remoteLogConfig) {
                remoteConfig.configMap.put(config_identity, remoteLogConfig);
                return this;
            }

            public Builder addLogConfig(int config_identity, RemoteLogStsTokenConfig remoteLogConfig) {
                remoteConfig.configMap.put(config_identity, remoteLogConfig);
                return this;
            }

            public Builder addLogConfig(RemoteLogPlainTextConfig remoteLogConfig) {
                return addLogConfig(DEFAULT_CONFIG_IDENTITY, remoteLogConfig);
            }

            public Builder addLogConfig(RemoteLogStsTokenConfig remoteLogConfig) {
                return addLogConfig(DEFAULT_CONFIG_IDENTITY, remoteLogConfig);
            }

            public RemoteConfig build() {
                return remoteConfig;
            }

        }
    }

    /*本地日志采集配置
     */
    @Keep
    public static class LocalConfig {
        /**
         * All stay zero or null unless the matching Builder setter runs; no ranges are checked
         * here.
         */
        private int maxFile, day, minSdcard;
        private File path, cachePath;
        private String processName, encryptIv, encryptKey;

        private LocalConfig() {
        }

        public File getCachePath() {
            return cachePath;
        }

        public int getDay() {
            return day;
        }

        public String getEncryptIv() {
            return encryptIv;
        }

        public String getEncryptKey() {
            return encryptKey;
        }

        public int getMaxFile() {
            return maxFile;
        }

        public int getMinSdcard() {
            return minSdcard;
        }

        public File getPath() {
            return path;
        }

        public String getProcessName() {
            return processName;
        }

        @Keep
        public static class Builder {
            /**
             * The builder keeps writing into this object after build() returns it.
             */
            private final LocalConfig localConfig = new LocalConfig();

            public Builder setCacheDir(File cacheDir) {
                localConfig.cachePath = cacheDir;
                return this;
            }

            public Builder setDay(int day) {
                localConfig.day = day;
                return this;
            }

            public Builder setMinSdcard(int minSdcard) {
                localConfig.minSdcard = minSdcard;
                return this;
            }

            public Builder setDir(File dir) {
                // Sets path, which is separate from the cachePath set by setCacheDir.
                localConfig.path = dir;
                return this;
            }

            public Builder setEncryptIv(String encryptIv) {
                localConfig.encryptIv = encryptIv;
                return this;
            }

            public Builder setEncryptKey(String encryptKey) {
                localConfig.encryptKey = encryptKey;
                return this;
            }

            public Builder setMaxFile(int maxFile) {
                localConfig.maxFile = maxFile;
                return this;
            }

            public Builder setProcessName(String processName) {
                localConfig.processName = processName;
                return this;
            }

            public LocalConfig build() {
                return localConfig;
            }

        }
    }

    @Keep
    public static class LogcatConfig {
        /**
         * False unless the Builder sets it.
         */
        private boolean prettyLogFormat;

        private LogcatConfig() {
        }

        public boolean isPrettyLogFormat() {
            return prettyLogFormat;
        }

        @Keep
        public static class Builder {
            private final LogcatConfig logcatConfig = new LogcatConfig();

            public Builder setPrettyLogFormat(boolean prettyLogFormat) {
                logcatConfig.prettyLogFormat = prettyLogFormat;
                return this;
            }

            public LogcatConfig build() {
                return logcatConfig;
            }
        }
    }

    @Keep
    public static class Builder {
        /**
         * Handed to the caller by build(); nothing checks that application or any sub-config was
         * set.
         */
        private final WBLoggerConfig config = new WBLoggerConfig();

        public Builder setApplication(Application application) {
            config.application = application;
            return this;
        }

        public Builder setLocalConfig(LocalConfig localConfig) {
            config.localConfig = localConfig;
            return this;
        }

        public Builder setLogcatConfig(LogcatConfig logcatConfig) {
            config.logcatConfig = logcatConfig;
            return this;
        }

        public Builder setRemoteConfig(RemoteConfig remoteConfig) {
            config.remoteConfig = remoteConfig;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            config.debuggable = debuggable;
            return this;
        }

        public Builder setLocalLegacy(boolean localLegacy) {
            config.localLegacy = localLegacy;
            return this;
        }

        public WBLoggerConfig build() {
            return config;
        }

    }
}
