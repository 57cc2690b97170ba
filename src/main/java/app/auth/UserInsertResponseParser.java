package app.auth;

/**
 * The check-user-insert reply parser that LoginResponseListener creates before it reads the reply;
 * the reading itself is Gson's, into UserInsertResponse.
 */
public final class UserInsertResponseParser {
}
