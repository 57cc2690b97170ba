package emm.client.request;

/**
 * Names the settings screen's requests: its tag is built from this class name.
 */
public final class SettingRequest {
}
