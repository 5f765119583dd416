// Stand-in for Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served here): temporary STS keys with their security token.
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider extends CredentialProvider {

    private final FederationToken token;

    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.token = new FederationToken(accessKeyId, secretKeyId, securityToken, Long.MAX_VALUE);
    }

    @Override
    public FederationToken getFederationToken() {
        return token;
    }
}
