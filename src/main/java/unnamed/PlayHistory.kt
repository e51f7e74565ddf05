/*
 * Records plays per song id as a JSON map in the settings, and reads the recent and most-played
 * orders back out of it.
 */
package unnamed

import com.google.gson.reflect.TypeToken

/**
 * The songs played on this device, kept in the settings: how often each was played, in the order
 * they were last played.
 */
class PlayHistory {

    /**
     * Counts one more play of [song] and makes it the most recent.
     */
    @Synchronized
    fun onSongChanged(song: Song) {
        val counts = counts()
        val key = song.id.toString()
        // Removing and reinserting the key moves it to the end of the insertion order: {1:2, 2:1},
        // after a play of song 1, becomes {2:1, 1:3}.
        counts[key] = (counts.remove(key) ?: 0) + 1
        PlayerSettings.prefs().setPlayCounts(MediaUtils.toJson(counts))
    }

    /**
     * Song ids, the last played first.
     */
    fun recentIds(): List<Long> = counts().keys.reversed().map { it.toLong() }

    /**
     * Song ids, the most played first.
     */
    fun mostPlayedIds(): List<Long> =
        counts().entries.sortedByDescending { it.value }.map { it.key.toLong() }

    private fun counts(): LinkedHashMap<String, Int> {
        val json = PlayerSettings.prefs().getPlayCounts()
        if (json.isEmpty()) return LinkedHashMap()
        return MediaUtils.fromJson<LinkedHashMap<String, Int>>(json, object : TypeToken<LinkedHashMap<String, Int>>() {}.type)
            as LinkedHashMap<String, Int>
    }
}
