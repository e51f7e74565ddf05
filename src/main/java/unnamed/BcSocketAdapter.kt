/*
 * Connects OkHttp's TLS hooks to Bouncy Castle JSSE sockets: it recognizes BCSSLSocket instances,
 * writes the ALPN protocol names into their parameters, and reads back the negotiated application
 * protocol. The companion FACTORY lets a DeferredSocketAdapter create this adapter lazily, only
 * for Bouncy Castle sockets and only when the platform is supported.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.bouncycastle.jsse.BCSSLSocket

/**
 * Delegate to BC Provider Socket implementation.
 */
class BcSocketAdapter : SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Casts without checking, so callers should pass only sockets that matchesSocket accepted;
        // an empty protocol name is returned as null.
        return (sslSocket as BCSSLSocket).applicationProtocol.run {
            if (this == "") null else this
        }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Sockets of other providers are left untouched.
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            val argsIndex = bcSocket.parameters
            val protocolNames = Platform.alpnProtocolNames(protocols)
            argsIndex.applicationProtocols = protocolNames.toTypedArray<String>();
            bcSocket.parameters = argsIndex
        }
     }

    override fun isSupported(): Boolean {
        return BouncyCastlePlatform.isSupported
    }

    companion object {
        val FACTORY: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                return BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter {
                return BcSocketAdapter()
            }
        }
    }
}
