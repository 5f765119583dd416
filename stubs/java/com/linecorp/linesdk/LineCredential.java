// Stand-in for LINE SDK (com.linecorp.linesdk, not served here; the LINE app and service are not reachable): the credential of a login.
package com.linecorp.linesdk;

public class LineCredential {

    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
