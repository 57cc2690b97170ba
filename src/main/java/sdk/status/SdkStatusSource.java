package sdk.status;

/**
 * Contract for querying feature support and toggling options on a status source.
 */
public interface SdkStatusSource {
    boolean isEnabled(long feature);

    boolean isSupported(int setting);

    String getValueName(int key);

    int getCount();

    void setOption(int option, boolean value);

    void setActive(boolean active);

    int getStatus();
}
