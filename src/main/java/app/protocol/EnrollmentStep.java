/*
 * Lists the enrollment protocol steps, each with a fixed label.
 */
package app.protocol;

public enum EnrollmentStep {
    ROUTING("Routing"),
    SERVICE_PROVISION("ServiceProvision"),
    CHECK_PERMISSION("CheckPermission"),
    EULA("EULA"),
    PROVISION("Provision"),
    CHECK_ENROLLMENT("CheckEnrollment"),
    AUTHENTICATE("Authenticate"),
    UPDATE_CLIENT_PROFILE("UpdateClientProfile"),
    CHANGE_USER_PASSWORD("ChangeUserPassword"),
    UPDATE_USER_INFORMATION("UpdateUserInformation"),
    ENROLLMENT("Enrollment"),
    REGISTER_PUSH("RegisterPush"),
    INIT_APPTUNNEL("InitAppTunnel"),
    INIT_KNOX_CONTAINER("InitKnoxContainer"),
    ISSUE_CERTIFICATE("IssueCertificate");
    
    /**
     * Mutable and public on singleton constants, so any value written is seen by every user of
     * that step in the process.
     */
    public String errorCode;
    public final String label;

    private EnrollmentStep(String label2) {
        this.label = label2;
    }
}
