package app.popup;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ObjectArrayAdapter extends ArrayAdapter<Object> {
    public ObjectArrayAdapter(Context context, int resource, List<Object> list) {
        // A text view id of 0 treats the whole row layout as the text view.
        super(context, resource, 0, list);
    }
}
