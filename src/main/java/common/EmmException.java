package common;

/**
 * The client's own failure: a missing or malformed piece of data (a JSON level, a server config, a
 * request parameter) or a refused step. It carries a message only. Unchecked, so the callers that
 * catch it beside JSONException or EMMAgentLibException can do so around any call.
 */
public class EmmException extends RuntimeException {

    public EmmException(String message) {
        super(message);
    }
}
