/*
 * Runs an embedded NanoHTTPD server inside a started service. onStartCommand creates the server
 * once, on a system-chosen port, and reports its URL. onDestroy stops it and reports that it is
 * gone. Each request is answered from one of three sources: a JSON list of the library, one song's
 * audio file by id, or a file under the web folder. Start and stop both go through report, which
 * sets the started flag, the URL state and the optional callback together.
 */
package siva.nimmala.m7pro.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.IBinder
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AppContainer
import unnamed.AppLog
import unnamed.PlayerServiceConnection

/**
 * The web player: an HTTP server on this device's network address, so that a browser on the same
 * network plays the phone's music. It serves the web files that `WebPlayerHelper.prepareWebFiles`
 * copies to filesDir/texturesweb, the library's songs as JSON at /songs and each song's audio at
 * /songs/<id>. It tells [PlayerServiceConnection] when the server starts, with its URL, and stops.
 */
class ServiceWebPlayer : Service() {
    private var server: WebServer? = null

    companion object {
        /**
         * Passed as the action to serverCallback: START comes with the server URL and STOP with
         * null.
         */
        const val START = "siva.app.music7pro.WebPlayer.Start"
        const val STOP = "siva.app.music7pro.WebPlayer.Stop"

        fun start(context: Context) {
            context.startService(Intent(context, ServiceWebPlayer::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ServiceWebPlayer::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Starts the server once, on a port that the system picks; a failed start stops the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (server == null) {
            try {
                val web = WebServer(File(filesDir, "texturesweb"))
                // The second argument runs the server's listener on a daemon thread.
                web.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
                server = web
                // The URL joins the address from deviceAddress with the port the system assigned.
                report(START, "http://${deviceAddress()}:${web.listeningPort}/")
            } catch (e: IOException) {
                AppLog.logError(e)
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        server?.stop()
        server = null
        // STOP is reported even when the server never started.
        report(STOP, null)
        super.onDestroy()
    }

    private fun report(action: String, url: String?) {
        // START passes a URL, so the flag becomes true. STOP passes null, so it becomes false.
        PlayerServiceConnection.setStarted(url != null)
        PlayerServiceConnection.serverUrl().value = url
        PlayerServiceConnection.serverCallback?.invoke(action, url)
    }

    /**
     * The IPv4 address of the active network, else of any network interface, else the loopback
     * address (then only a browser on this device reaches the server).
     */
    private fun deviceAddress(): String? {
        val manager = getSystemService(ConnectivityManager::class.java)
        // Uses the active network's addresses when it has link properties. Just when those are
        // null does it scan every interface that is up.
        val addresses = manager.getLinkProperties(manager.activeNetwork)?.linkAddresses?.map { it.address }
            ?: NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp }.flatMap { it.inetAddresses.toList() }
        // hostAddress can be null, hence the nullable return.
        return (addresses.firstOrNull { it is Inet4Address && !it.isLoopbackAddress } ?: InetAddress.getLoopbackAddress()).hostAddress
    }

    /**
     * Answers the browser: /songs, /songs/<id>, else the web file at the path ("/" is index.html).
     */
    private class WebServer(private val root: File) : NanoHTTPD(0) {
        override fun serve(session: IHTTPSession): Response {
            val path = session.uri
            return when {
                // Each entry's url is relative ("songs/42"), so the page fetches /songs/42 from
                // the same server, which the next branch answers.
                path == "/songs" -> newFixedLengthResponse(Response.Status.OK, "application/json", songList())
                // The id is compared as text. An unknown id, a song with no path, or a path that
                // is not a file gives 404.
                path.startsWith("/songs/") ->
                    fileResponse(AppContainer.allSongs().find { it.id.toString() == path.removePrefix("/songs/") }?.path?.let(::File))
                else -> fileResponse(File(root, if (path == "/") "index.html" else path).takeIf {
                    // The canonical path must lie under root. "/" becomes root/index.html and
                    // passes, while "/../x" resolves outside root, becomes null and gets 404. Root
                    // itself also fails, because a separator is appended.
                    it.canonicalPath.startsWith(root.canonicalPath + File.separator)
                })
            }
        }

        /**
         * Each song of the library with the fields that the page's player reads.
         */
        private fun songList(): String = JSONArray(AppContainer.allSongs().map { song ->
            JSONObject().put("name", song.title).put("artist", song.artist).put("album", song.album)
                .put("url", "songs/${song.id}")
        }).toString()

        private fun fileResponse(file: File?): Response =
            if (file == null || !file.isFile) {
                newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
            } else {
                // Streams the file with its length as the content length and a MIME type guessed
                // from its name.
                newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.name), FileInputStream(file), file.length())
            }
    }
}
