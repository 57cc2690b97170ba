/*
 * A view model that holds loader entries and releases them when it is cleared.
 */
package app.loader;

import androidx.lifecycle.ViewModel;

import collection.ObjectArray;
import app.shape.OtcRequestCode;
import unnamed.StringUtils;

public final class LoaderViewModel extends ViewModel {

    public static final OtcRequestCode FACTORY = new OtcRequestCode(8);
    public final ObjectArray entries = new ObjectArray();

    @Override
    public final void onCleared() {
        // Releases every entry first, then nulls each used slot and resets size, so the array
        // holds no references and reads as empty.
        ObjectArray list = this.entries;
        int size = list.size;
        int i = 0;
        if (size > 0) {
            for (int j = 0; j < size; j++) {
                Object o = list.elements[j];
                StringUtils.release(o);
            }
        }
        Object[] objArr = list.elements;
        while (i < size) {
            objArr[i] = null;
            i++;
        }
        list.size = 0;
    }
}
