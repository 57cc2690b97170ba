package app.task;

/**
 * The managed-app sync as ManagerRegistry.getManagedAppSync() hands it out; callers cast it
 * back to ManagedAppSync.
 */
public interface TaskCallback {
}
