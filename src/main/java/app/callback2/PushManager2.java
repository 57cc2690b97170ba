package app.callback2;

/**
 * The type under which ManagerRegistry hands out the push-agent registrar (app.push.PushRegistrar);
 * callers cast it back to PushRegistrar.
 */
public interface PushManager2 {
}
