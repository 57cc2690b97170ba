package app.device;

/**
 * An owner (tenant) id and name as the SDK's server info reports them.
 */
public class OwnerInfo {
    public String id = "";
    public String name = "";
}
