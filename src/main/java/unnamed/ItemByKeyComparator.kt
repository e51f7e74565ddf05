package unnamed

/**
 * Orders media items by key with compareValues, which puts null keys first.
 */
class ItemByKeyComparator: Comparator<MediaItem2> {
    override fun compare(a: MediaItem2, b: MediaItem2) = compareValues(
        a.key, b.key
    )
}
