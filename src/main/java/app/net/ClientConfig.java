/*
 * Gathers the settings used to build network calls: dispatcher, interceptor lists, cookie jar,
 * authenticators, hostname and pin checks, socket factory, connection specs and protocols,
 * connection pool, redirect and retry flags, and timeouts. Every field is final and gets its value
 * from a fixed default.
 */
package app.net;

import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;

import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;

public final class ClientConfig {

    // General fields.
    public final c7.m_2 dispatcher;

    /**
     * The reference is final, but the list is a fresh mutable ArrayList, so callers can still add
     * entries after construction. networkInterceptors works the same way.
     */
    public final ArrayList interceptors;

    public final ArrayList networkInterceptors;

    public final c7.o_2 cookieJar;

    public final m7.c_2 hostnameVerifier;

    public final CertificatePins certificatePinner;

    public final c7.o_2 proxyAuthenticator;

    public final c7.o_2 authenticator;

    public final d7.a_2 connectionPool;

    public final CallbackDispatcher authenticationHandler;

    public final boolean followSslRedirects;

    public final boolean followRedirects;

    public final boolean retryOnConnectionFailure;

    public final int connectTimeout;

    public final int readTimeout;

    public final int writeTimeout;

    public ClientConfig() {
        this.dispatcher = new c7.m_2();
        this.authenticationHandler = new CallbackDispatcher();
        this.followRedirects = true;
        this.cookieJar = DefaultCookieJarHolder.DEFAULT;
        this.followSslRedirects = true;
        this.retryOnConnectionFailure = true;
        this.proxyAuthenticator = c7.l_2.b;
        // This reads this.cookieJar, so it must stay after that field is assigned. Reading a blank
        // final before it is assigned does not compile.
        this.authenticator = this.cookieJar;
        SocketFactory factory = SocketFactory.getDefault();
        this.socketFactory = factory;
        this.connectionSpecs = c7.d0_2.z;
        this.protocols = c7.d0_2.y;
        this.hostnameVerifier = m7.c_2.a;
        this.certificatePinner = CertificatePins.DEFAULT;
        // All three timeouts start at 10000, and none of them can change afterwards because the
        // fields are final.
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.writeTimeout = 10000;
        this.interceptors = new ArrayList();
        this.networkInterceptors = new ArrayList();
        this.connectionPool = new d7.a_2();
    }

    /**
     * Field initializers run before the constructor body, so this value is already set when the
     * assignments above execute.
     */
    public final c7.o_2 authenticatorDefault = c7.n_2.c;

    public final SocketFactory socketFactory;

    public final List connectionSpecs;

    public final List protocols;
}
