/*
 * Adapts TLS setup for SSL sockets by lazily creating a real adapter from a factory and forwarding
 * protocol selection and TLS extension setup to it. The first matching socket creates the
 * delegate, and every later socket reuses that same delegate.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter

class DelegatingSocketAdapter(private val factory: DeferredSocketAdapter.Factory) : SocketAdapter {
    private var delegate: SocketAdapter? = null

    override fun isSupported(): Boolean = true

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return this.factory.matchesSocket(sslSocket)
    }

    @Synchronized
    fun findDelegate(socket: SSLSocket): SocketAdapter? {
        // Synchronized so that concurrent calls create at most one delegate. Until a delegate
        // exists, a socket the factory does not match gets null and the call does nothing.
        if (this.delegate == null && this.factory.matchesSocket(socket)) {
            this.delegate = this.factory.create(socket)
        }
        return this.delegate
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val delegate = this.findDelegate(sslSocket)
        return delegate?.getSelectedProtocol(sslSocket)
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<@JvmWildcard Protocol>) {
        val delegate = findDelegate(sslSocket)
        if (delegate != null) {
            delegate.configureTlsExtensions(sslSocket, hostname, protocols)
        }
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean

        fun createAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
