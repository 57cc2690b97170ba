/*
 * Mutable holder grouping a push server address, identifiers, configuration and token, with no
 * logic.
 */
package app.pushdata;

import config.PushConfig;

public final class PushRecord {
    public String serverUrl;
    public String appKey;
    public String userId;
    public String deviceId;
    public PushConfig config;
    public String token;
}
