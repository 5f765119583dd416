// Stand-in for Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served here): where a client's keys come from.
package com.aliyun.sls.android.sdk.core.auth;

public abstract class CredentialProvider {

    public abstract FederationToken getFederationToken();
}
