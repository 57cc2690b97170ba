/*
 * Names an encoding by a string. Two instances are equal when their names are equal, and the hash
 * XORs the name's hash with a fixed constant, so equal names hash alike.
 */
package events;

public final class Encoding {

    public final String name;

    public Encoding(String name) {
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Encoding) {
            return this.name.equals(((Encoding) o).name);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.name.hashCode() ^ 0xf4243);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Encoding{name=\"");
        sb.append(this.name);
        sb.append("\"}");
        return sb.toString();
    }
}
