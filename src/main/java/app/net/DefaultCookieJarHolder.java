package app.net;

public interface DefaultCookieJarHolder {
    /**
     * One shared instance; ClientConfig uses it as both cookie jar and authenticator.
     */
    static final c7.o_2 DEFAULT = new c7.o_2();
}
