package app.task;

/**
 * The managed-app sync as ManagerRegistry.getNotificationStore() hands it out; callers cast it
 * back to ManagedAppSync.
 */
public interface TaskCallback {
}
