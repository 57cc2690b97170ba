package unnamed;

/**
 * Joins parts the way StringUtils does; the log configuration calls it under this name.
 */
public final class StringConcat {

    private StringConcat() {
    }

    public static String join(Object... parts) {
        return StringUtils.join(parts);
    }
}
