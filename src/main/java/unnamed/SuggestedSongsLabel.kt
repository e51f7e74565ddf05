/*
 * Builds a label with the song count, e.g. three songs give "Suggested Songs: 3".
 */
package unnamed

private class SuggestedSongsLabel(
    private val songs: List<Song>
) : () -> String {
    override fun invoke(): String = "Suggested Songs: ${songs.size}"
}
