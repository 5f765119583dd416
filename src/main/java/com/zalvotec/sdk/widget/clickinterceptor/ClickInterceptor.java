package com.zalvotec.sdk.widget.clickinterceptor;

/**
 * Each implementation must either call next() to pass the action on or end the run with release().
 */
public interface ClickInterceptor {

    /**
     * @return true: 需要继续执行拦截器  false: 当前拦截器需要打断后续的拦截器，例如：挂断电话
     */
    boolean intercept(ChainClickInterceptorManager manager);
}
