package unnamed

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.jsse.BCSSLSocket
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class TlsAdaptersTest {
    private val bcSocket = SSLContext.getInstance("TLS", BouncyCastleJsseProvider(BouncyCastleProvider()))
        .apply { init(null, null, null) }.socketFactory.createSocket() as SSLSocket
    private val jdkSocket = SSLContext.getDefault().socketFactory.createSocket() as SSLSocket

    private fun alpn() = (bcSocket as BCSSLSocket).parameters.applicationProtocols.toList()

    @Test
    fun bouncyCastleAdapterMatchesItsSocketsAndSetsAlpn() {
        val adapter = BcSocketAdapter()
        assertTrue(adapter.matchesSocket(bcSocket) && BcSocketAdapter.FACTORY.matchesSocket(bcSocket))
        assertFalse(adapter.matchesSocket(jdkSocket))
        adapter.configureTlsExtensions(bcSocket, "example.com", listOf(Protocol.HTTP_1_0, Protocol.HTTP_2, Protocol.HTTP_1_1))
        assertEquals(listOf("h2", "http/1.1"), alpn())
        assertNull(adapter.getSelectedProtocol(bcSocket))
        adapter.configureTlsExtensions(jdkSocket, null, listOf(Protocol.HTTP_2))
        assertTrue(jdkSocket.sslParameters.applicationProtocols.isEmpty())
    }

    @Test
    fun delegatingAdapterKeepsOneDelegateForMatchingSockets() {
        val adapter = DelegatingSocketAdapter(BcSocketAdapter.FACTORY)
        assertNull(adapter.findDelegate(jdkSocket))
        val delegate = adapter.findDelegate(bcSocket)
        assertTrue(delegate is BcSocketAdapter)
        assertSame(delegate, adapter.findDelegate(bcSocket))
        adapter.configureTlsExtensions(bcSocket, null, listOf(Protocol.HTTP_2))
        assertEquals(listOf("h2"), alpn())
    }
}
