// Stand-in for LINE SDK (com.linecorp.linesdk, not served here; the LINE app and service are not reachable): the outcome of a login (code, credential, error). It travels back in
// the result intent as the extra LineLoginApi.RESULT_EXTRA (code name, token and error message as strings).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public class LineLoginResult {

    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineApiError errorData;

    public LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential, LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.errorData = errorData == null ? LineApiError.DEFAULT : errorData;
    }

    public static LineLoginResult error(LineApiResponseCode code, LineApiError error) {
        return new LineLoginResult(code, null, error);
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
