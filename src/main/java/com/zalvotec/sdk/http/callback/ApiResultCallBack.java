/*
 * RxJava subscriber base that sorts failures into two channels. ResultException goes to
 * onResultError after handleResultCode has run; HTTP, parse, I/O and any other error goes to
 * onApiError wrapped in an ApiException with a numeric code. Parse and I/O errors also dispatch a
 * user-facing message through WBHttp. onNext and onCompleted are left to subclasses.
 */
package com.zalvotec.sdk.http.callback;

import com.google.gson.JsonParseException;
import com.zalvotec.sdk.http.R;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.exception.MaybeDomainExceptionProcessor;
import com.zalvotec.sdk.http.exception.ResultException;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ApiResultCallBack<T> extends Subscriber<T> {
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            // The HTTP status is passed on unchanged, so a 404 response becomes an ApiException
            // with code 404.
            onApiError(new ApiException(e, ((HttpException) e).code()));
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            // The result code is handled before the subclass sees the error.
            resultException.handleResultCode();
            onResultError(resultException);
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            // Parse failures use code 10001 for the callback but -10001 for the dispatched
            // message.
            onApiError(new ApiException(e, 10001));
            WBHttp.getInstance().dispatchErrorMessage(-10001, WBHttpController.getInstance().getContext().getResources().getString(R.string.m_sdk_http_data_parse_error));
        } else {
            if (e instanceof IOException) {
                if (WBHttpController.getInstance().getOptions().isEnableChangeDomainWhenIOError()) {
                    // The domain switch is requested before onApiError, and only when the options
                    // enable it.
                    MaybeDomainExceptionProcessor.retryWithNewDomain(e);
                }
                onApiError(new ApiException(e, 10002));
                WBHttp.getInstance().dispatchErrorMessage(-10001, WBHttpController.getInstance().getContext().getResources().getString(R.string.m_sdk_http_network_error));
            } else {
                // Any other error falls back to code 10000 and dispatches no message.
                onApiError(new ApiException(e, 10000));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected abstract void onApiError(ApiException exception);

    protected abstract void onResultError(ResultException exception);
}
