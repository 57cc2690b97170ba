/*
 * Passes the given class to SocketAdapterBase, whose constructor may throw NoSuchMethodException.
 */
package tls.conscrypt;

public final class ReflectivePlatform extends SocketAdapterBase {
    public ReflectivePlatform(Class cls) throws NoSuchMethodException {
        super(cls);
    }
}
