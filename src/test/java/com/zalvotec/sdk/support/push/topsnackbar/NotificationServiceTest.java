/*
 * Creates and destroys NotificationService twice, then requires that no live thread whose class is
 * nested in NotificationService remains, after giving each up to 5000 ms to end. workers() scans
 * every thread in the JVM for an alive one whose class name starts with the service's name plus
 * "$".
 */
package com.zalvotec.sdk.support.push.topsnackbar;

import static org.junit.Assert.assertEquals;

import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The banner service's worker thread ends with the service, so a recreated service leaves none behind. */
@RunWith(AppTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void destroyedServicesLeaveNoWorkerRunning() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            Robolectric.buildService(NotificationService.class).create().destroy();
        }
        for (Thread worker : workers()) {
            worker.join(5000);
        }
        assertEquals("workers still running", 0, workers().size());
    }

    private static List<Thread> workers() {
        List<Thread> workers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The "$" prefix matches only Thread subclasses declared inside the service; a plain
            // Thread running a Runnable has class Thread and is not counted.
            if (thread.isAlive() && thread.getClass().getName().startsWith(NotificationService.class.getName() + "$")) {
                workers.add(thread);
            }
        }
        return workers;
    }
}
