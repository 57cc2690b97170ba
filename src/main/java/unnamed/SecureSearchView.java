/*
 * SearchView that looks up its internal query TextView by the framework id name search_src_text
 * and passes it to TextCopyGuard.apply once per constructor; the SearchView's own events are not
 * intercepted.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * SearchView whose query field blocks copy and paste unless the TextCopyAllow policy allows it
 * (see TextCopyGuard).
 */
public class SecureSearchView extends SearchView {

    public SecureSearchView(Context context) {
        super(context);
        restrictQueryField(context);
    }

    public SecureSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        restrictQueryField(context);
    }

    public SecureSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        restrictQueryField(context);
    }

    public SecureSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        restrictQueryField(context);
    }

    private void restrictQueryField(Context context) {
        // Resolved by name at run time because the query field's id isn't public API.
        int id = getResources().getIdentifier("search_src_text", "id", "android");
        // When the lookup fails or the child isn't a TextView, the instanceof check skips the
        // restriction entirely.
        if (findViewById(id) instanceof TextView) {
            // Only callbacks and long click on the query field are changed; the menu-item and key
            // checks of the other Secure widgets don't apply to it.
            TextCopyGuard.apply(context, (TextView) findViewById(id));
        }
    }
}
