/*
 * Builds parts of MediaStore audio queries: a column projection and SQL selection strings. The
 * selections keep music with a non-empty title, can drop tracks of one minute or less, and can
 * exclude paths that contain given folder names. PlayerSettings is read on each call, so a changed
 * preference applies to the next query built.
 */
package unnamed

import android.provider.MediaStore

object MediaQueries {
    private val COLUMNS = arrayOf(
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.YEAR,
        MediaStore.Audio.Media.TRACK,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATE_ADDED
    )

    val BUCKET_DISPLAY_NAME: String = MediaStore.Audio.Media.BUCKET_DISPLAY_NAME

    fun buildNotLikeClause(column: String = MediaStore.Audio.Media.DATA): String {
        val builder = StringBuilder()
        // The user's disabled folders take precedence; the built-in app names are used only when
        // that set is empty. Each name adds one clause, so "Call" yields " AND _data NOT LIKE
        // '%/Call/%'" and an empty set adds nothing.
        val apps = PlayerSettings.prefs().getDisabledFolders().ifEmpty { getExcludedApps() }
        for (packageName in apps) {
            // quotes are doubled so the name stays inside the SQL string literal
            builder.append(" AND $column NOT LIKE '%/${packageName.replace("'", "''")}/%'")
        }
        return builder.toString()
    }

    fun getColumns(): Array<String> = COLUMNS
    fun getExcludedApps(): Set<String> = setOf("WhatsApp", "Record", "Call", "Telegram")

    fun buildMusicSelection(): String {
        val builder = StringBuilder()
        builder.append("${MediaStore.Audio.Media.IS_MUSIC}=1")
        builder.append(" AND ${MediaStore.Audio.Media.TITLE} != ''")
        if (PlayerSettings.prefs().getSkipMusicLessThan60Sec()) {
            // 60000 ms is 60 seconds, so a track of exactly one minute is dropped too.
            builder.append(" AND ${MediaStore.Audio.Media.DURATION} > 60000")
        }
        // The leading " AND " of each clause joins it to the conditions before it.
        builder.append(buildNotLikeClause())
        return builder.toString()
    }

    /**
     * Gives the same selection as buildMusicSelection, but without the folder exclusion clauses.
     */
    fun buildMusicSelectionNoBucket(): String {
        val builder = StringBuilder()
        builder.append("${MediaStore.Audio.Media.IS_MUSIC}=1")
        builder.append(" AND ${MediaStore.Audio.Media.TITLE} != ''")
        if (PlayerSettings.prefs().getSkipMusicLessThan60Sec()) {
            builder.append(" AND ${MediaStore.Audio.Media.DURATION} > 60000")
        }

        return builder.toString()
    }
}
