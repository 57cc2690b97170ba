/*
 * Immutable pair of a security issue code and whether the user may dismiss it.
 */
package emm.securityalert;

public final class SecureIssue {
    public final int issueCode;

    public final boolean dismissible;

    public SecureIssue(int issueCode, boolean dismissible) {
        this.issueCode = issueCode;
        this.dismissible = dismissible;
    }
}
