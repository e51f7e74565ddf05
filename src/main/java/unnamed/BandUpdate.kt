package unnamed

/**
 * The band levels (millibels) that the equalizer was given.
 */
data class BandUpdate(val levels: List<Short>)
