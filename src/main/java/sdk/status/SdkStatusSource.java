/*
 * Interface for querying and setting SDK feature status. Implementers provide seven abstract
 * methods, and every default method only forwards to one of them. The three int-and-boolean
 * setters go to setOption and the four boolean setters to setActive. hasExceeded goes to
 * isSupported and isExpired to isEnabled, so each alias behaves exactly like its target.
 */
package sdk.status;

public interface SdkStatusSource {
    boolean isEnabled(long feature);

    boolean isSupported(int setting);

    String getValueName(int key);

    int getCount();

    void setOption(int option, boolean value);

    void setActive(boolean active);

    int getStatus();

    // The names the callers use for the members above.
    default void setStatus(int status, boolean notify) {
        setOption(status, notify);
    }

    /**
     * Overriding setOption changes setStatus, updateStatus and dispatch together.
     */
    default void updateStatus(int status, boolean notify) {
        setOption(status, notify);
    }

    default void dispatch(int status, boolean notify) {
        setOption(status, notify);
    }

    default boolean hasExceeded(int maxRetry) {
        return isSupported(maxRetry);
    }

    default boolean isExpired(long timeout) {
        return isEnabled(timeout);
    }

    /**
     * These four differ only in name; each passes its flag unchanged to setActive.
     */
    default void setCompleted(boolean record) {
        setActive(record);
    }

    default void notifyChanged(boolean record) {
        setActive(record);
    }

    default void setEnabled(boolean record) {
        setActive(record);
    }

    default void setUnlockResult(boolean record) {
        setActive(record);
    }
}
