/*
 * Walks a TakeSequence's source but drops its first count elements before returning any. With
 * source a, b, c, d and count 2, hasNext and next first use up a and b, then return c and then d.
 */
package app.sequence;

import java.util.Iterator;

public final class TakeIterator implements Iterator<Object> {
    public final Iterator<Object> iterator;
    /**
     * Elements still to be dropped; it falls to zero and then stays there.
     */
    public int left;

    public TakeIterator(TakeSequence takeSequence) {
        this.iterator = takeSequence.source.iterator();
        this.left = takeSequence.count;
    }

    @Override
    public final boolean hasNext() {
        // Skip the leading elements that are still to be dropped.
        while (true) {
            int i = this.left;
            Iterator<Object> iterator = this.iterator;
            // The loop stops once nothing is left to drop or the source is used up, so a source
            // shorter than count reports no elements.
            if (i <= 0 || !iterator.hasNext()) {
                return iterator.hasNext();
            }
            iterator.next();
            this.left--;
        }
    }

    @Override
    public final Object next() {
        while (true) {
            int i = this.left;
            Iterator<Object> iterator = this.iterator;
            // Once the drops are done this returns the source's next element; if the source ran
            // out during the drops, the source iterator's own exception is what the caller sees.
            if (i <= 0 || !iterator.hasNext()) {
                return iterator.next();
            }
            iterator.next();
            this.left--;
        }
    }

    @Override
    public final void remove() {
        // Removal is always rejected, so the source is never changed through this iterator.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
