/*
 * Shares OkHttp's NO_COOKIES jar, which never stores and never returns cookies.
 */
package app.net;

public interface DefaultCookieJarHolder {
    static final okhttp3.CookieJar DEFAULT = okhttp3.CookieJar.NO_COOKIES;
}
