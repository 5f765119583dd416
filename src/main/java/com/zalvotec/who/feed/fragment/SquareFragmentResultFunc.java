/*
 * Wraps a SquareFragment as an RxJava Func1 that hands each HttpResult to markFriendsAndReturn and
 * then returns that same object unchanged.
 */
package com.zalvotec.who.feed.fragment;

import com.zalvotec.sdk.http.response.HttpResult;

import rx.functions.Func1;

public final class SquareFragmentResultFunc implements Func1 {
    public final SquareFragment fragment;

    public SquareFragmentResultFunc(SquareFragment square) {
        fragment = square;
    }

    @Override
    public final Object call(Object response) {
        fragment.markFriendsAndReturn((HttpResult) response);
        return (HttpResult) response;
    }
}
