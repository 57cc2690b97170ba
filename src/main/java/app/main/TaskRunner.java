package app.main;

import android.os.Looper;

import java.util.concurrent.Executors;

import app.base.ExtensionHolder;

public final class TaskRunner extends ExtensionHolder {
   public Object lock;

   public TaskRunner() {
      Executors.newFixedThreadPool(4, new TaskThreadFactory());
   }

   public final boolean isMainThread() {
      // True only when called on the thread that runs the main looper.
      return Looper.getMainLooper().getThread() == Thread.currentThread();
   }
}
