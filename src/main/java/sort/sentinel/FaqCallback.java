package sort.sentinel;

import app.support.model.FaqRoot;

/** Receives the result of parsing the FAQ JSON (FaqLoadTask): the document, or an error with its code. */
public interface FaqCallback {

    void onJsonParsed(FaqRoot result, String message);

    void onParseError(String msg, Integer errorCode);
}
