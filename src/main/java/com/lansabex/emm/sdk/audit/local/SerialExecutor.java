package com.lansabex.emm.sdk.audit.local;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Common abstract class that executes a serial task
 */
public abstract class SerialExecutor {

    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

    public abstract void execute(TaskParams params);

    /**  Inputs to the task. */
    public static abstract class TaskParams {
    }

    /**
     * Execute a serial task
     * @param context   context required for threading
     * @param params    parameters to be used for execution.
     */
    public void queue(Context context, TaskParams params) {
        mExecutorService.submit(new SerialTask(context, params));
    }

    public void stop() {
        mExecutorService.shutdown();
    }

    /** Execute a task. */
    public class SerialTask implements Runnable {

        /** The context. */
        private final Context mContext;

        /** The task parameters for the task. */
        private final TaskParams mParams;

        public SerialTask(Context context, TaskParams params) {
            mContext = context;
            mParams = params;
        }

        @Override
        public void run() {
            execute(mParams);
            ((Activity)mContext).runOnUiThread(new OnPostExecute());
        }
    }

    /**
     * Execute on UI thread..
     */
    public static class OnPostExecute implements Runnable {

        private OnPostExecute() {

        }

        @Override
        public void run() {

        }
    }
}
