/*
 * Serves canned responses through MockResponse whenever the controller options report a debuggable
 * build, checked on each call; otherwise it forwards the request unchanged.
 */
package com.zalvotec.sdk.http.manager;

import com.zalvotec.sdk.http.WBHttpController;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class MockInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (WBHttpController.getInstance().getOptions().isDebugable()) {
            return MockResponse.interceptMock(chain);
        }
        return chain.proceed(request);
    }
}
