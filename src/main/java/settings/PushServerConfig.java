package settings;

/**
 * The push servers of the server configs (SMB_MPS_* master, SMB_SPS_* slave, SMB_REGION_ID).
 * ConfigLoader fills the mps/sps fields; the push registration reads them as master/slave, which
 * normalize() copies in. config.PushServerInfo is the agent's name for the same holder.
 */
public class PushServerConfig {
    public String mpsHost;
    public String mpsPort;
    public String spsHost;
    public String spsPort;
    public String regionId;

    public String masterHost;
    public String masterPort;
    public String slaveHost;
    public String slavePort;

    public void normalize() {
        masterHost = mpsHost;
        masterPort = mpsPort;
        slaveHost = spsHost;
        slavePort = spsPort;
    }
}
