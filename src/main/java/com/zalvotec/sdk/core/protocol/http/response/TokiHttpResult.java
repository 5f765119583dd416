/*
 * Extends HttpResult without adding behavior; it only declares one named error-code constant.
 */
package com.zalvotec.sdk.core.protocol.http.response;

import com.zalvotec.sdk.http.response.HttpResult;

public class TokiHttpResult<T> extends HttpResult<T> {

    public static final int ERROR_CHANGE_PRICE_GRADE_NOT_ENOUGH = 20013;

}
