package callback;

import app.consent.ConsentItem;

/**
 * Told when the user ticks or opens a consent item in the terms list.
 */
public interface AgreementCallback {

    void onItemClicked(int position, ConsentItem item);
}
