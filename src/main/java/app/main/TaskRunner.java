/*
 * Checks whether the calling thread is the main thread.
 */
package app.main;

import android.os.Looper;

import com.google.android.gms.common.util.concurrent.NumberedThreadFactory;

import java.util.concurrent.Executors;

import app.base.ExtensionHolder;

public final class TaskRunner extends ExtensionHolder {
   public Object lock;

   public TaskRunner() {
      Executors.newFixedThreadPool(4, new NumberedThreadFactory("arch_disk_io"));
   }

   /**
    * Compares the main Looper's thread with the current one, so the result is true only on that
    * thread.
    */
   public final boolean isMainThread() {
      return Looper.getMainLooper().getThread() == Thread.currentThread();
   }
}
