package app.callback;

import org.json.JSONObject;

/** What the FAQ overlay's list tasks call back on the overlay: new list data, and the end of a search-mode switch. */
public interface ViewCallback {

    void setAdapterData(String textInput, JSONObject json);

    void onSearchModeDone(boolean searchMode);
}
