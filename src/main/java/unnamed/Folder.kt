package unnamed

/**
 * A folder that holds songs: [id] is its path, [name] its last part, [count] its number of songs.
 */
data class Folder(val id: String, val name: String, val count: Int)
