package mediastore

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Genres
import android.provider.MediaStore.Audio.Media
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

/**
 * Stand-in for the device's MediaStore audio provider (authority "media"), which Robolectric does
 * not have. [scan] lists the WAV files under a folder as `MediaStore.Audio.Media` rows, kept in an
 * in-memory SQLite table, so that queries take their real selection: the title is the file name,
 * the album its folder, the artist the folder above, the duration comes from the WAV header and
 * the genre from its INFO chunk's IGNR (`MediaStore.Audio.Genres`, with their members).
 * Album art is kept as the device keeps it: rows of `album_id` and `_data` (a picture file) at
 * `.../audio/albumart`, inserted and deleted there, whose pictures `.../audio/albumart/<album id>`
 * opens.
 * The tests and the start command register it with Robolectric; the app's manifest does not.
 */
class AudioMediaProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE audio (${Media._ID} INTEGER PRIMARY KEY, ${Media.DATA} TEXT, " +
                "${Media.DISPLAY_NAME} TEXT, ${Media.TITLE} TEXT, ${Media.ARTIST} TEXT, " +
                "${Media.ALBUM} TEXT, ${Media.ALBUM_ID} INTEGER, ${Media.DURATION} INTEGER, " +
                "${Media.YEAR} INTEGER, ${Media.TRACK} INTEGER, ${Media.DATE_ADDED} INTEGER, " +
                "${Media.IS_MUSIC} INTEGER, ${Media.BUCKET_DISPLAY_NAME} TEXT)"
        )
        db.execSQL("CREATE TABLE genres (${Genres._ID} INTEGER PRIMARY KEY, ${Genres.NAME} TEXT UNIQUE)")
        db.execSQL("CREATE TABLE members (${Genres.Members.AUDIO_ID} INTEGER, ${Genres.Members.GENRE_ID} INTEGER)")
        db.execSQL("CREATE TABLE albumart (album_id INTEGER PRIMARY KEY, _data TEXT)")
        return true
    }

    /**
     * Adds a row for each WAV file under [folder] and returns each row's content URI with the
     * file's duration in milliseconds.
     */
    fun scan(folder: File): Map<Uri, Int> {
        val albums = mutableMapOf<String, Long>()
        return folder.walk().filter { it.isFile && it.extension.equals("wav", true) }.sorted()
            .associate { file ->
                val album = file.parentFile?.name ?: ""
                val duration = wavDuration(file)
                val id = db.insert("audio", null, ContentValues().apply {
                    put(Media.DATA, file.absolutePath)
                    put(Media.DISPLAY_NAME, file.name)
                    put(Media.TITLE, file.nameWithoutExtension)
                    put(Media.ARTIST, artistOf(file, folder))
                    put(Media.ALBUM, album)
                    put(Media.ALBUM_ID, albums.getOrPut(file.parent ?: "") { albums.size + 1L })
                    put(Media.DURATION, duration)
                    put(Media.DATE_ADDED, file.lastModified() / 1000)
                    put(Media.IS_MUSIC, 1)
                    put(Media.BUCKET_DISPLAY_NAME, album)
                })
                wavGenre(file)?.let { genre ->
                    db.insertWithOnConflict("genres", null, ContentValues().apply { put(Genres.NAME, genre) }, SQLiteDatabase.CONFLICT_IGNORE)
                    db.execSQL("INSERT INTO members SELECT ?, ${Genres._ID} FROM genres WHERE ${Genres.NAME} = ?", arrayOf(id, genre))
                }
                ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id) to duration
            }
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        if (isGenres(uri)) return genres(uri, projection, selection, selectionArgs, sortOrder)
        if (!isAudio(uri)) return null
        val (where, args) = withId(uri, selection, selectionArgs)
        // The rows are read at once, as a cursor that crosses processes holds them: a later
        // delete does not empty it.
        return db.query("audio", projection, where, args, null, null, sortOrder).also { it.count }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (isAlbumArt(uri)) {
            val (where, args) = withId(uri, selection, selectionArgs, "album_id")
            return db.delete("albumart", where, args)
        }
        if (!isAudio(uri)) return 0
        val (where, args) = withId(uri, selection, selectionArgs)
        return db.delete("audio", where, args)
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (!isAlbumArt(uri)) throw UnsupportedOperationException("Rows come from scan()")
        val id = db.insertWithOnConflict("albumart", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * The picture file of the album-art row that `.../audio/albumart/<album id>` names.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val albumId = uri.pathSegments.getOrNull(3)?.takeIf { isAlbumArt(uri) }
        val path = albumId?.let { id ->
            db.query("albumart", arrayOf("_data"), "album_id=?", arrayOf(id), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
        }
        return ParcelFileDescriptor.open(File(path ?: throw FileNotFoundException("No album art at $uri")), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int = throw UnsupportedOperationException("Rows come from scan()")

    /**
     * `content://media/<volume>/audio/media`, with or without a row id.
     */
    private fun isAudio(uri: Uri) = uri.pathSegments.drop(1).take(2) == listOf("audio", "media")

    private fun isAlbumArt(uri: Uri) = uri.pathSegments.drop(1).take(2) == listOf("audio", "albumart")

    private fun withId(uri: Uri, selection: String?, args: Array<out String>?, column: String = Media._ID): Pair<String?, Array<String>?> {
        val id = uri.pathSegments.getOrNull(3) ?: return selection to args?.map { it }?.toTypedArray()
        return DatabaseUtils.concatenateWhere(selection, "$column=?") to
            DatabaseUtils.appendSelectionArgs(args?.map { it }?.toTypedArray(), arrayOf(id))
    }

    private fun isGenres(uri: Uri) = uri.pathSegments.drop(1).take(2) == listOf("audio", "genres")

    /**
     * `.../audio/genres` lists the genres; `.../audio/genres/<id>/members` the songs of one.
     */
    private fun genres(
        uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?
    ): Cursor {
        val genreId = uri.pathSegments.getOrNull(3) ?: return db.query("genres", projection, selection, args?.map { it }?.toTypedArray(), null, null, sortOrder)
        return db.query(
            "members", projection, DatabaseUtils.concatenateWhere(selection, "${Genres.Members.GENRE_ID}=?"),
            DatabaseUtils.appendSelectionArgs(args?.map { it }?.toTypedArray(), arrayOf(genreId)), null, null, sortOrder
        )
    }

    /**
     * The text of the IGNR entry in the file's LIST INFO chunk, if it has one.
     */
    private fun wavGenre(file: File): String? = RandomAccessFile(file, "r").use { raf ->
        var offset = 12L
        while (offset + 8 <= raf.length()) {
            raf.seek(offset)
            val id = ByteArray(4).also { raf.readFully(it) }.toString(Charsets.US_ASCII)
            val size = Integer.reverseBytes(raf.readInt()).toLong() and 0xFFFFFFFFL
            if (id == "LIST") {
                val body = ByteArray(size.toInt()).also { raf.readFully(it) }
                var at = 4
                while (body.copyOfRange(0, 4).toString(Charsets.US_ASCII) == "INFO" && at + 8 <= body.size) {
                    val length = java.nio.ByteBuffer.wrap(body, at + 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).int
                    if (body.copyOfRange(at, at + 4).toString(Charsets.US_ASCII) == "IGNR")
                        return String(body, at + 8, length, Charsets.UTF_8).trimEnd('\u0000')
                    at += 8 + length + (length and 1)
                }
            }
            offset += 8 + size + (size and 1)
        }
        null
    }

    /**
     * The folder above the album's, when that is still inside [root].
     */
    private fun artistOf(file: File, root: File): String {
        val artist = file.parentFile?.parentFile
        return if (file.parentFile == root || artist == root) MediaStore.UNKNOWN_STRING else artist?.name ?: ""
    }

    /**
     * The length of a PCM WAV file: its data chunk's size over the byte rate of its fmt chunk.
     */
    private fun wavDuration(file: File): Int = RandomAccessFile(file, "r").use { raf ->
        var byteRate = 0L
        var offset = 12L
        while (offset + 8 <= raf.length()) {
            raf.seek(offset)
            val id = ByteArray(4).also { raf.readFully(it) }.toString(Charsets.US_ASCII)
            val size = Integer.reverseBytes(raf.readInt()).toLong() and 0xFFFFFFFFL
            if (id == "fmt ") {
                raf.seek(offset + 16)
                byteRate = Integer.reverseBytes(raf.readInt()).toLong()
            }
            if (id == "data" && byteRate > 0) return (size * 1000 / byteRate).toInt()
            offset += 8 + size + (size and 1)
        }
        0
    }
}
