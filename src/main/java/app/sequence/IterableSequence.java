/*
 * Wraps a Kotlin Sequence as a Java Iterable so it works in for-each loops; each iterator() call
 * takes a new iterator from the sequence.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableSequence implements Iterable<Object> {
    public final Sequence<Object> sequence;

    public IterableSequence(Sequence<Object> sequence) {
        this.sequence = sequence;
    }

    @Override
    public final Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
