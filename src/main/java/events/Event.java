/*
 * An event with a non-null string payload and a fixed very-low priority. Equality and hashing vary
 * only with the payload, since the priority is the same constant for every instance.
 */
package events;

import com.google.android.datatransport.Priority;

public final class Event {

    public final Object payload;

    public Event(String payload) {
        // Rejecting null here lets equals and hashCode call payload methods without checks.
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event that = (Event) o;
            return 
                this.payload.equals(that.payload) && Priority.VERY_LOW.equals(Priority.VERY_LOW);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return 
            (this.payload.hashCode() ^ 0xd5009d89) * 1000003 ^ Priority.VERY_LOW.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=" + (Object) null+ ", payload=" + this.payload + ", priority=" + Priority.VERY_LOW + "}";
    }
}
