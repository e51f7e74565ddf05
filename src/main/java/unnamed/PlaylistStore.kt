/*
 * Stores playlists and their song ids in a local SQLite database. create and add write rows,
 * tracks and songIds read them back, and contains lets a caller check a pairing before add.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The playlists, kept on the device in an SQLite database: each playlist's name and its songs'
 * ids.
 */
class PlaylistStore(val context: Context) : SQLiteOpenHelper(context, "playlists.db", null, 1) {

    /**
     * Runs only when the database file is first created. id INTEGER PRIMARY KEY aliases the rowid,
     * so SQLite assigns it on insert. playlist_songs has no unique constraint, so the same pair
     * can be stored more than once.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY, name TEXT NOT NULL)")
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER NOT NULL, media_id INTEGER NOT NULL)")
    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** The playlists, in the order they were made. */
    val tracks: List<Playlist>
        get() = readableDatabase.rawQuery("SELECT id, name FROM playlists ORDER BY id", null).use { c ->
            generateSequence { if (c.moveToNext()) Playlist(c.getLong(0), c.getString(1)) else null }.toList()
        }

    /** Makes a playlist named [name]. */
    fun create(name: String): Playlist =
        Playlist(writableDatabase.insertOrThrow("playlists", null, ContentValues().apply { put("name", name) }), name)

    /**
     * The ids are bound as strings, and the INTEGER affinity of both columns makes SQLite compare
     * them as numbers. moveToFirst is false on an empty result, so no match gives false.
     */
    fun contains(playlistId: Long, mediaId: Long): Boolean = readableDatabase.rawQuery(
        "SELECT 1 FROM playlist_songs WHERE playlist_id = ? AND media_id = ?",
        arrayOf(playlistId.toString(), mediaId.toString())
    ).use { it.moveToFirst() }

    /**
     * insertOrThrow raises SQLException instead of returning -1 when the row cannot be written.
     */
    fun add(song: PlaylistSong) {
        writableDatabase.insertOrThrow("playlist_songs", null, ContentValues().apply {
            put("playlist_id", song.playlistId)
            put("media_id", song.mediaId)
        })
    }

    /** The ids of the songs in the playlists, playlist by playlist, each once. */
    fun songIds(): List<Long> = readableDatabase.rawQuery(
        "SELECT media_id FROM playlist_songs ORDER BY playlist_id, rowid", null
    ).use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }.distinct()
}
