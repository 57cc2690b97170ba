package app.auth;

/**
 * State of one partner-comment request: inProgress is set while ApiRequestRunnable waits for the
 * server and cleared when it is done, so the request is not sent twice at once.
 */
public final class PartnerRequestState {

    public volatile boolean inProgress = false;
}
