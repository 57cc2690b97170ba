/*
 * Static slots for a shared lock, a resolved flag and a cached reflective Method.
 */
package app.tasks;

import java.lang.reflect.Method;

public abstract class ReflectionCache {
    public static final Object lock = new Object();
    public static boolean resolved;

    public static Method cachedMethod;
}
