/*
 * A lazy sequence over a source with a non-negative count. Each iterator() call starts a new
 * TakeIterator over a new source iterator, so the dropped-element count starts again for every
 * pass.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class TakeSequence implements Sequence<Object> {
    public final int count;
    public final Sequence<Object> source;

    public TakeSequence(Sequence<Object> sequence, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.source = sequence;
        this.count = i;
        // The check runs after the fields are set; for example, a count of -1 throws "count must
        // be non-negative, but was -1."
        if (i < 0) {
            String message = "count must be non-negative, but was " + i + '.';
            throw new IllegalArgumentException(message.toString());
        }
    }

    @Override
    public final Iterator<Object> iterator() {
        return new TakeIterator(this);
    }
}
