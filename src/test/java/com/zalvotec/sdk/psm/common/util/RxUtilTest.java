/*
 * Checks RxUtil.retryWithBackoff as the handler passed to retryWhen, against a source that fails
 * on every subscription. A TestScheduler stands in for the computation scheduler, so the backoff
 * delays pass in virtual time instead of real time.
 */
package com.zalvotec.sdk.psm.common.util;

import static org.junit.Assert.assertEquals;

import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** retryWithBackoff as a retry handler: five retries, 1 to 5 seconds apart. */
@RunWith(AppTestRunner.class)
public class RxUtilTest {

    @Test
    public void aSourceThatKeepsFailingEndsWithItsErrorAfterTheRetries() {
        TestScheduler clock = new TestScheduler();
        // The hook is global, so every computation-scheduler delay now waits on this clock until
        // the finally block resets it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            IOException down = new IOException("server down");
            // A one-element array lets the lambda count subscriptions despite Java's
            // effectively-final rule.
            int[] tries = {0};
            TestSubscriber<Object> subscriber = new TestSubscriber<>();
            // Observable.error fails at once on each subscribe, so the number of subscriptions is
            // one first try plus one per retry.
            Observable.error(down).doOnSubscribe(() -> tries[0]++)
                    .retryWhen(errors -> errors.compose(RxUtil.<Throwable>retryWithBackoff())).subscribe(subscriber);
            // Moves the clock past all five delays: 1+2+3+4+5 = 15 seconds.
            clock.advanceTimeBy(1 + 2 + 3 + 4 + 5, TimeUnit.SECONDS);

            // 6 subscriptions = the first subscription plus five retries. After the fifth retry
            // fails, the original IOException reaches the subscriber.
            assertEquals(6, tries[0]);
            subscriber.assertError(down);
        } finally {
            // Passing null restores the default scheduler for later tests.
            RxJavaHooks.setOnComputationScheduler(null);
        }
    }
}
