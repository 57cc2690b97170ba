/*
 * Puts content a view received into that view's text, choosing the behaviour by the content's
 * source. Source 2 is handed back unconsumed. Source 3 joins every clip item into one builder and
 * replaces the selection in a single edit. Any other source replaces the selection with the first
 * non-null item and adds each later item on its own line.
 */
package app.content;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.TextView;

public final class ContentReceiver {
    /**
     * Returning the ContentInfo tells the caller nothing was consumed, and returning null means
     * the content was inserted. The view must be a TextView whose text is Editable, or the casts
     * throw.
     */
    public static ContentInfo receiveContent(View view, ContentInfo content){
        if(Log.isLoggable("ReceiveContent", 3)){
            Log.d("ReceiveContent", "onReceive: " + content);
        }
        int source = content.getSource();
        if(source == 2){
            return content;
        }
        else{
            if(source == 3) {
                TextView textView = (TextView) view;
                ClipData clip = content.getClip();
                Context context = textView.getContext();
                int flags = content.getFlags();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                for(int k = 0; k < clip.getItemCount(); k++) {
                    CharSequence sequence;
                    ClipData.Item item = clip.getItemAt(k);
                    // When flag bit 1 is set, each item is coerced to plain text and any spans are
                    // dropped through toString. Otherwise the styled text keeps its spans. Items
                    // that coerce to null are skipped.
                    if((flags & 1) != 0) {
                        sequence = item.coerceToText(context);
                        if(sequence instanceof Spanned)
                            sequence = sequence.toString();
                    } else {
                        sequence = item.coerceToStyledText(context);
                    }
                    if(sequence != null)
                        builder.append(sequence);
                }

                Editable text = (Editable)textView.getText();
                int selectionStart = Selection.getSelectionStart(text);
                int selectionEnd = Selection.getSelectionEnd(text);
                // Selection ends can arrive in either order, or as -1 when there is none. Ordering
                // them with min and max and clamping to 0 gives a valid range: for example, start
                // 5 and end 2 replace 2..5, and -1, -1 becomes an insertion at 0.
                int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                Selection.setSelection(text, end);
                text.replace(start, end, builder);
            }
            else{
                ClipData clip = content.getClip();
                int flags = content.getFlags();
                TextView textView = (TextView)view;
                Editable text = (Editable)textView.getText();
                Context context = textView.getContext();
                // Tracks whether the first non-null item has been placed, since only that item
                // replaces the selection.
                boolean inserted = false;
                for(int k = 0; k < clip.getItemCount(); k++){
                    ClipData.Item item = clip.getItemAt(k);
                    CharSequence sequence;
                    if((flags &1) != 0) {
                        sequence = item.coerceToText(context);
                        if(sequence instanceof Spanned) {
                            sequence = sequence.toString();
                        }
                    } else {
                        sequence = item.coerceToStyledText(context);
                    }
                    if(sequence != null){
                        if(!inserted){
                            // the first item replaces the current selection
                            int selectionStart = Selection.getSelectionStart(text);
                            int selectionEnd = Selection.getSelectionEnd(text);
                            // Uses the same ordering and clamping as the source-3 branch, so a
                            // reversed or missing selection still yields a valid range.
                            int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                            int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                            Selection.setSelection(text, end);
                            text.replace(start, end, sequence);
                            inserted = true;
                        }
                        else {
                            // Each later item goes at the current selection end after a newline,
                            // so the items stay separated by line breaks rather than being run
                            // together as in the source-3 branch.
                            text.insert(Selection.getSelectionEnd(text), "\n");
                            text.insert(Selection.getSelectionEnd(text), sequence);
                        }
                    }
                }
            }
            return null;
        }
    }

}
