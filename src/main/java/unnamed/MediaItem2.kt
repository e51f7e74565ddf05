package unnamed

/**
 * An artist of the device's media library; [key] is the name as it sorts ([SortKeys.normalize]).
 */
data class MediaItem2(val name: String, val key: String? = SortKeys.normalize(name))
