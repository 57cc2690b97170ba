package g6;

/** The FAQ data holder's single instance, which the overlay touches before it builds a list. */
public final class DataHolder {

    public static final DataHolder instance = new DataHolder();

    private DataHolder() {
    }
}
