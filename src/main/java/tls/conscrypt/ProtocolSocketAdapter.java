/*
 * Contract for TLS socket helpers: a support check, recognition of sockets it can handle,
 * per-connection setup, and reading back the negotiated protocol.
 */
package tls.conscrypt;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface ProtocolSocketAdapter {
    void configureSocket(SSLSocket socket, String hostname, List protocols);

    String getApplicationProtocol(SSLSocket socket);

    boolean isConscrypt(SSLSocket socket);

    boolean isSupported();
}
