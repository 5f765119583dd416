/*
 * Runs tasks on one background HandlerThread named ProtoWorker, started when the singleton is
 * first built. post, postDelayed and postDelayedChained all submit to that thread's handler. If
 * the handler rejects a task because its looper has quit, the thread is rebuilt and the task
 * submitted again. postDelayedChained uses the static lastScheduledTime so each chained task runs
 * after the previous one. quitThread stops the looper, waits briefly for the thread to end and
 * clears the singleton, so the next getInstance makes a fresh worker.
 */
package com.zalvotec.sdk.psm.common.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

public class TaskWorker {

    private HandlerThread handlerThread = null;
    private Looper looper = null;
    private Handler handler = null;
    private volatile static TaskWorker instance;
    /**
     * Uptime in milliseconds of the last chained slot, shared by all chained calls; 0 means none
     * yet.
     */
    private static long lastScheduledTime = 0;

    private TaskWorker() {
        // Starting in the constructor means the handler is ready by the time getInstance returns.
        startThread();
    }

    public static TaskWorker getInstance(){
        if(instance == null){
            synchronized (TaskWorker.class){
                if(instance == null){
                    instance = new TaskWorker();
                }
            }
        }
        return instance;
    }

    private void startThread(){
        handlerThread = new HandlerThread("ProtoWorker");
        handlerThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler below is
        // never built on a null looper.
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    private void sleep(int delay){
        try{
            Thread.sleep(delay);
        }catch (Exception ignored){
        }
    }



    public void cancel(Runnable task){
        // Removes only pending copies of the task; a run already in progress continues.
        handler.removeCallbacks(task);
    }

    public void post(Runnable task){
        // post returns false once the looper has quit. The thread is then restarted and the
        // rejected task is posted again.
        if(!handler.post(task)){
            restartThread();
            handler.post(task);
        }
    }

    public void postDelayed(Runnable task, int delayMillis){
        if(!handler.postDelayed(task, delayMillis)){
            restartThread();
            handler.postDelayed(task, delayMillis);
        }
    }

    public void postDelayedChained(Runnable task, int delayMillis){
        long delay = delayMillis;
        if(lastScheduledTime != 0){
            long remainDelay = lastScheduledTime - SystemClock.uptimeMillis();
            if(remainDelay > 0){
                // With the last slot 500 ms ahead and delayMillis 200, delay is 700. If that slot
                // has already passed, delay stays 200.
                delay = remainDelay + delayMillis;
            }
        }
        // Records the end of this slot, so the next chained call queues behind it.
        lastScheduledTime = SystemClock.uptimeMillis() + delay;
        if(!handler.postDelayed(task, delay)){
            restartThread();
            handler.postDelayed(task, delay);
        }
    }

    /** A new thread after the looper has quit; this worker stays the singleton. */
    private void restartThread(){
        // Kept because quitThread sets instance to null. Restoring it afterwards makes getInstance
        // keep returning this same worker.
        TaskWorker current = instance;
        quitThread();
        startThread();
        instance = (current != null) ? current : this;
    }

    public void quitThread(){
        // Acts only when the thread, looper and handler all exist; otherwise nothing happens.
        if(looper != null && handlerThread != null && handler != null){
            looper.quit();
            // Waits up to 100 x 20 ms = 2 s for the thread to end, stopping early once it has.
            for(int i = 0; i < 100; i++){
                if(!handlerThread.isAlive()){
                    break;
                }
                sleep(20);
            }
            // Clearing the singleton makes the next getInstance build a new worker with a new
            // thread.
            instance = null;
            handlerThread = null;
            looper = null;
            handler = null;
        }
    }

}
