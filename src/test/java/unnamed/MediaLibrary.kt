/*
 * Shared helpers for Robolectric tests that need a music library: they write WAV and PNG files,
 * serve a folder through the "media" content provider, hold background reads back and clear
 * process-wide playback state. serveMusicFolder scans the files and gives each URI's duration to
 * ShadowMediaPlayer, so the library and the player agree on song lengths. holdLibraryReads wraps
 * the provider that is already registered, so it must be called after serveMusicFolder.
 */
package unnamed

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mediastore.AudioMediaProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Serves the WAV files under [folder] as the device's media library: the MediaStore stand-in
 * answers for authority "media", Robolectric's MediaPlayer is told each song's duration, and the
 * permission to read music is granted.
 */
fun serveMusicFolder(folder: File) {
    val app = RuntimeEnvironment.getApplication()
    // Creating the provider with authority "media" registers it under the name the library
    // queries.
    val provider = Robolectric.buildContentProvider(AudioMediaProvider::class.java).create("media").get()
    // Each scanned URI is registered with its duration, so the media player reports that length
    // for it.
    provider.scan(folder).forEach { (uri, duration) ->
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(duration, 0))
    }
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * Holds the library's reads off the main thread back, as a slow device would, until the returned
 * release is called; it lets them go and waits until [reads] of them have returned.
 */
fun holdLibraryReads(reads: Int): () -> Unit {
    // The provider already registered under "media" is kept, so the wrapper can pass every query
    // on to it.
    val media = RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("media")!!.localContentProvider!!
    val gate = CountDownLatch(1)
    val done = CountDownLatch(reads)
    // Replacing the registration sends every later "media" query through the wrapper.
    ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor? {
            // Queries on the main thread pass straight through, since blocking them would stall
            // the looper the test drives.
            if (Looper.myLooper() == Looper.getMainLooper()) return media.query(uri, projection, selection, args, order)
            // Background queries wait at the gate and count down done once they have been
            // answered.
            gate.await()
            return media.query(uri, projection, selection, args, order).also { done.countDown() }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    })
    return {
        gate.countDown()
        // Fails if fewer than reads held queries have returned within 5 seconds.
        check(done.await(5, TimeUnit.SECONDS)) { "the held reads did not come" }
        // The pause gives the reading threads time to go on past their queries before the caller
        // idles the looper.
        Thread.sleep(200)
    }
}

/**
 * Writes a silent PCM WAV file of [seconds] (1 kHz, 8-bit mono: 1000 bytes a second), tagged with
 * [genre] (an INFO chunk's IGNR) when one is given.
 */
fun writeWav(file: File, seconds: Int, genre: String? = null): File {
    file.parentFile?.mkdirs()
    // At 1000 bytes a second, 60 seconds give 60,000 data bytes.
    val size = seconds * 1000
    // The genre text ends in a NUL byte and is padded to an even length, as RIFF chunks need:
    // "Rock" plus NUL is 5 bytes, padded to 6.
    val tag = genre?.let { (it + "\u0000").toByteArray().let { text -> if (text.size % 2 == 0) text else text + 0.toByte() } }
    val info = tag?.let {
        // The LIST size counts "INFO", the 8-byte IGNR header and the text: for Rock that is 12 +
        // 6 = 18, and the whole chunk takes 20 + 6 = 26 bytes.
        ByteBuffer.allocate(20 + it.size).order(ByteOrder.LITTLE_ENDIAN).put("LIST".toByteArray()).putInt(12 + it.size)
            .put("INFOIGNR".toByteArray()).putInt(it.size).put(it).array()
    } ?: ByteArray(0)
    // The RIFF size counts every byte after its first 8: the other 36 header bytes, the data and
    // the INFO chunk.
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + size + info.size).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(1000).putInt(1000).putShort(1).putShort(8)
        .put("data".toByteArray()).putInt(size)
    // 8-bit WAV samples are unsigned and silence is 128, which a signed Kotlin byte stores as
    // -128.
    file.writeBytes(header.array() + ByteArray(size) { -128 } + info)
    return file
}

/**
 * Writes a blank PNG picture of 20 by 10 pixels.
 */
fun writePicture(file: File): File = file.apply {
    outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * Forgets the player's process-wide state (queue, service, one-time resume) that the previous test
 * left.
 */
fun freshPlayback() {
    // Clearing the queue and the current item first leaves nothing for the following resets to
    // resume.
    PlaybackManager.setQueue(emptyList())
    PlaybackManager.setCurrent(null)
    PlayerServiceConnection.setPlayerService(null)
    PlayerServiceConnection.clearPlayback()
    // Resetting the restored flag lets the next test restore shuffle state again.
    ShuffleState.get().setRestored(false)
}

/**
 * Waits until the blocks already handed to the player's background thread have run.
 */
fun flushPlayerThread() {
    var done = false
    // The marker block queues behind the earlier blocks, so done turns true only after they have
    // run.
    runAsync { done = true }
    idleUntil { done }
}
