package emm.receiver;

/**
 * Three views of one row, looked up once and then bound. kind names the row: 15 is a setting item
 * (title text, status text, toggle image).
 */
public final class TripleHolder {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public TripleHolder(int kind) {
        this.kind = kind;
    }
}
