// Stand-in for the Paho Android service fork (org.eclipse.paho.android.service; 1.1.1 is served but lacks the fork's members, so the whole package is replaced): keeps the JobScheduler job id of each local push (by push
// id), hands out new job ids, cancels a push's job, and saves/loads the table in a storage directory.
package org.eclipse.paho.android.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JobSchedulerManager {

    private static final String FILE_NAME = "local_push_jobs";
    private static final int FIRST_JOB_ID = 1000;

    private static JobSchedulerManager instance;

    private final Context context;
    private final Map<String, Integer> jobIds = new LinkedHashMap<>();
    private int nextJobId = FIRST_JOB_ID;

    private JobSchedulerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JobSchedulerManager getInstance(Context context) {
        if (instance == null) {
            instance = new JobSchedulerManager(context);
        }
        return instance;
    }

    /** Loads the saved table from the directory (after getInstance). */
    public static synchronized void loadJobIds(String storageDir) {
        if (instance == null || storageDir == null) {
            return;
        }
        File file = new File(storageDir, FILE_NAME);
        if (!file.isFile()) {
            return;
        }
        synchronized (instance) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int eq = line.lastIndexOf('=');
                    if (eq <= 0) {
                        continue;
                    }
                    try {
                        int id = Integer.parseInt(line.substring(eq + 1).trim());
                        instance.jobIds.put(line.substring(0, eq), id);
                        instance.nextJobId = Math.max(instance.nextJobId, id + 1);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized int nextJobId() {
        return nextJobId++;
    }

    public synchronized void putJobId(String pushId, int jobId) {
        jobIds.put(pushId, jobId);
        nextJobId = Math.max(nextJobId, jobId + 1);
    }

    /** Drops the ids of jobs the JobScheduler no longer holds (already run or cancelled). */
    public synchronized void removeFinishedJobs() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        Set<Integer> pending = new HashSet<>();
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            pending.add(info.getId());
        }
        jobIds.values().retainAll(pending);
    }

    /** Cancels the job of the push, if any, and forgets it. */
    public synchronized void cancelPush(Context context, String storageDir, String pushId) {
        Integer jobId = jobIds.remove(pushId);
        if (jobId == null) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(jobId);
        }
    }

    public synchronized void saveJobIds(String storageDir) {
        if (storageDir == null) {
            return;
        }
        File dir = new File(storageDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (Writer writer = new FileWriter(new File(dir, FILE_NAME))) {
            for (Map.Entry<String, Integer> entry : jobIds.entrySet()) {
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        } catch (IOException ignored) {
        }
    }
}
