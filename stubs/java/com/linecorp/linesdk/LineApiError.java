// Stand-in for LINE SDK (com.linecorp.linesdk, not served here; the LINE app and service are not reachable): what went wrong (HTTP code, message).
package com.linecorp.linesdk;

public class LineApiError {

    public static final LineApiError DEFAULT = new LineApiError(-1, "");

    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public LineApiError(String message) {
        this(-1, message);
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + httpResponseCode + ", message='" + message + "'}";
    }
}
