/*
 * Configures TLS sockets through the Conscrypt static API and reads back the application protocol
 * they negotiated. Every socket operation first checks that the socket is a Conscrypt socket;
 * other sockets are left untouched, and the protocol lookup returns null for them. isSupported
 * only reports a flag held by ConscryptSupport, and one shared instance is exposed.
 */
package tls.conscrypt;

import app.tls.ConscryptSupport;
import app.tls.TlsPlatform;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import util.ZipArchiver;

public final class ConscryptPlatform implements ProtocolSocketAdapter {
    public static final ConscryptPlatform instance = new ConscryptPlatform();

    @Override // tls.conscrypt.ProtocolSocketAdapter
    public final String getApplicationProtocol(SSLSocket socket) {
        if (isConscrypt(socket)) {
            return Conscrypt.getApplicationProtocol(socket);
        }
        return null;
    }

    @Override // tls.conscrypt.ProtocolSocketAdapter
    public final boolean isConscrypt(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    @Override // tls.conscrypt.ProtocolSocketAdapter
    public final boolean isSupported() {
        return ConscryptSupport.supported;
    }

    @Override // tls.conscrypt.ProtocolSocketAdapter
    public final void configureSocket(SSLSocket socket, String hostname, List protocols) {
        if (isConscrypt(socket)) {
            // Session tickets and the server hostname are set only when a hostname is given, but
            // the protocol list is applied to every Conscrypt socket.
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(socket, true);
                Conscrypt.setHostname(socket, hostname);
            }
            TlsPlatform platform = TlsPlatform.instance;
            // The protocol list is first converted to names by ZipArchiver.protocolNames, then
            // copied into a String array as Conscrypt requires.
            Object[] array = ZipArchiver.protocolNames(protocols).toArray(new String[0]);
            Conscrypt.setApplicationProtocols(socket, (String[]) array);
        }
    }
}
