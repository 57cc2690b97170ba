/*
 * Caches the result of a ScopedProvider so it is computed once and then shared by every caller on
 * any thread. provider wraps the delegate. get computes the value under a lock on first use, and
 * later calls read the volatile instance field without taking the lock.
 */
package app.di;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
   public static final Object UNINITIALIZED = new Object();
   public volatile Provider delegate;
   public volatile Object instance;

   public static Provider provider(ScopedProvider delegate) {
      if ((Object) delegate instanceof DoubleCheck) {
         return delegate;
      } else {
         DoubleCheck doubleCheck = new DoubleCheck();
         // The sentinel marks a value not yet computed, so a delegate that returns null still has
         // its result cached.
         doubleCheck.instance = UNINITIALIZED;
         doubleCheck.delegate = delegate;
         return doubleCheck;
      }
   }

   // Double-checked locking: the delegate is invoked at most once.
   @Override
   public final Object get() {
      Object result = this.instance;
      Object uninitialized = UNINITIALIZED;
      if (result == uninitialized) {
         synchronized (this) {
            result = this.instance;
            if (result == uninitialized) {
               result = this.delegate.get();
               Object current = this.instance;
               // The delegate may call back into this get on the same thread, because the lock is
               // reentrant. If that nested call stored a different value, the cached result would
               // be ambiguous, so the call fails.
               if (current != uninitialized && current != result) {
                  StringBuilder message = new StringBuilder("Scoped provider was invoked recursively returning different results: ");
                  message.append(current);
                  message.append(" & ");
                  message.append(result);
                  message.append(". This is likely due to a circular dependency.");
                  throw new IllegalStateException(message.toString());
               }

               this.instance = result;
               // Drops the delegate once the value is stored; later calls return before reaching
               // it.
               this.delegate = null;
            }
         }
      }

      return result;
   }
}
