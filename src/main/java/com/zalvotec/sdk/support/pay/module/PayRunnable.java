/*
 * A Runnable that carries a PaySession. run(PaySession) swaps in the given session and then calls
 * run(), whose body is empty here; subclasses that override run() read paySessionRunnable.
 */
package com.zalvotec.sdk.support.pay.module;

public class PayRunnable implements Runnable{

    protected PaySession paySessionRunnable;

    public PayRunnable(PaySession session) {
        this.paySessionRunnable = session;
    }

    public void run(PaySession paySession) {
        this.paySessionRunnable = paySession;
        run();
    }

    @Override
    public void run() {

    }
}
