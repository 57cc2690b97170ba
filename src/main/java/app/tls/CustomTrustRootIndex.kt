/*
 * Adapts an X509TrustManager to OkHttp's TrustRootIndex by calling the supplied Method on it
 * reflectively and returning the trusted certificate of the TrustAnchor it yields.
 */
package app.tls

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.TrustRootIndex

data class CustomTrustRootIndex(
    val trustManager: X509TrustManager,
    val findByIssuerAndSignatureMethod: Method,
) : TrustRootIndex {
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        try {
            // An exception thrown inside the invoked method arrives as InvocationTargetException
            // and yields null, meaning no trusted issuer; an access failure becomes an
            // AssertionError.
            val method = findByIssuerAndSignatureMethod.invoke(trustManager, cert) as TrustAnchor
            return method.trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            return null
        }
    }
}
